/*
 * Holds only text body parameters, where xUtils 2 also takes query-string, header and file
 * parameters.
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2's RequestParams: the body parameters of a POST, kept in the order they
 * were added.
 */
public class RequestParams {

	private final List<String[]> bodyParams = new ArrayList<String[]>();

	/** Adds a body parameter; a null value is sent as empty. */
	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value == null ? "" : value });
	}

	/** The body parameters as an application/x-www-form-urlencoded string in the charset. */
	public String formEncode(String charset) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (String[] param : bodyParams) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(param[0], charset)).append('=').append(URLEncoder.encode(param[1], charset));
		}
		return sb.toString();
	}
}
