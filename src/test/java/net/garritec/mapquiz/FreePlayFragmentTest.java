/*
 * Robolectric tests that drive free play through the main screen: choosing region and area on the
 * setup screen, pinning a guess on the map, reading the score, starting further rounds, the
 * one-time tour and the interstitial notice. Each test starts the app afresh with
 * AppTestSupport.startMain and moves between screens by clicking view ids. It then checks the view
 * model's current place, the shown views, dialogs, stored preference values and the messages
 * logged under the GoogleMap and MapView tags.
 */
package net.garritec.mapquiz;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import net.garritec.mapquiz.activity.MainActivity;
import net.garritec.mapquiz.database.Place;
import net.garritec.mapquiz.fragment.FreePlayFragment;
import net.garritec.mapquiz.helper.SharedPrefUtils;

@RunWith(RobolectricTestRunner.class)
public class FreePlayFragmentTest {
    /**
     * The European country codes this test accepts, a subset of those the generator queries.
     */
    private static final List<String> EUROPE = Arrays.asList("gb", "fr", "de", "es", "it", "at", "be");

    /** Opens free play from its setup screen with the given choices (0 keeps the default). */
    private static MainActivity openFreePlay(int regionButton, int areaButton) {
        MainActivity activity = AppTestSupport.startMain();
        AppTestSupport.click(activity, R.id.newGameFragment);
        if (regionButton != 0) {
            AppTestSupport.click(activity, regionButton);
        }
        if (areaButton != 0) {
            AppTestSupport.click(activity, areaButton);
        }
        AppTestSupport.click(activity, R.id.playLevelButtonA);
        return activity;
    }

    private static int score(MainActivity activity) {
        String text = ((TextView) activity.findViewById(R.id.resultScore)).getText().toString();
        // Keeps only the digits, so a result text showing 18 points reads as 18; this assumes the
        // text holds one number.
        return Integer.parseInt(text.replaceAll("[^0-9]", ""));
    }

    @Test
    public void setupOpensFreePlayOnAPlaceOfTheChosenRegionAndAreaAndShowsHelp() {
        MainActivity activity = AppTestSupport.startMain();
        AppTestSupport.click(activity, R.id.newGameFragment);
        TextView areaHeader = activity.findViewById(R.id.textPlayingAreaHeader);
        // Touches just inside the header's right edge, 10 px from its top. The help dialog must
        // open on this ACTION_DOWN alone, without an ACTION_UP.
        float x = areaHeader.getRight() - 1;
        areaHeader.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertTrue(help.findViewById(android.R.id.message) != null);
        assertEquals("Cities are the largest places, towns the smaller ones; random takes any.",
                ((TextView) help.findViewById(android.R.id.message)).getText().toString());
        help.dismiss();

        // With Europe and cities chosen, the place must carry one of the listed codes and a rank
        // under 1000, the generator's CITY_RANK_LIMIT.
        AppTestSupport.click(activity, R.id.btnEurope);
        AppTestSupport.click(activity, R.id.btnPlayingAreaCities);
        AppTestSupport.click(activity, R.id.playLevelButtonA);
        assertTrue(AppTestSupport.shownFragment(activity) instanceof FreePlayFragment);
        Place place = AppTestSupport.viewModel(activity).getCurrentPlace();
        assertTrue(place.getCountryCode(), EUROPE.contains(place.getCountryCode()));
        assertTrue(place.getRank() < 1000);
    }

