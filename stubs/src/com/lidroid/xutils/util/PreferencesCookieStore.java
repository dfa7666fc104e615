package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Stand-in for xUtils 2's PreferencesCookieStore: a CookieStore kept in its own SharedPreferences
 * file, so a new instance reads back the cookies of an earlier one. A cookie is identified by its
 * name, domain and path; each is stored under that key as the URL-encoded name, value, domain and
 * path and the expiry millis, joined by '&' (an empty domain or path, or expiry, means none).
 */
public class PreferencesCookieStore implements CookieStore {

	private static final String PREFS_NAME = "xutils_cookie_store";

	private final SharedPreferences prefs;
	private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

	public PreferencesCookieStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			Cookie cookie = entry.getValue() instanceof String ? toCookie((String) entry.getValue()) : null;
			if (cookie != null) {
				cookies.put(entry.getKey(), cookie);
			}
		}
	}

	/** Adds or replaces the cookie of the same name, domain and path; an expired cookie removes it. */
	@Override
	public synchronized void addCookie(Cookie cookie) {
		if (cookie == null) {
			return;
		}
		String key = encode(cookie.getName()) + "&" + encode(cookie.getDomain()) + "&" + encode(cookie.getPath());
		if (cookie.isExpired(new Date())) {
			cookies.remove(key);
			prefs.edit().remove(key).commit();
		} else {
			cookies.put(key, cookie);
			prefs.edit().putString(key, toEncoded(cookie)).commit();
		}
	}

	@Override
	public synchronized List<Cookie> getCookies() {
		return new ArrayList<Cookie>(cookies.values());
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		SharedPreferences.Editor editor = prefs.edit();
		boolean removed = false;
		for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Cookie> entry = it.next();
			if (entry.getValue().isExpired(date)) {
				it.remove();
				editor.remove(entry.getKey());
				removed = true;
			}
		}
		if (removed) {
			editor.commit();
		}
		return removed;
	}

	@Override
	public synchronized void clear() {
		cookies.clear();
		prefs.edit().clear().commit();
	}

	/**
	 * Only the name, value, domain, path and expiry survive a reload; the secure flag, version and
	 * comment are dropped, though the xUtils 2 store keeps them.
	 */
	private static String toEncoded(Cookie cookie) {
		Date expiry = cookie.getExpiryDate();
		return encode(cookie.getName()) + "&" + encode(cookie.getValue()) + "&" + encode(cookie.getDomain()) + "&"
				+ encode(cookie.getPath()) + "&" + (expiry != null ? String.valueOf(expiry.getTime()) : "");
	}

	/** The cookie of an encoded string, or null if the string is not one. */
	private static Cookie toCookie(String encoded) {
		String[] parts = encoded.split("&", -1);
		if (parts.length != 5) {
			return null;
		}
		try {
			BasicClientCookie cookie = new BasicClientCookie(decode(parts[0]), decode(parts[1]));
			cookie.setDomain(parts[2].isEmpty() ? null : decode(parts[2]));
			cookie.setPath(parts[3].isEmpty() ? null : decode(parts[3]));
			if (!parts[4].isEmpty()) {
				cookie.setExpiryDate(new Date(Long.parseLong(parts[4])));
			}
			return cookie;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static String encode(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
