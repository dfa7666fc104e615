/*
 * Holds one car's id, plate number and online flag, as shown per row by CarAdapter. The id comes
 * from the key the car was listed under, not from the JSON object.
 */
package com.dratara.sdbdmonitor.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆列表中的一台车，例如 {"CarID":"1001","CarNO":"京A10001","online":true}。
 */
public class CarModel {

	public String CarID;// 车辆ID（myCars 中的键）
	public String CarNO;// 车牌号
	public boolean online;// 是否在线

	/**
	 * id is the key the car was listed under; a missing "CarNO" or "online" throws.
	 */
	public CarModel(String id, JSONObject json) throws JSONException {
		this.CarID = id;
		this.CarNO = json.getString("CarNO");
		this.online = json.getBoolean("online");
	}

}
