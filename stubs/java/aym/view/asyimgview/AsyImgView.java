// Stands in for the aym utility library: an ImageView that loads its picture from a URL in the background.
package aym.view.asyimgview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyImgView extends ImageView {

	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String url;

	public AsyImgView(Context context) {
		super(context);
	}

	public AsyImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Shows the picture at url once loaded; a later call wins over a load still running. */
	public void setImgUrl(final String url) {
		this.url = url;
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap cached = cache.get(url);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		AsyImgConfig.executor().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				if (AsyImgConfig.cache) {
					cache.put(url, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(AsyImgView.this.url)) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			Bitmap bitmap = null;
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			android.util.Log.w("AsyImgView", url + ": " + e);
			return null;
		}
	}
}
