/*
 * Shows the model's location as latitude and longitude text. It uses two lines or one
 * tab-separated line, depending on the last height the widget was laid out with. At creation it
 * picks the network provider if a data connection is active or connecting, and GPS otherwise. It
 * also builds a LocationListener that stores the fix it receives and then removes itself. The text
 * always comes from the model controller's display text, formatted by LocationDisplayFormat, and
 * updateLayout records each new height before redrawing through refreshLayout.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sap.mobile.platform.core.openui.AgentryLocation;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.LocationDisplayFormat;
import com.pelrolio.agentry.core.mvc.screensets.widgets.LocationDisplayWidgetModelController;

public class LocationDisplayWidget extends Widget<LocationDisplayWidgetModelController>
{
    /**
     * A height of 101 or more gives the two-line layout, and 100 or less gives the single line.
     * _height starts at 101, so the two-line form is used until updateLayout supplies a real
     * height.
     */
    private static final int MAXHEIGHT = 100;
    int _height = MAXHEIGHT+1;

    Button _getLocation;
    TextView _latitute;
    TextView _longitude;
    TextView _locationInfo;
    Location _location;
    AgentryLocation _coreLocation;
    LocationManager _locationManager;
    LocationListener _locListener;
    String _provider;

    public LocationDisplayWidget(final LocationDisplayWidgetModelController interop)
    {
        super(interop);
    }

    @Override
    protected View createContentView()
    {
        View view = inflateContentView(R.layout.location_edit_widget);

        // Registers this widget with the screen set activity as a widget listener.
        _detailScreen.getScreenSetActivity().registerWidgetListener(this);

        _locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        _getLocation = (Button) view.findViewById(R.id.get_location);
        // The get-location button is hidden, so the user cannot ask for a fix from this widget.
        _getLocation.setVisibility(View.GONE);
        _latitute = (TextView) view.findViewById(R.id.location_latitude);
        _longitude = (TextView) view.findViewById(R.id.location_longitude);
        _locationInfo = (TextView) view.findViewById(R.id.location_one_line);
        // The initial value comes from the model; the display is filled at creation only if this
        // value is non-null.
        _coreLocation = _modelController.getValue();
        
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network is chosen when getActiveNetworkInfo is non-null and connected or connecting;
        // otherwise GPS is used.
        _provider = (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;

        _locListener = new LocationListener()
        {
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
                // The toast names the provider this widget chose, upper-cased, not the provider
                // passed in.
                Toast.makeText(getContext(), _provider.toUpperCase() + " Disabled", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLocationChanged(Location loc)
            {
                _location = loc;
                // The fix's latitude, longitude and accuracy are wrapped in an AgentryLocation,
                // with the fixed values true and 0 filling its other arguments.
                _coreLocation = new AgentryLocation(true, _location.getLatitude(), _location.getLongitude(), 0, _location.getAccuracy());
                // Updates are removed as soon as a fix arrives, so the listener handles a single
                // location.
                _locationManager.removeUpdates(_locListener);
                // The text shown comes from the model's display text, not from the new fix itself.
                String locString = _modelController.getDisplayText();
                LocationDisplayFormat disp = new LocationDisplayFormat(locString);
                // Uses the same height rule as refreshLayout.
                if (_height > MAXHEIGHT)
                {
                    _latitute.setVisibility(View.VISIBLE);
                    _longitude.setVisibility(View.VISIBLE);
                    _locationInfo.setVisibility(View.GONE);

                    _latitute.setText(disp.getLatitudeText());
                    _longitude.setText(disp.getLongitudeText());
                }
                else
                {
                    _latitute.setVisibility(View.GONE);
                    _longitude.setVisibility(View.GONE);
                    _locationInfo.setVisibility(View.VISIBLE);

                    _locationInfo.setText(disp.getLatitudeText() + "\t" + disp.getLongitudeText());
                }
            }
        };
        if (_coreLocation != null)
        {
            refreshLayout();
        }

        return view;
    }

    public void refreshLayout()
    {
        String locString = _modelController.getDisplayText();
        LocationDisplayFormat disp = new LocationDisplayFormat(locString);

        // A null or empty display text shows a fixed message in the single-line view; the latitude
        // and longitude views keep whatever visibility they already had.
        if (locString == null || locString.length() == 0)
        {
            _locationInfo.setVisibility(View.VISIBLE);
            _locationInfo.setText("No location information available");
        }
        else
        {
            if (_height > MAXHEIGHT)
            {
                _latitute.setVisibility(View.VISIBLE);
                _longitude.setVisibility(View.VISIBLE);
                _locationInfo.setVisibility(View.GONE);
                
                _latitute.setText(disp.getLatitudeText());
                _longitude.setText(disp.getLongitudeText());
            }
            else
            {
                _latitute.setVisibility(View.GONE);
                _longitude.setVisibility(View.GONE);
                _locationInfo.setVisibility(View.VISIBLE);
                
                _locationInfo.setText(disp.getLatitudeText() + "\t" + disp.getLongitudeText());
            }
        }
    }

    @Override
    public void updateLayout(int x, int y, int width, int height)
    {
        super.updateLayout(x, y, width, height);
        // The height is stored before the refresh, so refreshLayout chooses the layout for the new
        // size.
        _height = height;
        refreshLayout();
    }
}
