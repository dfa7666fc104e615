/*
 * Builds the activity named by the package's launcher intent and checks that it runs under
 * GPSMonitorApp, the same instance the app keeps in mApp. print walks the view tree depth-first
 * and collects each visible TextView's text and hint. So the 登录 check passes whether the word sits
 * on a label, a button or a hint.
 */
package com.dratara.sdbdmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher intent opens LoginActivity through GPSMonitorApp. Prints the first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherIntentOpensLoginThroughTheApplication() {
		StandIn.start();
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

		Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertTrue(activity.getApplication() instanceof GPSMonitorApp);
		assertEquals(activity.getApplication(), GPSMonitorApp.mApp);
		StringBuilder screen = new StringBuilder();
		print(activity.getWindow().getDecorView(), screen);
		System.out.println("First screen:" + screen);
		assertTrue(screen.toString().contains("登录"));
	}

	private static void print(View view, StringBuilder out) {
		// A hidden or gone view ends the walk, so none of its children are printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Text and hint are joined with no separator; a field with empty text and hint X
			// prints as [X].
			out.append("\n  [").append(text.getText()).append(text.getHint() == null ? "" : text.getHint()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
