/*
 * Decides at launch whether to show a three-page welcome slider or go straight to MainActivity,
 * using a first-start flag read through SharedPrefUtils. Before that check it sets Remote Config
 * defaults for the ad and status-notification keys and requests a fetch, so this happens on every
 * launch even when the slider is skipped. On a first start a ViewPager backed by
 * WelcomeSliderAdapter shows the pages. viewListener keeps mCurrentPage, the dot row and the Next,
 * Back and Finish buttons in step with the selected page, and Finish logs a tutorial-complete
 * event before moving on to MainActivity.
 */
package net.garritec.mapquiz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;

import net.garritec.mapquiz.R;
import net.garritec.mapquiz.adapter.WelcomeSliderAdapter;
import net.garritec.mapquiz.api.MapRaceAPI;
import net.garritec.mapquiz.helper.Constants;
import net.garritec.mapquiz.helper.GeneralHelper;
import net.garritec.mapquiz.helper.SharedPrefUtils;
import net.garritec.mapquiz.viewmodel.MapQuizViewModel;

import retrofit2.Retrofit;

/**
 * Welcome slider shown on the first app start
 */
public class WelcomeActivity extends AppCompatActivity {
    private static String TAG = "WelcomeActivity";
    public static final int ACCESS_FINE_LOCATION_CODE = 1001;

    ViewPager viewPagerSlider;
    LinearLayout linearLayoutDots;
    Button buttonNext;
    Button buttonPrevious;
    Button buttonFinish;

    /**
     * Index of the selected slide. It starts at 0 to match the pager's initial page and is changed
     * only in onPageSelected, so Next and Back always step relative to it.
     */
    private int mCurrentPage;

    private WelcomeSliderAdapter sliderAdapter;
    /**
     * Rebuilt by every addDotsIndicator call. onPageSelected compares against its length (3) to
     * detect the last slide, so that length must equal the adapter's page count.
     */
    private TextView[] mDots;

    private MapQuizViewModel mapQuizViewModel;
    private Retrofit serviceAPI;
    private MapRaceAPI mapRaceAPI;

    //Initialize Firebase
    protected FirebaseAnalytics mFirebaseAnalytics;
    protected FirebaseRemoteConfig mFirebaseRemoteConfig;

    //----------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, this.getClass().getSimpleName(), "MainActivity");

        // Firebase Remote Config
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // A 1-second minimum fetch interval means fetchAndActivate is barely throttled, so nearly
        // every launch can pull fresh values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(1L)
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // Define default values. Defaults to use when there is no status reached from the server.
        HashMap<String, Object> remoteConfigDefaults = new HashMap<>();
        // The config returns these defaults for each key until a fetch succeeds and is activated,
        // e.g. 3 for the interstitial frequency.
        remoteConfigDefaults.put(getString(R.string.remote_config_admob_enabled), true);
        remoteConfigDefaults.put(getString(R.string.remote_config_admob_interstitial_frequency), 3);
        remoteConfigDefaults.put(getString(R.string.remote_config_admob_interstitial_offset), 2);

        remoteConfigDefaults.put(getString(R.string.remote_config_status_notification), "-");

        // Set default values
        mFirebaseRemoteConfig.setDefaultsAsync(remoteConfigDefaults);

        // fetch available parameter values from server
        mFirebaseRemoteConfig.fetchAndActivate();

        // Check for the first time the app is started.
        boolean isFirstStart = isFirstTimeStartApp();

