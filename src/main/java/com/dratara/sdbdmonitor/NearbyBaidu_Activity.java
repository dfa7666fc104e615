/*
 * A place category comes from extra "searchcontext". The device location is fixed once, and the
 * matching search result page is opened in an embedded WebView. The location client starts in
 * onCreate and stops after the first result. The listener builds the page address from that
 * position through getSearchUrl. Pages clicked in the WebView stay in it, and a loading bar is
 * shown while each one loads.
 */
package com.dratara.sdbdmonitor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.net.URLEncoder;

/**
 * 周边服务：定位后用百度地点搜索页面显示附近的某类地点（extra "searchcontext"）。
 */
@SuppressLint("SetJavaScriptEnabled")
public class NearbyBaidu_Activity extends Activity {

	@ViewInject(R.id.nearby_title) TextView nearby_title;
	@ViewInject(R.id.nearby_webview) WebView nearby_webview;
	@ViewInject(R.id.nearby_loading_bar) View nearby_loading_bar;
	@ViewInject(R.id.tvback) View tvback;

	// 搜索的地点类别，如加油站
	String searchcontext;

	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_baidu);
		ViewUtils.inject(this);

		Bundle bundle = getIntent().getExtras();
		// A missing bundle or key gives an empty category rather than null, so setText and URL
		// encoding never see null.
		searchcontext = bundle != null ? bundle.getString("searchcontext") : null;
		if (searchcontext == null) {
			searchcontext = "";
		}
		nearby_title.setText(searchcontext);

		// JavaScript is turned on because the search result pages are loaded into this view.
		nearby_webview.getSettings().setJavaScriptEnabled(true); // 使用JS
		nearby_webview.setWebViewClient(new MyWebViewClient()); // 链接在webView内打开

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		// A 5000 ms scan span would keep reporting positions, so the listener stops the client
		// after the first one.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// Asks for a fix right away instead of waiting for the first scan interval.
		mLocClient.requestLocation();

		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * 定位SDK监听函数，只用一次定位结果
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// nearby_webview is checked in case a location arrives when the view is not available.
			if (location == null || nearby_webview == null)
				return;

			//停止监听
			mLocClient.stop();

			nearby_webview.loadUrl(getSearchUrl(location.getLatitude(), location.getLongitude()));
		}
	}

	// 百度地点搜索页面地址
	String getSearchUrl(double lat, double lng) {
		String query;
		try {
			// Encodes the category for the query string; e.g. "gas station" becomes "gas+station".
			// If encoding throws, the raw text is used.
			query = URLEncoder.encode(searchcontext, "UTF-8");
		} catch (Exception e) {
			query = searchcontext;
		}
		// The location is sent as latitude then longitude, with a 5000 m search radius and an HTML
		// page as output.
		return "http://api.map.baidu.com/place/search?query=" + query
				+ "&location=" + lat + "," + lng
				+ "&radius=5000&output=html&src=GPSMonitor";
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// 退出时停止定位
		mLocClient.stop();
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

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link in the same view and returning true keeps navigation inside the
			// WebView instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Hidden when a page finishes and shown again in onPageStarted, so the bar tracks
			// every navigation, not only the first.
			nearby_loading_bar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			nearby_loading_bar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}
	}
}
