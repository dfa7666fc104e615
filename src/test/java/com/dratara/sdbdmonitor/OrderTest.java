/*
 * Robolectric tests of the command tab for each terminal type, told apart by the moduleId prefix.
 * order() builds MainActivity, waits for its first point, then overwrites GPSMonitorApp's point
 * and car with the described car and opens the tab. click and dialog press a control and assert
 * the next toast, and sms() reads the last text the shadow SmsManager recorded. MediaTest reuses
 * these static helpers and main.
 */
package com.dratara.sdbdmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratara.sdbdmonitor.models.CarModel;
import com.dratara.sdbdmonitor.models.PointModel;
import com.dratara.sdbdmonitor.protocol.OrderInterface;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The command screen for JY (network), HQ/JH (SMS), YG and LD terminals. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	/**
	 * Each string must keep exactly four space-separated parts, since order() indexes c[0] to
	 * c[3]; a plate containing a space would shift them.
	 */
	static final String JY = "1001 京A10001 13800010001 JY10001", HQ = "1002 京A10002 13800010002 HQ20002";
	/**
	 * Every command button on the tab; YG and LD terminals must answer each one with the
	 * unsupported toast.
	 */
	static final int[] BUTTONS = { R.id.order_car_chaxuncheqiantuxiang, R.id.order_car_chaxuncheneitupian,
			R.id.order_car_sheneiluxiang, R.id.order_car_sheqianluxiang, R.id.order_car_duankaiyoudian,
			R.id.order_car_fuweimima, R.id.order_car_chaxunbaojinghaoma, R.id.order_car_huifuchuchangshezhi,
			R.id.order_car_huifuyoudian, R.id.order_car_quxiaofangdao, R.id.order_car_shanchubaojinghaoma,
			R.id.order_car_shebeichongqi, R.id.order_car_shezhifangdao, R.id.order_car_shezhibaojinghaoma,
			R.id.order_car_shezhiguanlihaoma, R.id.order_car_XFXX, R.id.order_car_XFWZDH };

	static ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.login("demo", "123456");
	}

	/** Opens MainActivity's command tab for the car "id plate sim moduleId". */
	static MainActivity order(String car) throws Exception {
		String[] c = car.split(" ");
		// Cleared so the wait below sees the point loaded by this activity, not one left from an
		// earlier test.
		GPSMonitorApp.pointModel = null;
		main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = main.get();
		StandIn.waitFor(() -> GPSMonitorApp.pointModel != null);
		// Replacing the loaded point and car after the wait makes the command tab use the chosen
		// terminal instead of the account's first car.
		GPSMonitorApp.pointModel = new PointModel(new JSONObject().put("CarID", c[0]).put("CarNO", c[1])
				.put("SimNO", c[2]).put("moduleId", c[3]).put("lat", 39.9).put("lng", 116.4));
		GPSMonitorApp.carModel = new CarModel(c[0], new JSONObject().put("CarNO", c[1]).put("online", true));
		a.findViewById(R.id.btn_tab_order).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Clicks v and checks the next toast. */
	static void click(View v, String toast) {
		// The count is taken before the click, so an earlier toast with the same text cannot
		// satisfy the check.
		int n = ShadowToast.shownToastCount();
		v.performClick();
		StandIn.waitFor(() -> ShadowToast.shownToastCount() > n);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	static void dialog(Activity a, int button, String input, String toast) {
		a.findViewById(button).performClick();
		// The latest AlertDialog is the input dialog this click opened; its edit text is filled
		// before OK is pressed.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.dialog1_edit1)).setText(input);
		click(d.getButton(AlertDialog.BUTTON_POSITIVE), toast);
	}

	static ShadowSmsManager.TextSmsParams sms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	@Test
	public void jyCommandsSendAndShowTheTerminalReply() throws Exception {
		MainActivity a = order(JY);
		assertEquals("当前车辆-京A10001", ((TextView) a.findViewById(R.id.curr_carno_text)).getText().toString());
		click(a.findViewById(R.id.order_car_chaxunbaojinghaoma), "发送成功！");
		click(a.findViewById(R.id.order_car_duankaiyoudian), "发送成功！");
		// After three seconds of delayed work, the terminal's reply appears in an alert dialog
		// that names both commands.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		String reply = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(reply, reply.contains("京A10001 KZDKYD 执行成功") && reply.contains("CXBJHM"));
	}

	@Test
	public void jyDialogsSendOnlyValidLengths() throws Exception {
		MainActivity a = order(JY);
		// Alarm numbers of 11 digits are refused and 12 accepted. Management input of 19
		// characters is refused and 18 accepted. Message text of 250 characters is refused and 249
		// accepted.
		dialog(a, R.id.order_car_shezhibaojinghaoma, "13800010001", "输入的格式不对！");
		dialog(a, R.id.order_car_shezhibaojinghaoma, "013800010001", "发送成功！");
		dialog(a, R.id.order_car_shezhiguanlihaoma, "1234560138000100011", "输入的格式不对！");
		dialog(a, R.id.order_car_shezhiguanlihaoma, "123456013800010001", "发送成功！");
		dialog(a, R.id.order_car_XFXX, new String(new char[250]).replace('\0', '字'), "输入的格式不对！");
		dialog(a, R.id.order_car_XFXX, new String(new char[249]).replace('\0', '字'), "发送成功！");
	}

	@Test
	public void jyCommandForCarOfAnotherTeamFails() throws Exception {
		// The server refuses a command for this car, so the tab reports 发送失败！ even for a JY
		// terminal.
		click(order("2001 沪B20001 13900020001 JY60001").findViewById(R.id.order_car_duankaiyoudian), "发送失败！");
	}

	@Test
	public void sendLocationGeocodesTheAddress() throws Exception {
		MainActivity a = order(JY);
		a.findViewById(R.id.order_car_XFWZDH).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(XFWZbyBaidu_Activity.class.getName(), i.getComponent().getClassName());
		Activity x = Robolectric.buildActivity(XFWZbyBaidu_Activity.class, i).setup().get();
		EditText address = x.findViewById(R.id.xfwz_address_et);
		View send = x.findViewById(R.id.xfwz_bt_send);
		// The address screen is checked with empty input, then with an address that cannot be
		// located, then with one that can.
		click(send, "请完善输入项");
		address.setText("火星");
		click(send, "定位失败");
		address.setText("北京");
		click(send, "发送成功！");
	}

	@Test
	public void hqButtonsTextTheCarAndReceiversReportResults() throws Exception {
		MainActivity a = order(HQ);
		// HQ commands go out as SMS to the car's SIM, and the exact texts are compared as sent.
		click(a.findViewById(R.id.order_car_duankaiyoudian), "指令下发成功");
		assertEquals("13800010002", sms().getDestinationAddress());
		assertEquals("ZE0018ROE#", sms().getText());
		click(a.findViewById(R.id.order_car_chaxunbaojinghaoma), "指令下发成功");
		assertEquals("ZE0004Q#", sms().getText());
		// The sent and delivery PendingIntents are fired directly, and the app's receivers must
		// toast each outcome.
		sms().getSentIntent().send(Activity.RESULT_OK);
		StandIn.waitFor(() -> "指令发送成功".equals(ShadowToast.getTextOfLatestToast()));
		sms().getDeliveryIntent().send(a, Activity.RESULT_OK, new Intent().putExtra("pdu", report(0)));
		StandIn.waitFor(() -> "设备已经接收，请耐心等待应答！".equals(ShadowToast.getTextOfLatestToast()));
		// A second report with another status byte, broadcast directly, must produce the failure
		// toast instead.
		a.sendOrderedBroadcast(new Intent(OrderInterface.ACTION_SMS_DELIVERY).putExtra("pdu", report(0x41)), null, null, null,
				Activity.RESULT_OK, null, null);
		StandIn.waitFor(() -> "设备接受失败 1！".equals(ShadowToast.getTextOfLatestToast()));
	}

	// A GSM SMS-STATUS-REPORT PDU for 13800010002 with the given TP-Status.
	static byte[] report(int status) {
		// Only the final byte varies, so callers change the reported status while the rest of the
		// PDU stays fixed.
		return new byte[] { 0, 6, 1, 11, (byte) 0x81, 0x31, 0x08, 0, 1, 0, (byte) 0xF2, 0x62, 0x21, 0x51, 2, 0, 0, 0x23,
				0x62, 0x21, 0x51, 2, 0, 0, 0x23, (byte) status };
	}

	@Test
	public void hqChecksInputsAndRefusesUnsupportedCommands() throws Exception {
		MainActivity a = order(HQ);
		// The last sent SMS is kept, so assertSame can show that the malformed number sent
		// nothing.
		Object before = sms();
		dialog(a, R.id.order_car_shezhibaojinghaoma, "1380001000", "号码格式不正确");
		assertSame(before, sms());
		dialog(a, R.id.order_car_shezhibaojinghaoma, "13800010009", "指令下发成功");
		assertEquals("ZE0003C13800010009#", sms().getText());
		dialog(a, R.id.order_car_shezhiguanlihaoma, "12345", "密码格式不正确");
		dialog(a, R.id.order_car_shezhiguanlihaoma, "123456", "指令下发成功");
		assertEquals("ZE0014SAN123456#", sms().getText());
		// These three commands are refused without sending SMS or starting a screen, as the
		// asserts after the loop check.
		for (int id : new int[] { R.id.order_car_XFXX, R.id.order_car_XFWZDH, R.id.order_car_sheneiluxiang }) {
			click(a.findViewById(id), "设备不支持");
		}
		assertEquals("ZE0014SAN123456#", sms().getText());
		assertNull(shadowOf(a).getNextStartedActivity());
		// A send broadcast with RESULT_ERROR_NO_SERVICE as its result code must be reported as
		// 手机无服务.
		a.sendOrderedBroadcast(new Intent(OrderInterface.ACTION_SMS_SEND), null, null, null,
				SmsManager.RESULT_ERROR_NO_SERVICE, null, null);
		StandIn.waitFor(() -> "手机无服务".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void jhTextsLikeHqWhileYgAndLdSupportNothing() throws Exception {
		click(order("1003 京A10003 13800010003 JH30003").findViewById(R.id.order_car_duankaiyoudian), "指令下发成功");
		assertEquals("13800010003", sms().getDestinationAddress());
		for (String car : new String[] { "1004 京A10004 13800010004 YG40004", "1005 京A10005 13800010005 LD50005" }) {
			MainActivity a = order(car);
			for (int id : BUTTONS) {
				click(a.findViewById(id), "设备不支持");
			}
			assertNull(shadowOf(a).getNextStartedActivity());
			// The last SMS still going to the JH car shows that no YG or LD press sent anything.
			assertEquals("13800010003", sms().getDestinationAddress());
		}
	}
}
