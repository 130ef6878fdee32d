/*
 * Runs free-play rounds of a map quiz. A satellite map shows the current place, held inside a
 * small box around it. The player drops one pin on a second map in a bottom sheet, and the guess
 * is scored by its distance from the place. The activity-scoped view model holds the round state
 * that all callbacks share: the place, the playing region and area, the difficulty and the hint
 * counters. The pin must be placed before checkGuess runs, which is why the enter button stays
 * disabled until then. Closing the interstitial ad, or not having one, is what starts the next
 * round through startNextLevel.
 */
package net.garritec.mapquiz.fragment;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.Target;
import com.takusemba.spotlight.effet.RippleEffect;
import com.takusemba.spotlight.shape.Circle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.garritec.mapquiz.R;
import net.garritec.mapquiz.database.Place;
import net.garritec.mapquiz.helper.AchievementAndHighscoreHelper;
import net.garritec.mapquiz.helper.Constants;
import net.garritec.mapquiz.helper.GeneralHelper;
import net.garritec.mapquiz.helper.LevelHelper;
import net.garritec.mapquiz.helper.MapsHelper;
import net.garritec.mapquiz.helper.RandomPlaceGenerator;
import net.garritec.mapquiz.helper.SharedPrefUtils;
import net.garritec.mapquiz.viewmodel.MapQuizViewModel;

/**
 * The fragment is registered as the main map's click listener only for the length of onMapReady,
 * which clears it again, so its own onMapClick never runs for that map.
 */
public class FreePlayFragment extends BaseFragment implements GoogleMap.OnMapClickListener {
    /**
     * Built with Class.toString, so the tag reads "class " followed by the full class name.
     */
    private static String TAG = FreePlayFragment.class.toString();
    /**
     * The player's single guess pin on the guess map. It is null until the first tap, is replaced
     * on every tap, and checkGuess reads its position.
     */
    private Marker marker;
    /**
     * Hosts the satellite map that shows the place to identify. It is created and resumed by hand
     * rather than through the fragment lifecycle.
     */
    private MapView mapView;
    /**
     * Controls the guess panel. Several buttons, the back handling and the hint callbacks all
     * toggle it between collapsed and expanded.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Both maps stay null until their getMapAsync callbacks run. gmap shows the place, and
     * gmapGuess takes the player's pin, the result markers and the hint circles.
     */
    private GoogleMap gmap, gmapGuess;
    private MapView guessMapView;
    private MapQuizViewModel mapQuizViewModel;
    private View view;
    /**
     * This handler and runnable shake the hint button once after HELP_ANIMATION_DELAY.
     * startNextLevel reschedules them for each round, and onDestroyView removes them.
     */
    private Handler animationTriggerHandler;
    private Runnable animationTriggerRunnable;
    /**
     * Both dialogs are created once in onCreate and get their layouts in onCreateView. They are
     * reused each time they are shown.
     */
    private Dialog helpDialog, hintDialog;
    private Animation hintButtonAnimation;
    /**
     * Each ad object is replaced or reloaded after it has been used. The rewarded ones are rebuilt
     * from scratch by their init methods.
     */
    private InterstitialAd mInterstitialBetweenRoundsAd;
    private RewardedAd mRewardedRestrictAreaHintAd, mRewardedRevealLettersHintAd;
    /**
     * Counts the next-round clicks since onCreate. checkShowInterstitial shows an ad when this
     * count is a multiple of the remote-config frequency.
     */
    private int gamesPlayedInThisInstance;
    private EditText guessEditText;

    public static FreePlayFragment newInstance() {
        return new FreePlayFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping the view model to the activity keeps the round state outside this fragment, so
        // it outlives any single fragment view.
        mapQuizViewModel = new ViewModelProvider(getActivity()).get(MapQuizViewModel.class);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The dialogs need a context here, so the fragment must already be attached. Their content
        // views are set later in onCreateView.
        hintDialog = new Dialog(getContext());
        helpDialog = new Dialog(getContext());
        gamesPlayedInThisInstance = 0;
    }

