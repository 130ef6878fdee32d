// Stand-in for a Google Maps camera update: a target with a zoom, or bounds to show.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {
    final LatLng latLng;
    final float zoom;
    final LatLngBounds bounds;

    CameraUpdate(LatLng latLng, float zoom, LatLngBounds bounds) {
        this.latLng = latLng;
        this.zoom = zoom;
        this.bounds = bounds;
    }
}
