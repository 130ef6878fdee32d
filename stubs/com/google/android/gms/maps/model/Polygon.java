// Stand-in for a Google Maps polygon.
package com.google.android.gms.maps.model;

public class Polygon {
}
