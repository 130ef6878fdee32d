/*
 * Drives the quiz screen end to end under Robolectric. Most tests start the main activity, store
 * group progress, open a level from the list and then type guesses, use hint dialogs, walk the
 * onboarding overlay, press back or answer dialogs. Results are read back from views, from shared
 * preferences, and from log lines gathered by tag through AppTestSupport.logs. Two tests start a
 * local API server on port 8089 and wait until it records the request.
 */
package net.garritec.mapquiz;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import mapraceapi.MapRaceApiServer;
import net.garritec.mapquiz.activity.MainActivity;
import net.garritec.mapquiz.fragment.LevelsFragment;
import net.garritec.mapquiz.fragment.MapQuizFragment;
import net.garritec.mapquiz.helper.SharedPrefUtils;

@RunWith(RobolectricTestRunner.class)
public class MapQuizFragmentTest {

    @After
    public void signOut() {
        // Sign-in state is static, so it is cleared after every test. This keeps the signed-in
        // test from leaking into whichever test runs next.
        GoogleSignIn.setLastSignedInAccount(null);
    }

    /** Opens level index solvedLevels of group A1 from the level list, as Play does. */
    private static MainActivity openA1Level(int solvedLevels) {
        // With solvedLevels 1 the first unsolved level is the second one, shown as A1-2.
        MainActivity activity = AppTestSupport.startMain();
        SharedPrefUtils.putInt(activity, "level_progress_A1", solvedLevels);
        AppTestSupport.click(activity, R.id.levelsFragment);
        activity.findViewById(R.id.levelContainerA1).findViewById(R.id.levelPlayButton).performClick();
        AppTestSupport.idle();
        return activity;
    }

    private static void guess(MainActivity activity, String name) {
        // The input row is only revealed when hidden, so a second guess in the same test finds it
        // already open and types straight in.
        if (activity.findViewById(R.id.guessContainer).getVisibility() != View.VISIBLE) {
            AppTestSupport.click(activity, R.id.guessButton);
        }
        ((EditText) activity.findViewById(R.id.guessTextInputEdit)).setText(name);
        AppTestSupport.click(activity, R.id.guessEnterButton);
    }

