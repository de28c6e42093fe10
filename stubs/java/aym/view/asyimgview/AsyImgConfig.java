// Stands in for the aym utility library: settings of the background picture loading.
package aym.view.asyimgview;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyImgConfig {

	static boolean cache = true;
	private static int threads = 3;
	private static ExecutorService executor;

	public static synchronized void init(boolean isCache, int threadCount) {
		cache = isCache;
		threads = Math.max(1, threadCount);
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
	}

	static synchronized ExecutorService executor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(threads, r -> {
				Thread t = new Thread(r, "AsyImgView");
				t.setDaemon(true);
				return t;
			});
		}
		return executor;
	}
}
