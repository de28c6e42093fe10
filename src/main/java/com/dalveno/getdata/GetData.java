/*
 * Posts a URL-encoded UTF-8 form to a URL over HttpURLConnection, retrying up to tries times until
 * a 200 response, and then sends one message to the handler. Each attempt rebuilds the body and
 * uses 15-second connect and read timeouts. The outcome maps to a message id: 5xx gives
 * msgServerError; 200 gives msgResultSuccess with the body taken by read; other codes and general
 * IOExceptions give msgResultFailure; timeouts give msgTimeOut; unknown hosts and refused
 * connections give msgNetNotConnected.
 */
package com.dalveno.getdata;

import android.os.Handler;

import com.dalveno.R;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;

/**
 * 同步提交表单（在工作线程中调用），结果以消息发给 handler：
 * what 为 R.id.msgResultSuccess（obj 为去掉 XML 包裹的返回内容）、msgResultFailure、
 * msgTimeOut、msgNetNotConnected 或 msgServerError
 */
public class GetData {

	/**
	 * @param tries
	 *            尝试次数
	 */
	public static void doPost(Handler handler, String url, List<NameValuePair> params, int tries) {
		// With tries of 0 or less the loop never runs, and the handler gets msgResultFailure with
		// a null obj.
		int what = R.id.msgResultFailure;
		Object obj = null;
		// Any outcome other than success, including a 5xx or a timeout, leads to another attempt.
		// Only the last attempt's id is sent.
		for (int i = 0; i < tries && what != R.id.msgResultSuccess; i++) {
			try {
				StringBuilder body = new StringBuilder();
				for (NameValuePair pair : params) {
					// Pairs are joined as name=value with &, e.g. a=1 and b=x y become a=1&b=x+y.
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
				int code = conn.getResponseCode();
				// 5xx is checked first so that server faults get their own message id. 4xx and
				// other non-200 codes fall through to msgResultFailure.
				if (code >= 500) {
					what = R.id.msgServerError;
				} else if (code == HttpURLConnection.HTTP_OK) {
					GetDataQueue answer = new GetDataQueue();
					answer.setInfo(read(conn.getInputStream()));
					// obj is whatever GetDataQueue.getInfo returns after the raw body is set, so
					// any processing in setInfo applies to what the handler receives.
					obj = answer.getInfo();
					what = R.id.msgResultSuccess;
				} else {
					what = R.id.msgResultFailure;
				}
				conn.disconnect();
			} catch (SocketTimeoutException e) {
				what = R.id.msgTimeOut;
			} catch (UnknownHostException | ConnectException e) {
				what = R.id.msgNetNotConnected;
			} catch (IOException e) {
				what = R.id.msgResultFailure;
			}
		}
		// Sent once, after the retries end, with the final attempt's outcome. obj stays null
		// unless an attempt succeeded.
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	/**
	 * Reads the whole stream in 4 KB chunks, closes it, and decodes all the bytes as UTF-8 in one
	 * step, so multibyte characters split across chunks still decode correctly.
	 */
	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			buffer.write(b, 0, n);
		}
		in.close();
		return buffer.toString("UTF-8");
	}
}
