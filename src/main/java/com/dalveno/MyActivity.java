/*
 * Base of every screen here. onCreate builds the toast, the loading dialog and the request helper,
 * and registers a receiver that closes the screen on the "GoShoppingCartBroadcastReceiver" action;
 * onDestroy undoes both. Each setContentView override fills @ViewInject fields and binds their
 * handlers by reflection. flushGuangGao, selectDot and FulstTimerTask share the gallery and
 * dot-row fields to run an advert carousel. createAnimLayout plus setAnim fly a product icon
 * toward a cart icon. Subclasses must call super.onCreate before using toast, loadingToast or
 * getDataUtil.
 */
package com.dalveno;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.view.toast.Toast;

import com.dalveno.adapter.ShopAdvertisingAdapter;
import com.dalveno.view.MyGallery;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 所有界面的基类：提示、加载框、网络请求、注解注入、广告轮播、购物车动画
 */
public class MyActivity extends Activity {

	public Toast toast;
	public LoadingDataDialogManager1 loadingToast;
	public GetServicesDataUtil getDataUtil;

	/** 前往购物车时关闭叠加的界面 */
	public BroadcastReceiver goShoppingCartBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every screen that registered in onCreate and is still alive finishes when the action
			// arrives.
			finish();
		}
	};

	private MyGallery guanggaoGallery;
	private LinearLayout guanggaoDots;
	/**
	 * Bound to the main looper so FulstTimerTask can hand gallery changes from the timer thread to
	 * the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toast = new Toast(this);
		loadingToast = LoadingDataDialogManager1.init(this);
		getDataUtil = new GetServicesDataUtil(this);
		IntentFilter filter = new IntentFilter("GoShoppingCartBroadcastReceiver");
		// From API 33 a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(goShoppingCartBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(goShoppingCartBroadcastReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// Swallows the exception thrown when the receiver is not registered, so destruction still
		// reaches loadingToast.destroy and super.onDestroy.
		try {
			unregisterReceiver(goShoppingCartBroadcastReceiver);
		} catch (Exception e) {
			// 已注销
		}
		loadingToast.destroy();
		super.onDestroy();
	}

	public MyApplication getMyApplication() {
		return (MyApplication) getApplication();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection runs right after the views exist; findViewById before this point would return
		// null.
		injectViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injectViews();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		injectViews();
	}

	/** @ViewInject：按 id 找控件，并绑定点击、列表项点击与长按 */
	private void injectViews() {
		// Only fields declared on the runtime class are scanned; annotated fields declared in a
		// superclass stay unset.
		for (Field field : getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				// Fields already holding a value are left alone, so a second setContentView
				// neither rebinds them nor adds listeners again.
				if (field.get(this) != null) {
					continue;
				}
				View view = findViewById(inject.id());
				field.set(this, view);
				if (view == null) {
					continue;
				}
				final Method click = findHandler(inject.click(), View.class);
				if (click != null) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							invokeHandler(click, v);
						}
					});
				}
				if (view instanceof AdapterView) {
					final Method itemClick = findHandler(inject.itemClick(), AdapterView.class, View.class, int.class, long.class);
					if (itemClick != null) {
						((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
								invokeHandler(itemClick, parent, v, position, id);
							}
						});
					}
					final Method itemLongClick = findHandler(inject.itemLongClick(), AdapterView.class, View.class, int.class, long.class);
					if (itemLongClick != null) {
						((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
								// A handler returning Boolean true consumes the long press; a void
								// handler yields null and so false.
								return Boolean.TRUE.equals(invokeHandler(itemLongClick, parent, v, position, id));
							}
						});
					}
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** 没有该方法时不绑定 */
	private Method findHandler(String name, Class<?>... types) {
		// An empty name in the annotation means no handler was requested.
		if (name.length() == 0) {
			return null;
		}
		// Walks up from the runtime class, so a handler declared in a base class is found and the
		// most derived match wins. A name with the wrong parameter types is treated as absent and
		// nothing is bound.
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, types);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// 查找父类
			}
		}
		return null;
	}

	private Object invokeHandler(Method m, Object... args) {
		try {
			// Exceptions thrown inside the handler arrive wrapped in InvocationTargetException and
			// are rethrown as IllegalStateException.
			return m.invoke(this, args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 刷新广告：轮播图与指示点 */
	public void flushGuangGao(List<JsonMap<String, Object>> data, LinearLayout ll_dots,
			MyGallery gallery, int check) {
		guanggaoGallery = gallery;
		guanggaoDots = ll_dots;
		gallery.setAdapter(new ShopAdvertisingAdapter(this, data, R.layout.item_guanggao,
				new String[] { "Path" }, new int[] { R.id.i_shop_aiv_guanggao_pic },
				R.drawable.index_top_zhanweizhi, check));
		ll_dots.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			ImageView dot = new ImageView(this);
			dot.setPadding(4, 0, 4, 0);
			ll_dots.addView(dot);
		}
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectDot(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Highlights the first dot at once, before the gallery reports any selection.
		selectDot(0);
	}

	private void selectDot(int position) {
		int count = guanggaoDots.getChildCount();
		// The modulo maps any gallery position onto the dot row: with 3 dots, position 4 lights
		// dot 1. With no dots the loop body never runs, so the modulo by zero is never reached.
		for (int i = 0; i < count; i++) {
			((ImageView) guanggaoDots.getChildAt(i)).setImageResource(
					i == position % count ? R.drawable.dot_selected : R.drawable.dot_normal);
		}
	}

	/** 广告自动翻页（在计时线程中运行，翻页交给主线程） */
	public class FulstTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Reads the field once so the check and the use see the same gallery; it stays
					// null until flushGuangGao runs.
					MyGallery gallery = guanggaoGallery;
					if (gallery != null && gallery.getCount() > 0) {
						// Wraps to the first advert after the last: with 3 adverts at position 2,
						// (2 + 1) % 3 = 0.
						gallery.setSelection((gallery.getSelectedItemPosition() + 1) % gallery.getCount(), true);
					}
				}
			});
		}
	}

	public String doubleToString2(double d) {
		// Always two decimals: 3.456 gives "3.46" and 2 gives "2.00"; the separator follows the
		// default locale.
		return new DecimalFormat("0.00").format(d);
	}

	/** 当前时间是否在营业时间 start-end（HH:mm）之内 */
	public static boolean compare_date(String start, String end) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
		String now = format.format(new Date());
		// Zero-padded HH:mm strings sort the same way as the times they show, so plain string
		// comparison works. Both ends are inclusive: with start "09:00" and end "21:30", a time of
		// 21:30 still counts.
		return now.compareTo(start) >= 0 && now.compareTo(end) <= 0;
	}

	/** 在界面最上层建一个放动画图标的层 */
	public ViewGroup createAnimLayout(Context context) {
		// The context must be an Activity; the layer is added to the decor view so it spans the
		// whole window above the content.
		ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(context);
		animLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/** 商品图标从 startLocation 抛向购物车图标 target */
	public AnimationSet setAnim(ImageView buyImg, int[] startLocation, int index,
			Context context, ImageView target, ViewGroup animLayout) {
		animLayout.addView(buyImg);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins place the icon at startLocation inside the full-window layer, so startLocation
		// should be window coordinates like those from getLocationInWindow.
		lp.leftMargin = startLocation[0];
		lp.topMargin = startLocation[1];
		buyImg.setLayoutParams(lp);
		int[] endLocation = new int[2];
		target.getLocationInWindow(endLocation);
		// Offsets are relative to the start: from (100, 800) to a cart at (600, 80), the icon
		// moves 500 right and 720 up.
		TranslateAnimation moveX = new TranslateAnimation(0, endLocation[0] - startLocation[0], 0, 0);
		moveX.setInterpolator(new LinearInterpolator());
		TranslateAnimation moveY = new TranslateAnimation(0, 0, 0, endLocation[1] - startLocation[1]);
		moveY.setInterpolator(new AccelerateInterpolator());
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(moveY);
		set.addAnimation(moveX);
		// The duration is set on the set, so both moves last 500 ms; with fillAfter false the icon
		// does not stay at the cart once the animation ends.
		set.setDuration(500);
		buyImg.startAnimation(set);
		return set;
	}
}
