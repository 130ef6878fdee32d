package net.garritec.mapquiz.helper;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.garritec.mapquiz.R;

/**
 * Geometry for the restrict-area hint.
 */
public class MapsHelper {
    private static final double EARTH_RADIUS_M = 6371000;
    private static final int HOLE_CORNER_STEP_DEGREES = 5;

    /**
     * @return the bounds of the square that holds the circle of radiusMetres around center
     */
    public static LatLngBounds toBounds(LatLng center, double radiusMetres) {
        LatLng north = offset(center, radiusMetres, 0);
        LatLng east = offset(center, radiusMetres, 90);
        LatLng south = offset(center, radiusMetres, 180);
        LatLng west = offset(center, radiusMetres, 270);
        return new LatLngBounds(new LatLng(south.latitude, west.longitude), new LatLng(north.latitude, east.longitude));
    }

    /**
     * Shades the whole map but the circle of radiusKm around center, which is left as a hole.
     */
    public static PolygonOptions createPolygonWithCircle(Context context, LatLng center, int radiusKm) {
        List<LatLng> world = Arrays.asList(new LatLng(85, -179.99), new LatLng(85, 0), new LatLng(85, 179.99),
                new LatLng(-85, 179.99), new LatLng(-85, 0), new LatLng(-85, -179.99));
        List<LatLng> circle = new ArrayList<>();
        // the corners lie a little beyond the radius so that the edges between them hold the circle
        double cornerMetres = radiusKm * 1000.0 / Math.cos(Math.toRadians(HOLE_CORNER_STEP_DEGREES / 2.0));
        for (int bearing = 0; bearing < 360; bearing += HOLE_CORNER_STEP_DEGREES) {
            circle.add(offset(center, cornerMetres, bearing));
        }
        return new PolygonOptions()
                .addAll(world)
                .addHole(circle)
                .fillColor(context.getResources().getColor(R.color.spotlightBackground, null));
    }

    /**
     * @return the point distanceMetres away from start in the direction bearingDegrees, on a sphere
     */
    static LatLng offset(LatLng start, double distanceMetres, double bearingDegrees) {
        double angle = distanceMetres / EARTH_RADIUS_M;
        double bearing = Math.toRadians(bearingDegrees);
        double lat1 = Math.toRadians(start.latitude);
        double lng1 = Math.toRadians(start.longitude);
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(angle) + Math.cos(lat1) * Math.sin(angle) * Math.cos(bearing));
        double lng2 = lng1 + Math.atan2(Math.sin(bearing) * Math.sin(angle) * Math.cos(lat1),
                Math.cos(angle) - Math.sin(lat1) * Math.sin(lat2));
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lng2));
    }
}
