package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one fix as LocationClient reports it. With no
 * fix the latitude and longitude are 0 and the province and city null.
 */
public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String province;
	private final String city;

	public BDLocation(double latitude, double longitude, float radius, String province, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.province = province;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The fix's accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