    private static String headerLevel(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.headerLevel)).getText().toString();
    }

    @Test
    public void guessingSolvesLevelsAndTheLastOneReturnsToTheList() {
        MainActivity activity = openA1Level(1);
        assertEquals("A1-2", headerLevel(activity));
        EditText field = activity.findViewById(R.id.guessTextInputEdit);

        // A wrong name sets an error on the field and leaves progress untouched.
        guess(activity, "paris");
        assertEquals("Not quite. Try again.", field.getError().toString());

        // The misspelt, lower-case name is still accepted, and the field is rewritten to the
        // stored upper-case name. Solving raises A1 progress from 1 to 2 and adds 10 points to a
        // total that started at zero.
        guess(activity, "john f kenedy");
        assertEquals("JOHN F KENNEDY", field.getText().toString());
        assertEquals(2, SharedPrefUtils.getInt(activity, "level_progress_A1"));
        assertEquals(10, SharedPrefUtils.getInt(activity, "total_score"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nextLevelButton).getVisibility());

        // Next loads A1-3 and hides itself again until that level is solved.
        AppTestSupport.click(activity, R.id.nextLevelButton);
        assertEquals("A1-3", headerLevel(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.nextLevelButton).getVisibility());

        guess(activity, "FRANKFURT");
        // A1-3 is the last level of the group, so Next leads back to the list instead of a fourth
        // level.
        AppTestSupport.click(activity, R.id.nextLevelButton);
        assertTrue(AppTestSupport.shownFragment(activity) instanceof LevelsFragment);
    }

    @Test
    public void hintsShadeTheResearchMapAndRevealTwoLettersEach() {
        MainActivity activity = openA1Level(0);
        AppTestSupport.click(activity, R.id.headerHintButton);
        Dialog hintDialog = ShadowDialog.getLatestDialog();
        assertTrue(hintDialog.isShowing());

        hintDialog.findViewById(R.id.hintRestrictAreaButton).performClick();
        AppTestSupport.idle();
        // The restrict-area hint draws a six-point polygon with one hole on the research map,
        // shows the map's container and dismisses the hint dialog.
        assertTrue(AppTestSupport.logs("GoogleMap").contains("addPolygon 6 points, 1 holes, fill cc000000"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.researchMapContainer).getVisibility());
        assertFalse(hintDialog.isShowing());

        EditText field = activity.findViewById(R.id.guessTextInputEdit);
        // After hint n, exactly 2n letters of "Heathrow" show, each at its own position, and the
        // rest stay underscores. For example, after the first hint the 8-character hint has 2
        // letters and 6 underscores.
        for (int hints = 1; hints <= 2; hints++) {
            AppTestSupport.click(activity, R.id.headerHintButton);
            hintDialog.findViewById(R.id.hintRevealLetterButton).performClick();
            AppTestSupport.idle();
            String hint = field.getHint().toString();
            assertEquals("Heathrow".length(), hint.length());
            assertEquals(2 * hints, hint.replace("_", "").length());
            for (int i = 0; i < hint.length(); i++) {
                assertTrue(hint.charAt(i) == '_' || hint.charAt(i) == "Heathrow".charAt(i));
            }
        }
    }

    @Test
    public void restrictAreaHoleHoldsThePlaceAtEveryHint() {
        MainActivity activity = AppTestSupport.startMain();
        AppTestSupport.click(activity, R.id.levelsFragment);
        activity.findViewById(R.id.levelContainerL3).findViewById(R.id.levelPlayButton).performClick();
        AppTestSupport.idle();
        // A one-element array lets the callback store the map, since a lambda may only capture
        // effectively final locals.
        final GoogleMap[] researchMap = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.researchMapView)).getMapAsync(map -> researchMap[0] = map);
        AppTestSupport.idle();
        // The level's true coordinates, read from the view model, are what every hole must
        // contain.
        LatLng place = AppTestSupport.viewModel(activity).getCurrentLevel().getLatLng();

        // Ten restrictions in a row must each leave exactly one polygon, so the old one is
        // replaced rather than stacked. Its first hole must still contain the place however small
        // the area gets.
        for (int hints = 1; hints <= 10; hints++) {
            AppTestSupport.click(activity, R.id.headerHintButton);
            ShadowDialog.getLatestDialog().findViewById(R.id.hintRestrictAreaButton).performClick();
            AppTestSupport.idle();
            assertEquals(1, researchMap[0].polygons.size());
            assertTrue("hint " + hints, inside(place, researchMap[0].polygons.get(0).holes.get(0)));
        }
    }

    /** Ray casting on latitude and longitude: whether point lies within the polygon of corners. */
    private static boolean inside(LatLng point, List<LatLng> corners) {
        // Each edge runs from corner j to corner i. j starts at the last corner so the closing
        // edge is tested too. An edge flips the result when it straddles the point's latitude and
        // crosses that latitude east of the point. Straddling guarantees the two latitudes differ,
        // so the division never divides by zero. Example: a square with corners at 0 and 2 in both
        // axes and the point (1, 1). The edges at longitude 0 and 2 straddle latitude 1, and only
        // the crossing at 2 lies east of 1. That is one flip, so the result is inside.
        boolean inside = false;
        for (int i = 0, j = corners.size() - 1; i < corners.size(); j = i++) {
            LatLng a = corners.get(i);
            LatLng b = corners.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude) && point.longitude
                    < a.longitude + (point.latitude - a.latitude) * (b.longitude - a.longitude) / (b.latitude - a.latitude)) {
                inside = !inside;
            }
        }
        return inside;
    }

    @Test
    public void levelTourWalksFourStepsOnlyOnce() {
        MainActivity activity = openA1Level(0);
        ViewGroup container = activity.findViewById(R.id.onboardingContainer);
        String[] steps = {"This is the satellite map of the place.", "Guess the name here.",
                "Research the place on a normal map.", "Stuck? Get a hint."};
        for (String step : steps) {
            assertEquals(1, container.getChildCount());
            // Each step is a single child that wraps the overlay, whose first child holds the
            // step's text.
            ViewGroup overlay = (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
            assertEquals(step, ((TextView) overlay.getChildAt(0)).getText().toString());
            overlay.findViewById(R.id.onboardingNextButton).performClick();
        }
        // The fourth Next removes the overlay entirely.
        assertEquals(0, container.getChildCount());

        // Going back to the list and replaying the same level shows no overlay, so the finished
        // tour is remembered.
        activity.onBackPressed();
        AppTestSupport.idle();
        activity.findViewById(R.id.levelContainerA1).findViewById(R.id.levelPlayButton).performClick();
        AppTestSupport.idle();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.onboardingContainer)).getChildCount());
    }

    @Test
    public void signedInRightGuessSubmitsScoresAndUnlocksAchievements() {
        GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount());
        // Two solved levels open A1-3, the group's last. Solving it gives 3 completed levels and
        // 10 points, and the test expects both achievements to be unlocked.
        MainActivity activity = openA1Level(2);
        guess(activity, "FRANKFURT");
        assertTrue(AppTestSupport.logs("LeaderboardsClient").contains("submitScore placeholder-leaderboard-completed-levels 3"));
        assertTrue(AppTestSupport.logs("LeaderboardsClient").contains("submitScore placeholder-leaderboard-total-score 10"));
        assertTrue(AppTestSupport.logs("AchievementsClient").contains("unlock placeholder-achievement-first-level"));
        assertTrue(AppTestSupport.logs("AchievementsClient").contains("unlock placeholder-achievement-all-a1"));
    }

    @Test
    public void feedbackFormIsSentToTheApi() throws Exception {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // The server writes each request it receives to this stream, which awaitReceived later
        // searches.
        HttpServer server = MapRaceApiServer.start(8089, new PrintStream(received, true));
        try {
            MainActivity activity = openA1Level(0);
            // the rating dialog asks on every fourth solved level: this is the fourth
            activity.getSharedPreferences("RatingDialog", 0).edit().putInt("session_count", 4).commit();
            guess(activity, "HEATHROW");
            Dialog rating = ShadowDialog.getLatestDialog();
            assertTrue(rating instanceof RatingDialog);

            ((RatingBar) rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_rating_bar)).setRating(2);
            ((EditText) rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback)).setText("More airports please");
            // Submitting sends the feedback on its own, so the test waits for the server's log to
            // contain the text rather than reading it at once.
            rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_button_feedback_submit).performClick();

            String log = AppTestSupport.awaitReceived(received, "feedback=More airports please");
            assertTrue(log, log.contains("feedback=More airports please"));
        } finally {
            // Stopping in finally frees the port for the other test that binds it, even when an
            // assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void backClosesTheOpenSheetFirstThenLeaves() {
        MainActivity activity = openA1Level(0);
        AppTestSupport.click(activity, R.id.guessButton);
        // The guess button expands the bottom sheet.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet)).getState());

        // The first back only collapses the sheet and stays on the quiz screen.
        activity.onBackPressed();
        AppTestSupport.idle();
        assertTrue(AppTestSupport.shownFragment(activity) instanceof MapQuizFragment);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet)).getState());

        // The second back leaves the quiz screen for the list.
        activity.onBackPressed();
        AppTestSupport.idle();
        assertTrue(AppTestSupport.shownFragment(activity) instanceof LevelsFragment);
        // both maps go with the screen
        assertEquals(2, Collections.frequency(AppTestSupport.logs("MapView"), "onDestroy"));
    }

    @Test
    public void interstitialComesWhenProgressPastTheOffsetMeetsTheFrequency() {
        // A2 progress is raised so that, together with the A1 level solved next, overall progress
        // reaches a count at which the interstitial is due.
        MainActivity activity = openA1Level(1);
        SharedPrefUtils.putInt(activity, "level_progress_A2", 3);
        guess(activity, "JFK");
        AppTestSupport.click(activity, R.id.nextLevelButton);

        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // While the notice is open the level has not advanced yet.
        assertEquals("A1-2", headerLevel(activity));
        // Confirming shows the ad, which closes at once on show, and only then does A1-3 load.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertTrue(AppTestSupport.logs("InterstitialAd").contains("show placeholder-interstitial-between-rounds"));
        assertEquals("A1-3", headerLevel(activity));
    }
}
