package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics' MobclickAgent: page statistics calls that do nothing.
 */
public class MobclickAgent {

	/**
	 * Records nothing here, unlike Umeng.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
