/*
 * Text view that counts down a flash sale. setTime shows the remaining seconds at once and, if
 * they are positive, starts a CountDownTimer that rewrites the text each second and shows the
 * ended text when it reaches zero.
 */
package com.dalveno.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 抢购倒计时：每秒刷新剩余时间，到时显示已结束
 */
public class LayoutPanicBuyingView extends TextView {

	private CountDownTimer timer;

	public LayoutPanicBuyingView(Context context) {
		super(context);
	}

	public LayoutPanicBuyingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** @param time 剩余秒数 */
	public void setTime(int time) {
		// Any earlier timer is cancelled so that two countdowns never write the text at the same
		// time.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		showTime(time);
		if (time > 0) {
			timer = new CountDownTimer(time * 1000L, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Rounds up so the first tick shows the full second count, e.g. 4999 ms left
					// shows 5, not 4.
					showTime((int) ((millisUntilFinished + 999) / 1000));
				}

				@Override
				public void onFinish() {
					showTime(0);
				}
			}.start();
		}
	}

	private void showTime(int time) {
		if (time <= 0) {
			setText("抢购已结束");
			return;
		}
		// Days are split off and hours wrap within a day, e.g. 90061 s shows 剩余1天01:01:01, while
		// 3661 s shows 剩余01:01:01.
		int day = time / 86400;
		String hms = String.format(Locale.CHINA, "%02d:%02d:%02d", time % 86400 / 3600, time % 3600 / 60, time % 60);
		setText("剩余" + (day > 0 ? day + "天" : "") + hms);
	}
}
