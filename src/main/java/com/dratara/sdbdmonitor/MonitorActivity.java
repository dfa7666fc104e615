/*
 * The map centres on the car stored in GPSMonitorApp.pointModel when the screen opens. While the
 * screen is in front, the car's newest GPS point is fetched every 5 seconds, written back to that
 * shared field and shown. The runnable is posted in onResume and removed in onPause and onDestroy.
 * MapView lifecycle calls are forwarded in the same methods.
 */
package com.dratara.sdbdmonitor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dratara.sdbdmonitor.models.PointModel;
import com.dratara.sdbdmonitor.service.GPSAppService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONObject;

/**
 * 监控当前车辆（GPSMonitorApp.pointModel）：地图居中到车辆位置，前台时每5秒刷新一次。
 */
public class MonitorActivity extends Activity {

	@ViewInject(R.id.monitor_title) TextView monitor_title;
	@ViewInject(R.id.monitor_info) TextView monitor_info;
	// 百度MapView 是地图主控件
	@ViewInject(R.id.monitor_mapView) MapView mMapView;
	/**
	 * Obtained from mMapView after injection; all camera moves go through it.
	 */
	BaiduMap mBaiduMap;
	@ViewInject(R.id.tvback) View tvback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitor);
		ViewUtils.inject(this);
		// 隐藏地图上的缩放控件
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();

		showPoint(GPSMonitorApp.pointModel);

		PushAgent.getInstance(this).onAppStart();
	}

	// 显示车辆信息并把地图移到车辆位置
	void showPoint(PointModel point) {
		// mMapView is set to null in onDestroy, so a reply arriving after destruction returns here
		// without touching released views.
		if (point == null || mMapView == null)
			return;
		monitor_title.setText(point.CarNO);
		monitor_info.setText(point.CarNO + "  SIM:" + point.SimNO + "  终端:" + point.moduleId
				+ "  位置:" + point.lat + "," + point.lng);
		// Zoom level 15 is applied on every refresh, so a zoom the user chose is reset at each
		// 5-second update.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(point.lat, point.lng), 15);
		mBaiduMap.animateMapStatus(u);
	}

	// 自动更新的流程
	Handler handler = new Handler();
	/**
	 * 每5秒查询一次车辆最新位置，onPause时移除。
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// No request is made while there is no current point, but the chain keeps rescheduling
			// so polling begins once one exists.
			if (GPSMonitorApp.pointModel != null) {
				GPSAppService.getInstance().getOneNewGPS(GPSMonitorApp.pointModel.CarID,
						new oneNewGPSCallBack());
			}
			handler.postDelayed(this, 5000);// 5秒后再执行
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// 停止刷新
		handler.removeCallbacks(runnable);
		mMapView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// The first refresh comes 5 seconds after resuming; the opening position comes from
		// onCreate.
		handler.postDelayed(runnable, 5000);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Removing the runnable here as well as in onPause keeps a queued refresh from running
		// against the destroyed map.
		handler.removeCallbacks(runnable);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@OnClick(R.id.tvback)
	public void tvbackOnClick(View view) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.keep, R.anim.push_down_out);
	}

	// 查找一台车的方法的返回值
	private class oneNewGPSCallBack extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {
				// Example: the body "[{\"CarID\":\"1\"}]" loses its first two and last two
				// characters and all backslashes, giving {"CarID":"1"}.
				if (!result.equals("-1")) {
					// 去掉首尾的 "[ 和 ]" 以及反斜杠
					String json = result.substring(2, result.length() - 2).replace("\\", "");
					PointModel pointmodel = new PointModel(new JSONObject(json));
					// The new point replaces the app-wide one, so other screens that read
					// GPSMonitorApp.pointModel also see the refreshed position.
					GPSMonitorApp.pointModel = pointmodel;
					showPoint(pointmodel);
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onFailure(HttpException exception, String message) {
			Toast.makeText(MonitorActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
}
