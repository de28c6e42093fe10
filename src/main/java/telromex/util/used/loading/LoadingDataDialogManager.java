/*
 * Wraps a non-cancelable loading dialog with a counter so nested callers share one dialog. The
 * first show() displays it and later calls only count up. dismiss() counts down and hides the
 * dialog once the count reaches one or less. destroy() dismisses and releases the dialog, after
 * which show() and update() only log a warning.
 */
package telromex.util.used.loading;

import android.content.Context;

import aym.util.R;
import aym.util.log.Log;
import aym.view.adddata.LoadingDataDialog;

public class LoadingDataDialogManager {
	private final String TAG = LoadingDataDialogManager.class.getSimpleName();

	/**
	 * 加载进度条
	 */
	private LoadingDataDialog progressDialog;
	private int index = 0;
	Context context_Last;
	Context context;

	private LoadingDataDialogManager(Context context, String loadingMsg) {
		this.context = context;
		// On a new instance context_Last is still null, so this branch runs. index 1 sends
		// dismiss() down its reset path, which logs a warning because no dialog exists yet and
		// leaves index at 0.
		if (!this.context.equals(context_Last)) {
			context_Last = this.context;
			index = 1;
			dismiss();
		}
		progressDialog = new LoadingDataDialog(context);
		if (loadingMsg == null) {
			progressDialog.setMessage(context
					.getString(R.string.text_loadingdata));
		} else {
			progressDialog.setMessage(loadingMsg);
		}
		progressDialog.setCancelable(false);
	}

	public static LoadingDataDialogManager init(Context context) {
		return new LoadingDataDialogManager(context, null);
	}

	public static LoadingDataDialogManager init(Context context,
			String loadingMsg) {
		return new LoadingDataDialogManager(context, loadingMsg);
	}

	public static LoadingDataDialogManager init(Context context, int resIdLoadingMsg) {
		return new LoadingDataDialogManager(context, context.getResources()
				.getString(resIdLoadingMsg));
	}

	public void destroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void show() {
		if (index == 0) {
			if (progressDialog != null) {
				progressDialog.show();
			} else {
				Log.w(TAG, "progressDialog not init");
			}
		}
		index++;
	}

	public void update(String msg) {

		if (progressDialog != null) {
			progressDialog.setMessage(msg);
		} else {
			Log.w(TAG, "progressDialog not init");
		}

	}

	/**
	 * Example: show, show gives index 2, the first dismiss lowers it to 1, and the second hides
	 * the dialog and resets it to 0. hide() keeps the dialog, so it can be shown again.
	 */
	public void dismiss() {
		if (index <= 1) {
			if (progressDialog != null) {
				progressDialog.hide();
			} else {
				Log.w(TAG, "progressDialog not init");
			}
			index = 0;
		} else {
			index--;
		}
	}
}
