/*
 * Reads the device's last known position from the system location service and wraps it as an
 * AgentryLocation for the GPS device interface; the constructor runs one lookup so the fields are
 * filled on creation.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.sap.mobile.platform.core.openui.AgentryLocation;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.core.GPSDeviceInterface;
import com.pelrolio.agentry.internal.AgentryManagedObject;

/**
 * this will attempt to get the current location;
 */
public class GetCurrentLocation extends AgentryManagedObject implements GPSDeviceInterface {

	LocationManager _locationManager;
	String _provider;
	Location _location;
	AgentryLocation _aLocation;
	
	public GetCurrentLocation() {
		getLocation();
	}
	
	@Override
	public AgentryLocation getLocation() {
		Context context = AgentryAndroidClient.getInstance().getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		// Picks the network provider when an active network is connected or connecting, otherwise
		// the GPS provider.
		_provider =
				(connectivityManager.getActiveNetworkInfo() != null &&
				connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting())?
						LocationManager.NETWORK_PROVIDER:LocationManager.GPS_PROVIDER;

        // Acquire a reference to the system Location Manager
        _locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Use the last known location of the chosen provider
        _location = _locationManager.getLastKnownLocation(_provider);
        // With no last known fix, _aLocation keeps its previous value, so the call returns the
        // earlier result, or null if none was ever found; the third argument is passed as 0.
        if(_location != null) {
        	_aLocation = new AgentryLocation(true,
        			_location.getLatitude(), _location.getLongitude(), 0, _location.getAccuracy());
        }
		return _aLocation;
	}

}
