// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps SDK, a renderer: plain
// stand-in): shows a map-coloured view where its GoogleMap lists the pins, and answers getMapAsync with its one GoogleMap on
// the main looper once the fragment is resumed, as the real map does once it has loaded.
package com.google.android.gms.maps;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SupportMapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(inflater.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(0xFFE5E3DF);
        mMap.attach(view);
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        final Runnable answer = () -> callback.onMapReady(mMap);
        // No main-thread check here; the Maps SDK throws IllegalStateException when getMapAsync is
        // called off the main thread.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            new Handler(Looper.getMainLooper()).post(answer);
            return;
        }
        getLifecycle().addObserver(new Lifecycle.StateObserver() {
            @Override
            public void onStateChanged(LifecycleOwner owner, Lifecycle.State state) {
                if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                    getLifecycle().removeObserver(this);
                    new Handler(Looper.getMainLooper()).post(answer);
                } else if (state == Lifecycle.State.DESTROYED) {
                    getLifecycle().removeObserver(this);
                }
            }
        });
    }
}
