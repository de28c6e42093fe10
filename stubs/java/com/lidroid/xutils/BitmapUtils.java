// Stand-in for xUtils' BitmapUtils: loads a picture from a URL in the background into a view.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "BitmapUtils");
		t.setDaemon(true);
		return t;
	});
	// The last URL asked for per view, so a recycled list row never shows an older picture.
	private static final Map<View, String> LATEST = new WeakHashMap<View, String>();

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private int loadingImage;
	private int failedImage;
	private Bitmap.Config config = Bitmap.Config.ARGB_8888;
	private BitmapSize maxSize;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		this.config = config;
	}

	public void configDefaultBitmapMaxSize(BitmapSize maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * Every call downloads again, since this stub keeps no memory or disk cache, and only URLs
	 * that HttpURLConnection can open load, so a local file path fails; xUtils caches loaded
	 * bitmaps in memory and on disk, and also reads local files.
	 */
	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> cb) {
		if (loadingImage != 0 && container instanceof ImageView) {
			((ImageView) container).setImageResource(loadingImage);
		}
		synchronized (LATEST) {
			LATEST.put(container, uri);
		}
		POOL.execute(() -> {
			final Bitmap bitmap = load(uri);
			main.post(() -> {
				synchronized (LATEST) {
					if (LATEST.get(container) != uri) {
						return;
					}
				}
				if (bitmap != null) {
					cb.onLoadCompleted(container, uri, bitmap);
				} else {
					Drawable failed = failedImage != 0 ? context.getDrawable(failedImage) : null;
					cb.onLoadFailed(container, uri, failed);
				}
			});
		});
	}

	private Bitmap load(String uri) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try (InputStream in = conn.getInputStream()) {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
				}
				byte[] data = out.toByteArray();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				if (maxSize != null && maxSize.getWidth() > 0 && maxSize.getHeight() > 0) {
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(data, 0, data.length, opts);
					int sample = 1;
					while (opts.outWidth / (sample * 2) >= maxSize.getWidth()
							&& opts.outHeight / (sample * 2) >= maxSize.getHeight()) {
						sample *= 2;
					}
					opts.inJustDecodeBounds = false;
					opts.inSampleSize = sample;
				}
				opts.inPreferredConfig = config;
				return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
