/*
 * Builds the free-play setup screen, where two toggle groups choose a place type (random, towns or
 * cities) and a region (world, Europe or USA). Touching the right-hand icon of either header opens
 * a help dialog. Pressing play maps the checked buttons to view-model constants, starts free play,
 * asks RandomPlaceGenerator for a first place with the same two choices, and navigates to the
 * free-play destination. The activity-scoped view model carries this state to the next screen. On
 * each view creation, the ads SDK is initialized and the screen is reported to analytics.
 */
package net.garritec.mapquiz.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.Map;

import net.garritec.mapquiz.R;
import net.garritec.mapquiz.helper.GeneralHelper;
import net.garritec.mapquiz.helper.RandomPlaceGenerator;
import net.garritec.mapquiz.model.LevelGroup;
import net.garritec.mapquiz.viewmodel.MapQuizViewModel;

public class NewGameFragment extends BaseFragment {
    /**
     * Class.toString prefixes the full class name with "class ", so log lines tagged with TAG
     * carry that prefix.
     */
    private static String TAG = NewGameFragment.class.toString();
    private View view;
    private MapQuizViewModel mapQuizViewModel;
    private boolean settingsExpanded;
    private RewardedAd mRewardedGetEnergyAd;
    private Dialog shopDialog;

    public NewGameFragment() { }

    public static NewGameFragment newInstance(String param1, String param2) {

        NewGameFragment fragment = new NewGameFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same activity-scoped instance that other fragments of this activity obtain,
        // so the choices made here are visible to them.
        mapQuizViewModel = new ViewModelProvider(getActivity()).get(MapQuizViewModel.class);

        shopDialog = new Dialog(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field because startGame reads the toggle groups from it and
        // resolves the navigation controller through it.
        view = inflater.inflate(R.layout.main_fragment_new_game, container, false);

        initHeaderMenu(view);

        ((TextView)view.findViewById(R.id.headerTitle)).setText(getString(R.string.global_free_play));

        // touching the header's right-hand drawable opens the help dialog
        view.findViewById(R.id.textPlayingAreaHeader).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is examined. Every other action returns false and is left to
                // the view's normal handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // getCompoundDrawables()[2] is the right-hand drawable, so the header must
                    // have one set or this call dereferences null. A touch counts as a hit when
                    // its x is at or beyond right minus that drawable's width; with right 1000 and
                    // width 48, any x of 952 or more opens the dialog.
                    if (event.getRawX() >= view.findViewById(R.id.textPlayingAreaHeader).getRight() - ((TextView)view.findViewById(R.id.textPlayingAreaHeader)).getCompoundDrawables()[2].getBounds().width()) {
                        String dialogText = getString(R.string.text_help_playing_area_text);
                        new MaterialAlertDialogBuilder(getActivity())
                                .setTitle(getString(R.string.text_help_playing_area_title))
                                .setMessage(GeneralHelper.fromHtml(dialogText))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                                {
                                    // The callback is empty, so pressing OK only closes the
                                    // dialog.
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                    }
                                })
                                .setIcon(R.drawable.icon_question_svg)
                                .show();
                        // Returning true consumes the touch so the header does nothing further
                        // with it.
                        return true;
                    }
                }
                return false;
            }
        });

        view.findViewById(R.id.textPlayingRegionHeader).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // This applies the same hit test as the playing-area header, using the region
                    // header's right-hand drawable and opening its own help text.
                    if (event.getRawX() >= view.findViewById(R.id.textPlayingRegionHeader).getRight() - ((TextView)view.findViewById(R.id.textPlayingRegionHeader)).getCompoundDrawables()[2].getBounds().width()) {
                        new MaterialAlertDialogBuilder(getActivity())
                                .setTitle(getString(R.string.text_help_playing_region_title))
                                .setMessage(GeneralHelper.fromHtml(getString(R.string.text_help_playing_region_text)))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                    }
                                })
                                .setIcon(R.drawable.icon_question_svg)
                                .show();
                        return true;
                    }
                }
                return false;
            }
        });

        // The flag is reset on every view creation, so a recreated view always starts collapsed.
        settingsExpanded = false;

        view.findViewById(R.id.playLevelButtonA).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGame();
            }
        });
        
        // Each level group's name is logged at info level; nothing else is read from the groups on
        // this screen.
        for ( LevelGroup levelGroup : mapQuizViewModel.getLevelGroups() ) {
            Log.i(TAG, levelGroup.getName());
        }

        // This runs on every view creation. The callback only logs each adapter's class name,
        // description and latency from the status map.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
            }
        });

        // mFirebaseAnalytics is inherited from BaseFragment, and the screen name is the runtime
        // simple class name.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), this.getClass().getSimpleName(), "NewGameFragment");

        return view;
    }

    /**
     * Both toggle groups are read at click time. Any checked id other than the first two tested
     * falls to the last branch, including no button checked, so the area falls back to cities and
     * the region to USA.
     */
    private void startGame() {
        int playingAreaIndex;
        if ( ((MaterialButtonToggleGroup)view.findViewById(R.id.toggleGroupPlayingArea)).getCheckedButtonId() == R.id.btnPlayingAreaRandom ) {
            playingAreaIndex = MapQuizViewModel.LOCATION_TYPES_RANDOM;
        } else if ( ((MaterialButtonToggleGroup)view.findViewById(R.id.toggleGroupPlayingArea)).getCheckedButtonId() == R.id.btnPlayingAreaTowns ) {
            playingAreaIndex = MapQuizViewModel.LOCATION_TYPES_TOWNS;
        } else {
            playingAreaIndex = MapQuizViewModel.LOCATION_TYPES_CITIES;
        }

        int playingRegionIndex;
        if ( ((MaterialButtonToggleGroup)view.findViewById(R.id.toggleGroupPlayingRegion)).getCheckedButtonId() == R.id.btnWorld ) {
            playingRegionIndex = MapQuizViewModel.LOCATION_FILTER_WORLD;
        } else if ( ((MaterialButtonToggleGroup)view.findViewById(R.id.toggleGroupPlayingRegion)).getCheckedButtonId() == R.id.btnEurope ) {
            playingRegionIndex = MapQuizViewModel.LOCATION_FILTER_EUROPE;
        } else {
            playingRegionIndex = MapQuizViewModel.LOCATION_FILTER_USA;
        }

        // startFreePlay and getRandomPlace both take the region first and the area second. They
        // receive the same pair, so the first place matches the chosen mode.
        mapQuizViewModel.startFreePlay(playingRegionIndex, playingAreaIndex);
        mapQuizViewModel.setCurrentPlace(RandomPlaceGenerator.getRandomPlace(getContext(), playingRegionIndex, playingAreaIndex));
        // The current place is dereferenced here, so getRandomPlace must have returned a non-null
        // place.
        Log.i(TAG, "current place: " + mapQuizViewModel.getCurrentPlace().getPlaceName());

        // Navigation comes last, once the view model holds the free-play mode and a first place.
        Navigation.findNavController(view).navigate(R.id.freePlayFragment);

    }

    public void showShopPopup() {
    }

    public void onProductPurchased(String orderID) {
    }
}
