/*
 * Holds process-wide static state that the screens share, including the selected car, its info,
 * the selected point, ad data and the car list. onCreate stores the running instance in mApp and
 * initializes the Baidu map SDK.
 */
package com.dratara.sdbdmonitor;

import com.allthelucky.common.view.network.NetworkApp;
import com.baidu.mapapi.SDKInitializer;
import com.dratara.sdbdmonitor.models.AdModel;
import com.dratara.sdbdmonitor.models.CarInfoModel;
import com.dratara.sdbdmonitor.models.CarModel;
import com.dratara.sdbdmonitor.models.DuitangInfo;
import com.dratara.sdbdmonitor.models.PointModel;

import java.util.ArrayList;
import java.util.HashMap;

public class GPSMonitorApp extends NetworkApp {

	public static GPSMonitorApp mApp = null;
	public static CarModel carModel = null;
	public static CarInfoModel carInfoModel = null;
	/**
	 * Its moduleId prefix decides which order protocol the command fragments use.
	 */
	public static PointModel pointModel = null;

	public static ArrayList<AdModel> arrAdModel = null;
	public static AdModel adModel = null;

	public static String carid = "0";

	public static ArrayList<CarModel> arrCarModel = null;
	
	/**
	 * Created eagerly, unlike the other static fields, which start as null.
	 */
	public static HashMap<String, DuitangInfo> allDuitangInfo = new HashMap<String, DuitangInfo>();

	@Override
	public void onCreate() {
		super.onCreate();

		mApp = GPSMonitorApp.this;
		
		// The Baidu map SDK must be initialized with a context before any map view is created.
		SDKInitializer.initialize(this);
		
	}

}
