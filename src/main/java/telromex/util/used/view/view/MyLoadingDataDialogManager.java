/*
 * Wraps one LoadingDataDialog with a counter so that nested show and dismiss calls share a single
 * dialog. The first show displays it and later shows only count up. dismiss hides it once the
 * count is 1 or less and resets the count to 0; otherwise it counts down. Instances come from the
 * static init factories, and a null message falls back to the text_loadingdata string resource.
 * After destroy, show, update and dismiss only log a warning.
 */
package telromex.util.used.view.view;

import android.content.Context;

import aym.util.log.Log;
import aym.view.adddata.LoadingDataDialog;

import com.example.aymutilused2.R;

public class MyLoadingDataDialogManager {
	private LoadingDataDialog progressDialog;
	private final String TAG = MyLoadingDataDialogManager.class.getSimpleName();
	/**
	 * Number of outstanding show calls, e.g. show, show, dismiss leaves 1 and the dialog still
	 * showing; one more dismiss hides it.
	 */
	private int index = 0;
	private boolean isCancelable = true;

	public boolean isCancelable() {
		return isCancelable;
	}

	/**
	 * Also applies the value to the dialog at once, if it still exists.
	 */
	public void setIsCancelable(boolean isCancelable) {
		this.isCancelable = isCancelable;
		if (progressDialog != null) {
			progressDialog.setCancelable(isCancelable);
		}
	}

	private MyLoadingDataDialogManager(Context context, String loadingMsg) {
		progressDialog = new LoadingDataDialog(context);
		if (loadingMsg == null) {
			progressDialog.setMessage(context.getString(R.string.text_loadingdata));
		} else {
			progressDialog.setMessage(loadingMsg);
		}
		// isCancelable is still true here; setIsCancelable later applies its value to this dialog.
		progressDialog.setCancelable(isCancelable);
		// Touches outside the dialog never close it, whatever isCancelable says.
		progressDialog.setCanceledOnTouchOutside(false);
	}

	public static MyLoadingDataDialogManager init(Context context) {
		return new MyLoadingDataDialogManager(context, null);
	}

	public static MyLoadingDataDialogManager init(Context context, String loadingMsg) {
		return new MyLoadingDataDialogManager(context, loadingMsg);
	}

	public static MyLoadingDataDialogManager init(Context context, int resIdLoadingMsg) {
		return new MyLoadingDataDialogManager(context, context.getResources().getString(
				resIdLoadingMsg));
	}

	/**
	 * Leaves index unchanged; the manager cannot display a dialog again after this.
	 */
	public void destroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * index grows even when the dialog has been destroyed.
	 */
	public void show() {
		if (index == 0) {
			if (progressDialog != null) {
				progressDialog.show();
			} else{
				Log.w(TAG, "progressDialog not init");
			}
		}
    	index++;
	}

	public void update(String msg){
		if (progressDialog != null) {
			progressDialog.setMessage(msg);
		} else{
			Log.w(TAG, "progressDialog not init");
		}
	}

	/**
	 * Uses hide rather than dismiss, so a later show can display the same dialog again; calling it
	 * with index already 0 leaves index at 0.
	 */
	public void dismiss() {
		if (index <= 1) {
			if (progressDialog != null) {
				progressDialog.hide();
			} else{
				Log.w(TAG, "progressDialog not init");
			}
			index = 0;
		} else {
			index--;
		}
	}

}
