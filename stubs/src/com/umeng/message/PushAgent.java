package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for Umeng push's PushAgent: one shared instance whose calls do nothing.
 */
public class PushAgent {

	private static final PushAgent INSTANCE = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return INSTANCE;
	}

	/**
	 * Registers nothing, unlike Umeng push.
	 */
	public void enable() {
	}

	public void onAppStart() {
	}
}
