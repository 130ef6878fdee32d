/*
 * App-wide constants: difficulty and category keys, map zoom levels, hint radii, bottom sheet
 * indices and a timestamp pattern. Each one is a static field read directly by other classes.
 */
package net.garritec.mapquiz.helper;

public class Constants
{
    public static final String INVALID_USER = "<Unknown User>";

    public static final String DIFFICULTY_EASY = "easy";
    public static final String DIFFICULTY_MEDIUM = "medium";
    public static final String DIFFICULTY_HARD = "hard";

    /**
     * Minimum Jaro-Winkler similarity, on its 0 to 1 scale, for two strings to count as matching.
     */
    public static final float JARO_WINKLER_MIN = 0.9f;

    /**
     * 2,000,000 m equals 2,000 km. The next constant is in kilometres instead.
     */
    public static final int HINT_RADIUS_STD_M = 2000000; // @m
    public static final int HINT_RADIUS_SECURITY_KM = 250; // @km
    public static final int MAP_MIN_ZOOM = 12;
    public static final int MAP_DEFAULT_ZOOM = 14;
    public static final int MAP_DEFAULT_ZOOM_LANDMARKS = 16;
    public static final int MAP_DEFAULT_ZOOM_NATURAL = 15;
    public static final int MAP_DEFAULT_ZOOM_AIRPORTS = 13;
    public static final int HELP_ANIMATION_DELAY = 35000;
    
    public static final String TYPE_CITIES = "cities";
    public static final String TYPE_LANDMARKS = "landmarks";
    public static final String TYPE_NATURAL = "natural";
    public static final String TYPE_AIRPORTS = "airports";
    
    /**
     * The two bottom sheet indices must stay distinct so each sheet can be told apart.
     */
    public static final int BOTTOM_SHEET_RESEARCH = 0;
    public static final int BOTTOM_SHEET_GUESS = 1;
    
    public static final String INTERSTITIAL = "interstitial";

    /**
     * This field is not final, so any class can reassign the pattern.
     */
    public static String TIME_STAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String[] ALL_SKU = new String[]
    {
    };
    
    public static final String LICENCE_KEY = "YOUR_LICENCE_KEY";
}
