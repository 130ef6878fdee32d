package net.garritec.mapquiz.helper;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GeneralHelperTest {

    @Test
    public void distanceIsTheGreatCircleInKilometres() {
        assertEquals(111.19, GeneralHelper.calcDistance(new LatLng(0, 0), new LatLng(1, 0)), 0.01);
        assertEquals(0, GeneralHelper.calcDistance(new LatLng(48.1, 11.5), new LatLng(48.1, 11.5)), 1e-9);
    }

    @Test
    public void distanceIsFormattedInMetresOrKilometresWithMiles() {
        assertEquals("457 m (0.28 mi)", GeneralHelper.getFormattedDistance(0.4567));
        assertEquals("12.50 km (7.77 mi)", GeneralHelper.getFormattedDistance(12.5));
        assertEquals("-", GeneralHelper.getFormattedDistance(50000.1));
        assertEquals("-", GeneralHelper.getFormattedDistance(Integer.MAX_VALUE));
    }

    @Test
    public void timerShowsMinutesAndTwoDigitSeconds() {
        assertEquals("2:05", GeneralHelper.getFormattedTimer(125));
        assertEquals("60:00", GeneralHelper.getFormattedTimer(3600));
    }
}
