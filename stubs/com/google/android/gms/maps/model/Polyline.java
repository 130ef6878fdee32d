// Stand-in for a Google Maps polyline.
package com.google.android.gms.maps.model;

import android.util.Log;

public class Polyline {
    public void setGeodesic(boolean geodesic) {
        Log.i("Polyline", "setGeodesic " + geodesic);
    }
}
