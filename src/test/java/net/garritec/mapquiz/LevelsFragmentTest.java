/*
 * Checks the level list screen under Robolectric. Progress is stored in shared preferences, the
 * list is opened, and each group card is read for its header texts, progress label, progress bar
 * and play button state. A2 has one of three levels solved and shows partial progress. F1 is shown
 * as not yet playable, and C1 with three solved is shown as finished with a disabled button.
 * Pressing Play on A2 then opens the quiz screen on its first unsolved level.
 */
package net.garritec.mapquiz;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.garritec.mapquiz.activity.MainActivity;
import net.garritec.mapquiz.fragment.MapQuizFragment;
import net.garritec.mapquiz.helper.SharedPrefUtils;

@RunWith(RobolectricTestRunner.class)
public class LevelsFragmentTest {

    /**
     * Looks the id up inside one card, so each group container can reuse the same view ids. The
     * cast fails if the id names a view that is not a TextView.
     */
    private static String text(View container, int id) {
        return ((TextView) container.findViewById(id)).getText().toString();
    }

    @Test
    public void groupCardsShowStateAndPlayStartsFirstUnsolvedLevel() {
        MainActivity activity = AppTestSupport.startMain();
        // Stored values count solved levels per group: 1 for A2 and 3 for C1, which the labels and
        // buttons below must reflect.
        SharedPrefUtils.putInt(activity, "level_progress_A2", 1);
        SharedPrefUtils.putInt(activity, "level_progress_C1", 3);
        AppTestSupport.click(activity, R.id.levelsFragment);

        View a2 = activity.findViewById(R.id.levelContainerA2);
        assertEquals("A2", text(a2, R.id.levelGroupIDHeader));
        assertEquals("Hub Airports", text(a2, R.id.levelGroupNameHeader));
        assertEquals("medium", text(a2, R.id.levelGroupDifficultyHeader));
        assertEquals("1 of 3 levels completed", text(a2, R.id.levelProgressLabel));
        assertEquals(1, ((ProgressBar) a2.findViewById(R.id.levelProgressBar)).getProgress());

        View f1 = activity.findViewById(R.id.levelContainerF1);
        assertEquals("F1", text(f1, R.id.levelGroupIDHeader));
        assertFalse(f1.findViewById(R.id.levelPlayButton).isEnabled());
        assertEquals("Coming soon", text(f1, R.id.levelPlayButton));
        assertEquals("COMING SOON", text(f1, R.id.levelProgressLabel));

        View c1 = activity.findViewById(R.id.levelContainerC1);
        assertFalse(c1.findViewById(R.id.levelPlayButton).isEnabled());
        assertEquals("Completed", ((Button) c1.findViewById(R.id.levelPlayButton)).getText().toString());

        // A2 progress 1 means the first level is solved, so Play opens the second one and the
        // header reads A2-2.
        a2.findViewById(R.id.levelPlayButton).performClick();
        AppTestSupport.idle();
        assertTrue(AppTestSupport.shownFragment(activity) instanceof MapQuizFragment);
        assertEquals("A2-2", ((TextView) activity.findViewById(R.id.headerLevel)).getText().toString());
    }
}
