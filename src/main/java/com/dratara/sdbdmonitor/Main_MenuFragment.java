/*
 * Shows the account's cars in the sliding-pane menu and loads the latest GPS point for the chosen
 * car. onCreateView injects the views, binds a CarAdapter to arrCarModel and calls getAllCars.
 * That callback refills the list, selects the first car and requests its point. Item clicks and
 * long clicks set GPSMonitorApp.carModel and request that car's point, and the long-click callback
 * also opens MonitorActivity. Every request starts the shared TaskGPSMonitor indicator, and the
 * callback that ends each chain calls success or failed on it.
 */
package com.dratara.sdbdmonitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratara.sdbdmonitor.adapter.CarAdapter;
import com.dratara.sdbdmonitor.models.CarModel;
import com.dratara.sdbdmonitor.models.PointModel;
import com.dratara.sdbdmonitor.service.GPSAppService;
import com.dratara.sdbdmonitor.task.TaskGPSMonitor;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class Main_MenuFragment extends Fragment {
	
	/**
	 * Set by ViewUtils.inject in onCreateView, so it stays null until then.
	 */
	@ViewInject(R.id.listView)
	private ListView mListView = null;
	@ViewInject(R.id.list_select_car_text)
	private TextView list_select_car_text;
	
	/**
	 * Given to the adapter and cleared and refilled in place by getAllCarsCallBack;
	 * GPSMonitorApp.arrCarModel is later pointed at this same list.
	 */
	private ArrayList<CarModel> arrCarModel = new ArrayList<CarModel>();
	private CarAdapter carAdapter;

	private Activity activity;
	private View currentView;

	/**
	 * Returns null before onCreateView has run.
	 */
	public View getCurrentView() {
		return currentView;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.currentView = inflater.inflate(R.layout.slidingpane_menu_layout, container,false);
		// Must come before the mListView calls below, because injection is what sets mListView and
		// list_select_car_text.
		ViewUtils.inject(this, this.currentView);
		// Kept because the callbacks run later and need it for the indicator, toasts and
		// navigation.
		this.activity = getActivity();
		mListView.setItemsCanFocus(false);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		// The adapter starts on an empty list, and rows appear only after the getAllCars response
		// is applied.
		carAdapter = new CarAdapter(activity, arrCarModel);
		mListView.setAdapter(carAdapter);
		
		//获取所有车辆
		this.getAllCars();
		
		return currentView;
	}
		
	//获取所有车辆的方法
	public void getAllCars() {
		// This loading indicator is ended by the first car's lookup callback, or by
		// getAllCarsCallBack when there is no car to look up.
		TaskGPSMonitor.getInstance(1, this.activity).start("加载中...");
		GPSAppService.getInstance().getAllCars(new getAllCarsCallBack());
	}
		
	@OnItemClick(R.id.listView)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GPSMonitorApp.carModel = (CarModel) parent.getAdapter().getItem(position);
		//更改状态栏车牌
		list_select_car_text.setText(GPSMonitorApp.carModel.CarNO);
		TaskGPSMonitor.getInstance(1, this.activity).start("加载中...");
		//查找单台车的数据
		GPSAppService.getInstance().getOneNewGPS(GPSMonitorApp.carModel.CarID, new oneNewGPSCallBack());
	}

	/**
	 * Works like onItemClick but uses oneNewGPSCallBack2. Returning true consumes the long click,
	 * so onItemClick does not also fire.
	 */
	@OnItemLongClick(R.id.listView)
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id){
		GPSMonitorApp.carModel = (CarModel) parent.getAdapter().getItem(position);
		//更改状态栏车牌
		list_select_car_text.setText(GPSMonitorApp.carModel.CarNO);
		TaskGPSMonitor.getInstance(1, this.activity).start("加载中...");
		//查找单台车的数据
		GPSAppService.getInstance().getOneNewGPS(GPSMonitorApp.carModel.CarID, new oneNewGPSCallBack2());
		return true;
	}
		
	//获取所有车辆的方法的返回值
	private class getAllCarsCallBack extends RequestCallBack<String> {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {
				// A result of "-1" takes the failed branch below.
				if (!result.equals("-1")) {
					// Drops the first and last character and every backslash, so a quoted, escaped
					// body such as "{\"myCars\":{}}" becomes {"myCars":{}}.
					String json = result.substring(1, result.length() - 1).replace("\\", "");
					JSONObject jsonObj = new JSONObject(json);
					
					// Each key under myCars is a car id whose object builds one CarModel.
					Iterator<String> iterator = jsonObj.getJSONObject("myCars").keys();
					arrCarModel.clear();
					while (iterator.hasNext()) {
						String carId = iterator.next();
						CarModel carmodel = new CarModel(carId, jsonObj.getJSONObject("myCars").getJSONObject(carId));
						arrCarModel.add(carmodel);
						System.out.println("carmodel--"+carmodel.CarNO+"---"+carmodel.online );
					}
					
					// The shared field gets the same list reference, not a copy.
					GPSMonitorApp.arrCarModel = arrCarModel;
					carAdapter.setUpdateData(arrCarModel);
					carAdapter.notifyDataSetChanged();
					// An account without cars has none to select or look up.
					if (arrCarModel.isEmpty()) {
						TaskGPSMonitor.getInstance(1, activity).success();
						return;
					}
					
					//给默认选中的车加上数据
					GPSMonitorApp.carModel = arrCarModel.get(0);
					//更改状态栏车牌
					list_select_car_text.setText(GPSMonitorApp.carModel.CarNO);
					//第一辆车的查询
					GPSAppService.getInstance().getOneNewGPS(GPSMonitorApp.carModel.CarID, new oneNewGPSCallBack());
				} else {
					TaskGPSMonitor.getInstance(1, activity).failed("加载失败");
				}
			} catch (Exception e) {
				// Malformed JSON, a missing myCars, or a result too short to trim all end here as
				// a load failure.
				TaskGPSMonitor.getInstance(1, activity).failed("加载失败");
			}
		}
		@Override
		public void onFailure(HttpException exception, String message) {
			TaskGPSMonitor.getInstance(1, activity).failed("网络异常");
		}
	}
	
	//查找一台车的方法的返回值
	private class oneNewGPSCallBack extends RequestCallBack<String> {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					if (!result.equals("-1")) {
						// Trims two characters at each end, where the car-list response trims one.
						String json = result.substring(2, result.length() - 2).replace("\\", "");
						JSONObject jsonObj = new JSONObject(json);
						PointModel pointmodel = new PointModel(jsonObj);
						GPSMonitorApp.pointModel = pointmodel;
						// The menu pane closes only when the point has a moduleId. Otherwise the
						// pane stays open and a short toast is shown.
						if (pointmodel.moduleId != null) {
							((MainActivity)activity).getSlidingPaneLayout().closePane();
						}else{
							Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
				}
				// Runs on every path through onSuccess, including "-1" and swallowed parse errors,
				// so the indicator always ends.
				TaskGPSMonitor.getInstance(1, activity).success();
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				TaskGPSMonitor.getInstance(1, activity).failed("网络异常");
		}
	}
	
	//查找一台车的方法的返回值---长按事件监听（查询完所有点击的车数据之后立刻跳转进监控页面、）
	private class oneNewGPSCallBack2 extends RequestCallBack<String> {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					if (!result.equals("-1")) {
						String json = result.substring(2, result.length() - 2).replace("\\", "");
						JSONObject jsonObj = new JSONObject(json);
						PointModel pointmodel = new PointModel(jsonObj);
						GPSMonitorApp.pointModel = pointmodel;
						// On a valid point, closes the pane and then opens the monitor screen.
						if (pointmodel.moduleId != null) {
							((MainActivity)activity).getSlidingPaneLayout().closePane();
							//进入监控页面
							startActivity(new Intent(activity, MonitorActivity.class));
							// Placed right after startActivity so the custom animation applies to
							// that launch.
							activity.overridePendingTransition(R.anim.push_down_in, R.anim.keep);
						}else{
							Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
				}
				TaskGPSMonitor.getInstance(1, activity).success();
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				TaskGPSMonitor.getInstance(1, activity).failed("网络异常");
		}
	}	
	
}
