/*
 * Reads one car's latest fix from a JSON object key by key. Nothing gets a default value, so an
 * object is built with all six values or not at all.
 */
package com.dratara.sdbdmonitor.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单台车的最新定位数据，键名与字段名相同；缺少任何一个键都会抛出 JSONException。
 */
public class PointModel {

	public String CarID;// 车辆ID
	public String CarNO;// 车牌号
	public String SimNO;// SIM卡号
	public String moduleId;// 设备号，前缀区分设备类型（JY、HQ、JH、YG、LD）
	public double lat;// 纬度
	public double lng;// 经度

	public PointModel(JSONObject json) throws JSONException {
		this.CarID = json.getString("CarID");
		this.CarNO = json.getString("CarNO");
		this.SimNO = json.getString("SimNO");
		this.moduleId = json.getString("moduleId");
		this.lat = json.getDouble("lat");
		this.lng = json.getDouble("lng");
	}

}
