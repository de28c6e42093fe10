// Stand-in for the Alipay demo's pay helper: billing answers unpaid unless a test asks for paid.
package com.alipay.android.msp.demo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UsedMobileSecurePayHelper {
	public interface IPayCallBack {
		void payed(boolean isOK);
	}

	private static volatile boolean answer;

	/** Only tests call this: makes every following payment answer paid (true) or unpaid (false). */
	public static void setAnswerForTest(boolean paid) {
		answer = paid;
	}

	public UsedMobileSecurePayHelper(Activity activity) {
	}

	public void play(String outTradeNo, String subject, double amount, final IPayCallBack cb) {
		final boolean paid = answer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				cb.payed(paid);
			}
		});
	}
}