    @Test
    public void aRoundPinsScoresStoresAndNextRoundStartsAfresh() {
        MainActivity activity = openFreePlay(0, 0);
        Place first = AppTestSupport.viewModel(activity).getCurrentPlace();
        AppTestSupport.click(activity, R.id.guessButton);
        // The enter button stays disabled until a pin has been placed.
        assertFalse(activity.findViewById(R.id.guessEnterButton).isEnabled());

        // A tap in the middle of the map places the pin and enables enter.
        AppTestSupport.tap(activity.findViewById(R.id.guessMapView));
        assertTrue(activity.findViewById(R.id.guessEnterButton).isEnabled());

        AppTestSupport.click(activity, R.id.guessEnterButton);
        String shown = ((TextView) activity.findViewById(R.id.guessActualPlace)).getText().toString();
        assertTrue(shown, shown.startsWith(first.getPlaceName() + ", "));
        String distance = ((TextView) activity.findViewById(R.id.resultDistance)).getText().toString();
        // The distance must be shown in both kilometres and miles.
        assertTrue(distance, distance.matches("Your pin was [0-9.,]+ km \\([0-9.,]+ mi\\) away\\."));
        int score = score(activity);
        // A round scores 0 to 25. The same value must show on the progress bar and in the stored
        // totals, which after a single round equal the score.
        assertTrue(score >= 0 && score <= 25);
        assertEquals(score, ((ProgressBar) activity.findViewById(R.id.resultScoreProgressBar)).getProgress());
        assertEquals(score, SharedPrefUtils.getInt(activity, "total_score"));
        assertEquals(score, SharedPrefUtils.getInt(activity, "free_play_score"));
        assertEquals(1, SharedPrefUtils.getInt(activity, "free_play_games_played"));

        // Counts the map clears logged so far, so that the next round can be shown to clear the
        // map again.
        int clears = java.util.Collections.frequency(AppTestSupport.logs("GoogleMap"), "clear");
        AppTestSupport.click(activity, R.id.nextRoundButton);
        // The next round must load another Place object, clear the map again, disable enter until
        // a new pin is placed and collapse the result container to zero height.
        assertNotSame(first, AppTestSupport.viewModel(activity).getCurrentPlace());
        assertTrue(java.util.Collections.frequency(AppTestSupport.logs("GoogleMap"), "clear") > clears);
        assertFalse(activity.findViewById(R.id.guessEnterButton).isEnabled());
        assertEquals(0, activity.findViewById(R.id.guessResultContainer).getLayoutParams().height);
    }

    @Test
    public void scoreIsTwentyFiveOnThePlaceAndZeroFarAway() {
        MainActivity activity = openFreePlay(R.id.btnEurope, R.id.btnPlayingAreaCities);
        FreePlayFragment freePlay = (FreePlayFragment) AppTestSupport.shownFragment(activity);

        // Pinning the place's own coordinates must give the full 25.
        freePlay.createMarker(AppTestSupport.viewModel(activity).getCurrentPlace().getLatLng());
        AppTestSupport.click(activity, R.id.guessEnterButton);
        assertEquals(25, score(activity));

        AppTestSupport.click(activity, R.id.nextRoundButton);
        LatLng place = AppTestSupport.viewModel(activity).getCurrentPlace().getLatLng();
        // Pins the antipode, with negated latitude and longitude shifted by 180 degrees: 48.8, 2.3
        // becomes -48.8, -177.7, the farthest point on the globe, which must score 0.
        freePlay.createMarker(new LatLng(-place.latitude, place.longitude - 180));
        AppTestSupport.click(activity, R.id.guessEnterButton);
        assertEquals(0, score(activity));
    }

    @Test
    public void freePlayTourShowsOnlyOnce() {
        MainActivity activity = openFreePlay(0, 0);
        ViewGroup container = activity.findViewById(R.id.onboardingContainer);
        // On the first visit the tour fills the container with one page, and its next button
        // removes it.
        assertEquals(1, container.getChildCount());
        View next = container.findViewById(R.id.onboardingNextButton);
        next.performClick();
        assertEquals(0, container.getChildCount());

        // Going back leaves free play, and exactly two MapView onDestroy messages must have been
        // logged by then.
        activity.onBackPressed();
        AppTestSupport.idle();
        assertEquals(2, Collections.frequency(AppTestSupport.logs("MapView"), "onDestroy"));
        AppTestSupport.click(activity, R.id.playLevelButtonA);
        // On returning to free play the container stays empty, so the tour is not shown again.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.onboardingContainer)).getChildCount());
    }

    @Test
    public void interstitialNoticeComesEveryThirdRound() {
        MainActivity activity = openFreePlay(0, 0);
        // The first two next-round clicks must leave the latest dialog unchanged, and the third
        // must show a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        AppTestSupport.click(activity, R.id.nextRoundButton);
        AppTestSupport.click(activity, R.id.nextRoundButton);
        assertEquals(before, ShadowDialog.getLatestDialog());
        AppTestSupport.click(activity, R.id.nextRoundButton);
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
    }
}
