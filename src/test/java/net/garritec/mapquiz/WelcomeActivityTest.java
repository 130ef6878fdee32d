/*
 * Walks the three-page welcome slider, checking the dot indicators and which of Back, Next and
 * Finish show on each page. It then checks what Finish does: it logs the tutorial_complete
 * analytics event, starts the main activity and finishes. A second launch then finishes at once
 * and forwards to the main activity, so completion is remembered across starts.
 */
package net.garritec.mapquiz;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import net.garritec.mapquiz.activity.MainActivity;
import net.garritec.mapquiz.activity.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void firstStartShowsSliderAndFinishOpensMainActivityOnce() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPagerSlider);
        Button next = activity.findViewById(R.id.buttonNext);
        Button previous = activity.findViewById(R.id.buttonPrevious);
        Button finish = activity.findViewById(R.id.buttonFinish);

        assertEquals(3, pager.getAdapter().getCount());
        LinearLayout dots = activity.findViewById(R.id.linearLayoutDots);
        assertEquals(3, dots.getChildCount());
        // the current dot stands out from the background as the white dots do
        int background = ((ColorDrawable) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor();
        // Only the first two dots are checked, the current one on page 0 and one other, each
        // needing a contrast ratio of at least 3.
        for (int i = 0; i < 2; i++) {
            assertTrue(ColorUtils.calculateContrast(((TextView) dots.getChildAt(i)).getCurrentTextColor(), background) >= 3);
        }
        // On the first page Back is invisible but keeps its space, while Finish takes none.
        assertEquals(View.INVISIBLE, previous.getVisibility());
        assertEquals(View.GONE, finish.getVisibility());

        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals("Back", previous.getText().toString());

        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        // The last page swaps Next for Finish.
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, finish.getVisibility());

        previous.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.GONE, finish.getVisibility());

        // Moves back to the last page so Finish is visible before it is pressed.
        next.performClick();
        finish.performClick();
        assertTrue(AppTestSupport.logs("FirebaseAnalytics").contains("logEvent tutorial_complete Bundle[{item_id=Welcome_Tutorial}]"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        WelcomeActivity secondStart = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(secondStart.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(secondStart).getNextStartedActivity().getComponent().getClassName());
    }
}
