package com.lorlalia.circe.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Swaps the location source between GPS and network as the user turns GPS off or on, and stores
 * every fix through ApplicationUtils.setLastLocation.
 */
public class AppLocationListener implements LocationListener{
	private Context context;

	AppLocationListener(Context context){
		this.context = context;
	}

	@Override
	public void onLocationChanged(Location location) {
		ApplicationUtils.setLastLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
		if(LocationManager.GPS_PROVIDER.equals(provider)){
			// The listener is removed before it is registered again, so it never stays attached to
			// both providers at once; updates come at most every 15 s (15 * 1000 ms).
			ApplicationUtils.removeLocationListener(context, this);
			ApplicationUtils.addNetworkLocationListener(context, 15 * 1000, this);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		if(LocationManager.GPS_PROVIDER.equals(provider)){
			// Any other provider being enabled is ignored; only GPS brings the listener back from
			// network updates.
			ApplicationUtils.removeLocationListener(context, this);
			ApplicationUtils.addGPSLocationListener(context, 15 * 1000, this);
		}    		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
}
