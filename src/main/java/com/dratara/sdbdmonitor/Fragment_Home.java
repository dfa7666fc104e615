/*
 * Shows the home screen's weather card and opens feature screens from its tiles. The city comes
 * from a saved preference, from the city picker's result, or from Baidu location fixes, and each
 * of these leads to a GPSAppService weather request. The reply callback fills the card, saves the
 * city back to preferences and stops location updates. The inflated view is cached in convertView,
 * so a later onCreateView reuses it without repeating setup, and a turn on the scroll view repeats
 * the saved-city-or-locate choice.
 */
package com.dratara.sdbdmonitor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dratara.sdbdmonitor.service.GPSAppService;
import com.dratara.sdbdmonitor.widget.PersonalScrollView;
import com.dratara.sdbdmonitor.widget.RotateAnimation;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the scroll view's turn listener and as a rotate-animation time listener, though the time
 * callback does nothing here.
 */
public class Fragment_Home extends Fragment implements PersonalScrollView.onTurnListener,RotateAnimation.InterpolatedTimeListener {
	
	@ViewInject(R.id.iv_personal_bg) private ImageView iv_personal_bg;
	@ViewInject(R.id.btn_menu_more) View bt_menu;
	@ViewInject(R.id.btn_user_info) View bt_user;
	
	@ViewInject(R.id.limit_imageView) ImageView limit_imageView;
	@ViewInject(R.id.traffic_imageView) ImageView traffic_imageView;
	@ViewInject(R.id.moreservice_imageView) ImageView moreservice_imageView;	
	@ViewInject(R.id.monitor_textView) TextView monitor_textView;
	@ViewInject(R.id.photo_textView) TextView photo_textView;
	@ViewInject(R.id.btn_choose_city_text) TextView btn_choose_city_text;
	@ViewInject(R.id.weather_title) TextView weather_title;
	@ViewInject(R.id.tmp_title) TextView tmp_title;
	@ViewInject(R.id.pm_title) TextView pm_title;
	@ViewInject(R.id.xiche_title) TextView xiche_title;
	@ViewInject(R.id.title_data_text) TextView title_data_text;
	@ViewInject(R.id.pm_logo) TextView pm_logo;
	
	/**
	 * Host activity, captured on first inflation; the click handlers and the weather callback all
	 * use it, so they rely on onCreateView having run once.
	 */
	private Activity _this;
	/**
	 * City name last shown; null means none is saved yet, which sends the fragment to a location
	 * lookup instead.
	 */
	String curr_city;
    @ViewInject(R.id.personalScrollView) private PersonalScrollView personalScrollView;
    SharedPreferences spreferences;
    
	/**
	 * Cached root view, kept so that inflation, injection and location setup happen only once per
	 * fragment instance.
	 */
	View convertView;
	 LocationClient mLocClient;
	
