/*
 * Holds one level's data in fields that have getters and no setters. getLatLng builds a new LatLng
 * from lat and lng on each call, while getNames returns the stored list itself.
 */
package net.garritec.mapquiz.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * One place to name. names holds every accepted spelling in upper case.
 */
public class Level {
    private int id;
    private double lat;
    private double lng;
    private List<String> names;
    private String preferredName;

    public int getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }

    public List<String> getNames() {
        return names;
    }

    public String getPreferredName() {
        return preferredName;
    }
}
