/*
 * Drives the user menu and its four screens under Robolectric against the server StandIn runs, and
 * checks each reply by the toast it leaves. setUp logs the shared service session in as demo and
 * picks car 1004 before any screen is built. submit fills two fields, clicks the button and pumps
 * the main looper until a toast appears. The server keeps its data for the whole JVM. So tests
 * that change an account or a car put it back before their first assertion, and a failing check
 * still leaves the data as the next test expects.
 */
package com.dratara.sdbdmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dratara.sdbdmonitor.models.CarModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The settings menu and its screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() throws Exception {
		// Triggers StandIn's static initializer, which starts the server on first use; later calls
		// do nothing more.
		StandIn.start();
		StandIn.login("demo", "123456");
		// The car test expects ChgCarActivity to open on this car, 1004, with plate 京A10004.
		GPSMonitorApp.carModel = new CarModel("1004", new JSONObject("{\"CarNO\":\"京A10004\",\"online\":true}"));
		// commit writes synchronously, so the city is stored before the first activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_files", 0).edit().putString("curr_city", "北京").commit();
	}

	@Test
	public void homeUserButtonOpensMenuWhoseEntriesOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_user_info).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SysHelpActivity.class.getName(), intent.getComponent().getClassName());
		Activity menu = Robolectric.buildActivity(SysHelpActivity.class, intent).setup().get();
		// ids and screens pair by index: the n-th menu entry must start the n-th activity.
		int[] ids = { R.id.syshelp_chgpwd, R.id.syshelp_chgcar, R.id.syshelp_com, R.id.syshelp_fau };
		Class<?>[] screens = { ChgPwdActivity.class, ChgCarActivity.class, ComActivity.class, FauActivity.class };
		for (int i = 0; i < ids.length; i++) {
			menu.findViewById(ids[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each loop pass sees only
			// the activity its own click started.
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void changePasswordNewOneWorksWrongOldFailsEmptyAsksInput() throws Exception {
		// Switches the shared session to fleet2, so a password left changed by a failed run cannot
		// block the demo login that every setUp does.
		StandIn.login("fleet2", "654321");
		Activity a = Robolectric.buildActivity(ChgPwdActivity.class).setup().get();
		String changed = submit(a, R.id.chgpwd_et_oldpwd, "654321", R.id.chgpwd_et_newpwd, "f2new", R.id.chgpwd_bt_tj);
		// Read right after the successful reply: the latest dialog must already be closed by then.
		boolean open = ShadowDialog.getLatestDialog().isShowing();
		// Restores the old password before any assertion, so the account is back even if the
		// checks below fail.
		assertEquals("成功", submit(a, R.id.chgpwd_et_oldpwd, "f2new", R.id.chgpwd_et_newpwd, "654321", R.id.chgpwd_bt_tj));
		assertEquals("成功", changed);
		assertFalse(open);
		// After the restore, f2new is no longer the current password, so the server refuses the
		// change.
		assertEquals("失败", submit(a, R.id.chgpwd_et_oldpwd, "f2new", R.id.chgpwd_et_newpwd, "x", R.id.chgpwd_bt_tj));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Inside offline every request fails at once, which must give the network-error toast and
		// leave no dialog open.
		StandIn.offline(() -> assertEquals("网络异常", submit(a, R.id.chgpwd_et_oldpwd, "654321", R.id.chgpwd_et_newpwd, "x", R.id.chgpwd_bt_tj)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("请完善输入项", submit(a, R.id.chgpwd_et_oldpwd, "654321", R.id.chgpwd_et_newpwd, "", R.id.chgpwd_bt_tj));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void changeCarLoadsChosenCarSavesItAndRejectsTakenOrEmptyValues() {
		ChgCarActivity a = openCar();
		// openCar has already waited for the load, so these fields hold the server's reply for car
		// 1004.
		assertEquals("京A10004", text(a, R.id.chg_car_et));
		assertEquals("13800010004", text(a, R.id.chg_sim_et));
		assertEquals("YG40004", text(a, R.id.chg_device_et));
		((EditText) a.findViewById(R.id.chg_device_et)).setText("YG49994");
		// Saves a new plate and device and keeps the SIM. The reply toast is kept and checked only
		// after the restore below.
		String saved = submit(a, R.id.chg_car_et, "京A19994", R.id.chg_sim_et, "13800010004", R.id.chg_bt_tj);
		// A fresh screen loads from the server again, which proves the save reached the server and
		// did not just stay in the old fields.
		ChgCarActivity b = openCar();
		String reloaded = text(b, R.id.chg_car_et) + " " + text(b, R.id.chg_device_et);
		((EditText) a.findViewById(R.id.chg_device_et)).setText("YG40004");
		// Puts car 1004 back to its plate and device before anything is asserted.
		assertEquals("提交成功", submit(a, R.id.chg_car_et, "京A10004", R.id.chg_sim_et, "13800010004", R.id.chg_bt_tj));
		assertEquals("提交成功", saved);
		assertEquals("京A19994 YG49994", reloaded);
		// The server answers -2 for a plate another car holds and -3 for another car's SIM; these
		// two lines expect the matching toasts.
		assertEquals("车牌号已存在", submit(a, R.id.chg_car_et, "京A10001", R.id.chg_sim_et, "13800010004", R.id.chg_bt_tj));
		assertEquals("SIM卡已经存在", submit(a, R.id.chg_car_et, "京A10004", R.id.chg_sim_et, "13800010001", R.id.chg_bt_tj));
		assertEquals("请完成输入项", submit(a, R.id.chg_car_et, "京A10004", R.id.chg_sim_et, "", R.id.chg_bt_tj));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A fresh load proves the refused submits left the plate 京A10004 unchanged.
		assertEquals("京A10004", text(openCar(), R.id.chg_car_et));
	}

	@Test
	public void suggestionReachesServerAndEmptyAsksInput() throws Exception {
		Activity a = Robolectric.buildActivity(ComActivity.class).setup().get();
		assertEquals("提交成功", submit(a, R.id.fau_et_bt, "建议标题S", R.id.fau_et_nr, "建议内容S", R.id.fau_bt_tj));
		// stored scans the server's suggestions list for an entry sent by demo with this title and
		// content.
		assertTrue(stored("suggestions", "建议标题S", "建议内容S"));
		assertEquals("请完善输入项", submit(a, R.id.fau_et_bt, "", R.id.fau_et_nr, "x", R.id.fau_bt_tj));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		StandIn.offline(() -> assertEquals("网络异常", submit(a, R.id.fau_et_bt, "x", R.id.fau_et_nr, "x", R.id.fau_bt_tj)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void faultReportGoesToFaultListNotSuggestionsAndEmptyAsksInput() throws Exception {
		Activity a = Robolectric.buildActivity(FauActivity.class).setup().get();
		assertEquals("提交成功", submit(a, R.id.fau_et_bt, "故障标题S", R.id.fau_et_nr, "故障内容S", R.id.fau_bt_tj));
		assertTrue(stored("faultReports", "故障标题S", "故障内容S"));
		// The same report must not also land in the suggestions list.
		assertFalse(stored("suggestions", "故障标题S", "故障内容S"));
		assertEquals("请完善输入项", submit(a, R.id.fau_et_bt, "x", R.id.fau_et_nr, "", R.id.fau_bt_tj));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		StandIn.offline(() -> assertEquals("网络异常", submit(a, R.id.fau_et_bt, "x", R.id.fau_et_nr, "x", R.id.fau_bt_tj)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static ChgCarActivity openCar() {
		ChgCarActivity a = Robolectric.buildActivity(ChgCarActivity.class).setup().get();
		// The fields fill only when the asynchronous car request answers, so an empty plate field
		// means the load has not arrived yet.
		StandIn.waitFor(() -> text(a, R.id.chg_car_et).length() > 0);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	// Fills two fields, clicks the button and returns the toast the reply shows.
	private static String submit(Activity a, int f1, String v1, int f2, String v2, int button) {
		((EditText) a.findViewById(f1)).setText(v1);
		((EditText) a.findViewById(f2)).setText(v2);
		// Cleared first, so a toast left from an earlier submit is not taken as this reply.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		// Pumping the main looper lets the HTTP callback run; waitFor fails the test after ten
		// seconds if no toast appears.
		StandIn.waitFor(() -> ShadowToast.shownToastCount() > 0);
		return ShadowToast.getTextOfLatestToast();
	}

	@SuppressWarnings("unchecked")
	private static boolean stored(String list, String bt, String nr) throws Exception {
		// The server's lists hold {username, bt, nr} arrays. Only entries sent by the demo account
		// from setUp count.
		for (String[] s : (List<String[]>) StandIn.server(list)) {
			if ("demo".equals(s[0]) && bt.equals(s[1]) && nr.equals(s[2])) {
				return true;
			}
		}
		return false;
	}
}
