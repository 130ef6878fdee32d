/*
 * Tests the places database from its first open. Before each test the static instance field is
 * reset by reflection and the database file is confirmed absent, then the DAO is fetched. This way
 * every test goes through the first-use copy. The tests then check random place selection against
 * rank bounds and a country filter.
 */
package net.garritec.mapquiz.database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlacesDatabaseTest {
    private PlaceDao placeDao;

    @Before
    public void openFresh() throws Exception {
        // the database is a process-wide singleton: start each test as a first use would
        Field instance = PlacesDatabase.class.getDeclaredField("INSTANCE");
        // The field is private, so access must be opened first. It is static, so both set
        // arguments are null.
        instance.setAccessible(true);
        instance.set(null, null);
        // The file must not exist yet, so the check in the first test proves the open just
        // performed created it.
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("mapquiz_database").exists());
        placeDao = PlacesDatabase.getDatabase(RuntimeEnvironment.getApplication()).placeDao();
    }

    @Test
    public void firstUseCopiesThePrebuiltDatabaseFromAssets() {
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("mapquiz_database").exists());
        // The rank bounds are exclusive, so 24 to 26 admits only rank 25, which is London.
        assertEquals("London", placeDao.getRandomPlace(24, 26).getPlaceName());
    }

    @Test
    public void randomPlaceKeepsStrictlyWithinTheRankBounds() {
        // Both bounds are exclusive, so a span with no integer strictly inside it returns null.
        assertNull(placeDao.getRandomPlace(25, 26));
        assertNull(placeDao.getRandomPlace(24, 25));
        for (int i = 0; i < 30; i++) {
            int rank = placeDao.getRandomPlace(0, 1000).getRank();
            assertTrue(rank > 0 && rank < 1000);
        }
    }

    @Test
    public void randomPlaceKeepsToTheCountryCodes() {
        for (int i = 0; i < 20; i++) {
            // The exclusive lower bound 999 means each result has rank 1000 or more, and the
            // country must be one of the two listed.
            Place place = placeDao.getRandomPlace(999, Integer.MAX_VALUE, new String[]{"us", "at"});
            assertTrue(place.getCountryCode().equals("us") || place.getCountryCode().equals("at"));
            assertTrue(place.getRank() >= 1000);
        }
        // An empty list of countries matches no row.
        assertNull(placeDao.getRandomPlace(0, Integer.MAX_VALUE, new String[0]));
    }
}
