/*
 * Shows a Baidu map with the live traffic layer, centred either on the city the device is in or on
 * the device itself. onCreate starts a LocationClient with a 5000 ms scan span, and fixes arrive
 * in MyLocationListenner. The listener stops the client after every fix, so a new fix only comes
 * when the toggle button starts the client again. The first fix, and any fix while isAround is
 * true, asks GPSAppService for the city centre; getCurrentCityCenterCallBack then animates the map
 * there at zoom 12. Otherwise the map follows the fix and draws the my-location dot.
 */
package com.dratara.sdbdmonitor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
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
 * 定位并在地图上显示路况。
 */
public class Home_Traffic_Activity extends Activity {

	// 百度MapView 是地图主控件
	@ViewInject(R.id.bmapView)
	MapView mMapView;
	/**
	 * Taken from mMapView in onCreate, and null before that.
	 */
	BaiduMap mBaiduMap;

	// 定位相关
	LocationClient mLocClient;
	/**
	 * An inner class, so it reads and writes this activity's fields (city, ll, isFirstLoc,
	 * isAround) directly.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Cleared by the first fix. That fix always goes to the city-centre lookup, whatever isAround
	 * says.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * True means a fix triggers a city-centre lookup; false means the map moves to the fix itself.
	 * Only btn_move_mylocOnClick flips it.
	 */
	boolean isAround = true;//是否显示周边路况
	@ViewInject(R.id.btn_map_big) View btn_map_big;
	@ViewInject(R.id.btn_map_small) View btn_map_small;
	@ViewInject(R.id.btn_move_myloc) TextView btn_move_myloc;
	@ViewInject(R.id.tvback) View tvback;
	
	/**
	 * Both are overwritten on every fix. city joins province and city name, so province "A" and
	 * city "B" give "AB".
	 */
	String city; LatLng ll;
	BitmapDescriptor mCurrentMarker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_traffic_activity);
		ViewUtils.inject(this);
		// 隐藏地图上的缩放控件
		mMapView.showZoomControls(false);
		// 获取BaiduMap
		mBaiduMap = mMapView.getMap();

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		// Battery_Saving mode together with bd09ll coordinates, so the fix lines up with the map's
		// own coordinate system.
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		// Address data is needed because the listener builds city from getProvince and getCity.
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// start() begins the client; requestLocation then asks for a fix right away instead of
		// waiting for the scan span.
		mLocClient.requestLocation();
		
		//友盟推送
        PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			
			// Fixes that arrive after onDestroy are dropped by the null check above, because
			// onDestroy sets mMapView to null.
			ll = new LatLng(location.getLatitude(),location.getLongitude());
			
			city = location.getProvince() + location.getCity(); 
			
			Toast.makeText(Home_Traffic_Activity.this, "定位-"+city, Toast.LENGTH_SHORT).show();
			
			if (isFirstLoc) {
				isFirstLoc = false;

				// The centre comes back asynchronously, and this listener does not wait for it.
				GPSAppService.getInstance().getCurrentCityCenter(city,new getCurrentCityCenterCallBack());
			}else {
			
				// This is the branch for following the device: animate to the fix, then draw the
				// location dot with the fix's accuracy radius.
				if(isAround==false)
				{
					// 更新地图显示
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
		
					// 更新地图展示
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius())
							.direction(100).latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
					mBaiduMap.setMyLocationData(locData);
					mBaiduMap.setTrafficEnabled(true);
				}else
				{
					// With isAround true, every later fix repeats the city-centre lookup rather
					// than following the device.
					GPSAppService.getInstance().getCurrentCityCenter(city,new getCurrentCityCenterCallBack());
				}
			}
			
			//停止监听
			mLocClient.stop();

			// Traffic is turned on after every fix. Because the client was stopped just above, no
			// more fixes arrive until the toggle restarts it.
			mBaiduMap.setTrafficEnabled(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MapView must be paused and resumed together with the activity.
		mMapView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Steps run in order: stop location, turn off the location layer, destroy the map view, then
	 * null it so a late fix is ignored.
	 */
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
	
	@OnClick(R.id.btn_map_big)
	public void btn_map_bigOnClick(View view) {
		// Zooms by one level around the current centre.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomIn();
		mBaiduMap.animateMapStatus(u);
	}
	
	@OnClick(R.id.btn_map_small)
	public void btn_map_smallOnClick(View view) {
		MapStatusUpdate u = MapStatusUpdateFactory.zoomOut();
		mBaiduMap.animateMapStatus(u);
	}
	
	/**
	 * Flips isAround and the button label, then restarts the client so a fresh fix applies the new
	 * mode. If the first fix has not yet arrived, that fix still goes to the city centre.
	 */
	@OnClick(R.id.btn_move_myloc)
	public void btn_move_mylocOnClick(View view) {
		if (isAround == true) {
			isAround = false;
			btn_move_myloc.setText("全程路况");
		} else {
			isAround = true;
			btn_move_myloc.setText("周边路况");
		}
		mLocClient.start();
		mLocClient.requestLocation();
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
	
	/**
	 * Expects JSON of the form {"status":0,"result":{"location":{"lat":..,"lng":..}}}. A null or
	 * empty body, a nonzero status and any parse error or missing key all lead to the same failure
	 * toast.
	 */
	private class getCurrentCityCenterCallBack extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			
			try {
				if (result != null && !"".equals(result)) {
					JSONObject jsonObj = new JSONObject(result);
					// getInt and getJSONObject throw when a key is missing; the catch below turns
					// that into the failure toast.
					if (jsonObj.getInt("status") == 0) {
						jsonObj = jsonObj.getJSONObject("result").getJSONObject("location");
						// 中心点
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
								new LatLng(jsonObj.getDouble("lat"), jsonObj.getDouble("lng")), 12);
						mBaiduMap.animateMapStatus(u);
						mBaiduMap.setTrafficEnabled(true);
					} else {
						Toast.makeText(Home_Traffic_Activity.this, "定位失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(Home_Traffic_Activity.this, "定位失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(Home_Traffic_Activity.this, "定位失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			
			// Runs on transport failure; the map stays where it was.
			Toast.makeText(Home_Traffic_Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
}
