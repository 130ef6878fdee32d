// Stand-in for the Google Maps GoogleMap: keeps the camera (target and zoom, within the bounds and
// minimum zoom it is given), reports taps to the click listener, logs what it is asked to draw and
// keeps the polygons drawn since it was last cleared.
package com.google.android.gms.maps;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Only the camera, the click listener and the drawn polygons keep state here, and the other calls
 * just log; unlike Google Maps, nothing is rendered.
 */
public class GoogleMap {
    private static final String TAG = "GoogleMap";
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private OnMapClickListener onMapClickListener;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    private float minZoom = 2f;
    private LatLngBounds targetBounds;
    public final List<PolygonOptions> polygons = new ArrayList<>();

    /** A tap dx, dy pixels from the view's centre: Web Mercator from the camera's target and zoom. */
    void onTap(float dx, float dy, float density) {
        double worldSize = 256 * density * Math.pow(2, zoom);
        double sinLat = Math.sin(Math.toRadians(target.latitude));
        double x = (target.longitude + 180) / 360 * worldSize + dx;
        double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize + dy;
        LatLng tapped = new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize)))),
                x / worldSize * 360 - 180);
        Log.i(TAG, "tap at " + tapped);
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(tapped);
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /**
     * The listener is dropped, so marker taps never reach it, where Google Maps calls it when a
     * marker is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        Log.i(TAG, "setOnMarkerClickListener");
    }

    public void setIndoorEnabled(boolean enabled) {
        Log.i(TAG, "setIndoorEnabled " + enabled);
    }

    public void setTrafficEnabled(boolean enabled) {
        Log.i(TAG, "setTrafficEnabled " + enabled);
    }

    public void setMapType(int type) {
        Log.i(TAG, "setMapType " + type);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapStyle(MapStyleOptions style) {
        Log.i(TAG, "setMapStyle " + style);
    }

    public void setMinZoomPreference(float minZoom) {
        this.minZoom = minZoom;
        zoom = Math.max(zoom, minZoom);
    }

    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        targetBounds = bounds;
        setTarget(target);
    }

    public void moveCamera(CameraUpdate update) {
        // Bounds only recentre the camera on their midpoint and leave the zoom as it was, where
        // Google Maps zooms to fit them.
        if (update.bounds != null) {
            setTarget(new LatLng((update.bounds.southwest.latitude + update.bounds.northeast.latitude) / 2,
                    (update.bounds.southwest.longitude + update.bounds.northeast.longitude) / 2));
        } else {
            setTarget(update.latLng);
            zoom = Math.max(update.zoom, minZoom);
        }
        Log.i(TAG, "camera " + target + " zoom " + zoom);
    }

    /**
     * The camera moves at once with no animation, unlike Google Maps, which animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    private void setTarget(LatLng latLng) {
        if (targetBounds != null) {
            latLng = new LatLng(
                    Math.min(Math.max(latLng.latitude, targetBounds.southwest.latitude), targetBounds.northeast.latitude),
                    Math.min(Math.max(latLng.longitude, targetBounds.southwest.longitude), targetBounds.northeast.longitude));
        }
        target = latLng;
    }

    public void clear() {
        Log.i(TAG, "clear");
        polygons.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Log.i(TAG, "addMarker " + options.position);
        return new Marker(options.position);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Log.i(TAG, "addPolyline " + options.points);
        return new Polyline();
    }

    public Polygon addPolygon(PolygonOptions options) {
        Log.i(TAG, "addPolygon " + options.points.size() + " points, " + options.holes.size() + " holes, fill "
                + Integer.toHexString(options.fillColor));
        polygons.add(options);
        return new Polygon();
    }
}
