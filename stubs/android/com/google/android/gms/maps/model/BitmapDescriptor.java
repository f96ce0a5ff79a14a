// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps SDK): names the
// image of a marker.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    /** Drawable resource id of the image. */
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
