package com.fensavik.widget;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on the given button, showing the remaining seconds on each tick; when finished the
 * button can be pressed again.
 */
public class MyCountTimer extends CountDownTimer {
	private Button showCountButton;

	public MyCountTimer(long millisInFuture, long countDownInterval,
			Button showCountButton) {
		super(millisInFuture, countDownInterval);
	
		this.showCountButton = showCountButton;
	}

	public MyCountTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		
		
	}

	@Override
	public void onFinish() {
		if (showCountButton != null) {
			showCountButton.setText("重新获取");
			showCountButton.setEnabled(true);
		}
		
	}

	@Override
	public void onTick(long millisUntilFinished) {
		
	      // Integer division truncates, so 4999 ms left shows 4 seconds.
	      if (showCountButton != null) {
	          showCountButton.setText("请等待"+millisUntilFinished/1000+"秒");
	      }
	}
	
	

}
