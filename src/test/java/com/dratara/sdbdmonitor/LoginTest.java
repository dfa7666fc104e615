/*
 * Robolectric tests of LoginActivity and the registration screen it opens. The login activity is
 * built as a field initialiser before each test body runs StandIn.start. submit clears old toasts,
 * clicks, and waits for either a toast or a started activity, so failure and success can both be
 * checked straight after it.
 */
package com.dratara.sdbdmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in, and registering a terminal from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

	private void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void submit(Activity activity, int button) {
		ShadowToast.reset();
		activity.findViewById(button).performClick();
		// peek rather than get, so the started intent is left for the test to take.
		StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null);
	}

	@Test
	public void goodNameAndPasswordOpenTheMainScreen() {
		StandIn.start();
		type(login, R.id.txtUserName, "demo");
		type(login, R.id.txtpassword, "123456");
		submit(login, R.id.btnLogin);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("demo", login.getSharedPreferences("user_files", 0).getString("user_name", null));
	}

	@Test
	public void wrongOrMissingInputIsToasted() {
		StandIn.start();
		type(login, R.id.txtUserName, "demo");
		// An empty password gives the incomplete-input toast; a wrong one gives the credentials
		// toast and starts nothing.
		submit(login, R.id.btnLogin);
		assertEquals("请完善输入项", ShadowToast.getTextOfLatestToast());
		type(login, R.id.txtpassword, "wrong");
		submit(login, R.id.btnLogin);
		assertEquals("用户名密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registersATerminalWithTheServersAnswers() {
		StandIn.start();
		login.findViewById(R.id.btn_user_set).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(UserRegActivity.class.getName(), next.getComponent().getClassName());
		Activity reg = Robolectric.buildActivity(UserRegActivity.class, next).setup().get();
		submit(reg, R.id.reg_bt_tj);
		assertEquals("请完善输入项", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.reg_car_et, "津C30001");
		type(reg, R.id.reg_team_et, "三队");
		type(reg, R.id.reg_sim_et, "13700030001");
		type(reg, R.id.reg_device_et, "JY30001");
		type(reg, R.id.reg_xytype_et, "JY");
		submit(reg, R.id.reg_bt_tj);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Only the SIM changes, so the duplicate plate is reported. A new plate with a SIM already
		// held by an existing car then shows the SIM clash.
		type(reg, R.id.reg_sim_et, "13700030002");
		submit(reg, R.id.reg_bt_tj);
		assertEquals("车牌号已存在", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.reg_car_et, "津C30002");
		type(reg, R.id.reg_sim_et, "13800010001");
		submit(reg, R.id.reg_bt_tj);
		assertEquals("SIM卡已经存在", ShadowToast.getTextOfLatestToast());
	}
}
