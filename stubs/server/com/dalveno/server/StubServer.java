// Stand-in for the app's web-service backend (the loopback HTTP server the JVM's proxy settings send the app's http:// requests to).
package com.dalveno.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubServer {
	private static final State state = new State();
	private static HttpServer server;
	private static byte[] picture;
	private static volatile Params lastParams;

	private StubServer() {
	}

	/** every area's actions; add an area's register() here */
	private static void registerAreas() {
		StartActions.register();
		HomeActions.register();
		ShopActions.register();
		CartActions.register();
		OrderActions.register();
		UserActions.register();
		MoreActions.register();
		ProductActions.register();
		OtherActions.register();
	}

	/** Starts the server once; sets the proxy settings to it every time. Returns its port. */
	public static synchronized int start() {
		if (server == null) {
			registerAreas();
			state.load(seed());
			picture = resource("placeholder.png");
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			server.createContext("/", StubServer::serve);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			// the dispatcher thread takes the daemon flag of the thread that starts it: never keep the JVM alive
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			try {
				starter.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.clearProperty("http.nonProxyHosts");
		return port;
	}

	/** the params of the last action request, for tests */
	public static Params lastParams() {
		return lastParams;
	}

	public static State state() {
		return state;
	}

	/** back to the seed */
	public static void reset() {
		state.load(seed());
	}

	private static JsonObject seed() {
		try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"),
				StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static byte[] resource(String name) {
		try (InputStream in = StubServer.class.getResourceAsStream(name)) {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			// through the proxy the request line holds the whole URL: the path is its path part
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			String lower = path.toLowerCase(Locale.ROOT);
			if (lower.matches(".*\\.(jpg|jpeg|png|gif)")) {
				send(ex, 200, "image/png", uploaded(path));
			} else if (lower.startsWith("/download/")) {
				download(ex, path.substring("/download/".length()));
			} else {
				String name = path.substring(path.lastIndexOf('/') + 1);
				Action action = Actions.find(name);
				if (action == null) {
					send(ex, 404, "text/plain; charset=utf-8", ("no action " + path).getBytes(StandardCharsets.UTF_8));
					return;
				}
				Params p = new Params(ex.getRequestURI().getRawQuery(),
						new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				lastParams = p;
				String text;
				int status = 200;
				try {
					synchronized (state) {
						text = action.handle(p, state);
					}
				} catch (Exception e) {
					System.err.println("stub server: " + path + " " + p);
					e.printStackTrace();
					status = 500;
					text = Answer.error(String.valueOf(e));
				}
				if (lower.contains(".asmx/")) {
					send(ex, status, "text/xml; charset=utf-8", Answer.wrap(text).getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, status, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
				}
			}
		} finally {
			ex.close();
		}
	}

	/** an avatar's bytes, as UpdateUserHeaderPic stored them, at the URL it gave; else the placeholder */
	private static byte[] uploaded(String path) {
		synchronized (state) {
			for (JsonElement e : state.users()) {
				JsonObject u = e.getAsJsonObject();
				if (u.has("PhotoContent") && u.get("photo").getAsString().endsWith(path)) {
					return Base64.getMimeDecoder().decode(u.get("PhotoContent").getAsString());
				}
			}
		}
		return picture;
	}

	/** the app's update package: answered for the file the app version's VersionPath names */
	private static void download(HttpExchange ex, String file) throws IOException {
		JsonObject v;
		synchronized (state) {
			v = state.appVersion().deepCopy();
		}
		String url = v.get("VersionPath").getAsString();
		if (!url.endsWith("/download/" + file)) {
			send(ex, 404, "text/plain; charset=utf-8", ("no file " + file).getBytes(StandardCharsets.UTF_8));
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(("VersionNo=" + v.get("VersionNo").getAsString() + "\nVersionCode="
					+ v.get("VersionCode").getAsInt() + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		send(ex, 200, "application/vnd.android.package-archive", bytes.toByteArray());
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		System.out.println("stub server on 127.0.0.1:" + start());
		new CountDownLatch(1).await();
	}
}
