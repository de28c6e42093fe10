/*
 * Hosts four bottom tabs, each backed by its own activity, and colors the labels so only the
 * selected tab is red. composeLayout builds each indicator and appends it to layoutList, so list
 * position i matches tab id "tab_"+(i+1), which onTabChanged relies on. A count badge on the
 * shopping tab icon is refreshed in onResume from MyApplication. finish() is turned into a
 * press-twice-to-exit guard.
 */
package com.dalveno;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import aym.view.toast.Toast;

import com.dalveno.activity.IndexActivity;
import com.dalveno.activity.ShopActivity;
import com.dalveno.activity.UserActivity;
import com.dalveno.activity.UserMoreActivity;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TabActivity implements
		OnTabChangeListener {

	private final String TAG = getClass().getSimpleName();
	private TabHost tabHost;

	private List<LinearLayout> layoutList = new ArrayList<LinearLayout>();

	private int mBackKeyPressedTimes = 0;

	private ImageView iv_shopping;

	private BadgeView bv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		SharedPreferences sp = getSharedPreferences("sp_userinfo",
				MODE_APPEND);
		// Marks that the main screen has been reached, so InitActivity sends later launches here
		// instead of to NavigationActivity.
		sp.edit().putBoolean("second", true).commit();
		Log.i(TAG, "sp1=" + sp.getBoolean("second", false));

		// 获得tab控制器（分栏）
		tabHost = getTabHost();
		TabSpec tabSpec;

		// 首页
		tabSpec = tabHost.newTabSpec("tab_1");
		tabSpec.setIndicator(composeLayout(getString(R.string.main_tab1),
				R.drawable.main_tab1));
		tabSpec.setContent(new Intent(this, IndexActivity.class));
		tabHost.addTab(tabSpec);

		// 购物
		tabSpec = tabHost.newTabSpec("tab_2");
		tabSpec.setIndicator(composeLayout(getString(R.string.main_tab2),
				R.drawable.main_tab2));

		tabSpec.setContent(new Intent(this, ShopActivity.class));
		tabHost.addTab(tabSpec);

		// 个人
		tabSpec = tabHost.newTabSpec("tab_3");
		tabSpec.setIndicator(composeLayout(getString(R.string.main_tab3),
				R.drawable.main_tab3));
		tabSpec.setContent(new Intent(this, UserActivity.class));
		tabHost.addTab(tabSpec);

		// 更多
		tabSpec = tabHost.newTabSpec("tab_4");
		tabSpec.setIndicator(composeLayout(getString(R.string.main_tab4),
				R.drawable.main_tab4));
		tabSpec.setContent(new Intent(this, UserMoreActivity.class));
		tabHost.addTab(tabSpec);

		tabHost.setOnTabChangedListener(this);
		tabHost.setCurrentTab(0);

		((MyApplication) getApplicationContext()).setMain(this);

		// 角标
		if (iv_shopping != null) {
			bv = new BadgeView(this, iv_shopping);
			bv.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			bv.setBadgeMargin(10, 0);
			bv.setGravity(Gravity.CENTER);
			bv.setSingleLine();
			bv.setBadgeBackgroundColor(Color.parseColor("#d80000"));
			bv.setTextSize(10);
		}

		tabHost.getTabWidget();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Index 3 is the fourth tab (tab_4). Only then is the count recomputed from MyApplication
		// and stored; otherwise the stored number is shown.
		if (tabHost.getCurrentTab() == 3) {
			this.flushShoppingCatrProCount(true);
		} else {
			flushShoppingCatrProCount(false);
		}

	}

	/**
	 * true recounts the cart through MyApplication and caches the result; false reuses the cached
	 * number. A count above 0 shows it on the badge, and 0 or less hides the badge.
	 */
	public void flushShoppingCatrProCount(boolean isreflush) {
		if (bv != null) {
			int count = 0;
			if (isreflush) {
				count = ((MyApplication) getApplicationContext())
						.getShoppingCatrProCount();
				((MyApplication) getApplicationContext())
						.setShoppingcartnumber(count);
			} else {
				count = ((MyApplication) getApplicationContext())
						.getShoppingcartnumber();
			}

			if (count > 0) {
				bv.setText(count + "");
				bv.show();
			} else {
				bv.hide();
			}
		}
	}

	/**
	 * 构造TAB布局
	 * 
	 * @param label
	 *            标题
	 * @param iconId
	 *            图标
	 * @return TAB布局
	 */
	public View composeLayout(String label, int iconId) {

		// 创建布局
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 创建图标
		ImageView iconView = new ImageView(this);
		iconView.setImageResource(iconId);

		// The icon of the second tab is remembered so onCreate can attach the cart badge to it.
		if (iconId == R.drawable.main_tab2) {
			iv_shopping = iconView;
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置图标边距
		layoutParams.setMargins(0, 15, 0, 3);
		layout.addView(iconView, layoutParams);

		// 创建文字
		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setText(label);
		textView.setTextColor(Color.WHITE);

		// Only the first tab's label starts red, matching setCurrentTab(0); the white set just
		// above is always replaced.
		if (getString(R.string.main_tab1).equals(label)) {

			textView.setTextColor(getResources().getColor(
					R.color.main_tv_botton_red));
		} else {
			textView.setTextColor(getResources().getColor(
					R.color.main_tv_botton_gray));
		}

		textView.setTextSize(10);
		layout.addView(textView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		layout.setBackgroundResource(R.drawable.bottom);

		layoutList.add(layout);

		return layout;
	}

	@Override
	public void onTabChanged(String tabId) {
		int len = layoutList.size();
		for (int i = 0; i < len; i++) {
			if (tabId.equalsIgnoreCase("tab_" + (i + 1))) {
				// Child 1 is the TextView because composeLayout adds the icon first and the label
				// second.
				TextView tView = (TextView) layoutList.get(i).getChildAt(1);
				tView.setTextColor(getResources().getColor(
						R.color.main_tv_botton_red));

			} else {
				TextView tView = (TextView) layoutList.get(i).getChildAt(1);
				tView.setTextColor(getResources().getColor(
						R.color.main_tv_botton_gray));
			}
		}

	}

	@Override
	public void finish() {
		// The first call only shows the exit hint and arms the flag, and a background thread
		// clears it after 3 seconds. A second call within that window ends the process with
		// System.exit(0). super.finish() is never called here.
		if (mBackKeyPressedTimes == 0) {
			Toast.makeText(MainActivity.this, R.string.index_exit, Toast.LENGTH_SHORT).show();
			mBackKeyPressedTimes = 1;
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						mBackKeyPressedTimes = 0;
					}
				}
			}.start();
		} else {
			System.exit(0);
		}
	}

}
