/*
 * Builds the home screen: it inflates the layout, fills the header score through the inherited
 * initHeaderMenu, and gives the promotion pager an adapter that carries the analytics instance
 * BaseFragment.onCreate set up before the view is created.
 */
package net.garritec.mapquiz.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import net.garritec.mapquiz.R;
import net.garritec.mapquiz.adapter.HomeAppPromotionViewPagerAdapter;

/**
 * Home screen: the header and a pager of app promotions.
 */
public class HomeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_home, container, false);

        initHeaderMenu(view);

        ((ViewPager2) view.findViewById(R.id.homeAppPromotionViewPager)).setAdapter(
                new HomeAppPromotionViewPagerAdapter(getContext(), mFirebaseAnalytics));

        return view;
    }
}
