/*
 * Runs HTTP GET requests on a cached thread pool and posts each result back to the main thread
 * through a Handler on the main looper. The callback receives Succeed with the response text and
 * the caller's tag, or Failure with an HttpException. Cookies are collected on the calling thread
 * before the task is queued, then joined into one Cookie header in the worker. One shared instance
 * is created lazily under the class lock.
 */
package itmo.riyou.com.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import itmo.riyou.com.appliaction.SimpleAppliaction;
import itmo.riyou.com.interfaces.XUtilsInterface;
import itmo.riyou.com.utils.CommandHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GET requests in the background; the answer comes back on the main thread through
 * XUtilsInterface.Succeed(body, tag) or Failure(HttpException).
 */
public class MyHttpXUtils {
	/**
	 * 30 000 ms, used for both the connect and the read timeout.
	 */
	private static final int TIME_OUT = 30 * 1000;
	private static MyHttpXUtils instance;

	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized MyHttpXUtils GetMyHttpXUtils() {
		if (instance == null) {
			instance = new MyHttpXUtils();
		}
		return instance;
	}

	/**
	 * Sends the stored login cookies with the request. The callers pass no params; the cookies are
	 * taken as CommandHelper keeps them.
	 */
	public void XUtilsGet(final String url, RequestParams params, final XUtilsInterface callback, final String tag) {
		// Parallel lists filled on the caller's thread before the task is queued; get pairs entry
		// i of names with entry i of values.
		final List<String> names = new ArrayList<String>();
		final List<String> values = new ArrayList<String>();
		CommandHelper.setCookie(names, values, SimpleAppliaction.getInstance());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// get wraps every IOException in an HttpException, so network failures reach
					// Failure on the main thread as well.
					final String body = get(url, names, values);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.Succeed(body, tag);
						}
					});
				} catch (final HttpException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.Failure(e);
						}
					});
				}
			}
		});
	}

	/**
	 * Builds one Cookie header from the parallel lists, rejects any status outside 200 to 299, and
	 * reads the whole body into memory decoded as UTF-8. The connection is disconnected on every
	 * path out of the method.
	 */
	private static String get(String url, List<String> names, List<String> values) throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			StringBuilder cookie = new StringBuilder();
			for (int i = 0; i < names.size(); i++) {
				// Example: names [a, b] and values [1, 2] give "a=1; b=2".
				cookie.append(i == 0 ? "" : "; ").append(names.get(i)).append('=').append(values.get(i));
			}
			// With no cookies the header is left out rather than sent empty.
			if (cookie.length() > 0) {
				conn.setRequestProperty("Cookie", cookie.toString());
			}
			int code = conn.getResponseCode();
			// For example, a 404 throws with the code followed by the server's status message.
			if (code < 200 || code >= 300) {
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// Timeouts, refused connections and read errors all surface as an HttpException
			// wrapping the cause.
			throw new HttpException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
