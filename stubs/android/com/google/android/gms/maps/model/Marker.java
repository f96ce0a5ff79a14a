// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps SDK): a pin on a GoogleMap;
// showInfoWindow asks the map's InfoWindowAdapter for its view and keeps it for tests to read.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap mMap;
    private final LatLng mPosition;
    private final String mTitle;
    private final BitmapDescriptor mIcon;
    private boolean mRemoved;
    private boolean mInfoWindowShown;
    private View mInfoWindowView;

    public Marker(GoogleMap map, MarkerOptions options) {
        mMap = map;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mIcon = options.getIcon();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void remove() {
        mRemoved = true;
        hideInfoWindow();
        mMap.render();
    }

    public boolean isRemoved() {
        return mRemoved;
    }

    /** Shows this marker's window, closing any other: the adapter's window, else its contents. */
    public void showInfoWindow() {
        if (mRemoved) {
            return;
        }
        for (Marker other : mMap.getMarkers()) {
            other.hideInfoWindow();
        }
        GoogleMap.InfoWindowAdapter adapter = mMap.getInfoWindowAdapter();
        if (adapter != null) {
            // Kept as a live view here; the Maps SDK draws it once as an image, so later changes
            // don't show.
            mInfoWindowView = adapter.getInfoWindow(this);
            if (mInfoWindowView == null) {
                mInfoWindowView = adapter.getInfoContents(this);
            }
        }
        mInfoWindowShown = true;
        mMap.render();
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
        mInfoWindowView = null;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    /** The adapter's view for the shown window; null when hidden or with the default window. */
    public View getInfoWindowView() {
        return mInfoWindowView;
    }
}
