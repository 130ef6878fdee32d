package net.garritec.mapquiz.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.garritec.mapquiz.R;
import net.garritec.mapquiz.fragment.BaseFragment;

/**
 * Hosts the screens of the navigation graph below a bottom navigation with Home, Levels and Free
 * Play.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        NavigationUI.setupWithNavController((BottomNavigationView) findViewById(R.id.bottomNavigation),
                getNavHostFragment().getNavController());
    }

    /**
     * The shown fragment is asked first: a BaseFragment that returns false has handled the press
     * itself, e.g. by closing its bottom sheet.
     */
    @Override
    public void onBackPressed() {
        Fragment shown = getNavHostFragment().getChildFragmentManager().getPrimaryNavigationFragment();
        if (shown instanceof BaseFragment && !((BaseFragment) shown).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    private NavHostFragment getNavHostFragment() {
        return (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.navHostFragment);
    }
}
