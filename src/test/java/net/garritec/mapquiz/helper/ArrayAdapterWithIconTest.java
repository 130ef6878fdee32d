/*
 * Checks ArrayAdapterWithIcon built from lists of labels and drawable ids, and built from array
 * resources.
 */
package net.garritec.mapquiz.helper;

import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.garritec.mapquiz.R;

@RunWith(RobolectricTestRunner.class)
public class ArrayAdapterWithIconTest {

    /**
     * Builds a one-item adapter and inflates row 0 with no recycled view. The cast requires the
     * row's root to be a TextView.
     */
    private static TextView row(boolean enabled) {
        ArrayAdapterWithIcon adapter = new ArrayAdapterWithIcon(RuntimeEnvironment.getApplication(),
                Arrays.asList("Hint"), Arrays.asList(R.drawable.icon_question_svg), enabled);
        return (TextView) adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void rowsAreEnabledOnlyWhenAskedFor() {
        // Enabled rows are also clickable. A disabled row is only checked for not being enabled.
        assertTrue(row(true).isEnabled());
        assertTrue(row(true).isClickable());
        assertFalse(row(false).isEnabled());
    }

    @Test
    public void itemsCanComeFromAStringArrayResource() {
        ArrayAdapterWithIcon adapter = new ArrayAdapterWithIcon(RuntimeEnvironment.getApplication(),
                android.R.array.emailAddressTypes, android.R.array.emailAddressTypes);
        assertEquals(4, adapter.getCount());
        assertEquals("Home", adapter.getItem(0));
    }
}
