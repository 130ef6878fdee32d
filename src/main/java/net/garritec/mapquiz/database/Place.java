/*
 * Maps one row of the places table for Room, with column names that partly differ from the field
 * names, such as name for placeName and type for placeType. The country bounds countrySW and
 * countryNE are marked @Ignore, so they are never stored or loaded and stay null unless a caller
 * sets them. Integer constants give the values of the type column, and getPlaceTypeAsString turns
 * them into labels.
 */
package net.garritec.mapquiz.database;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.android.gms.maps.model.LatLng;

@Entity(tableName = "places")
public class Place {

    /**
     * With autoGenerate on an int key, Room assigns a new id on insert when this value is 0.
     */
    @ColumnInfo(name = "place_id")
    @PrimaryKey (autoGenerate = true)
    private int placeId;

    @ColumnInfo(name = "geoname_id")
    private String geonameId;

    @ColumnInfo(name = "name")
    private String placeName;

    @ColumnInfo(name = "country_code")
    private String countryCode;

    @ColumnInfo(name = "lat")
    private double lat;

    @ColumnInfo(name = "lng")
    private double lng;

    @ColumnInfo(name = "admin1")
    private String admin1;

    @ColumnInfo(name = "admin2")
    private String admin2;

    @ColumnInfo(name = "admin3")
    private String admin3;

    @ColumnInfo(name = "rank")
    private int rank;

    @ColumnInfo(name = "type")
    private int placeType;

    @ColumnInfo(name = "worldcity")
    private String worldcity;

    /**
     * Held only in memory; PlaceDao_Impl sets no bounds when it builds a Place from a row.
     */
    @Ignore
    private LatLng countrySW;
    @Ignore
    private LatLng countryNE;

    /**
     * Two places are equal when their place ids match; other fields, including names and
     * coordinates, are not compared.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj == null) return false;
        return this.getPlaceId() == ((Place) obj).getPlaceId();
    }

    /**
     * Values of the type column, grouped by tens per kind; the queries in PlaceDao select type 1,
     * which is CITY.
     */
    public static final int COUNTRY = 0;
    public static final int CITY = 1;
    public static final int UNESCO_CULTURAL = 10;
    public static final int UNESCO_NATURAL = 11;
    public static final int UNESCO_MIXED = 12;
    public static final int NATIONAL_PARK = 20;
    public static final int NATIONAL_MONUMENT = 21;
    public static final int AIRPORT_LARGE = 30;
    public static final int AIRPORT_MEDIUM = 31;
    public static final int AIRPORT_SMALL = 32;
    public static final int CITY_CUSTOM = 101;

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String country_code) {
        this.countryCode = country_code;
    }

    public int getPlaceType() {
        return placeType;
    }

    /**
     * Any value not among the constants gives UNDEFINED, for example 2 or 13; NATIONAL_PARK and
     * NATIONAL_MONUMENT map to labels with a space.
     */
    public String getPlaceTypeAsString(){
        switch (placeType){
            case COUNTRY: return "COUNTRY";
            case CITY: return "CITY";
            case CITY_CUSTOM: return "CITY_CUSTOM";
            case UNESCO_CULTURAL: return "UNESCO_CULTURAL";
            case UNESCO_NATURAL: return "UNESCO_NATURAL";
            case UNESCO_MIXED: return "UNESCO_MIXED";
            case NATIONAL_PARK: return "NATIONAL PARK";
            case NATIONAL_MONUMENT: return "NATIONAL MONUMENT";
            case AIRPORT_LARGE: return "AIRPORT_LARGE";
            case AIRPORT_MEDIUM: return "AIRPORT_MEDIUM";
            case AIRPORT_SMALL: return "AIRPORT_SMALL";
            default: return "UNDEFINED";
        }
    }

    public void setPlaceType(int place_type) {
        this.placeType = place_type;
    }

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int place_id) {
        this.placeId = place_id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * Builds a new LatLng from lat and lng on each call; later setLat or setLng calls are not
     * reflected in one obtained earlier.
     */
    public LatLng getLatLng(){
        return new LatLng(lat, lng);
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAdmin1() {
        return admin1;
    }

    public void setAdmin1(String admin1) {
        this.admin1 = admin1;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getGeonameId() {
        return geonameId;
    }

    public void setGeonameId(String geoname_id) {
        this.geonameId = geoname_id;
    }

    public void setWorldcity(String worldcity){
        this.worldcity = worldcity;
    }

    public String getWorldcity(){
        return worldcity;
    }

    public String getAdmin2() {
        return admin2;
    }

    public void setAdmin2(String admin2) {
        this.admin2 = admin2;
    }

    public String getAdmin3() {
        return admin3;
    }

    public void setAdmin3(String admin3) {
        this.admin3 = admin3;
    }

    /**
     * Returns null until setCountrySW is called, since the field is not read from the database.
     */
    public LatLng getCountrySW() {
        return countrySW;
    }

    public void setCountrySW(LatLng countrySW){
        this.countrySW=countrySW;
    }

    public LatLng getCountryNE() {
        return countryNE;
    }

    public void setCountryNE(LatLng countryNE) {
        this.countryNE = countryNE;
    }
}
