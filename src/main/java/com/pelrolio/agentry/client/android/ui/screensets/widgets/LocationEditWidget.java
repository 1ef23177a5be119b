/*
 * Shows a location field as separate latitude and longitude lines and lets the user capture the
 * device position into the model. A tap on the get-location button picks the network provider when
 * a network is connected or connecting, and GPS otherwise. It then uses that provider's last known
 * fix at once, or asks for updates. onLocationChanged is where a fix reaches the model: it stops
 * updates, passes an AgentryLocation to processInput and redraws from the model's display text.
 * onDestroy also stops updates, so a pending request does not outlive the widget.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.AgentryLocation;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.LocationDisplayFormat;
import com.pelrolio.agentry.core.mvc.screensets.widgets.LocationEditWidgetModelController;

/**
 * Location edit field: shows the model's latitude and longitude; its button takes the device's
 * position (the last fix of the provider in use, else the next one) and gives it to the model.
 */
public class LocationEditWidget extends Widget<LocationEditWidgetModelController> implements LocationListener
{
    TextView _latitude;
    TextView _longitude;
    LocationManager _locationManager;

    public LocationEditWidget(LocationEditWidgetModelController interop)
    {
        super(interop);
    }

    @Override
    protected View createContentView()
    {
        View view = inflateContentView(R.layout.location_edit_widget);
        _locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        _latitude = (TextView) view.findViewById(R.id.location_latitude);
        _longitude = (TextView) view.findViewById(R.id.location_longitude);
        // The one-line view is hidden in favour of the two separate text views.
        view.findViewById(R.id.location_one_line).setVisibility(View.GONE);
        _latitude.setVisibility(View.VISIBLE);
        _longitude.setVisibility(View.VISIBLE);
        view.findViewById(R.id.get_location).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (_enabled)
                {
                    forceAgentryFocus();
                    ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Example: with a connected network the network provider is used; with no
                    // active network, getActiveNetworkInfo returns null and GPS is chosen.
                    String provider = (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
                    Location last = _locationManager.getLastKnownLocation(provider);
                    if (last != null)
                    {
                        onLocationChanged(last);
                    }
                    else
                    {
                        // Zero minimum time and distance ask for a fix as soon as one is
                        // available. onLocationChanged removes the listener after the first one,
                        // so only one fix is taken.
                        _locationManager.requestLocationUpdates(provider, 0, 0, LocationEditWidget.this);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        _locationManager.removeUpdates(this);
        // A fix without extras counts as zero satellites, and Bundle.getInt also gives 0 when the
        // key is absent.
        int satellites = location.getExtras() == null ? 0 : location.getExtras().getInt("satellites");
        _modelController.processInput(new AgentryLocation(true, location.getLatitude(), location.getLongitude(), satellites, location.getAccuracy()));
        // update rereads the model's display text rather than the raw fix, so the shown values are
        // what the model kept.
        update();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onProviderDisabled(String provider)
    {
    }

    @Override
    protected TextView[] getContentTextViews()
    {
        return new TextView[] { _latitude, _longitude };
    }

    @Override
    public void update()
    {
        LocationDisplayFormat display = new LocationDisplayFormat(_modelController.getDisplayText());
        _latitude.setText(display.getLatitudeText());
        _longitude.setText(display.getLongitudeText());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        _locationManager.removeUpdates(this);
    }
}
