// Stand-in for a Google Maps marker: knows its position and logs when it is removed.
package com.google.android.gms.maps.model;

import android.util.Log;

public class Marker {
    private final LatLng position;
    private Object tag;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        Log.i("Marker", "remove " + position);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
