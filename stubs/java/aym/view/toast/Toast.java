// Stands in for the aym utility library: a short message over android.widget.Toast.
package aym.view.toast;

import android.content.Context;

public class Toast {

	public static final int LENGTH_SHORT = android.widget.Toast.LENGTH_SHORT;
	public static final int LENGTH_LONG = android.widget.Toast.LENGTH_LONG;

	private final Context context;
	private android.widget.Toast toast;

	public Toast(Context context) {
		this.context = context;
	}

	public static Toast makeText(Context context, int resId, int duration) {
		Toast t = new Toast(context);
		t.toast = android.widget.Toast.makeText(context, resId, duration);
		return t;
	}

	public static Toast makeText(Context context, String text, int duration) {
		Toast t = new Toast(context);
		t.toast = android.widget.Toast.makeText(context, text, duration);
		return t;
	}

	public void show() {
		if (toast != null) {
			toast.show();
		}
	}

	public void showToast(int resId) {
		android.widget.Toast.makeText(context, resId, LENGTH_SHORT).show();
	}

	public void showToast(String text) {
		android.widget.Toast.makeText(context, text, LENGTH_SHORT).show();
	}
}
