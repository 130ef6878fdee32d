/*
 * Builds the level-selection screen from the level groups held by the activity-scoped view model,
 * filling one card per group with its id, name, icon, difficulty, image and progress. Groups that
 * are not yet active get a disabled "coming soon" button. Fully finished groups get a disabled
 * "completed" button. Every other group gets a play button that passes the group index and its
 * completed count to the view model, then navigates to the quiz destination. Each time the view is
 * created, the ads SDK is initialized and the screen is reported to analytics.
 */
package net.garritec.mapquiz.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.Map;

import net.garritec.mapquiz.R;
import net.garritec.mapquiz.helper.GeneralHelper;
import net.garritec.mapquiz.helper.LevelHelper;
import net.garritec.mapquiz.model.LevelGroup;
import net.garritec.mapquiz.viewmodel.MapQuizViewModel;

public class LevelsFragment extends BaseFragment {
    private static String TAG = LevelsFragment.class.toString();
    private View view;
    private MapQuizViewModel mapQuizViewModel;
    private boolean settingsExpanded;
    private RewardedAd mRewardedGetEnergyAd;
    private Dialog shopDialog;

    public LevelsFragment() { }

    public static LevelsFragment newInstance(String param1, String param2) {
        LevelsFragment fragment = new LevelsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the activity, so every fragment of that activity asking for
        // MapQuizViewModel receives the same instance and the same level groups.
        mapQuizViewModel = new ViewModelProvider(getActivity()).get(MapQuizViewModel.class);

        shopDialog = new Dialog(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field because startGame later resolves the navigation
        // controller from it.
        view = inflater.inflate(R.layout.main_fragment_levels, container, false);

        ((TextView)view.findViewById(R.id.headerTitle)).setText(getString(R.string.global_levels));

        // This flag is reset on every view creation, so a recreated view always starts with the
        // settings collapsed.
        settingsExpanded = false;

        initHeaderMenu(view);

        // prepare levels
        prepareLevel(0, mapQuizViewModel.getLevelGroups().get(0), view.findViewById(R.id.levelContainerA1));
        // Indexes 0 to 10 must all exist in getLevelGroups, or get throws
        // IndexOutOfBoundsException. Each index is paired with a fixed container id and handed on,
        // so that card's play button starts exactly that group.
        prepareLevel(1, mapQuizViewModel.getLevelGroups().get(1), view.findViewById(R.id.levelContainerA2));
        prepareLevel(2, mapQuizViewModel.getLevelGroups().get(2), view.findViewById(R.id.levelContainerA3));

        prepareLevel(3, mapQuizViewModel.getLevelGroups().get(3), view.findViewById(R.id.levelContainerL1));
        prepareLevel(4, mapQuizViewModel.getLevelGroups().get(4), view.findViewById(R.id.levelContainerL2));
        prepareLevel(5, mapQuizViewModel.getLevelGroups().get(5), view.findViewById(R.id.levelContainerL3));

        prepareLevel(6, mapQuizViewModel.getLevelGroups().get(6), view.findViewById(R.id.levelContainerC1));
        prepareLevel(7, mapQuizViewModel.getLevelGroups().get(7), view.findViewById(R.id.levelContainerC2));
        prepareLevel(8, mapQuizViewModel.getLevelGroups().get(8), view.findViewById(R.id.levelContainerC3));

        // Group 10 is bound to the N1 container and group 9 to F1. The call order has no effect
        // because each call writes only inside its own container.
        prepareLevel(10, mapQuizViewModel.getLevelGroups().get(10), view.findViewById(R.id.levelContainerN1));
        prepareLevel(9, mapQuizViewModel.getLevelGroups().get(9), view.findViewById(R.id.levelContainerF1));

        // This runs on every view creation. The completion callback only logs, for each adapter in
        // the status map, its class name, description and latency.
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

        // mFirebaseAnalytics is inherited from BaseFragment. The screen name is the runtime simple
        // class name, so it follows the actual class of the instance.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), this.getClass().getSimpleName(), "NewGameFragment");

        return view;
    }

    /**
     * All lookups are done inside containerView, so every card uses the same child ids and only
     * the container differs. levelGroupIndex and levelGroup are captured by the listener and
     * Runnable created below.
     */
    private void prepareLevel(final int levelGroupIndex, LevelGroup levelGroup, View containerView) {
        ((TextView)containerView.findViewById(R.id.levelGroupIDHeader)).setText(levelGroup.getId());
        ((TextView)containerView.findViewById(R.id.levelGroupNameHeader)).setText(levelGroup.getName());
        ((TextView)containerView.findViewById(R.id.levelGroupIDHeader)).setCompoundDrawablesWithIntrinsicBounds(GeneralHelper.getDrawable(levelGroup.getIcon()), null, null, null);
        ((TextView)containerView.findViewById(R.id.levelGroupDifficultyHeader)).setText(levelGroup.getDifficulty());
        ((ImageView)containerView.findViewById(R.id.levelImage)).setImageDrawable(GeneralHelper.getDrawable(levelGroup.getImage()));


        // An active value of 0 marks a group as not playable: the button is disabled and relabeled
        // and never gets a click listener, and the progress bar keeps its layout defaults.
        if ( levelGroup.getActive() == 0 ) {
            containerView.findViewById(R.id.levelPlayButton).setEnabled(false);
            ((Button)containerView.findViewById(R.id.levelPlayButton)).setText(getString(R.string.text_coming_soon));
            ((TextView)containerView.findViewById(R.id.levelProgressLabel)).setText(getString(R.string.text_coming_soon_capital));
        } else {
            ((ProgressBar) containerView.findViewById(R.id.levelProgressBar)).setMax(levelGroup.getLevels().size());
            // Progress is set immediately and again from a Runnable posted to the bar, which runs
            // later on the UI thread once the view is attached. Both calls read the count from
            // LevelHelper at their own time. The label then fills [[LEVELS_COMPLETED]] and
            // [[LEVELS_TOTAL]], so with 4 of 12 levels done it shows 4 and 12.
            containerView.findViewById(R.id.levelProgressBar).post(new Runnable() {
                public void run() {
                    ((ProgressBar) containerView.findViewById(R.id.levelProgressBar)).setProgress(LevelHelper.getLevelGroupProgress(getContext(), levelGroup));
                }
            });
            ((ProgressBar) containerView.findViewById(R.id.levelProgressBar)).setProgress(LevelHelper.getLevelGroupProgress(getContext(), levelGroup));
            ((TextView) containerView.findViewById(R.id.levelProgressLabel)).setText(GeneralHelper.fromHtml(getString(R.string.text_levels_completed).replace("[[LEVELS_COMPLETED]]", LevelHelper.getLevelGroupProgress(getContext(), levelGroup) + "").replace("[[LEVELS_TOTAL]]", levelGroup.getLevels().size() + "")));

            // A group counts as finished when the completed count equals the number of levels, for
            // example 12 of 12. Its button is then disabled and shows a check icon instead of
            // getting a listener.
            if (LevelHelper.getLevelGroupProgress(getContext(), levelGroup) == levelGroup.getLevels().size()) {
                containerView.findViewById(R.id.levelPlayButton).setEnabled(false);
                ((Button) containerView.findViewById(R.id.levelPlayButton)).setText(getString(R.string.text_completed));
                ((Button) containerView.findViewById(R.id.levelPlayButton)).setCompoundDrawablesWithIntrinsicBounds(GeneralHelper.getDrawable(R.drawable.icon_check_svg), null, null, null);
            } else {
                // Progress is read when the button is clicked, not when the card was built, and it
                // is passed as the level argument. With 4 of 12 levels done, the click calls
                // startGame(index, 4).
                containerView.findViewById(R.id.levelPlayButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startGame(levelGroupIndex, LevelHelper.getLevelGroupProgress(getContext(), levelGroup));
                    }
                });
            }
        }
    }

    /**
     * The view model is told which group and level to play before navigating, so the quiz
     * destination is reached only after that state is set.
     */
    private void startGame(int levelGroupIndex, int level) {
        mapQuizViewModel.startLevel(levelGroupIndex, level);
        Navigation.findNavController(view).navigate(R.id.mapQuizFragment);
    }

    public void showShopPopup() {
    }

    public void onProductPurchased(String orderID) {
    }
}
