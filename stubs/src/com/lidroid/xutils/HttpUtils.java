/*
 * Built on HttpURLConnection instead of the Apache HttpClient that xUtils 2 uses, so a request
 * cannot be cancelled and reports no progress.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Stand-in for xUtils 2's HttpUtils: sends a request with HttpURLConnection on a small pool of
 * daemon threads and posts the outcome to the callback on the main thread. POST bodies are
 * form-encoded; GET ignores the params. Cookies of the configured store that match the host are
 * sent, and the response's Set-Cookie headers are stored back into it.
 */
public class HttpUtils {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	private String charset = "UTF-8";
	private CookieStore cookieStore;

	/** Sets the charset of response bodies and of form-encoded request bodies. */
	public void configResponseTextCharset(String charset) {
		this.charset = charset;
	}

	public void configCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing, where xUtils 2 returns an HttpHandler that can cancel the request.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final String charset = this.charset;
		final CookieStore cookieStore = this.cookieStore;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				execute(method, url, params, charset, cookieStore, callBack);
			}
		});
	}

	private static <T> void execute(HttpRequest.HttpMethod method, String url, RequestParams params, String charset,
			CookieStore cookieStore, final RequestCallBack<T> callBack) {
		Handler main = new Handler(Looper.getMainLooper());
		HttpURLConnection conn = null;
		try {
			URL u = new URL(encodeUrl(url));
			conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod(method.name());
			String cookies = cookieHeader(cookieStore, u.getHost());
			if (cookies != null) {
				conn.setRequestProperty("Cookie", cookies);
			}
			if (method == HttpRequest.HttpMethod.POST) {
				byte[] body = params == null ? new byte[0] : params.formEncode(charset).getBytes(charset);
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(body.length);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			storeCookies(cookieStore, conn, u.getHost());
			if (status >= 400) {
				final String msg = status + " " + conn.getResponseMessage();
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(new HttpException(msg, null), msg);
					}
				});
				return;
			}
			final String body = new String(readAll(conn.getInputStream()), Charset.forName(charset));
			main.post(new Runnable() {
				@Override
				@SuppressWarnings("unchecked")
				public void run() {
					callBack.onSuccess(new ResponseInfo<T>((T) body));
				}
			});
		} catch (final IOException | RuntimeException e) {
			final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
			main.post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(new HttpException(msg, e), msg);
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Percent-encodes, as UTF-8, characters outside printable ASCII (spaces included). */
	private static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length();) {
			int cp = url.codePointAt(i);
			int n = Character.charCount(cp);
			if (cp > ' ' && cp < 0x7f) {
				sb.append((char) cp);
			} else {
				for (byte b : url.substring(i, i + n).getBytes(Charset.forName("UTF-8"))) {
					sb.append('%').append("0123456789ABCDEF".charAt((b >> 4) & 0xf)).append("0123456789ABCDEF".charAt(b & 0xf));
				}
			}
			i += n;
		}
		return sb.toString();
	}

	/** The Cookie header for the host's unexpired cookies in the store, or null if there are none. */
	private static String cookieHeader(CookieStore cookieStore, String host) {
		if (cookieStore == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		Date now = new Date();
		for (Cookie cookie : cookieStore.getCookies()) {
			// Only expiry and domain are checked here; the cookie's path and secure flag are not,
			// unlike HttpClient's cookie matching.
			if (cookie.isExpired(now) || !domainMatches(cookie.getDomain(), host)) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(cookie.getName()).append('=').append(cookie.getValue());
		}
		return sb.length() > 0 ? sb.toString() : null;
	}

	private static boolean domainMatches(String domain, String host) {
		if (domain == null || domain.isEmpty()) {
			return true;
		}
		if (domain.startsWith(".")) {
			domain = domain.substring(1);
		}
		return host.equalsIgnoreCase(domain) || host.toLowerCase().endsWith("." + domain.toLowerCase());
	}

	/** Stores each Set-Cookie of the response, with the request host as its domain. */
	private static void storeCookies(CookieStore cookieStore, HttpURLConnection conn, String host) {
		if (cookieStore == null) {
			return;
		}
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
				continue;
			}
			for (String value : header.getValue()) {
				List<HttpCookie> parsed;
				try {
					parsed = HttpCookie.parse(value);
				} catch (IllegalArgumentException e) {
					continue;
				}
				for (HttpCookie httpCookie : parsed) {
					BasicClientCookie cookie = new BasicClientCookie(httpCookie.getName(), httpCookie.getValue());
					// The Set-Cookie Domain attribute is ignored and the request host is used
					// instead, unlike HttpClient. A cookie set by a.example.com for .example.com
					// is stored for a.example.com and is not sent to b.example.com.
					cookie.setDomain(host);
					cookie.setPath(httpCookie.getPath() != null ? httpCookie.getPath() : "/");
					if (httpCookie.getMaxAge() >= 0) {
						cookie.setExpiryDate(new Date(System.currentTimeMillis() + httpCookie.getMaxAge() * 1000L));
					}
					cookieStore.addCookie(cookie);
				}
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
