package net.garritec.mapquiz.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import net.garritec.mapquiz.R;
import net.garritec.mapquiz.helper.LevelHelper;

/**
 * Parent of the app's screens: analytics, remote config, the header and the back press.
 */
public class BaseFragment extends Fragment {
    protected FirebaseAnalytics mFirebaseAnalytics;
    protected FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
    }

    /**
     * Fills the header with the total score.
     */
    protected void initHeaderMenu(View view) {
        ((TextView) view.findViewById(R.id.headerScore)).setText(LevelHelper.getTotalScoreString(getContext()));
    }

    /**
     * called by the container
     *
     * @return boolean if backpressed should be propagated
     */
    public boolean onBackPressed() {
        return true;
    }
}
