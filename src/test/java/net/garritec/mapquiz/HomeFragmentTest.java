/*
 * Robolectric test of the home screen's promotion pager: it checks the page count, the second
 * page's header and that the page's button starts a store view intent.
 */
package net.garritec.mapquiz;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import net.garritec.mapquiz.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void promotionPagesOpenTheirStoreListing() {
        MainActivity activity = AppTestSupport.startMain();
        ViewPager2 pager = activity.findViewById(R.id.homeAppPromotionViewPager);
        // The adapter must hold three promotion pages.
        assertEquals(3, pager.getAdapter().getItemCount());

        pager.setCurrentItem(1, false);
        AppTestSupport.idle();
        // ViewPager2 draws its pages in an inner RecyclerView, its first child, so the page at
        // position 1 is fetched from there once idle has let it lay out.
        RecyclerView.ViewHolder page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(1);
        assertEquals("GeoQuiz", ((TextView) page.itemView.findViewById(R.id.appPromotionHeader)).getText().toString());

        page.itemView.findViewById(R.id.appPromotionButton).performClick();
        // The store-app link is expected, since PromoHelper.openGooglePlay tries it before the web
        // page.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=net.garritec.geoquiz", intent.getDataString());
    }
}
