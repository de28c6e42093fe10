// Stands in for the aym utility library: sends a GetServicesDataQueue over HTTP and answers on the main thread.
package aym.util.getservicesdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class GetServicesDataUtil {

	private static final int TIMEOUT = 15000;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public GetServicesDataUtil(Context context) {
	}

	public interface IGetServicesDataCallBack {
		void onLoaded(GetServicesDataQueue entity);
	}

	/** Requests ip + actionName in the background (form POST, or GET with a query string). */
	public void getData(final GetServicesDataQueue queue) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				boolean ok = false;
				try {
					String form = encode(queue.getParams());
					String url = queue.getIp() + queue.getActionName();
					if (queue.isGet() && form.length() > 0) {
						url += (url.indexOf('?') < 0 ? "?" : "&") + form;
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setUseCaches(false);
					if (!queue.isGet()) {
						byte[] data = form.getBytes("UTF-8");
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
						OutputStream out = conn.getOutputStream();
						out.write(data);
						out.close();
					}
					int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					body = in == null ? null : read(in);
					ok = code == HttpURLConnection.HTTP_OK && body != null;
					conn.disconnect();
				} catch (IOException e) {
					android.util.Log.w("GetServicesDataUtil", queue.getActionName() + ": " + e);
				}
				final String info = body;
				final boolean isOk = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						queue.setOk(isOk);
						queue.setInfo(info);
						if (queue.getCallBack() != null) {
							queue.getCallBack().onLoaded(queue);
						}
					}
				});
			}
		}).start();
	}

	private static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
