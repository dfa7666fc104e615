/*
 * Loading the class runs the server's main by reflection, with the port taken from the
 * standin.port property, so the first use of any member starts it. The other helpers reach into
 * shared static state. waitFor pumps the main looper that the app's HTTP callbacks post to. server
 * reads the server's fields. offline swaps GPSAppService's static http client for one block. login
 * drives the real login call.
 */
package com.dratara.sdbdmonitor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dratara.sdbdmonitor.service.GPSAppService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Starts the stand-in server once per test JVM and waits for HTTP callbacks on the main looper. */
public final class StandIn {

	static {
		try {
			// main returns once the server listens. On a busy port or an unreadable data file it
			// prints a message and returns without throwing.
			Class.forName("StandInServer").getMethod("main", String[].class)
					.invoke(null, (Object) new String[] { System.getProperty("standin.port") });
		} catch (Exception e) {
			// Any failure here fails class initialization, so every later use of StandIn in the
			// JVM errors.
			throw new IllegalStateException(e);
		}
	}

	private StandIn() {
	}

	/** Makes sure the stand-in server runs (the class's static block starts it). */
	public static void start() {
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				// The sleep gives background request threads time to answer between looper passes.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out");
	}

	/** A static field of the stand-in server, such as its accounts or sessions. */
	public static Object server(String field) throws Exception {
		Field f = Class.forName("StandInServer").getDeclaredField(field);
		f.setAccessible(true);
		return f.get(null);
	}

	/** Runs r while every request of the service fails as with the network down. */
	public static void offline(Runnable r) throws Exception {
		Field f = GPSAppService.class.getDeclaredField("http");
		f.setAccessible(true);
		Object online = f.get(null);
		f.set(null, new HttpUtils() {
			@Override
			public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
				// The failure is reported synchronously, inside send, so the screen gets it during
				// the click itself.
				callBack.onFailure(new HttpException("offline", null), "offline");
			}
		});
		try {
			r.run();
		} finally {
			// finally restores the real client even when r throws an assertion error.
			f.set(null, online);
		}
	}

	/** Logs the service's shared session in as the given account. */
	public static void login(String user, String pwd) {
		// A one-slot array lets the callback hand back its result; either callback, success or
		// failure, ends the wait.
		final String[] result = new String[1];
		GPSAppService.getInstance().login(user, pwd, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				result[0] = responseInfo.result;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				result[0] = msg;
			}
		});
		waitFor(() -> result[0] != null);
	}
}