	/**
	 * Created at field initialisation so it exists before mLocClient registers it.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	
	@Override
	public void onPause() {
		// Stops periodic fixes while off screen; mLocClient is created only in onCreateView, so
		// this relies on the view having been created.
		mLocClient.stop();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// A reused view may still be attached to its old parent, and Android refuses to add a view
    	// that already has one, so it is detached first.
    	if (convertView != null) {
    		ViewGroup parent = (ViewGroup) convertView.getParent();
    		if (parent != null) {
    			parent.removeView(convertView);
			}
    	}else{
    		convertView = inflater.inflate(R.layout.fragment_home, container, false);
    		
    		// Binds the @ViewInject fields and @OnClick handlers to views inside convertView;
    		// those fields are null before this.
    		ViewUtils.inject(this,convertView);
    		
            _this = getActivity();
    		
    		spreferences =  _this.getSharedPreferences("user_files", Activity.MODE_PRIVATE);
    		
    		// Restores the city stored by the weather callback in an earlier session.
    		curr_city = spreferences.getString("curr_city", null);
    		
            personalScrollView.setImageView(iv_personal_bg);
            personalScrollView.setTurnListener(this);
            
            ////往mLocClient中注册
          	mLocClient = new LocationClient(_this);
      		mLocClient.registerLocationListener( myListener );

      		///百度地图参数
      		LocationClientOption option = new LocationClientOption();
      		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving );//设置定位模式 默认高精度模式
      		option.setCoorType("bd09ll");//设置坐标类型 默认gcj02
      		// With a 5000 ms span the client keeps reporting a fix every five seconds, and each
      		// fix sends another weather request until a reply is parsed and stop is called.
      		option.setScanSpan(5000); //设置扫描间隔，单位毫秒，大于等于1000的整数
      		option.setIsNeedAddress(true);//需要地址信息，默认为无地址
      		option.setNeedDeviceDirect(true);//需要设备方向 默认false
      		
      		mLocClient.setLocOption(option);

        	//初始化当前城市
            if(curr_city!=null){
            	updataWeatherCity(curr_city);
            }else{
            	mLocClient.start();
           	 	mLocClient.requestLocation();
            }

    	}
    	
    	return convertView;	
	}
	
	 @OnClick(R.id.limit_imageView)	
	 public void limit_imageViewOnClick(View v) {
		 	Intent intent = new Intent(_this,Home_Violate_Activity.class);
			startActivity(intent);
		 _this.overridePendingTransition(R.anim.push_down_in, R.anim.keep);

	 }
	 
	 @OnClick(R.id.traffic_imageView)		
	 public void traffic_imageViewOnClick(View v) {
		 	Intent intent = new Intent(_this,Home_Traffic_Activity.class);
			startActivity(intent);
		 _this.overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	 }
	 
	 @OnClick(R.id.moreservice_imageView)	
	 public void moreservice_imageViewOnClick(View v) {
		 	Intent intent = new Intent(_this,Home_MoreService_Activity.class);
			startActivity(intent);
		 _this.overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	 }
	 
	 @OnClick(R.id.monitor_textView)		
	 public void monitor_textViewOnClick(View v) {
		 // Until pointModel is set, the monitor screen is not opened and a short toast is shown
		 // instead.
		 if(GPSMonitorApp.pointModel!=null){
			 	Intent intent = new Intent(_this,MonitorActivity.class);
				startActivity(intent);
				_this.overridePendingTransition(R.anim.push_down_in, R.anim.keep);
		 }else
			 Toast.makeText(_this, "数据加载中，请稍等！", Toast.LENGTH_SHORT).show();
	 }
	 
	 @OnClick(R.id.photo_textView)	
	 public void photo_textViewOnClick(View v) {
		 // Only devices whose moduleId begins with "JY" get the photo screen; a null pointModel
		 // also falls through to the toast.
		 if(GPSMonitorApp.pointModel!=null && GPSMonitorApp.pointModel.moduleId.startsWith("JY") ){
			 	Intent intent = new Intent(_this,CarMg_order_photo_Activity.class);
				startActivity(intent);
				_this.overridePendingTransition(R.anim.push_down_in, R.anim.keep);
		 }else
			 Toast.makeText(_this, "设备不支持网络图片获取", Toast.LENGTH_SHORT).show();
	 }
		
	 @OnClick(R.id.btn_menu_more)
	 public void bt_menuOnClick(View arg0) {
		 	((MainActivity) _this).getSlidingPaneLayout().openPane();
	 }
	 
	 @OnClick(R.id.btn_user_info)
	 public void bt_userOnClick(View arg0) {
		 	Intent intent = new Intent(_this,SysHelpActivity.class);
			startActivity(intent);
			_this.overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	 }
	 
	 @OnClick(R.id.btn_choose_city_text)
	 public void btn_choose_city_textOnClick(View arg0) {
		 	Intent intent = new Intent(_this,GetAddressInfo_Activity.class);
			// Request code 10000 is the one matched in onActivityResult.
			startActivityForResult(intent,10000);
			_this.overridePendingTransition(R.anim.push_down_in, R.anim.keep);
	 }
	 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// GetAddressInfo_Activity hands back the chosen city's name.
		if (requestCode == 10000 && resultCode == Activity.RESULT_OK && data != null) {
			updataWeatherCity(data.getStringExtra("city"));
		}
	}

	/**百度地图监听事件**/
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			updataWeatherCity(location.getLatitude(),location.getLongitude());
		}
	}
	 
	public void updataWeatherCity(double lat, double lon){
    	///查询天气预报
    	if(lat!=0  && lon!=0){
            // Longitude comes first, so lat 39.9 with lon 116.4 gives "116.4,39.9".
            String coor_str = lon+","+ lat;
            GPSAppService.getInstance().getCurrentCityWeather(coor_str, new getCurrentCityWeatherCallBack());
    	}
    }
    
    public void updataWeatherCity(String city){
    	// The city name goes through the same service call that takes the coordinate string.
    	GPSAppService.getInstance().getCurrentCityWeather(city, new getCurrentCityWeatherCallBack());
	}
    
    /**
     * Handles replies for both city-name and coordinate queries.
     */
    private class getCurrentCityWeatherCallBack extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			 if(result!=null && !result.equals("")){
				 try {
					JSONObject  jsonObj = new JSONObject(result);
					// Expects results[0] to hold currentCity, pm25, weather_data[0] (date,
					// weather, temperature) and index[1] (title, zs); a missing key or a short
					// array throws JSONException, and the card is then left unchanged.
					JSONObject  jObj = jsonObj.getJSONArray("results").getJSONObject(0);
					
					String currentCity = jObj.getString("currentCity");
					String pm25 = jObj.getString("pm25");
					JSONObject  weather_data = jObj.getJSONArray("weather_data").getJSONObject(0);
					String date = weather_data.getString("date");
					String weather = weather_data.getString("weather");
					String temperature = weather_data.getString("temperature");
					JSONObject  index = jObj.getJSONArray("index").getJSONObject(1);
					String title = index.getString("title");
					String zs = index.getString("zs");
					btn_choose_city_text.setText(currentCity);
					 
					// Saving the name makes later starts and turns query by city instead of
					// waiting for a location fix.
					curr_city = currentCity;
					spreferences.edit().putString("curr_city", currentCity).commit();
					title_data_text.setText(date);
					weather_title.setText(weather);
					tmp_title.setText(temperature);
					try{
						// A pm25 above 120 picks pm_icon and anything else picks pm2_icon, so
						// "150" gives pm_icon and "80" gives pm2_icon; a non-numeric value such as
						// "" makes Integer.valueOf throw, and the catch falls back to pm2_icon.
						if(pm25!=null && Integer.valueOf(pm25)>120){
							Drawable img_on =  _this.getResources().getDrawable(R.drawable.pm_icon); 
							// setCompoundDrawables uses the bounds set on the drawable, so they
							// are set to its minimum size to make it show.
							img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight()); 
							pm_logo.setCompoundDrawables(img_on, null, null, null);
						}else{
							Drawable img_on =  _this.getResources().getDrawable(R.drawable.pm2_icon); 
							img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight()); 
							pm_logo.setCompoundDrawables(img_on, null, null, null);
						}
					}catch(Exception e){
						Drawable img_on =  _this.getResources().getDrawable(R.drawable.pm2_icon); 
						img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight()); 
						pm_logo.setCompoundDrawables(img_on, null, null, null);
					}
					pm_title.setText(pm25);
					// Shows the index value followed by its title.
					xiche_title.setText(zs+title);
				 	// Stops periodic fixes once a reply has been shown, including after a
				 	// city-name query, where the client may never have been started.
				 	mLocClient.stop();
				 	
				} catch (JSONException e) {
				}
			 }
		}
	
		@Override
		public void onFailure(HttpException arg0, String arg1) {
		
		}
	};
	
		@Override
		public void onTurn() {
			//定位启动
		   if(curr_city!=null){
	        	updataWeatherCity(curr_city);
	        }else{
	        	mLocClient.start();
	       	 	mLocClient.requestLocation();
	        }
		}
		
		@Override
		public void interpolatedTime(float interpolatedTime) {
			
		}
	 
}
