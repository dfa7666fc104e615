/*
 * Fixes are the providers' last known locations, not fresh ones, and stay in the device's WGS84
 * coordinates whatever coordinate type the option names, whereas the Baidu SDK converts them to
 * the chosen type (such as bd09ll).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient, backed by Android's LocationManager and
 * Geocoder. While started, it posts a fix to the listeners on the main thread after start() and
 * after each requestLocation(), and then every scan span (if at least 1000 ms) until stop(),
 * which drops pending deliveries. A fix is the last known location of the GPS, network or
 * passive provider, the first there is, with province and city from the client's one Geocoder
 * (field geocoder, made in the constructor).
 */
public class LocationClient {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
			LocationManager.PASSIVE_PROVIDER };

	private final Context context;
	private final Geocoder geocoder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private int scanSpan;
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			// Scheduled before the listeners run, so one of them calling stop() cancels it.
			if (scanSpan >= 1000) {
				schedule(scanSpan);
			}
			BDLocation location = locate();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		geocoder = new Geocoder(context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		scanSpan = option.scanSpan;
	}

	/** Starts the client and posts a fix; does nothing if it is already started. */
	public void start() {
		if (!started) {
			started = true;
			schedule(0);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	/** Posts a fix now (replacing a pending one) if started; does nothing otherwise. */
	public void requestLocation() {
		if (started) {
			schedule(0);
		}
	}

	private void schedule(long delayMillis) {
		handler.removeCallbacks(deliver);
		handler.postDelayed(deliver, delayMillis);
	}

	private BDLocation locate() {
		Location fix = null;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (int i = 0; manager != null && fix == null && i < PROVIDERS.length; i++) {
			try {
				fix = manager.getLastKnownLocation(PROVIDERS[i]);
			} catch (SecurityException | IllegalArgumentException e) {
				// No permission or no such provider: try the next one.
			}
		}
		if (fix == null) {
			return new BDLocation(0, 0, 0, null, null);
		}
		String province = null;
		String city = null;
		try {
			// The Geocoder lookup blocks, and here it runs on the main thread inside every
			// delivery.
			List<Address> addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				province = addresses.get(0).getAdminArea();
				city = addresses.get(0).getLocality();
			}
		} catch (Exception e) {
			// No address: province and city stay null.
		}
		return new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), province, city);
	}
}
