/*
 * Robolectric tests for the home tab and the screens it opens: weather for a saved or located
 * city, city choice, pull to refresh, the violation page, the traffic map and nearby search. setUp
 * logs in, makes the Geo shadow answer every reverse geocode with a fixed province and the current
 * Geo.city, and gives the location manager a GPS fix at 23.1, 113.3. home() stores a city in
 * user_files before building MainActivity, then waits until the city and PM labels are filled.
 */
package com.dratara.sdbdmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.dratara.sdbdmonitor.widget.PersonalScrollView;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Home weather, city choice, pull refresh, violation page, traffic map, nearby services. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeTest.Geo.class)
public class HomeTest {

	@Implements(Geocoder.class)
	public static class Geo {
		/**
		 * Static so a test can change it before building an activity; setUp resets it to 广州市 each
		 * time.
		 */
		static String city;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.CHINA);
			a.setAdminArea("广东省");
			a.setLocality(city);
			return Collections.singletonList(a);
		}
	}

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.login("demo", "123456");
		Geo.city = "广州市";
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(23.1);
		l.setLongitude(113.3);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	private MainActivity home(String city) {
		// commit, not apply, so the value is written before the activity reads it during setup; a
		// null city removes the key.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_files", 0).edit().putString("curr_city", city).commit();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		if (city != null) {
			// Waiting for the PM label as well as the city makes sure the weather reply has been
			// shown before the test reads it.
			StandIn.waitFor(() -> city.equals(text(a, R.id.btn_choose_city_text)) && !"".equals(text(a, R.id.pm_title)));
		}
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int pmIcon(Activity a) {
		// Index 0 is the left compound drawable; the resource it was created from tells which PM
		// icon was chosen.
		return shadowOf(((TextView) a.findViewById(R.id.pm_logo)).getCompoundDrawables()[0]).getCreatedFromResId();
	}

	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void homeShowsSavedCityWeatherAndPmRule() {
		MainActivity a = home("上海");
		assertEquals("多云", text(a, R.id.weather_title));
		assertEquals("12 ~ 5℃", text(a, R.id.tmp_title));
		assertEquals("68", text(a, R.id.pm_title));
		assertEquals("适宜洗车", text(a, R.id.xiche_title));
		assertEquals("周二 12月15日 (实时：9℃)", text(a, R.id.title_data_text));
		// The 68 reading gets pm2_icon while the 130 reading below gets pm_icon, so the threshold
		// lies between them.
		assertEquals(R.drawable.pm2_icon, pmIcon(a));
		a = home("北京");
		assertEquals("130", text(a, R.id.pm_title));
		assertEquals(R.drawable.pm_icon, pmIcon(a));
	}

	@Test
	public void homeWithoutSavedCityUsesLocationAndSavesCity() {
		// With no saved city, the GPS fix and the Geo shadow supply 广州市, which the app shows and
		// saves as 广州.
		MainActivity a = home(null);
		StandIn.waitFor(() -> "广州".equals(text(a, R.id.btn_choose_city_text)));
		assertEquals("22 ~ 14℃", text(a, R.id.tmp_title));
		assertEquals("较适宜洗车", text(a, R.id.xiche_title));
		assertEquals("广州", a.getSharedPreferences("user_files", 0).getString("curr_city", null));
	}

	@Test
	public void pullPastThresholdReloadsWeatherShortPullDoesNot() {
		MainActivity a = home("上海");
		TextView city = a.findViewById(R.id.btn_choose_city_text);
		PersonalScrollView v = a.findViewById(R.id.personalScrollView);
		// Overwriting the city label shows whether a reload happened, since a reload sets it back
		// to 上海.
		city.setText("x");
		// A pull 10 px short of TURN_DISTANCE must not reload; the one-second wait gives a wrongly
		// started reload time to show.
		pull(v, PersonalScrollView.TURN_DISTANCE - 10);
		long end = System.currentTimeMillis() + 1000;
		StandIn.waitFor(() -> System.currentTimeMillis() > end);
		assertEquals("x", city.getText().toString());
		pull(v, PersonalScrollView.TURN_DISTANCE + 10);
		StandIn.waitFor(() -> "上海".equals(city.getText().toString()));
	}

	private static void pull(PersonalScrollView v, int dy) {
		long t = SystemClock.uptimeMillis();
		// Down at y 10, then moves to 10 + dy/2 and 10 + dy, then up there. The pull starts at 10,
		// so pullDistance ends at dy: 110 reaches TURN_DISTANCE and 90 does not.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 10 + dy / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
	}

	@Test
	public void chooseCityShowsItsWeather() {
		MainActivity a = home("上海");
		a.findViewById(R.id.btn_choose_city_text).performClick();
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(GetAddressInfo_Activity.class.getName(), r.intent.getComponent().getClassName());
		// Only the low 16 bits are compared, since a request started from a fragment carries extra
		// bits above them.
		assertEquals(10000, r.requestCode & 0xffff);
		// receiveResult delivers the picked city as if the picker had finished with RESULT_OK.
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("city", "深圳"));
		StandIn.waitFor(() -> "深圳".equals(text(a, R.id.btn_choose_city_text)));
		assertEquals("阵雨", text(a, R.id.weather_title));
		assertEquals("不宜洗车", text(a, R.id.xiche_title));
	}

	@Test
	public void addressPickerNeedsNameAndReturnsIt() {
		GetAddressInfo_Activity a = Robolectric.buildActivity(GetAddressInfo_Activity.class).setup().get();
		EditText et = a.findViewById(R.id.address_city_et);
		// Blank input counts as missing, and the accepted name below comes back trimmed.
		et.setText("  ");
		a.findViewById(R.id.address_bt_ok).performClick();
		assertEquals("请完善输入项", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		et.setText(" 深圳 ");
		a.findViewById(R.id.address_bt_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("深圳", shadowOf(a).getResultIntent().getStringExtra("city"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void violationPageLoadsAndBackFinishes() {
		Intent i = click(home("上海"), R.id.limit_imageView);
		Activity a = Robolectric.buildActivity(Home_Violate_Activity.class, i).setup().get();
		assertEquals("http://m2.weizhang8.cn", shadowOf((WebView) a.findViewById(R.id.articlepagewebview_common)).getLastLoadedUrl());
		a.findViewById(R.id.tvback).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void trafficMapCentresOnCityZoomsAndTogglesAround() {
		Intent i = click(home("上海"), R.id.traffic_imageView);
		Activity a = Robolectric.buildActivity(Home_Traffic_Activity.class, i).setup().get();
		BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
		StandIn.waitFor(() -> map.getMapStatus().target != null);
		// The centre differs from the 23.1, 113.3 fix, so it comes from a city lookup rather than
		// the raw location.
		assertEquals(23.129, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(113.264, map.getMapStatus().target.longitude, 1e-9);
		assertEquals(12f, map.getMapStatus().zoom, 0);
		assertTrue(map.isTrafficEnabled());
		// Each zoom button moves one level from 12: one zoom in gives 13, and two zoom outs then
		// give 11.
		a.findViewById(R.id.btn_map_big).performClick();
		assertEquals(13f, map.getMapStatus().zoom, 0);
		a.findViewById(R.id.btn_map_small).performClick();
		a.findViewById(R.id.btn_map_small).performClick();
		assertEquals(11f, map.getMapStatus().zoom, 0);
		assertNull(map.getLocationData());
		// The toggle shows the device position at the GPS fix and relabels itself; pressing it
		// again recentres on the city point.
		a.findViewById(R.id.btn_move_myloc).performClick();
		assertEquals("全程路况", text(a, R.id.btn_move_myloc));
		StandIn.waitFor(() -> map.getLocationData() != null);
		assertEquals(23.1, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(113.3, map.getLocationData().longitude, 1e-9);
		a.findViewById(R.id.btn_move_myloc).performClick();
		assertEquals("周边路况", text(a, R.id.btn_move_myloc));
		StandIn.waitFor(() -> map.getMapStatus().target.latitude == 23.129);
	}

	@Test
	public void trafficMapUnknownCityToastsFailure() {
		// With the geocoded city switched, the traffic screen must end in the 定位失败 toast.
		Geo.city = "拉萨市";
		Robolectric.buildActivity(Home_Traffic_Activity.class).setup();
		StandIn.waitFor(() -> "定位失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void everyNearbyServiceOpensItsSearchPage() throws Exception {
		Intent i = click(home("上海"), R.id.moreservice_imageView);
		Activity m = Robolectric.buildActivity(Home_MoreService_Activity.class, i).setup().get();
		// ids and kinds are parallel arrays: each button must start NearbyBaidu_Activity with the
		// matching kind as searchcontext.
		int[] ids = { R.id.near_menu_4s, R.id.near_menu_jiayou, R.id.near_menu_yinhang, R.id.near_menu_jiaotongdui,
				R.id.near_menu_jiudian, R.id.near_menu_tingchechang, R.id.near_menu_xiche, R.id.near_menu_xicheweixiu,
				R.id.near_menu_xichemeizhuangshi, R.id.near_menu_xichegaizhuang, R.id.near_menu_xichemeirong };
		String[] kinds = { "4S", "加油站", "银行", "交通队", "酒店", "停车场", "洗车", "汽车维修", "汽车装饰", "汽车改装", "汽车美容" };
		for (int k = 0; k < ids.length; k++) {
			Intent n = click(m, ids[k]);
			assertEquals(NearbyBaidu_Activity.class.getName(), n.getComponent().getClassName());
			assertEquals(kinds[k], n.getStringExtra("searchcontext"));
			Activity a = Robolectric.buildActivity(NearbyBaidu_Activity.class, n).setup().get();
			assertEquals(kinds[k], text(a, R.id.nearby_title));
			WebView w = a.findViewById(R.id.nearby_webview);
			StandIn.waitFor(() -> shadowOf(w).getLastLoadedUrl() != null);
			// The search URL must carry the URL-encoded kind, and the GPS fix from setUp as
			// location.
			assertTrue(shadowOf(w).getLastLoadedUrl().startsWith("http://api.map.baidu.com/place/search?query="
					+ URLEncoder.encode(kinds[k], "UTF-8") + "&location=23.1,113.3&"));
		}
	}
}
