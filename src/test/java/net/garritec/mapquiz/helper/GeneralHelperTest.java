/*
 * Tests GeneralHelper's distance maths and formatting, its MD5 digest, its timer text, and its
 * game report to a local API server on port 8089.
 */
package net.garritec.mapquiz.helper;

import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import mapraceapi.MapRaceApiServer;
import net.garritec.mapquiz.AppTestSupport;
import net.garritec.mapquiz.viewmodel.MapQuizViewModel;

@RunWith(RobolectricTestRunner.class)
public class GeneralHelperTest {

    @Test
    public void distanceIsTheGreatCircleInKilometres() {
        // One degree of latitude giving 111.19 km matches a sphere of radius about 6371 km.
        // Identical points give exactly zero.
        assertEquals(111.19, GeneralHelper.calcDistance(new LatLng(0, 0), new LatLng(1, 0)), 0.01);
        assertEquals(0, GeneralHelper.calcDistance(new LatLng(48.1, 11.5), new LatLng(48.1, 11.5)), 1e-9);
    }

    @Test
    public void distanceIsFormattedInMetresOrKilometresWithMiles() {
        // 0.4567 km is 456.7 m, rounded to 457, or 0.28 miles. 12.5 km is shown with two decimals,
        // or 7.77 miles. Distances such as 50000.1 km, or the largest int, show a dash.
        assertEquals("457 m (0.28 mi)", GeneralHelper.getFormattedDistance(0.4567));
        assertEquals("12.50 km (7.77 mi)", GeneralHelper.getFormattedDistance(12.5));
        assertEquals("-", GeneralHelper.getFormattedDistance(50000.1));
        assertEquals("-", GeneralHelper.getFormattedDistance(Integer.MAX_VALUE));
    }

    @Test
    public void md5DigestsEveryByteOfTheText() {
        // The non-ASCII ü makes the digest depend on each byte of the encoded text, not just on
        // characters below 128.
        assertEquals("103a821a3a6a0b923c9f74a39662bb51", GeneralHelper.md5("Zürich"));
    }

    @Test
    public void gameResultIsReportedWithPlayerAndScore() throws Exception {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        HttpServer server = MapRaceApiServer.start(8089, new PrintStream(received, true));
        try {
            MapQuizViewModel viewModel = new MapQuizViewModel(RuntimeEnvironment.getApplication());
            viewModel.setPlayerAlternativeName("Guest 7");
            // With only an alternative name set, that name is sent as playerId along with the
            // score.
            GeneralHelper.reportGameResult(RuntimeEnvironment.getApplication(), viewModel, 42, null);
            // The report arrives on its own, so the test waits for the server's log to contain the
            // marker text.
            String log = AppTestSupport.awaitReceived(received, "game report");
            assertTrue(log, log.contains("body={\"playerId\":\"Guest 7\",\"score\":42}"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void timerShowsMinutesAndTwoDigitSeconds() {
        // 125 s is 2 min 5 s, with seconds padded to two digits. Minutes are not folded into
        // hours, so 3600 s reads 60:00.
        assertEquals("2:05", GeneralHelper.getFormattedTimer(125));
        assertEquals("60:00", GeneralHelper.getFormattedTimer(3600));
    }
}
