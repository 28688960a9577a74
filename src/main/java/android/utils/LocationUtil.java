/*
 * Looks up the device's last known location from the network provider, falling back to GPS, and
 * reverse-geocodes it into a country_adminArea_locality string. getLocation creates the geocoder
 * field that updateWithNewLocation reads, so getCityName calls getLocation first; running the
 * lookup without it would meet a null geocoder. The listener callbacks do nothing; the object is
 * registered only so updates can be requested and removed within one call.
 */
package android.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;

public class LocationUtil implements LocationListener {
	private Geocoder geocoder;

	public LocationUtil() {

	}

	/**
	 * A null location is geocoded as latitude 0, longitude 0; the first result gives country + "_"
	 * + admin area + "_" + locality, where a missing part appears as the text null, and no result
	 * or an IOException gives an empty string.
	 */
	private String updateWithNewLocation(Location location) {
		String GPS = "";
		double lat = 0;
		double lng = 0;
		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
		}
		List<Address> addresses = null;
		try {
			addresses = geocoder.getFromLocation(lat, lng, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (null != addresses && addresses.size() > 0) {
			Address address = addresses.get(0);
			GPS += address.getCountryName() + "_";
			GPS += address.getAdminArea() + "_";
			GPS += address.getLocality();
		}
		if (GPS.length() != 0) {
		} else {
			GPS = "";
		}
		return GPS;
	}

	public String getCityName(Context context) {
		Location location = this.getLocation(context);
		return updateWithNewLocation(location);

	}

	public Location getLocation(Context context) {
		Location location = null;
		geocoder = new Geocoder(context);
		try {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Boolean gpsIsOpen = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			Boolean networkIsOpen = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// 如果用户的定位服务没有打开没网络或者GPS两个都没开啊，就会nulll
			if (networkIsOpen || gpsIsOpen) {
				if (networkIsOpen) {
					// Updates are requested with 10-minute and 40-metre minimums and removed
					// before returning, so the result is only the last fix the provider already
					// holds, possibly null.
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 600000, 40, this);
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}
				}

				if (gpsIsOpen && location == null) {
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 600000, 40, this);
					if (locationManager != null) {

						location = locationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					}
				}
				locationManager.removeUpdates(this);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
