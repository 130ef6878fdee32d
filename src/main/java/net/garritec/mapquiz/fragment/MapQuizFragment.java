/*
 * Runs one map quiz round. A satellite map is held to a small box around the current level's
 * location, and a bottom sheet switches between a normal research map and a text field for
 * guessing. A guess counts when its Jaro-Winkler score against any of the level's names is above a
 * threshold. Level data and hint counters live in the activity-scoped MapQuizViewModel, while
 * rewarded ads unlock two hints and a remote-config rule may insert an interstitial ad between
 * levels. Both maps are driven by hand: created and resumed in onCreateView, destroyed in
 * onDestroyView, and used by later methods only after their ready callbacks have run.
 */
package net.garritec.mapquiz.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.Target;
import com.takusemba.spotlight.effet.RippleEffect;
import com.takusemba.spotlight.shape.Circle;

import java.util.Map;
import java.util.Random;

import net.garritec.mapquiz.R;
import net.garritec.mapquiz.helper.AchievementAndHighscoreHelper;
import net.garritec.mapquiz.helper.Constants;
import net.garritec.mapquiz.helper.GeneralHelper;
import net.garritec.mapquiz.helper.LevelHelper;
import net.garritec.mapquiz.helper.MapsHelper;
import net.garritec.mapquiz.helper.RandomPlaceGenerator;
import net.garritec.mapquiz.helper.SharedPrefUtils;
import net.garritec.mapquiz.model.Level;
import net.garritec.mapquiz.viewmodel.MapQuizViewModel;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import org.apache.commons.text.similarity.JaroWinklerDistance;

/**
 * Game screen for the level the view model currently points at. mFirebaseRemoteConfig and
 * mFirebaseAnalytics are not declared here and are inherited from BaseFragment. The public
 * onBackPressed returns a flag telling its caller whether default back handling should still
 * happen.
 */
public class MapQuizFragment extends BaseFragment  implements GoogleMap.OnMapClickListener {

    /**
     * Class.toString prefixes the name with "class ", so log lines carry that word before the full
     * class name.
     */
    private static String TAG = MapQuizFragment.class.toString();
    /**
     * Taken from the activity's ViewModelProvider, so level, group and hint counts are shared with
     * other fragments of the same activity and outlive this fragment's view.
     */
    private MapQuizViewModel mapQuizViewModel;
    /**
     * Root of the inflated layout; every findViewById in this class goes through it, so it must be
     * set before any handler runs.
     */
    private View view;
    private MapView mapView;
    /**
     * Stays null until the game map's ready callback fires; setMapBounds, removeMapBounds,
     * setStdZoom and the reset-position menu item all dereference it.
     */
    private GoogleMap gmap;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Stays null until the research map is ready; startNextLevel and the restrict-area reward
     * clear and draw on it.
     */
    private GoogleMap gmapResearch;
    private MapView researchMapView;
    /**
     * Tracks which content the bottom sheet holds. Only showResearchBottomSheet and
     * showGuessBottomSheet change it, so the two button handlers can tell whether a tap means
     * "switch" or "close".
     */
    private int bottomSheetState = BOTTOM_SHEET_RESEARCH;
    private static final int BOTTOM_SHEET_RESEARCH = 0;
    private static final int BOTTOM_SHEET_GUESS = 1;
    private EditText guessEditText;
    private Dialog helpDialog;
    private Dialog hintDialog;
    /**
     * Both rewarded ad fields are replaced by a fresh object on every reload and stay null until
     * the ads SDK has finished initializing.
     */
    private RewardedAd mRewardedRestrictAreaHintAd;
    private RewardedAd mRewardedRevealLettersHintAd;
    /**
     * One interstitial object is created after SDK initialization and then reloaded in place by
     * its own listener.
     */
    private InterstitialAd mInterstitialBetweenRoundsAd;
    /**
     * Shake animation for the hint button, fired once per level after
     * Constants.HELP_ANIMATION_DELAY; startNextLevel re-arms it and onDestroyView cancels it.
     */
    private Animation hintButtonAnimation;
    private Handler animationTriggerHandler;
    private Runnable animationTriggerRunnable;


