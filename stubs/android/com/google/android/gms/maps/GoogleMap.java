// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps SDK, a renderer: plain stand-in
// that lists its pins as text, each with the shown info window under it): keeps the markers, the
// camera, the info-window adapter and click listener and the my-location flag, so that tests can
// read them and perform the info-window click.
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    /** Makes the view of a marker's info window: the whole window, or null for the contents. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<>();
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2);
    private boolean mMyLocationEnabled;
    private LinearLayout mView;

    GoogleMap() {
    }

    void attach(LinearLayout view) {
        mView = view;
        render();
    }

    /** Draws each pin as its icon and place, with its info window, when shown, under it. */
    public void render() {
        if (mView == null) {
            return;
        }
        mView.removeAllViews();
        for (Marker marker : getMarkers()) {
            TextView pin = new TextView(mView.getContext());
            pin.setText("pin " + marker.getPosition().latitude + ", " + marker.getPosition().longitude
                    + (marker.getTitle() != null ? ": " + marker.getTitle() : ""));
            if (marker.getIcon() != null) {
                pin.setCompoundDrawablesWithIntrinsicBounds(marker.getIcon().resourceId, 0, 0, 0);
            }
            mView.addView(pin);
            View window = marker.getInfoWindowView();
            if (window != null) {
                if (window.getParent() != null) {
                    ((ViewGroup) window.getParent()).removeView(window);
                }
                window.setOnClickListener(v -> performInfoWindowClick(marker));
                mView.addView(window);
            }
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        render();
        return marker;
    }

    /** The markers added and not removed, oldest first. */
    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (Marker marker : mMarkers) {
            if (!marker.isRemoved()) {
                markers.add(marker);
            }
        }
        return markers;
    }

    public void moveCamera(CameraUpdate update) {
        // The zoom is kept as given here; the Maps SDK clamps it to the map's minimum and maximum
        // zoom.
        mCamera = new CameraPosition(update.target, update.zoom);
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return mInfoWindowAdapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    /** What a tap on the marker's info window does. */
    public void performInfoWindowClick(Marker marker) {
        if (mOnInfoWindowClickListener != null) {
            mOnInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stores the flag in this stub; the Maps SDK throws SecurityException without
        // location permission and draws the location dot.
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }
}