        // The first-start flag is cleared further down while the slider is being set up, not when
        // Finish is pressed, so a user who leaves mid-slider skips it on the next launch.
        if (isFirstStart) {
            // first time started, show welcome slider view

            // get access to all the control in the layout
            viewPagerSlider = findViewById(R.id.viewPagerSlider);
            linearLayoutDots = findViewById(R.id.linearLayoutDots);
            buttonNext = findViewById(R.id.buttonNext);
            buttonPrevious = findViewById(R.id.buttonPrevious);
            buttonFinish = findViewById(R.id.buttonFinish);

            mapQuizViewModel = ViewModelProviders.of(this).get(MapQuizViewModel.class);

            sliderAdapter = new WelcomeSliderAdapter(this);
            viewPagerSlider.setAdapter(sliderAdapter);

            // This listener is registered after the adapter is set and is not told about the
            // initial page, so the dots for page 0 are drawn here directly.
            addDotsIndicator(0);
            viewPagerSlider.addOnPageChangeListener(viewListener);

            // add an onClickHandler for the next button
            buttonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // result of the user id check is not used
                    Constants.INVALID_USER.equals(SharedPrefUtils.getString(getApplication(), "user_id", Constants.INVALID_USER));
                    // setCurrentItem triggers onPageSelected, which updates mCurrentPage and the
                    // buttons; e.g. from page 1 this moves to page 2, the last slide.
                    viewPagerSlider.setCurrentItem(mCurrentPage + 1);
                }


            });

            buttonPrevious.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Previous is disabled and invisible on page 0, so in practice this runs only
                    // from page 1 or 2.
                    viewPagerSlider.setCurrentItem(mCurrentPage - 1);

                }
            });

            buttonFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // log the fact that tutorial completed
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Welcome_Tutorial");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, bundle);

                    // Finish is enabled only on the last slide, as set by onPageSelected.
                    startHomeActivity();
                }
            });

            // Save the fact it wasn't the first app start and the time of installation / first used.
            SharedPrefUtils.setFirstStart(this, false);
            SharedPrefUtils.setFirstStartDate(this);

        } else {
            // not the first time the welcome page is seen, proceed
            startHomeActivity();
        }

        // Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Execution continues after startHomeActivity returns, so this screen report runs on both
        // branches, this time with a null screen class.
        mFirebaseAnalytics.setCurrentScreen(this, this.getClass().getSimpleName(), null);
    }

    // Start MainActivity and close this one
    private void startHomeActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // finish() only schedules this activity's removal, so startActivity still runs with a
        // valid context, and Back from MainActivity does not return to the slider.
        finish();
        startActivity(intent);
    }

    /**
     * Only onPageSelected does any work; the two scroll callbacks are required by the interface
     * and left empty.
     */
    ViewPager.OnPageChangeListener viewListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            addDotsIndicator(position);
            mCurrentPage = position;
            // With three slides, position 0 takes this branch, position 2 takes the last-slide
            // branch and position 1 takes the middle one.
            if (position == 0) {
                // first slide shown
                buttonNext.setEnabled(true);
                buttonPrevious.setEnabled(false);
                buttonFinish.setEnabled(false);

                buttonPrevious.setVisibility(View.INVISIBLE);
                buttonFinish.setVisibility(View.GONE);

                buttonNext.setText(R.string.global_next);
                buttonPrevious.setText("");

            } else if (position == mDots.length - 1) {
                // last slide shown
                buttonNext.setEnabled(false);
                buttonPrevious.setEnabled(true);
                buttonFinish.setEnabled(true);

                buttonPrevious.setVisibility(View.VISIBLE);
                buttonFinish.setVisibility(View.VISIBLE);
                // Next is removed from the layout here, and the middle branch makes it visible
                // again when the user goes back.
                buttonNext.setVisibility(View.GONE);

                buttonPrevious.setText(R.string.global_back);

            } else {
                // slide is shown
                buttonNext.setEnabled(true);
                buttonPrevious.setEnabled(true);
                buttonFinish.setEnabled(false);

                buttonPrevious.setVisibility(View.VISIBLE);
                buttonFinish.setVisibility(View.GONE);
                buttonNext.setVisibility(View.VISIBLE);

                buttonNext.setText(R.string.global_next);
                buttonPrevious.setText(R.string.global_back);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Replaces the dot row with three new TextViews, all white, then colours the one at position
     * with the primary colour; e.g. position 1 gives white, primary, white. position must be 0 to
     * 2, or the array access throws.
     */
    public void addDotsIndicator(int position) {
        mDots = new TextView[3];
        linearLayoutDots.removeAllViews();
        for (int i = 0; i < mDots.length; i++) {
            mDots[i] = new TextView(this);
            mDots[i].setText(GeneralHelper.fromHtml("&#8226"));
            mDots[i].setTextSize(35);
            mDots[i].setTextColor(getResources().getColor(R.color.colorWhite));

            linearLayoutDots.addView(mDots[i]);
        }

        if (mDots.length > 0) {
            mDots[position].setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * @return if the app was started for the first time
     */
    private boolean isFirstTimeStartApp() {
        return SharedPrefUtils.isFirstStart(this);
    }
}
