package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for Umeng update's UmengUpdateAgent: the update check does nothing.
 */
public class UmengUpdateAgent {

	/**
	 * Never contacts Umeng here.
	 */
	public static void update(Context context) {
	}
}
