/*
 * Robolectric tests of the photo and video screens for a JY terminal. Each test opens
 * MainActivity's command tab through OrderTest.order and checks which buttons lead to the media
 * screens. It then builds the screen from the captured intent, sends the command and advances the
 * main looper so the finished result is picked up.
 */
package com.dratara.sdbdmonitor;

import static com.dratara.sdbdmonitor.OrderTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dratara.sdbdmonitor.service.GPSAppService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Car photo and car video screens of a JY terminal. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.login("demo", "123456");
	}

	/**
	 * getNextStartedActivity consumes the intent, so each call sees only the activity its own
	 * click started.
	 */
	static Intent opened(Activity a, int button, Class<?> screen) {
		a.findViewById(button).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void photoIsTakenAndShown() throws Exception {
		MainActivity a = OrderTest.order(OrderTest.JY);
		opened(a, R.id.order_car_chaxuncheqiantuxiang, CarMg_order_photo_Activity.class);
		opened(a, R.id.order_car_chaxuncheneitupian, CarMg_order_photo_Activity.class);
		a.findViewById(R.id.btn_tab_home).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = opened(a, R.id.photo_textView, CarMg_order_photo_Activity.class);
		// Switching the shared point's moduleId to an HQ terminal makes the same link refuse with
		// a toast; it is set back before the photo screen is built.
		GPSMonitorApp.pointModel.moduleId = "HQ20002";
		click(a.findViewById(R.id.photo_textView), "设备不支持网络图片获取");
		GPSMonitorApp.pointModel.moduleId = "JY10001";

		Activity p = Robolectric.buildActivity(CarMg_order_photo_Activity.class, i).setup().get();
		click(p.findViewById(R.id.button), "拍照指令发送成功！");
		// Three seconds on the main looper let the screen's delayed work run; the wait then gives
		// the image time to arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		TextView info = p.findViewById(R.id.order_photo_carinfo_text);
		ImageView photo = p.findViewById(R.id.photo_imageView);
		StandIn.waitFor(() -> photo.getDrawable() != null);
		assertEquals("京A10001 拍照完成", info.getText().toString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void videoIsRecordedAndPrepared() throws Exception {
		MainActivity a = OrderTest.order(OrderTest.JY);
		opened(a, R.id.order_car_sheqianluxiang, CarMg_order_video_Activity.class);
		Intent i = opened(a, R.id.order_car_sheneiluxiang, CarMg_order_video_Activity.class);
		OrderTest.main.pause();
		Activity v = Robolectric.buildActivity(CarMg_order_video_Activity.class, i).setup().get();
		click(v.findViewById(R.id.button), "拍摄指令发送成功！");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		VideoView video = v.findViewById(R.id.videoView);
		StandIn.waitFor(() -> shadowOf(video).getVideoPath() != null);
		String path = shadowOf(video).getVideoPath();
		assertTrue(path, path.startsWith(GPSAppService.BASE_URL + "media/video") && path.endsWith(".mp4"));
		TextView info = v.findViewById(R.id.order_video_carinfo_text);
		assertEquals("京A10001 录像完成", info.getText().toString());

		// A later poll that still lists the finished command leaves the playing video alone.
		video.setVideoPath("playing");
		((Map<String, List<String>>) StandIn.server("mediaWaiting")).put("demo", new ArrayList<>(Collections.singletonList(
				"{\"des\":\"again\",\"status\":\"100\",\"url\":\"../" + path.substring(GPSAppService.BASE_URL.length()) + "\"}")));
		// The queued entry repeats a finished status 100 with a ../ relative url to the same file.
		// Its des text must appear, while the path set to playing stays untouched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		StandIn.waitFor(() -> "again".equals(info.getText().toString()));
		assertEquals("playing", shadowOf(video).getVideoPath());
	}
}
