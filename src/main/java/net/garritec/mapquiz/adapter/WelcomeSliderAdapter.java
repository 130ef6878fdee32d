/*
 * Builds the welcome pages for a ViewPager from three parallel sources: an image array plus
 * heading and description strings read from resources. instantiateItem inflates one page, fills it
 * by position, adds it to the container and returns the view itself as the page key.
 */
package net.garritec.mapquiz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import net.garritec.mapquiz.R;
import net.garritec.mapquiz.helper.GeneralHelper;

/**
 * Show texts on Welcome screen
 */
public class WelcomeSliderAdapter extends PagerAdapter {

    /**
     * This array must have as many entries as getSlideHeading and getSlideDescription, because
     * getCount uses the heading count and instantiateItem indexes all three with the same
     * position.
     */
    private int slide_image[] = {
            R.drawable.icon_app2_blank,
            R.drawable.icon_app2_blank,
            R.drawable.icon_app2_blank
    };

    private Context context;

    public WelcomeSliderAdapter(Context context) {
        this.context = context;
    }

    /**
     * @return headers for each welcome screen
     */
    private String[] getSlideHeading() {
        // The arrays are rebuilt from resources on each call, so getCount and every page read the
        // strings fresh.
        return new String[]{
                context.getString(R.string.welcome_header_01),
                context.getString(R.string.welcome_header_02),
                context.getString(R.string.welcome_header_03)
        };
    }

    /**
     * @return texts for each welcome screen
     */
    private String[] getSlideDescription() {
        return new String[]{
                context.getString(R.string.welcome_description_01),
                context.getString(R.string.welcome_description_02),
                context.getString(R.string.welcome_description_03)
        };
    }

    @Override
    public int getCount() {
        return getSlideHeading().length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // This identity check works because instantiateItem returns the page view as its key
        // object.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_slider_layout, container, false);

        ImageView imageView = view.findViewById(R.id.tvImage);
        TextView textViewHeading = view.findViewById(R.id.tvHeading);
        TextView textViewDescription = view.findViewById(R.id.tvDescription);

        imageView.setImageResource(slide_image[position]);
        textViewHeading.setText(getSlideHeading()[position]);
        // Descriptions are parsed as HTML, while headings are shown as plain text.
        textViewDescription.setText(GeneralHelper.fromHtml(getSlideDescription()[position]));

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast assumes the root of item_slider_layout is a RelativeLayout; any other root type
        // would throw ClassCastException when a page is destroyed.
        container.removeView((RelativeLayout) object);
    }
}
