/*
 * Base screen that fills in a shared title bar found in the content layout: a title text, a back
 * button that finishes the screen, and an optional function button kept in bt_fun. The int
 * overloads resolve string resources and fall through to the two String versions. The
 * five-argument String version calls the two-argument one first, then shows and configures bt_fun.
 * Every overload looks up views by id, so it must run after setContentView. Helpers also read a
 * photo's EXIF rotation and rotate a bitmap.
 */
package com.dalveno;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

/**
 * 带标题栏的界面基类（标题栏为布局中 include 的 layout_title）
 */
public class AymActivity extends MyActivity {

	/** 标题栏右侧的功能按钮 */
	public Button bt_fun;
	public SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("sp_userinfo", MODE_APPEND);
	}

	public void initActivityTitle(int titleRes) {
		initActivityTitle(getString(titleRes), false);
	}

	public void initActivityTitle(int titleRes, boolean showBack) {
		initActivityTitle(getString(titleRes), showBack);
	}

	/**
	 * @param showBack
	 *            是否显示返回按钮
	 */
	public void initActivityTitle(String title, boolean showBack) {
		((TextView) findViewById(R.id.title_tv_title)).setText(title);
		// Hidden with INVISIBLE rather than GONE, so the title keeps its place; the click listener
		// is attached either way.
		View back = findViewById(R.id.title_ib_back);
		back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_fun = (Button) findViewById(R.id.title_bt_fun);
		// Plain title bars hide the function button; the five-argument String overload is the one
		// that makes it visible again.
		bt_fun.setVisibility(View.INVISIBLE);
	}

	public void initActivityTitle(int titleRes, int drawableRes, View.OnClickListener l) {
		initActivityTitle(getString(titleRes), false, drawableRes, l, false);
	}

	public void initActivityTitle(int titleRes, boolean showBack, int drawableRes, View.OnClickListener l) {
		initActivityTitle(getString(titleRes), showBack, drawableRes, l, false);
	}

	public void initActivityTitle(int titleRes, boolean showBack, int funRes, View.OnClickListener l, boolean isText) {
		initActivityTitle(getString(titleRes), showBack, funRes, l, isText);
	}

	/**
	 * @param funRes
	 *            功能按钮的图片（isText 为 false）或文字（isText 为 true）
	 */
	public void initActivityTitle(String title, boolean showBack, int funRes, View.OnClickListener l, boolean isText) {
		initActivityTitle(title, showBack);
		if (isText) {
			bt_fun.setText(funRes);
		} else {
			bt_fun.setText("");
			bt_fun.setBackgroundResource(funRes);
		}
		bt_fun.setOnClickListener(l);
		bt_fun.setVisibility(View.VISIBLE);
	}

	/** 读取图片的旋转角度 */
	public int readPictureDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Any other orientation value, including the mirrored ones and a missing tag (read as
			// ORIENTATION_NORMAL), yields 0.
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** 旋转图片 */
	public Bitmap toturn(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// The last argument turns on filtering; rotating a 400x300 bitmap by 90 returns a 300x400
		// one.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
