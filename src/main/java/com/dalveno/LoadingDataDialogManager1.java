/*
 * Wraps one LoadingDataDialog with a nesting counter, so overlapping loads share a single
 * non-cancelable dialog. show() displays it only on the first call, and dismiss() hides it only on
 * the matching last call. The static init overloads differ only in how the message is chosen.
 */
package com.dalveno;

import android.content.Context;

import aym.util.log.Log;
import aym.view.adddata.LoadingDataDialog;

/**
 * 网络进度框管理器
 */
public class LoadingDataDialogManager1 {
	private final String TAG = LoadingDataDialogManager1.class.getSimpleName();
	private LoadingDataDialog progressDialog;

	Context context_Last;
	Context context;
	/**
	 * Counts outstanding show() calls, and 0 means hidden. Example: show, show gives 2; the first
	 * dismiss drops it to 1, and the second hides the dialog and resets it to 0.
	 */
	private int index = 0;

	/**
	 * 私有化初始化对象执行单元
	 * 
	 * @param msg
	 *            提示信息，为null时使用默认提示
	 */
	private LoadingDataDialogManager1(Context context, String msg) {
		this.context = context;
		// context_Last starts null on each new instance, so this branch runs during construction;
		// dismiss() then finds no dialog yet, logs a warning and leaves index at 0.
		if (!this.context.equals(context_Last)) {
			context_Last = this.context;
			index = 1;
			dismiss();

		}

		progressDialog = new LoadingDataDialog(context);

		if (msg == null) {
			progressDialog.setMessage(context
					.getString(R.string.text_loadingdata));
		} else {
			progressDialog.setMessage(msg);
		}
		// Not cancelable, so the user cannot close it with back; the caller must call dismiss() or
		// destroy().
		progressDialog.setCancelable(false);

	}

	/**
	 * 初始化函数1，使用默认提示字符串
	 */
	public static LoadingDataDialogManager1 init(Context context) {
		return new LoadingDataDialogManager1(context, null);
	}

	/**
	 * 初始化函数2，由使用者自行定义提示字符串
	 */
	public static LoadingDataDialogManager1 init(Context context, String msg) {
		return new LoadingDataDialogManager1(context, msg);
	}

	/**
	 * 初始化函数3，由字符串资源定义提示字符串
	 */
	public static LoadingDataDialogManager1 init(Context context,
			int resIdLoadingMsg) {
		String msg = context.getResources().getString(resIdLoadingMsg);
		return new LoadingDataDialogManager1(context, msg);
	}

	/**
	 * 销毁管理器，同时释放资源
	 */
	public void destroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// After destroy the reference is null, so show, update and dismiss only log a warning
			// from then on.
			progressDialog = null;
		}
	}

	/**
	 * 显示加载对话框
	 */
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

	/**
	 * 更新提示信息
	 * 
	 * @param msg
	 *            新的提示信息
	 */
	public void update(String msg) {
		if (progressDialog != null) {
			progressDialog.setMessage(msg);
		} else {
			Log.w(TAG, "progressDialog not init");
		}
	}

	/**
	 * 释放对话框
	 */
	public void dismiss() {

		if (index <= 1) {
			if (progressDialog != null) {
				// hide() keeps the dialog for reuse by the next show(), unlike destroy(), which
				// dismisses it and drops the reference.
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
