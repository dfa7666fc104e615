/*
 * Carries no exception code, unlike xUtils 2, so an HTTP status appears only in the message.
 */
package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HttpException: the failure HttpUtils hands to
 * RequestCallBack.onFailure (a failed connection, with its cause, or an HTTP status of 400 or
 * more, with no cause).
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
