// Stands in for the aym utility library: asks the server for the newest version and downloads an update.
package aym.util.versionup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class VersionUpdateUtil {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private VersionUpdateUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static VersionUpdateUtil init(Context context) {
		return new VersionUpdateUtil(context);
	}

	/** Requests ip + action; the callback runs on the main thread. */
	public void doSelectVersion(String ip, String action, Map<String, String> params, boolean isGet,
			final IVersionSelectedCallBack callBack) {
		new GetServicesDataUtil(context).getData(new GetServicesDataQueue(0, null, isGet, ip, action, params,
				new GetServicesDataUtil.IGetServicesDataCallBack() {
					@Override
					public void onLoaded(GetServicesDataQueue entity) {
						if (!entity.isOk()) {
							callBack.netError("网络连接失败");
							return;
						}
						String versionName = null;
						int versionCode = 0;
						try {
							PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
							versionName = pi.versionName;
							versionCode = (int) pi.getLongVersionCode();
						} catch (Exception e) {
							android.util.Log.w("VersionUpdateUtil", e);
						}
						callBack.isUpdate(entity.getInfo(), versionName, versionCode);
					}
				}));
	}

	/** Downloads url to savePath in the background and tells the user when it is done. */
	public void doUpdateVersion(final String url, final String savePath, final String appName, int iconRes,
			boolean install) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean done = false;
				try {
					File file = new File(savePath);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(file);
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) != -1;) {
							out.write(buf, 0, n);
						}
						out.close();
						in.close();
						done = true;
					}
					conn.disconnect();
				} catch (Exception e) {
					android.util.Log.w("VersionUpdateUtil", e);
				}
				final String text = appName + (done ? " 下载完成" : " 下载失败");
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}
}
