package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BaiduMap: draws nothing and keeps what it is told. The map
 * status starts with no centre at zoom 12; animateMapStatus applies an update at once.
 */
public class BaiduMap {

	private boolean myLocationEnabled;
	private boolean trafficEnabled;
	private MyLocationData locationData;
	private MapStatus mapStatus = new MapStatus(null, 12f);

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}
}
