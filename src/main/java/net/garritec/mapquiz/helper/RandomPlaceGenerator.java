package net.garritec.mapquiz.helper;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.util.Random;

import net.garritec.mapquiz.database.Place;
import net.garritec.mapquiz.database.PlaceDao;
import net.garritec.mapquiz.database.PlacesDatabase;
import net.garritec.mapquiz.viewmodel.MapQuizViewModel;

/**
 * Picks random places for free play and random points for the restrict-area hint.
 */
public class RandomPlaceGenerator {
    /**
     * A place's rank is its position by size, 1 being the largest: cities rank below this limit,
     * towns from it on.
     */
    private static final int CITY_RANK_LIMIT = 1000;

    private static final String[] EUROPE_COUNTRY_CODES = {"ad", "al", "at", "ba", "be", "bg", "by", "ch",
            "cy", "cz", "de", "dk", "ee", "es", "fi", "fo", "fr", "gb", "gi", "gr", "hr", "hu", "ie", "is",
            "it", "li", "lt", "lu", "lv", "mc", "md", "me", "mk", "mt", "nl", "no", "pl", "pt", "ro", "rs",
            "se", "si", "sk", "sm", "ua", "va", "xk"};
    private static final String[] USA_COUNTRY_CODES = {"us"};

    private static final Random random = new Random();

    /**
     * @return a random place of the region (MapQuizViewModel.LOCATION_FILTER_*) and area
     * (MapQuizViewModel.LOCATION_TYPES_*), or null when there is none
     */
    public static Place getRandomPlace(Context context, int playingRegion, int playingArea) {
        PlaceDao placeDao = PlacesDatabase.getDatabase(context).placeDao();
        int fromRank = playingArea == MapQuizViewModel.LOCATION_TYPES_TOWNS ? CITY_RANK_LIMIT - 1 : 0;
        int toRank = playingArea == MapQuizViewModel.LOCATION_TYPES_CITIES ? CITY_RANK_LIMIT : Integer.MAX_VALUE;

        if (playingRegion == MapQuizViewModel.LOCATION_FILTER_EUROPE) {
            return placeDao.getRandomPlace(fromRank, toRank, EUROPE_COUNTRY_CODES);
        } else if (playingRegion == MapQuizViewModel.LOCATION_FILTER_USA) {
            return placeDao.getRandomPlace(fromRank, toRank, USA_COUNTRY_CODES);
        }
        return placeDao.getRandomPlace(fromRank, toRank);
    }

    /**
     * @return a point picked uniformly from the circle of radiusMetres around center
     */
    public static LatLng getRandomLocationInCircle2(LatLng center, int radiusMetres) {
        // The square root spreads the points evenly over the area instead of crowding the centre.
        double distance = radiusMetres * Math.sqrt(random.nextDouble());
        return MapsHelper.offset(center, distance, 360 * random.nextDouble());
    }
}