    /**
     * Builds the screen, wires every button, starts both map views, and starts the ad SDK, whose
     * callback loads the three ads.
     */
    @Override
    public View onCreateView(final LayoutInflater pInflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root
        // view.
        view = pInflater.inflate(R.layout.main_fragment_free_play, null, false);

        // The onboarding spotlight runs only while the stored flag is false. The flag is written
        // before the spotlight is shown, so it appears at most once even if the user leaves early.
        if (!SharedPrefUtils.getBoolean(getContext(), getString(R.string.shared_pref_onboarding_free_play_shown), false)) {
            SharedPrefUtils.putBoolean(getContext(), getString(R.string.shared_pref_onboarding_free_play_shown), true);

            // Inflated without a parent because the Spotlight library attaches it as the target's
            // overlay.
            final View guessOverlay = pInflater.inflate(R.layout.part_fragment_spotlight_free_play, null);

            //start the spotlight drawing once the container view has been drawn
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // The guess button must already be laid out, or the anchor has no position.
                    // That is why this runs in the first global-layout callback.
                    Target guessTarget = new Target.Builder()
                            .setAnchor(view.findViewById(R.id.guessButton))
                            .setShape(new Circle(100F))
                            .setEffect(new RippleEffect(100F, 200F, Color.argb(30, 124, 255, 90)))
                            .setOverlay(guessOverlay)
                            .build();
                    //has been drawn, remove the global layout listener
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // The dim background is drawn inside the onboarding container, and its fade-in
                    // takes 1000 ms with a decelerating curve.
                    final Spotlight spotlight = new Spotlight.Builder(getActivity())
                            .setContainer(view.findViewById(R.id.onboardingContainer))
                            .setTargets(guessTarget)
                            .setBackgroundColorRes(R.color.spotlightBackground)
                            .setDuration(1000L)
                            .setAnimation(new DecelerateInterpolator(2f))
                            .build();

                    spotlight.start();
                    // The overlay's own next button advances the spotlight past its single target.
                    final View.OnClickListener next = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            spotlight.next();
                        }
                    };
                    guessOverlay.findViewById(R.id.onboardingNextButton).setOnClickListener(next);
                }
            });
        }

        final LinearLayout bottomSheet = view.findViewById(R.id.bottom_sheet);
        mapView = view.findViewById(R.id.mapView);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        // Half-expanded means half the screen height, but the buttons here only ever switch
        // between collapsed and expanded.
        bottomSheetBehavior.setHalfExpandedRatio(0.5f);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        ExtendedFloatingActionButton guessButton = view.findViewById(R.id.guessButton);
        // A collapsed sheet expands. Every other state, including half-expanded or dragging,
        // collapses it.
        guessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BottomSheetBehavior.STATE_COLLAPSED == bottomSheetBehavior.getState()) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        ((TextView) view.findViewById(R.id.headerScore)).setText(
                "" + LevelHelper.getTotalScore(getContext()));
        // The popup menu's reset item animates the main map back to the current place at the
        // standard zoom. Returning false leaves the click unconsumed.
        view.findViewById(R.id.headerMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PopupMenu popupMenu = new PopupMenu(getActivity().getApplicationContext(), v);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_reset_position) {
                            gmap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                    mapQuizViewModel.getCurrentPlace().getLatLng(), getStdZoom()));
                        }
                        return false;
                    }
                });
                popupMenu.inflate(R.menu.menu_map_quiz);
                popupMenu.show();
            }
        });

        // The content must be set before any rewarded ad finishes loading, because the load
        // callbacks look up the hint buttons inside this layout.
        hintDialog.setContentView(R.layout.part_fragment_hint_dialog);
        hintDialog.setCancelable(true);

        // Loaded once and reused for every shake of the hint button.
        hintButtonAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_shake);

        animationTriggerRunnable = new Runnable() {
            @Override
            public void run() {
                view.findViewById(R.id.headerHintButton).startAnimation(hintButtonAnimation);
            }
        };

        // The no-argument Handler binds to the looper of the current thread, here the UI thread,
        // so the runnable can touch views.
        animationTriggerHandler = new Handler();
        animationTriggerHandler.postDelayed(animationTriggerRunnable, Constants.HELP_ANIMATION_DELAY);

        view.findViewById(R.id.headerHintButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHintDialog();
            }
        });

        helpDialog.setContentView(R.layout.part_fragment_help_dialog);
        helpDialog.setCancelable(true);

        view.findViewById(R.id.headerHelpButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelpDialog();
            }
        });

        // The counter rises before the check. With a frequency of 3, the ad path is taken on the
        // 3rd, 6th and 9th clicks, and every other click starts the next round at once.
        view.findViewById(R.id.nextRoundButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gamesPlayedInThisInstance++;
                if (checkShowInterstitial()) {
                    Log.i(TAG, "show ad");
                    showInterstitialAdCheckDialog();
                } else {
                    Log.i(TAG, "show false");
                    startNextLevel();
                }
            }
        });
        view.findViewById(R.id.guessReturnToMapButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        // The enter button is enabled only by createMarker, so checkGuess always has a pin to
        // read.
        view.findViewById(R.id.guessEnterButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkGuess();
            }
        });

        ((TextView) view.findViewById(R.id.guessExplanation)).setText(getString(R.string.text_guess_help_header_free_play));
        ((TextView) view.findViewById(R.id.guessExplanationText)).setText(GeneralHelper.fromHtml(getString(R.string.text_guess_help_free_play)));

        //Mapview stuff
        mapView = view.findViewById(R.id.mapView);
        // A null bundle means no saved map state is restored. onResume is called inside the ready
        // callback instead of from the fragment's onResume.
        mapView.onCreate(null);
        //is asynchronous, the callback runs once the map is ready
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Sets up a satellite view without rotate, tilt, compass or toolbar, so the player
                // only pans and zooms around the place.
                gmap = googleMap;
                gmap.setOnMapClickListener(FreePlayFragment.this);

                gmap.setIndoorEnabled(false);
                gmap.setTrafficEnabled(false);
                gmap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

                UiSettings uiSettings = googleMap.getUiSettings();
                uiSettings.setRotateGesturesEnabled(false);
                uiSettings.setMyLocationButtonEnabled(true);
                uiSettings.setCompassEnabled(false);
                uiSettings.setTiltGesturesEnabled(false);
                uiSettings.setMapToolbarEnabled(false);

                //a bit of theme for the map
                gmap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_style));

                // Until the view model holds a place, the map gets no camera bounds and keeps its
                // default position.
                Place place = mapQuizViewModel.getCurrentPlace();
                if (place != null) {
                    setMapBounds(place);
                    setStdZoom(place);
                }
                // Leaves the main map with no click listener, so taps on it do nothing.
                gmap.setOnMapClickListener(null);
                mapView.onResume();
            }
        });

        //GuessMapview stuff
        guessMapView = view.findViewById(R.id.guessMapView);
        // The same manual create-and-resume pattern as the main map.
        guessMapView.onCreate(null);
        //is asynchronous, the callback runs once the map is ready
        guessMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // A plain road map for placing the guess, first moved to show the whole playing
                // region.
                gmapGuess = googleMap;
                gmapGuess.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                UiSettings uiSettings = googleMap.getUiSettings();

                //move the guess map view to the playing region
                GeneralHelper.moveMap(gmapGuess, mapQuizViewModel.getPlayingRegion());

                uiSettings.setRotateGesturesEnabled(false);
                uiSettings.setMyLocationButtonEnabled(true);
                uiSettings.setCompassEnabled(false);
                uiSettings.setTiltGesturesEnabled(false);
                uiSettings.setMapToolbarEnabled(true);

                // Each tap moves the single guess pin to the tapped position. checkGuess removes
                // this listener, and startNextLevel installs it again.
                gmapGuess.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng position) {
                        createMarker(position);
                    }
                });

                // Returning true consumes marker taps, which stops the map's default reaction of
                // centring on the marker and opening an info window.
                gmapGuess.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        //do nothing
                        return true;
                    }
                });
                guessMapView.onResume();
            }
        });

        // Initialisation is asynchronous. The three ads are requested only inside this callback,
        // after the adapters are ready, and each adapter's status is logged along the way.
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

                // Start loading ads here...
                initInterstitialAds();
                initRewardedRestrictAreaHintVideoAd();
                initRewardedRevealLettersHintVideoAd();

            }
        });

        return view;
    }

    /**
     * The maps were created and resumed by hand, so they are destroyed by hand with the view, and
     * the pending hint button shake is cancelled with it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this removal, a pending shake could fire after the view is gone.
        animationTriggerHandler.removeCallbacks(animationTriggerRunnable);
        mapView.onDestroy();
        guessMapView.onDestroy();
    }

    @Override
    public void onMapClick(final LatLng pLatLng) {
        //do nothing
    }

    /**
     * At most one guess pin exists, because any earlier one is removed first. The 0.9 vertical
     * anchor puts the pin's tip, not its centre, on the tapped point.
     */
    public void createMarker(final LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).anchor(0.5f, 0.9f).title("");

        //enable guess button
        view.findViewById(R.id.guessEnterButton).setEnabled(true);

        if (marker != null) {
            marker.remove();
        }

        if (getResources() != null) {
            markerOptions.icon(GeneralHelper.vectorToBitmap(getContext().getResources(), R.drawable.icon_location_svg,
                    getResources().getColor(R.color.colorPrimary, null)));
        }

        // The empty tag is set on every pin the player places.
        marker = gmapGuess.addMarker(markerOptions);
        marker.setTag("");
    }

    /**
     * Builds a fresh RewardedAd on every call, replacing the field. A successful load enables the
     * restrict-area hint button, and a failed load disables it and relabels it.
     */
    protected void initRewardedRestrictAreaHintVideoAd() {
        mRewardedRestrictAreaHintAd = new RewardedAd(getContext(), GeneralHelper.getFinalAdId(getContext(), "admob_rewarded_mapquiz_restrict_area_hint"));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                Log.i(TAG, "loaded");
                if (hintDialog != null) {
                    hintDialog.findViewById(R.id.hintRestrictAreaButton).setEnabled(true);
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                Bundle bundle = new Bundle();
                // The analytics event carries the error code and message in a single "source"
                // string.
                bundle.putString("source", adError.getCode() + ": " + adError.getMessage());
                mFirebaseAnalytics.logEvent("ad_failed_to_load_rewarded", bundle);
                Log.i(TAG, "load error: " + adError.getMessage());
                if (hintDialog != null) {
                    // getString throws once the fragment is detached, and this catch absorbs that
                    // along with any lookup failure.
                    try {
                        hintDialog.findViewById(R.id.hintRestrictAreaButton).setEnabled(false);
                        ((Button) hintDialog.findViewById(R.id.hintRestrictAreaButton)).setText(getString(R.string.global_no_hint));
                    } catch (Exception e) {
                        // The button could not be updated, nothing else to do
                    }
                }
            }
        };
        mRewardedRestrictAreaHintAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * Mirrors the restrict-area loader for the reveal-letters button and ad field, without the log
     * lines.
     */
    protected void initRewardedRevealLettersHintVideoAd() {
        mRewardedRevealLettersHintAd = new RewardedAd(getContext(), GeneralHelper.getFinalAdId(getContext(), "admob_rewarded_mapquiz_reveal_letters_hint"));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                if (hintDialog != null) {
                    hintDialog.findViewById(R.id.hintRevealLetterButton).setEnabled(true);
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                Bundle bundle = new Bundle();
                bundle.putString("source", adError.getCode() + ": " + adError.getMessage());
                mFirebaseAnalytics.logEvent("ad_failed_to_load_rewarded", bundle);
                if (hintDialog != null) {
                    try {
                        hintDialog.findViewById(R.id.hintRevealLetterButton).setEnabled(false);
                        ((Button) hintDialog.findViewById(R.id.hintRevealLetterButton)).setText(getString(R.string.global_no_hint));
                    } catch (Exception e) {
                        // The button could not be updated, nothing else to do
                    }
                }
            }
        };
        mRewardedRevealLettersHintAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * Start the next level, select a new place etc...
     */
    private void startNextLevel() {
        // A new place is drawn from the playing region and area and stored in the view model. The
        // restrict-area hint counter is then reset, so the first hint of the round uses the full
        // radius.
        Place place = RandomPlaceGenerator.getRandomPlace(getContext(), mapQuizViewModel.getPlayingRegion(), mapQuizViewModel.getPlayingArea());
        mapQuizViewModel.setCurrentPlace(place);
        Place currentPlace = mapQuizViewModel.getCurrentPlace();
        mapQuizViewModel.setRestrictAreaHintsUsed(0);

        // Disable guess button
        view.findViewById(R.id.guessEnterButton).setEnabled(false);

        // Close the "guess" panel
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // A guessing map that is not ready yet has nothing to clear. Otherwise this removes the
        // last round's markers, line and hint circles, returns to the region, and restores pin
        // placement, which checkGuess had disabled.
        if (gmapGuess != null) {
            gmapGuess.clear();
            GeneralHelper.moveMap(gmapGuess, mapQuizViewModel.getPlayingRegion());
            // Allow placing a guess marker again
            gmapGuess.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng position) {
                    createMarker(position);
                }
            });
        }

        // The old bounds must be removed first. Otherwise the camera target would stay clamped to
        // the box around the previous place, and moving to the new place would stop at that box's
        // edge.
        removeMapBounds();
        setStdZoom(currentPlace);
        setMapBounds(currentPlace);

        // Clear guessing map
        gmapGuess.clear();

        // Move the result view out of sight
        ViewGroup.LayoutParams layoutParams = view.findViewById(R.id.guessResultContainer).getLayoutParams();
        // Zero height hides the result panel, and WRAP_CONTENT shows the guess panel again.
        // checkGuess swaps these two heights.
        layoutParams.height = 0;
        view.findViewById(R.id.guessResultContainer).setLayoutParams(layoutParams);

        // Show the guessing pin again
        layoutParams = view.findViewById(R.id.guessContainer).getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.findViewById(R.id.guessContainer).setLayoutParams(layoutParams);

        // Update score display
        ((TextView) view.findViewById(R.id.headerScore)).setText("" + LevelHelper.getTotalScore(getContext()));

        // Reset hint button
        view.findViewById(R.id.headerHintButton).clearAnimation();
        // Stops any running shake and restarts the delay, so the hint button shakes again only
        // after HELP_ANIMATION_DELAY into the new round.
        hintButtonAnimation.cancel();
        if (animationTriggerHandler != null) {
            animationTriggerHandler.removeCallbacks(animationTriggerRunnable);
            animationTriggerHandler.postDelayed(animationTriggerRunnable, Constants.HELP_ANIMATION_DELAY);
        }
    }

    /**
     * Limits where the camera centre may go to ±0.15 degrees around the place. A place at 48.0,
     * 11.0 gives a box from 47.85, 10.85 to 48.15, 11.15, and the minimum zoom stops the player
     * zooming out past it.
     */
    private void setMapBounds(final Place pLoc) {
        gmap.setMinZoomPreference(Constants.MAP_MIN_ZOOM);
        gmap.setLatLngBoundsForCameraTarget(new LatLngBounds(
                new LatLng(pLoc.getLat() - 0.15, pLoc.getLng() - 0.15),
                new LatLng(pLoc.getLat() + 0.15, pLoc.getLng() + 0.15)));
    }

    private void removeMapBounds() {
        // A null bounds object lifts the camera-target restriction.
        gmap.setLatLngBoundsForCameraTarget(null);
    }

    private void setStdZoom(final Place pLoc) {
        // Moves the camera instantly rather than animating, so the new bounds can be applied
        // straight after.
        gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(pLoc.getLatLng(), getStdZoom()));
    }

    /**
     * Scores the placed pin and reveals the answer. It needs a non-null marker, which the enter
     * button's enabling makes sure of. Sign-in only affects whether achievements and leaderboards
     * are updated.
     */
    private void checkGuess() {
        if (GoogleSignIn.getLastSignedInAccount(getContext()) != null) {
            // Set the popup location for google play games
            Games.getGamesClient(getActivity(), GoogleSignIn.getLastSignedInAccount(getContext()))
                    .setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            AchievementAndHighscoreHelper.updateAchievements(getContext(),
                    Games.getAchievementsClient(getContext(), GoogleSignIn.getLastSignedInAccount(getContext())),
                    Games.getLeaderboardsClient(getContext(), GoogleSignIn.getLastSignedInAccount(getContext())),
                    mapQuizViewModel);
        } else {
            Log.i(TAG, "Not logged in, no achievements");
        }

        // Shown after every guess. The builder's settings decide whether anything actually
        // appears.
        GeneralHelper.createRatingDialog(getContext(), mFirebaseAnalytics, mapQuizViewModel).session(4).build().show();

        // beginDelayedTransition must come before the height changes below, so that the swap of
        // the result and guess panels is captured and animated. The animation waits 300 ms, runs
        // 1000 ms and overshoots.
        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setStartDelay(300L);
        changeBounds.setInterpolator(new AnticipateOvershootInterpolator());
        changeBounds.setDuration(1000);
        TransitionManager.beginDelayedTransition(view.findViewById(R.id.bottomSheetLinearLayout), changeBounds);

        // Increase result screen
        ViewGroup.LayoutParams layoutParams = view.findViewById(R.id.guessResultContainer).getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.findViewById(R.id.guessResultContainer).setLayoutParams(layoutParams);

        // Hide the guessing pin
        layoutParams = view.findViewById(R.id.guessContainer).getLayoutParams();
        layoutParams.height = 0;
        view.findViewById(R.id.guessContainer).setLayoutParams(layoutParams);

        Place currentPlace = mapQuizViewModel.getCurrentPlace();
        // Stays empty if building the locale or looking up the country fails. The label then reads
        // as the bold place name followed by a bare comma.
        String countryName = "";
        try {
            // A Locale with an empty language and a region code gives the country name in the
            // device's default language.
            countryName = new Locale("", currentPlace.getCountryCode()).getDisplayCountry();
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
        }
        ((TextView) view.findViewById(R.id.guessActualPlace)).setText(GeneralHelper.fromHtml("<b>"
                + mapQuizViewModel.getCurrentPlace().getPlaceName()
                + "</b>, " + countryName));
        ((ImageView) view.findViewById(R.id.guessActualPlaceImg)).setImageDrawable(GeneralHelper.getDrawable("flag_" + currentPlace.getCountryCode() + "_round_64"));

        //highlight the target and actual coords
        MarkerOptions markerOptions = new MarkerOptions().position(currentPlace.getLatLng()).anchor(0.5f, 0.9f).title("");

        // Disable clicks once you have guessed
        gmapGuess.setOnMapClickListener(null);
        // The actual place gets the accent colour, while the player's pin uses the primary colour.
        // Pin placement was switched off just before, so the guess can no longer move.
        markerOptions.icon(GeneralHelper.vectorToBitmap(getResources(), R.drawable.icon_location_svg, getResources().getColor(R.color.colorAccent, null)));
        Marker actualGuess = gmapGuess.addMarker(markerOptions);

        // Connect the guessed and the actual position with a line
        List<LatLng> latlngs = new ArrayList<>();
        // A geodesic line of width 7 follows the great circle between the guess and the place, not
        // a straight line on the map.
        PolylineOptions polylineOptions = new PolylineOptions();
        latlngs.add(marker.getPosition());
        latlngs.add(actualGuess.getPosition());
        polylineOptions.width(7);
        polylineOptions.geodesic(true);
        polylineOptions.color(getResources().getColor(R.color.black));
        polylineOptions.addAll(latlngs);
        Polyline polyLine = gmapGuess.addPolyline(polylineOptions);
        polyLine.setGeodesic(true);

        // Move the camera so both positions are in view
        LatLngBounds.Builder latLongBounds = new LatLngBounds.Builder();
        // The camera frames both points inside a 500 by 500 area with padding 25, using these
        // fixed sizes rather than the map's own size.
        latLongBounds.include(marker.getPosition());
        latLongBounds.include(actualGuess.getPosition());
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLongBounds.build(), 500, 500, 25);
        gmapGuess.animateCamera(cameraUpdate);

        double distance = GeneralHelper.calcDistance(marker.getPosition(), currentPlace.getLatLng());
        String distanceText = GeneralHelper.getFormattedDistance(distance);
        // The old total is read before any store, so it can serve both as the base of the new
        // total and as the start of the count animation.
        int prevAchievementScore = LevelHelper.getTotalScore(getContext());
        int score = calculateScore(distance);
        String scoreText = "" + score;

        // Persists three values: the overall total, the free-play score and the free-play games
        // count, each one increased by this guess.
        LevelHelper.setTotalScore(getContext(), prevAchievementScore + score);
        LevelHelper.setFreePlayScore(getContext(), LevelHelper.getFreePlayScore(getContext()) + score);
        LevelHelper.setFreePlayGamesPlayed(getContext(), LevelHelper.getFreePlayGamesPlayed(getContext()) + 1);

        startCountAnimation(view.findViewById(R.id.headerScore), prevAchievementScore, LevelHelper.getTotalScore(getContext()));

        ((TextView) view.findViewById(R.id.resultDistance)).setText(
                GeneralHelper.fromHtml(getString(R.string.text_guess_result_offset).
                        replace("[[DISTANCE]]", distanceText)));
        ((TextView) view.findViewById(R.id.resultScore)).setText(
                GeneralHelper.fromHtml(getString(R.string.text_guess_result_score).
                        replace("[[SCORE]]", scoreText)));
        ((ProgressBar) view.findViewById(R.id.resultScoreProgressBar)).setMax(25);
        ((ProgressBar) view.findViewById(R.id.resultScoreProgressBar)).setProgress(score);
    }

    /**
     * Calculates the score based on how far away the guess is from the correct position
     */
    private int calculateScore(final double guessDistance) {
        // y = a - b * log((x + 50)/200)
        // y is the score
        // a is the maximum points to get
        // b reduction factor relative to the maximum points
        // x distance
        int score = (int) (25.0 - (25.0 - mapQuizViewModel.getDifficulty()) * Math.log((guessDistance + 50) / 200)) + 1;
        // Math.log is natural. With difficulty 5: a distance of 150 gives log(1) = 0, then 26,
        // capped to 25; 550 gives 25 − 20·ln 3 ≈ 3.03, truncated to 3, plus 1 = 4; 750 gives 25 −
        // 20·ln 4 ≈ −2.7, which truncates toward zero to −2, plus 1 = −1, floored to 0.
        if (score > 25) {
            score = 25;
        }
        // Far guesses make the log term large, so without this floor the score would go negative.
        score = score < 0 ? 0 : score;
        return score;
    }

    /**
     * Increments the score with an animation
     */
    private void startCountAnimation(final TextView pScoreView, final int pFrom, final int pTo) {
        // Counts from the old total to the new one over 1500 ms, rewriting the header text on each
        // frame. It ends on pTo.
        ValueAnimator animator = ValueAnimator.ofInt(pFrom, pTo);
        animator.setDuration(1500);
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(final ValueAnimator pAnimation) {
                        pScoreView.setText(pAnimation.getAnimatedValue().toString());
                    }
                });
        animator.start();
    }

    /**
     * returns the standard / default start value of the map zoom
     */
    private int getStdZoom() {
        return Constants.MAP_DEFAULT_ZOOM;
    }

    /**
     * called by the container
     *
     * @return boolean if backpressed should be propagated
     */
    public boolean onBackPressed() {
        // Only the fully expanded state is treated as open. Half-expanded or collapsed sheets let
        // the back press through.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return false;
        }
        return true;
    }

    /**
     * Show some help text / information about the game mechanics
     */
    private void showHelpDialog() {
        ImageView closeImg = helpDialog.findViewById(R.id.closeImg);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.dismiss();
            }
        });
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        helpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        helpDialog.show();
    }

    /**
     * Show the possible hints
     */
    private void showHintDialog() {
        ((TextView) hintDialog.findViewById(R.id.hintRestrictAreaDescription)).setText(GeneralHelper.fromHtml(getString(R.string.text_hint_restrict_area_description)));
        ((TextView) hintDialog.findViewById(R.id.hintRevealLetterDescription)).setText(GeneralHelper.fromHtml(getString(R.string.text_hint_reveal_letters_description)));

        // Listeners and texts are set again on each show, which simply replaces the previous ones.
        hintDialog.findViewById(R.id.hintRestrictAreaButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRestrictAreaHint();
            }
        });

        // The divider and the reveal-letter description and button are hidden, so this dialog
        // offers only the restrict-area hint.
        hintDialog.findViewById(R.id.containerDivider).setVisibility(View.GONE);
        hintDialog.findViewById(R.id.hintRevealLetterDescription).setVisibility(View.GONE);
        hintDialog.findViewById(R.id.hintRevealLetterButton).setVisibility(View.GONE);
        ImageView closeImg = hintDialog.findViewById(R.id.closeImg);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.dismiss();
            }
        });
        hintDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        hintDialog.show();
    }


    private void showRestrictAreaHint() {
        // When the ad is not ready, only an analytics event is logged and the dialog stays open
        // with nothing happening.
        if (mRewardedRestrictAreaHintAd != null && mRewardedRestrictAreaHintAd.isLoaded()) {
            // Disabled while the ad runs so it cannot be triggered twice. The next successful load
            // enables it again.
            hintDialog.findViewById(R.id.hintRestrictAreaButton).setEnabled(false);
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                // Opening the guess panel means the player sees the guessing map, and its hint
                // circle, when the ad closes.
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                    initRewardedRestrictAreaHintVideoAd();
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // User earned reward.
                    initRewardedRestrictAreaHintVideoAd();
                    hintDialog.dismiss();
                    // Calculate the size of the hint circle based on the n-th hint in this round
                    int hintRadius = (int) (mapQuizViewModel.getHintRadius() * 1000 / (Math.pow(mapQuizViewModel.getRestrictAreaHintsUsed(), 2) + 1));

                    // The radius shrinks with the square of the hints already used: a hint radius
                    // of 100 gives 100000 for the first hint, 50000 for the second and 20000 for
                    // the third. The circle is centred on a point picked around the place within
                    // that radius, not on the place itself.
                    LatLng point = RandomPlaceGenerator.getRandomLocationInCircle2(mapQuizViewModel.getCurrentPlace().getLatLng(), hintRadius);
                    // Amount of "wiggle room" for the area to be covered
                    int additionalAreaRadius = (mapQuizViewModel.getHintRadius() / 10) / (mapQuizViewModel.getRestrictAreaHintsUsed() + 1);

                    // Clearing the map removes the player's pin and any earlier hint circle, so
                    // only the newest circle remains.
                    gmapGuess.clear();
                    // Move the camera to show the hint radius
                    LatLngBounds bounds = MapsHelper.toBounds(point, 1000 * additionalAreaRadius + hintRadius);
                    // The camera bounds use 1000 × margin + radius, and the polygon uses radius /
                    // 1000 + margin, so both express the same size. For the first hint with 100:
                    // the margin is 10, giving 110000 and 110.
                    gmapGuess.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                    // Increment the hint counter
                    mapQuizViewModel.incrementRestrictAreaHintsUsed();
                    // Display a circle with a radius of n-th fraction of the original
                    gmapGuess.addPolygon(MapsHelper.createPolygonWithCircle(getContext(), point, hintRadius / 1000 + additionalAreaRadius));
                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    // Ad failed to display
                    Bundle bundle = new Bundle();
                    // Logged under a separate event name from load failures.
                    bundle.putString("source", adError.getCode() + ": " + adError.getMessage());
                    mFirebaseAnalytics.logEvent("ad_failed_to_show_rewarded", bundle);
                    Log.i(TAG, "onRewardedAdFailedToShow()");
                    // A new ad is loaded, and its load enables the hint button again.
                    initRewardedRestrictAreaHintVideoAd();
                }
            };

            mRewardedRestrictAreaHintAd.show(getActivity(), adCallback);

        } else {
            // This event reuses the show-failure name, with a fixed source string.
            Log.i(TAG, "rewardedAd == null or not loaded");
            Bundle bundle = new Bundle();
            bundle.putString("source", "null or not loaded");
            mFirebaseAnalytics.logEvent("ad_failed_to_show_rewarded", bundle);
        }
    }

    /**
     * Reveals two more letters of the name per hint and writes the partly revealed name as the
     * guess field's hint. It uses its own rewarded ad and its own counter.
     */
    private void showRevealLetterHint() {
        if (mRewardedRevealLettersHintAd != null && mRewardedRevealLettersHintAd.isLoaded()) {
            hintDialog.findViewById(R.id.hintRevealLetterButton).setEnabled(false);
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                    Log.i(TAG, "rewardedAdOpened()");
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                    initRewardedRevealLettersHintVideoAd();
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // User earned reward.
                    initRewardedRevealLettersHintVideoAd();
                    // Number of letters revealed by the previous hints in this round
                    int revealedLetters = mapQuizViewModel.getRevealLettersHintsUsed();
                    // The letters already shown, taken as two per earlier hint. After the
                    // increment below, the loop target becomes two more than this.
                    revealedLetters = revealedLetters * 2;
                    mapQuizViewModel.incrementRevealLettersHintsUsed();

                    String actualName = mapQuizViewModel.getCurrentLevel().getPreferredName();
                    if (mapQuizViewModel.getRevealedText() == null) {
                        // Only ASCII letters become underscores. Spaces, punctuation and accented
                        // letters stay visible from the start.
                        mapQuizViewModel.setRevealedText(actualName.replaceAll("[a-zA-Z]", "_"));
                    }

                    int failsave = 0;
                    // Random positions are tried, and only hidden ones count. For "Rome" on the
                    // first hint, the loop runs until two of the four underscores are replaced by
                    // their letters.
                    while (revealedLetters < mapQuizViewModel.getRevealLettersHintsUsed() * 2) {
                        Random r = new Random();
                        int randomIndex = r.nextInt(actualName.length());
                        if ("_".equals(String.valueOf(mapQuizViewModel.getRevealedText().charAt(randomIndex)))) {
                            // Reveal a char
                            mapQuizViewModel.setRevealedText(
                                    mapQuizViewModel.getRevealedText().substring(0, randomIndex) +
                                            actualName.charAt(randomIndex) +
                                            mapQuizViewModel.getRevealedText().substring(randomIndex + 1)
                            );
                            revealedLetters++;
                        }
                        failsave++;
                        // The loop stops after 1000 tries. This matters when fewer hidden letters
                        // remain than the target asks for, since they could otherwise never all be
                        // found.
                        if (failsave > 1000) {
                            break;
                        }
                    }
                    // Update the guess view
                    guessEditText.setHint(mapQuizViewModel.getRevealedText());
                    // Open up the guess view, so you can guess
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    // The dialog closes only after the revealed text is applied and the guess
                    // panel is open.
                    hintDialog.dismiss();
                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    // Ad failed to display
                    Bundle bundle = new Bundle();
                    bundle.putString("source", adError.getCode() + ": " + adError.getMessage());
                    mFirebaseAnalytics.logEvent("ad_failed_to_show_rewarded", bundle);
                    Log.i(TAG, "onRewardedAdFailedToShow()");
                    // A new ad is loaded, and its load enables the hint button again.
                    initRewardedRevealLettersHintVideoAd();
                }
            };

            mRewardedRevealLettersHintAd.show(getActivity(), adCallback);

        } else {
            Log.i(TAG, "rewardedAd == null or not loaded");
            Bundle bundle = new Bundle();
            bundle.putString("source", "null or not loaded");
            mFirebaseAnalytics.logEvent("ad_failed_to_show_rewarded", bundle);
        }

    }

    /**
     * Initialize the ad for the AdMob full page video.
     */
    private void initInterstitialAds() {
        // Sets up the between-rounds ad with its unit id and listener, then starts the first load.
        // Closing the ad is what moves play on.
        mInterstitialBetweenRoundsAd = new InterstitialAd(getContext());
        mInterstitialBetweenRoundsAd.setAdUnitId(GeneralHelper.getFinalAdId(getContext(), "admob_interstitial_mapquiz_between_rounds"));
        mInterstitialBetweenRoundsAd.setAdListener(new AdListener() {
            // Subscribe to when the app returns after the ad is closed
            @Override
            public void onAdClosed() {
                Log.i(TAG, "Loading new interstital");
                // The next ad is requested before the next round starts, so it can be ready by the
                // time checkShowInterstitial asks for one.
                mInterstitialBetweenRoundsAd.loadAd(new AdRequest.Builder().build());
                startNextLevel();
            }

            // A failed load only logs. showInterstitialAd later finds the ad not loaded and starts
            // the next round itself.
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Bundle bundle = new Bundle();
                bundle.putString("source", adError.getCode() + ": " + adError.getMessage());
                mFirebaseAnalytics.logEvent("ad_failed_to_load_interstitial", bundle);
                Log.i(TAG, "Ad failed to load: " + adError.getMessage());
            }
        });
        mInterstitialBetweenRoundsAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Checks if the game can show an Interstitial AdMob and if it is time to show ads.
     *
     * @return true if we should show an ad between rounds
     */
    private boolean checkShowInterstitial() {
        // Both conditions must hold: the remote flag must be exactly the string "true", and the
        // click count must be a multiple of the remote frequency. With a frequency of 4, clicks 4
        // and 8 pass.
        return ("true".equals(mFirebaseRemoteConfig.getString(getString(R.string.remote_config_admob_enabled)))
                && gamesPlayedInThisInstance % mFirebaseRemoteConfig.getLong(getString(R.string.remote_config_admob_interstitial_frequency)) == 0);
    }

    private void showInterstitialAdCheckDialog() {
        // The explanation dialog appears only while the stored flag is 0. It is set to 1 before
        // showing, so the dialog is seen once.
        if (SharedPrefUtils.getInt(getActivity(), getString(R.string.shared_pref_admob_user_dialog_shown)) == 0) {
            SharedPrefUtils.putInt(getActivity(), getString(R.string.shared_pref_admob_user_dialog_shown), 1);
            // The dialog cannot be cancelled, so the OK button is the only way on, and it leads
            // into showInterstitialAd.
            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getActivity())
                    .setTitle(getString(R.string.text_help_admob_dialog_title))
                    .setMessage(GeneralHelper.fromHtml(getString(R.string.text_help_admob_dialog_text)))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            showInterstitialAd();
                        }
                    })
                    .setIcon(R.drawable.icon_ads_black_svg)
                    .setCancelable(false);
            dialogBuilder.show();
        } else {
            showInterstitialAd();
        }
    }

    /**
     * Check if AdMob Interstitial Ad is loaded and show it. If not proceed with the next round
     */
    private void showInterstitialAd() {
        // Without a loaded ad, the round still advances here. With one, the advance happens in the
        // listener's onAdClosed.
        if (mInterstitialBetweenRoundsAd != null && mInterstitialBetweenRoundsAd.isLoaded()) {
            mInterstitialBetweenRoundsAd.show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("source", "null or not loaded");
            mFirebaseAnalytics.logEvent("ad_failed_to_load_interstitial", bundle);
            startNextLevel();
        }
    }
}
