/*
 * Intro screen whose start button opens MainActivity and closes itself, so pressing back does not
 * return here.
 */
package com.dalveno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dalveno.MainActivity;
import com.dalveno.MyActivity;
import com.dalveno.R;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 首次启动的引导页
 */
public class NavigationActivity extends MyActivity {

	@ViewInject(id = R.id.navigation_bt_start, click = "OnStart")
	private Button bt_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
	}

	/**
	 * 开始使用
	 */
	public void OnStart(View v) {
		// Reached only through the click name in @ViewInject, which MyActivity resolves by
		// reflection, so renaming this method silently unbinds the button.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
