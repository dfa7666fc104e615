/*
 * Holds only the result, with no status code or headers.
 */
package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's ResponseInfo: carries a successful response's body to
 * RequestCallBack.onSuccess.
 */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
