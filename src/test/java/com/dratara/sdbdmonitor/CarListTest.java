/*
 * Robolectric tests of the car list. They drive MainActivity and MonitorActivity through their
 * views and check the selected car and position that land in GPSMonitorApp's static fields. setUp
 * starts StandIn, logs in as demo, clears those statics, builds MainActivity and waits for the
 * first point, so each test begins with the first car loaded. Asynchronous loads are awaited with
 * StandIn.waitFor.
 */
package com.dratara.sdbdmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The car list in MainActivity's menu and MonitorActivity. */
@RunWith(RobolectricTestRunner.class)
public class CarListTest {

	private MainActivity main;

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.login("demo", "123456");
		// Nulled because the fields are static and survive between tests; otherwise the wait below
		// could pass on an earlier test's point.
		GPSMonitorApp.carModel = null;
		GPSMonitorApp.pointModel = null;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIn.waitFor(() -> GPSMonitorApp.pointModel != null);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private boolean settledPaneOpen() {
		// Idling a second, calling computeScroll and idling again lets the pane's slide finish
		// before isOpen is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main.getSlidingPaneLayout().computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSlidingPaneLayout().isOpen();
	}

	// Five cars listed with state, first one selected; tap picks a car, long press opens the monitor.
	@Test
	public void menuListsCarsAndPicksTappedCar() {
		ListView list = main.findViewById(R.id.listView);
		assertEquals(5, list.getCount());
		assertEquals("京A10001", text(main.getWindow().getDecorView(), R.id.list_select_car_text));
		assertEquals("1001", GPSMonitorApp.carModel.CarID);
		assertEquals("JY10001", GPSMonitorApp.pointModel.moduleId);
		// The list has no child views until layout, so it is measured and laid out at 480 by 1600
		// px before rows are read through getChildAt.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		assertEquals("京A10001", text(list.getChildAt(0), R.id.car_item_no));
		assertEquals("在线", text(list.getChildAt(0), R.id.car_item_state));
		View row = list.getChildAt(2);
		assertEquals("京A10003", text(row, R.id.car_item_no));
		assertEquals("离线", text(row, R.id.car_item_state));

		main.findViewById(R.id.btn_menu_more).performClick();
		assertTrue(settledPaneOpen());
		// The tap is made with the menu pane open. The asserts after it show that it selects the
		// third car, reloads its point and closes the pane without starting any activity.
		list.performItemClick(row, 2, 2);
		assertEquals("京A10003", text(main.getWindow().getDecorView(), R.id.list_select_car_text));
		StandIn.waitFor(() -> "JH30003".equals(GPSMonitorApp.pointModel.moduleId));
		assertEquals("1003", GPSMonitorApp.carModel.CarID);
		assertEquals(39.990, GPSMonitorApp.pointModel.lat, 1e-9);
		assertFalse(settledPaneOpen());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// The long press calls the listener directly because no touch gesture is simulated. It
		// selects the fourth car and also starts MonitorActivity.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(3), 3, 3);
		StandIn.waitFor(() -> "YG40004".equals(GPSMonitorApp.pointModel.moduleId));
		assertEquals("京A10004", text(main.getWindow().getDecorView(), R.id.list_select_car_text));
		assertEquals(MonitorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	// Loading also ends for an account without cars (nothing to pick) and for a lost session.
	@Test
	@SuppressWarnings("unchecked")
	public void menuLoadingEndsWithoutCarsOrSession() throws Exception {
		((Map<String, String[]>) StandIn.server("accounts")).put("nocars", new String[] { "000000", "无车队" });
		// The nocars account was added to the StandIn accounts map just above. With no cars, the
		// loading must still end and no 加载失败 toast may appear.
		StandIn.login("nocars", "000000");
		ShadowToast.reset();
		MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((ListView) empty.findViewById(R.id.listView)).getCount());
		assertFalse(ShadowToast.showedToast("加载失败"));
		((Map<?, ?>) StandIn.server("sessions")).clear();
		// With the server's sessions cleared just above, the next load fails as a lost session. It
		// must still close the dialog and toast 加载失败.
		Robolectric.buildActivity(MainActivity.class).setup();
		StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowToast.showedToast("加载失败"));
	}

	// Home's monitor link toasts without a point, else opens MonitorActivity, which refreshes every 5 s.
	@Test
	public void monitorShowsPointAndRefreshesIt() {
		View link = main.findViewById(R.id.monitor_textView);
		android.support.v4.app.Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
		assertTrue(home.isVisible());
		com.dratara.sdbdmonitor.models.PointModel point = GPSMonitorApp.pointModel;
		// Removing the point first covers a press on the link before any position has loaded.
		GPSMonitorApp.pointModel = null;
		link.performClick();
		assertEquals("数据加载中，请稍等！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// The same point object is reused with a changed latitude, so the monitor's first values
		// can be told apart from the refreshed server value.
		point.lat = 30.5;
		GPSMonitorApp.pointModel = point;
		link.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MonitorActivity.class.getName(), next.getComponent().getClassName());
		MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class, next).setup().get();
		assertEquals("京A10001", text(monitor.getWindow().getDecorView(), R.id.monitor_title));
		assertEquals("京A10001  SIM:13800010001  终端:JY10001  位置:30.5,116.404", text(monitor.getWindow().getDecorView(), R.id.monitor_info));
		MapView map = monitor.findViewById(R.id.monitor_mapView);
		assertEquals(30.5, map.getMap().getMapStatus().target.latitude, 1e-9);
		assertEquals(116.404, map.getMap().getMapStatus().target.longitude, 1e-9);
		assertEquals(15f, map.getMap().getMapStatus().zoom, 0f);

		// Advancing the main looper five seconds triggers one refresh. The wait then sees the
		// server's 39.915 replace the 30.5 set above in the map centre, the shared point and the
		// info text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		StandIn.waitFor(() -> map.getMap().getMapStatus().target.latitude == 39.915);
		assertEquals(39.915, GPSMonitorApp.pointModel.lat, 1e-9);
		assertTrue(text(monitor.getWindow().getDecorView(), R.id.monitor_info).endsWith("位置:39.915,116.404"));
	}
}
