// Stand-in for the Google Maps UI settings: logs each setting.
package com.google.android.gms.maps;

import android.util.Log;

/**
 * Settings are only logged, so no control or gesture changes, unlike Google Maps.
 */
public class UiSettings {
    private static final String TAG = "UiSettings";

    public void setRotateGesturesEnabled(boolean enabled) {
        Log.i(TAG, "rotateGestures " + enabled);
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        Log.i(TAG, "myLocationButton " + enabled);
    }

    public void setCompassEnabled(boolean enabled) {
        Log.i(TAG, "compass " + enabled);
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        Log.i(TAG, "tiltGestures " + enabled);
    }

    public void setMapToolbarEnabled(boolean enabled) {
        Log.i(TAG, "mapToolbar " + enabled);
    }
}
