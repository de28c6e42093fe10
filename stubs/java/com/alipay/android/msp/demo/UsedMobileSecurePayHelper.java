// Stand-in for the Alipay demo's pay helper: billing answers unpaid unless a test asks for paid, and says so
// in a toast, as the service's own pay screen would.
package com.alipay.android.msp.demo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UsedMobileSecurePayHelper {
	public interface IPayCallBack {
		void payed(boolean isOK);
	}

	private static volatile boolean answer;

	/** Only tests call this: makes every following payment answer paid (true) or unpaid (false). */
	public static void setAnswerForTest(boolean paid) {
		answer = paid;
	}

	private final Activity activity;

	public UsedMobileSecurePayHelper(Activity activity) {
		this.activity = activity;
	}

	public void play(String outTradeNo, String subject, double amount, final IPayCallBack cb) {
		final boolean paid = answer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!paid) {
					Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
				}
				cb.payed(paid);
			}
		});
	}
}
