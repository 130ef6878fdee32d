/*
 * Room query declarations for places; both random queries match only type 1 rows with rank
 * strictly between the bounds and return at most one random row.
 */
package net.garritec.mapquiz.database;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface PlaceDao {
    @Query("SELECT * from places WHERE type = 1 AND rank > :fromRank AND rank < :toRank ORDER BY RANDOM() LIMIT 1")
    Place getRandomPlace(int fromRank, int toRank);

    @Query("SELECT * from places WHERE type = 1 AND (country_code IN (:countryCodes)) AND rank > :fromRank AND rank < :toRank ORDER BY RANDOM() LIMIT 1")
    Place getRandomPlace(int fromRank, int toRank, String[] countryCodes);

    @Query("SELECT * from places WHERE geoname_id = :geonameId")
    Place getPlaceByGeonameId(int geonameId);
}