    public static MapQuizFragment newInstance() {
        return new MapQuizFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, not the fragment, so this returns the same instance other
        // screens of the activity use.
        mapQuizViewModel = new ViewModelProvider(getActivity()).get(MapQuizViewModel.class);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The dialogs are built once per fragment instance and get their layouts in onCreateView,
        // so ad callbacks can reach their buttons even while the dialog is hidden.
        hintDialog = new Dialog(getContext());
        helpDialog = new Dialog(getContext());
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // container.
        view = inflater.inflate(R.layout.main_fragment_map_quiz, null, false);

        // The flag is written before the tour starts, so the tour appears at most once, even if
        // the user leaves halfway through it.
        if (!SharedPrefUtils.getBoolean(getContext(), getString(R.string.shared_pref_onboarding_shown), false)) {
            SharedPrefUtils.putBoolean(getContext(), getString(R.string.shared_pref_onboarding_shown), true);

            // Each overlay layout carries its own onboardingNextButton, which is wired below to
            // advance the tour.
            final View first = inflater.inflate(R.layout.part_fragment_spotlight, null);
            final View second = inflater.inflate(R.layout.part_fragment_spotlight2, null);
            final View third = inflater.inflate(R.layout.part_fragment_spotlight3, null);
            final View fourth = inflater.inflate(R.layout.part_fragment_spotlight4, null);

            // The spotlight anchors need real on-screen positions, so the tour is built on the
            // first global layout pass rather than immediately.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Targets run in this order: game map, guess button, research button, hint
                    // button.
                    Target target1 = new Target.Builder()
                            .setAnchor(view.findViewById(R.id.mapView))
                            .setShape(new Circle(250f))
                            .setEffect(new RippleEffect(100f, 200f, Color.argb(30, 124, 255, 90)))
                            .setOverlay(first)
                            .build();

                    final Target target2 = new Target.Builder()
                            .setAnchor(view.findViewById(R.id.guessButton))
                            .setShape(new Circle(100f))
                            .setEffect(new RippleEffect(100f, 200f, Color.argb(30, 124, 255, 90)))
                            .setOverlay(second)
                            .build();

                    final Target target3 = new Target.Builder()
                            .setAnchor(view.findViewById(R.id.researchButton))
                            .setShape(new Circle(100f))
                            .setEffect(new RippleEffect(100f, 200f, Color.argb(30, 124, 255, 90)))
                            .setOverlay(third)
                            .build();

                    final Target target4 = new Target.Builder()
                            .setAnchor(view.findViewById(R.id.headerHintButton))
                            .setShape(new Circle(100f))
                            .setEffect(new RippleEffect(100f, 200f, Color.argb(30, 124, 255, 90)))
                            .setOverlay(fourth)
                            .build();

                    // Removing the listener inside its first call keeps later layout passes from
                    // building and starting another tour.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    final Spotlight spotlight = new Spotlight.Builder(getActivity())
                            .setContainer(view.findViewById(R.id.onboardingContainer))
                            .setTargets(target1, target2, target3, target4)
                            .setBackgroundColorRes(R.color.spotlightBackground)
                            .setDuration(1000L)
                            .setAnimation(new DecelerateInterpolator(2f))
                            .build();
                    spotlight.start();

                    // One listener serves all four overlays; each tap moves the spotlight to the
                    // next target.
                    View.OnClickListener l = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            spotlight.next();
                        }
                    };
                    first.findViewById(R.id.onboardingNextButton).setOnClickListener(l);
                    second.findViewById(R.id.onboardingNextButton).setOnClickListener(l);
                    third.findViewById(R.id.onboardingNextButton).setOnClickListener(l);
                    fourth.findViewById(R.id.onboardingNextButton).setOnClickListener(l);
                }
            });
        }

        LinearLayout llBottomSheet = view.findViewById(R.id.bottom_sheet);
        mapView = view.findViewById(R.id.mapView);
        // Every switch of sheet content below relies on the sheet starting collapsed.
        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        bottomSheetBehavior.setHalfExpandedRatio(0.5f);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // once collapsed, switch to the other sheet content and expand again
        final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The callback is attached only when the user asks for the other content while the
                // sheet is open, and it removes itself after one use so ordinary collapses don't
                // reopen the sheet. Example: the sheet shows the guess field and the user taps
                // research. The callback is added and the sheet collapses; on STATE_COLLAPSED it
                // calls showResearchBottomSheet, expands again and unregisters.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (bottomSheetState == BOTTOM_SHEET_GUESS) {
                        showResearchBottomSheet();
                    } else {
                        showGuessBottomSheet();
                    }
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    bottomSheetBehavior.removeBottomSheetCallback(this);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        };

        ExtendedFloatingActionButton researchButton = view.findViewById(R.id.researchButton);
        researchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases. A collapsed sheet opens with research content. An open sheet
                // showing the guess field collapses and is reopened with research by the callback.
                // An open sheet already showing research just closes. "Open" here means any state
                // other than collapsed, including dragging or settling.
                if (BottomSheetBehavior.STATE_COLLAPSED == bottomSheetBehavior.getState()) {
                    showResearchBottomSheet();
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    if (bottomSheetState == BOTTOM_SHEET_GUESS) {
                        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback);
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    } else {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }
            }
        });
        ExtendedFloatingActionButton guessButton = view.findViewById(R.id.guessButton);
        guessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the research button: opens with the guess field, swaps from research
                // through the collapse callback, or closes when the guess field is already shown.
                if (BottomSheetBehavior.STATE_COLLAPSED == bottomSheetBehavior.getState()) {
                    showGuessBottomSheet();
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    if (bottomSheetState == BOTTOM_SHEET_RESEARCH) {
                        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback);
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    } else {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }
            }
        });

        ((TextView) view.findViewById(R.id.headerLevel)).setText(mapQuizViewModel.getCurrentLevelName());

        view.findViewById(R.id.headerMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(getActivity().getApplicationContext(), view);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only the reset item is handled; it needs gmap to be ready and animates
                        // back to the level's centre at the group's standard zoom.
                        if (item.getItemId() == R.id.menu_reset_position) {
                            gmap.animateCamera(CameraUpdateFactory.newLatLngZoom(mapQuizViewModel.getCurrentLevel().getLatLng(), getStdZoom()));
                        }
                        // Returning false leaves the click unconsumed by this listener.
                        return false;
                    }
                });
                popup.inflate(R.menu.menu_map_quiz);
                popup.show();
            }
        });

        hintDialog.setContentView(R.layout.part_fragment_hint_dialog);
        hintDialog.setCancelable(true);

        hintButtonAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_shake);
        animationTriggerRunnable = new Runnable() {
            @Override
            public void run() {
                view.findViewById(R.id.headerHintButton).startAnimation(hintButtonAnimation);
            }
        };
        // Created on the UI thread, so the delayed shake runs on the main looper where views may
        // be touched.
        animationTriggerHandler = new Handler();
        // The first shake is scheduled here; later levels re-schedule it in startNextLevel.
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

        researchMapView = view.findViewById(R.id.researchMapView);
        // The map view's lifecycle is forwarded by hand and without saved state: onCreate here,
        // onResume once the map is ready, onDestroy in onDestroyView.
        researchMapView.onCreate(null);
        researchMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                gmapResearch = map;
                gmapResearch.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                final UiSettings uiSettings = map.getUiSettings();
                uiSettings.setRotateGesturesEnabled(false);
                uiSettings.setMyLocationButtonEnabled(true);
                uiSettings.setCompassEnabled(false);
                uiSettings.setTiltGesturesEnabled(false);
                // The toolbar is turned on for the research map but off for the game map below.
                uiSettings.setMapToolbarEnabled(true);
                researchMapView.onResume();
            }
        });

        guessEditText = view.findViewById(R.id.guessTextInputEdit);
        // The filters are copied into a larger array so those already set on the field stay in
        // force and AllCaps is only appended. As a result, validateGuess always receives
        // upper-case text.
        InputFilter[] filters = ((EditText) view.findViewById(R.id.guessTextInputEdit)).getFilters();
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = new InputFilter.AllCaps();
        guessEditText.setFilters(newFilters);


        guessEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action submits the guess just like the enter button.
                // Returning false leaves the editor's default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkGuess();
                }
                return false;
            }
        });

        view.findViewById(R.id.nextLevelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an interstitial is shown, the level advances from the ad's onAdClosed
                // instead of here.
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
                // Going back to the map also hides the keyboard, which would otherwise stay over
                // the map.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                hideKeyboard();
            }
        });

        view.findViewById(R.id.guessEnterButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkGuess();
            }
        });

        // change explanation according to current level group
        if (Constants.TYPE_CITIES.equals(mapQuizViewModel.getCurrentLevelGroup().getType())) {
            ((TextView) view.findViewById(R.id.guessExplanation)).setText(getString(R.string.text_guess_help_header_city));
        } else if (Constants.TYPE_AIRPORTS.equals(mapQuizViewModel.getCurrentLevelGroup().getType())) {
            ((TextView) view.findViewById(R.id.guessExplanation)).setText(getString(R.string.text_guess_help_header_airport));
        } else {
            ((TextView) view.findViewById(R.id.guessExplanation)).setText(getString(R.string.text_guess_help_header_generic));
        }

        ((TextView) view.findViewById(R.id.guessExplanationText)).setText(GeneralHelper.fromHtml(getString(R.string.text_guess_help)));

        mapView = view.findViewById(R.id.mapView);
        mapView.onCreate(null);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                gmap = map;
                gmap.setOnMapClickListener(MapQuizFragment.this);
                gmap.setIndoorEnabled(false);
                gmap.setTrafficEnabled(false);
                // Satellite imagery with the raw style applied below is the game view; the
                // research map uses normal tiles instead.
                gmap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                final UiSettings uiSettings = map.getUiSettings();
                uiSettings.setRotateGesturesEnabled(false);
                uiSettings.setMyLocationButtonEnabled(true);
                uiSettings.setCompassEnabled(false);
                uiSettings.setTiltGesturesEnabled(false);
                uiSettings.setMapToolbarEnabled(false);
                gmap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_style));
                Level currentLevel = mapQuizViewModel.getCurrentLevel();
                // Bounds and zoom are applied only now because gmap is null until this callback
                // runs.
                setMapBounds(currentLevel);
                setStdZoom(currentLevel);
                gmap.setOnMapClickListener(null);
                // Resuming here, after the setup, starts drawing the configured map.
                mapView.onResume();
            }
        });


        // Ads are initialized each time the view is created, and all three ads are loaded only
        // after initialization completes. Until then the ad fields stay null, which the show
        // methods check for.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    // Logs each mediation adapter's name, description and latency for diagnostics.
                    Log.d("MyApp", String.format("Adapter name: %s, Description: %s, Latency: %d", adapterClass, status.getDescription(), status.getLatency()));
                }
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
        animationTriggerHandler.removeCallbacks(animationTriggerRunnable);
        mapView.onDestroy();
        researchMapView.onDestroy();
    }

    /**
     * Builds a new rewarded ad object, replacing the field, with the unit id
     * GeneralHelper.getFinalAdId resolves for this key. It is called after SDK initialization,
     * after the ad closes, after a reward and after a failed show. The load result decides whether
     * the hint button is enabled.
     */
    protected void initRewardedRestrictAreaHintVideoAd() {
        mRewardedRestrictAreaHintAd = new RewardedAd(getContext(), GeneralHelper.getFinalAdId(getContext(), "admob_rewarded_mapquiz_restrict_area_hint"));
        mRewardedRestrictAreaHintAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                Log.i(TAG, "loaded");
                // A successful load re-enables the button that showRestrictAreaHint disabled
                // before showing the previous ad.
                if (hintDialog != null) {
                    hintDialog.findViewById(R.id.hintRestrictAreaButton).setEnabled(true);
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                // The error code and message are logged to analytics under "source", then the
                // button is disabled and relabelled to say no hint is available.
                Bundle bundle = new Bundle();
                bundle.putString("source", adError.getCode() + ": " + adError.getMessage());
                mFirebaseAnalytics.logEvent("ad_failed_to_load_rewarded", bundle);
                Log.i(TAG, "load error: " + adError.getMessage());
                if (hintDialog != null) {
                    // The empty catch swallows anything thrown here, such as getString throwing
                    // when the fragment has detached before the load finished.
                    try {
                        hintDialog.findViewById(R.id.hintRestrictAreaButton).setEnabled(false);
                        ((Button) hintDialog.findViewById(R.id.hintRestrictAreaButton)).setText(getString(R.string.global_no_hint));
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Same pattern as the restrict-area ad, for the reveal-letters hint button; load success
     * enables the button, failure disables and relabels it.
     */
    protected void initRewardedRevealLettersHintVideoAd() {
        mRewardedRevealLettersHintAd = new RewardedAd(getContext(), GeneralHelper.getFinalAdId(getContext(), "admob_rewarded_mapquiz_reveal_letters_hint"));
        mRewardedRevealLettersHintAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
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
                    }
                }
            }
        });
    }

    private void showResearchBottomSheet() {
        // Only changes which containers are visible and records the content; callers expand the
        // sheet themselves.
        bottomSheetState = BOTTOM_SHEET_RESEARCH;
        view.findViewById(R.id.researchContainer).setVisibility(View.VISIBLE);
        view.findViewById(R.id.researchMapContainer).setVisibility(View.VISIBLE);
        view.findViewById(R.id.guessContainer).setVisibility(View.GONE);
    }

    private void showGuessBottomSheet() {
        bottomSheetState = BOTTOM_SHEET_GUESS;
        view.findViewById(R.id.researchContainer).setVisibility(View.GONE);
        view.findViewById(R.id.researchMapContainer).setVisibility(View.GONE);
        view.findViewById(R.id.guessContainer).setVisibility(View.VISIBLE);
        // The keyboard is shown 200 ms later, posted on the field, so the container just made
        // visible has had time to lay out before showSoftInput. If focus is refused, no keyboard
        // is requested.
        if (guessEditText.requestFocus()) {
            Log.i(TAG, "request focus");
            guessEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            }, 200);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    /**
     * Returns the first entry of the level's names whose JaroWinklerDistance.apply score against
     * the guess is strictly above Constants.JARO_WINKLER_MIN, or null when no name qualifies. List
     * order decides which name wins when several pass. The returned name, not the typed text, is
     * what checkGuess puts in the field.
     */
    private String validateGuess(String guess) {
        JaroWinklerDistance jwd = new JaroWinklerDistance();
        for (String aName : mapQuizViewModel.getCurrentLevel().getNames()) {
            Log.i(TAG, "jwd: " + jwd.apply(guess, aName));
            if (jwd.apply(guess, aName) > Constants.JARO_WINKLER_MIN) {
                return aName;
            }
        }
        return null;
    }

    private void startNextLevel() {
        // After the last level the player is sent to the levels screen, and none of the resets
        // below run.
        if (!mapQuizViewModel.hasNextLevel()) {
            NavController navController = Navigation.findNavController(view);
            navController.navigate(R.id.levelsFragment);
            return;
        }

        hideKeyboard();
        // The view model moves to the next level before anything reads getCurrentLevel or
        // getCurrentLevelName again below.
        Level lvl = mapQuizViewModel.startNextLevel();

        guessEditText.setError(null);
        guessEditText.setCompoundDrawables(null, null, null, null);
        // The error, the check icon and the text are all cleared so the new level starts with an
        // empty field.
        guessEditText.setText("");

        // Restores the buttons checkGuess swapped after a correct answer.
        view.findViewById(R.id.nextLevelButton).setVisibility(View.GONE);
        view.findViewById(R.id.guessReturnToMapButton).setVisibility(View.VISIBLE);
        view.findViewById(R.id.guessEnterButton).setVisibility(View.VISIBLE);

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // Removes the revealed-letter pattern the previous level put in the hint.
        guessEditText.setHint("");

        // Bounds come off before the camera moves. Otherwise the old box would clamp the camera
        // target and stop it from reaching the new level's location, which is usually outside that
        // box.
        removeMapBounds();

        setStdZoom(lvl);
        setMapBounds(lvl);

        // Removes the previous level's hint circle from the research map.
        gmapResearch.clear();

        ((TextView) view.findViewById(R.id.headerLevel)).setText(mapQuizViewModel.getCurrentLevelName());

        // The running shake is stopped and the delayed trigger restarted, so the hint button
        // shakes again a full delay after the new level begins.
        view.findViewById(R.id.headerHintButton).clearAnimation();
        hintButtonAnimation.cancel();
        if (animationTriggerHandler != null) {
            animationTriggerHandler.removeCallbacks(animationTriggerRunnable);
            animationTriggerHandler.postDelayed(animationTriggerRunnable, Constants.HELP_ANIMATION_DELAY);
        }
    }

    /**
     * Keeps the camera target inside ±0.15 degrees of the level point and sets a minimum zoom.
     * Example: a level at 48.20, 16.37 gives a box from 48.05, 16.22 to 48.35, 16.52. The
     * east-west width of that box in km shrinks as latitude grows.
     */
    private void setMapBounds(Level lvl) {
        gmap.setMinZoomPreference(Constants.MAP_MIN_ZOOM);
        gmap.setLatLngBoundsForCameraTarget(new LatLngBounds(
                new LatLng(lvl.getLat() - 0.15, lvl.getLng() - 0.15),
                new LatLng(lvl.getLat() + 0.15, lvl.getLng() + 0.15)));
    }

    private void removeMapBounds() {
        gmap.setLatLngBoundsForCameraTarget(null);
    }

    private void setStdZoom(Level lvl) {
        // moveCamera jumps with no animation, so the new level appears at once.
        gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(lvl.getLatLng(), getStdZoom()));
    }

    /**
     * The zoom is chosen by the current group's type: cities, airports and natural each have their
     * own value, and any other type falls back to the landmarks zoom.
     */
    private int getStdZoom() {
        if (Constants.TYPE_CITIES.equals(mapQuizViewModel.getCurrentLevelGroup().getType())) {
            return Constants.MAP_DEFAULT_ZOOM;
        } else if (Constants.TYPE_AIRPORTS.equals(mapQuizViewModel.getCurrentLevelGroup().getType())) {
            return Constants.MAP_DEFAULT_ZOOM_AIRPORTS;
        } else if (Constants.TYPE_NATURAL.equals(mapQuizViewModel.getCurrentLevelGroup().getType())) {
            return Constants.MAP_DEFAULT_ZOOM_NATURAL;
        } else {
            return Constants.MAP_DEFAULT_ZOOM_LANDMARKS;
        }
    }

    private void checkGuess() {
        // This local shadows the field but finds the same widget by the same id.
        EditText guessEditText = view.findViewById(R.id.guessTextInputEdit);

        String correctName = validateGuess(guessEditText.getText().toString());

        // On a wrong guess the field loses any check icon and shows the error text; nothing else
        // changes.
        if (correctName == null) {
            guessEditText.setCompoundDrawables(null, null, null, null);
            guessEditText.setError(getString(R.string.text_guess_wrong));
        } else {
            // Progress is stored with the current index plus one; for example, solving index 0
            // stores 1.
            LevelHelper.updateLevelProgress(getContext(), mapQuizViewModel.getCurrentLevelGroup(), mapQuizViewModel.getCurrentLevel(), mapQuizViewModel.getCurrentLevelIndex() + 1);

            // Achievements and leaderboards are updated only when a signed-in account exists;
            // otherwise the guess still counts locally.
            if (GoogleSignIn.getLastSignedInAccount(getContext()) != null) {
                // Sets where the games popups appear on screen: top, centred horizontally.
                Games.getGamesClient(getActivity(), GoogleSignIn.getLastSignedInAccount(getContext())).setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                // update achievements
                AchievementAndHighscoreHelper.updateAchievements(
                        getContext(),
                        Games.getAchievementsClient(getContext(), GoogleSignIn.getLastSignedInAccount(getContext())),
                        Games.getLeaderboardsClient(getContext(), GoogleSignIn.getLastSignedInAccount(getContext())),
                        mapQuizViewModel);
            } else {
                Log.i(TAG, "Not logged in, no achievements");
            }

            GeneralHelper.createRatingDialog(getContext(), mFirebaseAnalytics, mapQuizViewModel)
                    .session(4)
                    .build()
                    .show();


            guessEditText.setError(null);
            // setText also passes through the AllCaps filter, so the accepted name shows in upper
            // case.
            guessEditText.setText(correctName);

            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_check_svg, null);
            // setCompoundDrawables draws using the drawable's own bounds, unlike the
            // WithIntrinsicBounds variant, so without these bounds the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            guessEditText.setCompoundDrawables(drawable, null, null, null);

            // Bursts 300 circles from a strip just above the view that reaches 50 px past each
            // side. Particles fly in every direction at speeds between 1 and 5 and fade out over
            // two seconds.
            KonfettiView konfettiView = view.findViewById(R.id.konfettiView);
            konfettiView.build()
                    .addColors(getResources().getColor(R.color.colorPrimary, null), getResources().getColor(R.color.colorWhite, null), getResources().getColor(R.color.colorAccent, null), getResources().getColor(R.color.colorPrimaryDark, null), getResources().getColor(R.color.colorPrimaryLight, null))
                    .setDirection(0.0, 359.0)
                    .setSpeed(1f, 5f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(2000L)
                    .addShapes(Shape.Circle.INSTANCE)
                    .addSizes(new Size(12, 5f))
                    .setPosition(-50f, view.findViewById(R.id.konfettiView).getWidth() + 50f, -50f, 10f)
                    .burst(300);

            // After a correct answer only the next-level button stays visible; startNextLevel
            // reverses this.
            view.findViewById(R.id.nextLevelButton).setVisibility(View.VISIBLE);
            view.findViewById(R.id.guessReturnToMapButton).setVisibility(View.GONE);
            view.findViewById(R.id.guessEnterButton).setVisibility(View.GONE);
        }
    }

    /**
     * Only a fully expanded sheet is collapsed here, and false then means the press was used up.
     * Any other state returns true so the caller can continue with normal back handling.
     */
    public boolean onBackPressed() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return false;
        }
        return true;
    }

    private void hideKeyboard() {
        // Uses the field's window token, so the field must be attached to a window.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(guessEditText.getWindowToken(), 0);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(guessEditText, 0);
    }

    /**
     * The close listener is reattached on every show. The transparent window background lets the
     * layout's own shape show instead of the default dialog frame.
     */
    private void showHelpDialog() {
        helpDialog.findViewById(R.id.closeImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpDialog.dismiss();
            }
        });
        helpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        helpDialog.show();
    }

    /**
     * Descriptions and listeners are set on each show against the content view set in
     * onCreateView.
     */
    private void showHintDialog() {
        ((TextView) hintDialog.findViewById(R.id.hintRestrictAreaDescription)).setText(GeneralHelper.fromHtml(getString(R.string.text_hint_restrict_area_description)));
        ((TextView) hintDialog.findViewById(R.id.hintRevealLetterDescription)).setText(GeneralHelper.fromHtml(getString(R.string.text_hint_reveal_letters_description)));
        hintDialog.findViewById(R.id.hintRestrictAreaButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRestrictAreaHint();
            }
        });

        hintDialog.findViewById(R.id.hintRevealLetterButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRevealLetterHint();
            }
        });

        hintDialog.findViewById(R.id.closeImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintDialog.dismiss();
            }
        });
        hintDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        hintDialog.show();
    }

    private void showRestrictAreaHint() {
        // Without a loaded ad the tap is only logged and the dialog stays open.
        if (mRewardedRestrictAreaHintAd == null || !mRewardedRestrictAreaHintAd.isLoaded()) {
            Log.i(TAG, "rewardedAd == null or not loaded");
            Bundle bundle = new Bundle();
            bundle.putString("source", "null or not loaded");
            mFirebaseAnalytics.logEvent("ad_failed_to_show_rewarded", bundle);
            return;
        }

        // Disabled before showing so the same ad can't be started twice; the next successful load
        // enables the button again.
        hintDialog.findViewById(R.id.hintRestrictAreaButton).setEnabled(false);

        mRewardedRestrictAreaHintAd.show(getActivity(), new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                // The research sheet is opened behind the ad so the hint circle is already on
                // screen when the ad closes.
                showResearchBottomSheet();
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                Log.i(TAG, "rewardedAdOpened()");
            }

            @Override
            public void onRewardedAdClosed() {
                // Both closing and earning a reward start a new load, so a fresh ad is ready for
                // the next use.
                initRewardedRestrictAreaHintVideoAd();
            }

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                initRewardedRestrictAreaHintVideoAd();
                hintDialog.dismiss();

                // the hint area shrinks with every hint used
                int radius = (int) ((mapQuizViewModel.getCurrentLevelGroup().getHintRadius() * 1000) / (Math.pow(mapQuizViewModel.getRestrictAreaHintsUsed(), 2) + 1));
                // Worked numbers with a hint radius of 50: hints used 0 gives 50 × 1000 / (0² + 1)
                // = 50000, used 1 gives 25000, used 2 gives 10000. The random centre is drawn
                // within this radius of the level point.
                LatLng randomLocation = RandomPlaceGenerator.getRandomLocationInCircle2(mapQuizViewModel.getCurrentLevel().getLatLng(), radius);

                // Integer division, linear in hints used. With a hint radius of 50: used 0 gives 5
                // / 1 = 5, used 1 gives 2, used 2 gives 1. A hint radius below 10 gives 0.
                int radiusInKm = (mapQuizViewModel.getCurrentLevelGroup().getHintRadius() / 10) / (mapQuizViewModel.getRestrictAreaHintsUsed() + 1);


                gmapResearch.clear();
                // The camera fits the same extent as the circle drawn below, plus 100 px of
                // padding. Example, hint radius 50 and no hints used: 5 × 1000 + 50000 = 55000
                // here, against a circle radius of 5 + 50 = 55.
                gmapResearch.animateCamera(CameraUpdateFactory.newLatLngBounds(MapsHelper.toBounds(randomLocation, radiusInKm * 1000 + radius), 100));
                // The counter rises only after both radii are computed, so the first hint uses a
                // count of 0.
                mapQuizViewModel.incrementRestrictAreaHintsUsed();

                // The circle's radius is radius in km rounded up, plus radiusInKm. Since the answer
                // is within radius of the centre, it always falls inside the drawn area.
                gmapResearch.addPolygon(MapsHelper.createPolygonWithCircle(getContext(), randomLocation, (radiusInKm + ((radius + 999) / 1000))));
            }

            @Override
            public void onRewardedAdFailedToShow(AdError adError) {
                Bundle bundle = new Bundle();
                bundle.putString("source", adError.getCode() + ": " + adError.getMessage());
                mFirebaseAnalytics.logEvent("ad_failed_to_show_rewarded", bundle);
                Log.i(TAG, "onRewardedAdFailedToShow()");
                // A new ad is loaded, and its load enables the hint button again.
                initRewardedRestrictAreaHintVideoAd();
            }
        });
    }

    private void showRevealLetterHint() {
        // As with the other hint, without a loaded ad the tap is only logged and nothing else
        // happens.
        if (mRewardedRevealLettersHintAd == null || !mRewardedRevealLettersHintAd.isLoaded()) {
            Log.i(TAG, "rewardedAd == null or not loaded");
            Bundle bundle = new Bundle();
            bundle.putString("source", "null or not loaded");
            mFirebaseAnalytics.logEvent("ad_failed_to_show_rewarded", bundle);
            return;
        }

        hintDialog.findViewById(R.id.hintRevealLetterButton).setEnabled(false);

        mRewardedRevealLettersHintAd.show(getActivity(), new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                Log.i(TAG, "rewardedAdOpened()");
            }

            @Override
            public void onRewardedAdClosed() {
                initRewardedRevealLettersHintVideoAd();
            }

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                initRewardedRevealLettersHintVideoAd();
                // reveal two more letters per hint used
                int countUntil = mapQuizViewModel.getRevealLettersHintsUsed()*2;
                mapQuizViewModel.incrementRevealLettersHintsUsed();
                String name = mapQuizViewModel.getCurrentLevel().getPreferredName();
                if (mapQuizViewModel.getRevealedText() == null) {
                    // On first use every ASCII letter becomes "_". Spaces, punctuation, digits and
                    // accented letters stay visible from the start, and the pattern keeps the
                    // name's length.
                    mapQuizViewModel.setRevealedText(name.replaceAll("[a-zA-Z]", "_"));
                }
                int maxTry = 0;
                // Picks random positions and fills only those still showing "_". The splice below
                // relies on the pattern having the same length as the preferred name. After 1001
                // tries the loop stops anyway, which ends it when fewer than two hidden letters
                // remain.
                while (countUntil < mapQuizViewModel.getRevealLettersHintsUsed()*2) {
                    // Indices are drawn uniformly over the whole name, so hits on already revealed
                    // characters still count toward the try limit.
                    int rand = new Random().nextInt(name.length());
                    if ("_".equals(String.valueOf(mapQuizViewModel.getRevealedText().charAt(rand)))) {
                        mapQuizViewModel.setRevealedText(mapQuizViewModel.getRevealedText().substring(0, rand) + name.charAt(rand) + mapQuizViewModel.getRevealedText().substring(rand+1));
                        countUntil++;
                    }
                    maxTry++;
                    if (maxTry>1000) {
                        break;
                    }
                }

                // The pattern is shown as the field's hint text and lasts until startNextLevel
                // clears it.
                guessEditText.setHint(mapQuizViewModel.getRevealedText());

                // Opening the guess sheet also focuses the field and raises the keyboard through
                // showGuessBottomSheet.
                showGuessBottomSheet();
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                hintDialog.dismiss();
            }

            @Override
            public void onRewardedAdFailedToShow(AdError adError) {
                Bundle bundle = new Bundle();
                bundle.putString("source", adError.getCode() + ": " + adError.getMessage());
                mFirebaseAnalytics.logEvent("ad_failed_to_show_rewarded", bundle);
                Log.i(TAG, "onRewardedAdFailedToShow()");
                // A new ad is loaded, and its load enables the hint button again.
                initRewardedRevealLettersHintVideoAd();
            }
        });
    }

    /**
     * The listener ties the flow together: closing the ad reloads it and starts the next level. A
     * failed load is only logged, and showInterstitialAd then skips straight to the next level.
     */
    private void initInterstitialAds() {
        mInterstitialBetweenRoundsAd = new InterstitialAd(getContext());
        mInterstitialBetweenRoundsAd.setAdUnitId(GeneralHelper.getFinalAdId(getContext(), "admob_interstitial_mapquiz_between_rounds"));
        mInterstitialBetweenRoundsAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.i(TAG, "Loading new interstital");
                mInterstitialBetweenRoundsAd.loadAd(new AdRequest.Builder().build());
                startNextLevel();
            }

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
     * All three must hold: remote config's enabled value is exactly "true", progress is past the
     * offset, and the surplus is a multiple of the frequency. Example with offset 5 and frequency
     * 3: progress 8 gives 3, and 3 % 3 = 0, so the ad shows. Progress 9 gives 4 % 3 = 1, so it
     * doesn't. Progress 5 gives 0, which fails the first test. Evaluation short-circuits in order.
     */
    private boolean checkShowInterstitial() {
        return "true".equals(mFirebaseRemoteConfig.getString(getString(R.string.remote_config_admob_enabled)))
                && LevelHelper.getTotalProgress(getContext(), mapQuizViewModel) - mFirebaseRemoteConfig.getLong(getString(R.string.remote_config_admob_interstitial_offset)) > 0
                && ((LevelHelper.getTotalProgress(getContext(), mapQuizViewModel) - mFirebaseRemoteConfig.getLong(getString(R.string.remote_config_admob_interstitial_offset))) % mFirebaseRemoteConfig.getLong(getString(R.string.remote_config_admob_interstitial_frequency))) == 0;
    }

    private void showInterstitialAdCheckDialog() {
        // A stored 0 counts as "not shown yet". The flag is set to 1 before the dialog opens, so
        // the explanation appears once.
        if (SharedPrefUtils.getInt(getActivity(), getString(R.string.shared_pref_admob_user_dialog_shown)) == 0) {
            SharedPrefUtils.putInt(getActivity(), getString(R.string.shared_pref_admob_user_dialog_shown), 1);
            // The dialog can't be cancelled and has only OK, so the ad follows only after the user
            // confirms.
            MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(getActivity())
                    .setTitle(getString(R.string.text_help_admob_dialog_title))
                    .setMessage(GeneralHelper.fromHtml(getString(R.string.text_help_admob_dialog_text)))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            showInterstitialAd();
                        }
                    })
                    .setIcon(R.drawable.icon_ads_black_svg)
                    .setCancelable(false);
            alert.show();

        } else {
            showInterstitialAd();
        }
    }

    private void showInterstitialAd() {
        // With no loaded ad the level advances at once, so the game never waits on an ad. A shown
        // ad advances the level from its onAdClosed.
        if (mInterstitialBetweenRoundsAd == null || !mInterstitialBetweenRoundsAd.isLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("source", "null or not loaded");
            mFirebaseAnalytics.logEvent("ad_failed_to_load_interstitial", bundle);
            startNextLevel();
        } else {
            mInterstitialBetweenRoundsAd.show();
        }
    }


}
