/*
 * Checks the Code field of a service reply parsed as JSON and, when the check fails, shows the
 * reply's Msg in a short toast. Each method returns whether the caller may go on, but the methods
 * disagree on which codes count as failures.
 */
package com.dalveno.getdata;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.toast.Toast;

import com.dalveno.R;

public class ShowGetDataError {
	private static final String TAG = ShowGetDataError.class.getSimpleName();

	public static void showNetError(Context c) {
		Toast.makeText(c, c.getString(R.string.neterror), Toast.LENGTH_SHORT)
				.show();
	}

	public static boolean isOK(Context context, String jsonStr) {
		boolean result = false;
		JsonMap<String, Object> data = JsonParseHelper.getJsonMap(jsonStr);
		if (data.getInt(JsonKeys.Key_Code) != -1) {
			result = true;
		} else {
			Toast.makeText(context, data.getString(JsonKeys.Key_Msg),
					Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	public static boolean isError(Context context, String jsonStr) {
		boolean result = false;
		JsonMap<String, Object> data = JsonParseHelper.getJsonMap(jsonStr);
		// Returns the opposite of isOK for the same reply, with the same toast on -1.
		if (data.getInt(JsonKeys.Key_Code) == -1) {
			Toast.makeText(context, data.getString(JsonKeys.Key_Msg),
					Toast.LENGTH_SHORT).show();
			result = true;
		}
		return result;
	}

	public static boolean isCodeIsNot1(Context context, String jsonStr) {
		boolean result = false;
		JsonMap<String, Object> data = JsonParseHelper.getJsonMap(jsonStr);
		// Only Code 1 fails here, so -1 passes without a toast.
		if (data.getInt(JsonKeys.Key_Code) == 1) {
			Toast.makeText(context, data.getString(JsonKeys.Key_Msg),
					Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	public static boolean isOkAndCodeIsNot1(Context context, String jsonStr) {
		boolean result = false;
		JsonMap<String, Object> data = JsonParseHelper.getJsonMap(jsonStr);
		// A missing Code defaults to -1 here. Only 0 passes; -1 fails without a toast; any other
		// code, such as 2, shows Msg in a toast and fails.
		int code = data.getInt(JsonKeys.Key_Code, -1);
		if (-1 != code) {
			if (code == 0) {
				result = true;
			} else {
				Toast.makeText(context, data.getString(JsonKeys.Key_Msg),
						Toast.LENGTH_SHORT).show();
			}
		}
		return result;
	}
}
