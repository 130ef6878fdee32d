package net.garritec.mapquiz;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import net.garritec.mapquiz.activity.MainActivity;
import net.garritec.mapquiz.activity.WelcomeActivity;
import net.garritec.mapquiz.viewmodel.MapQuizViewModel;

/**
 * Starts the app's main screen and drives it as a user would.
 */
public class AppTestSupport {

    /** Starts the app from its launcher, then its main screen as the welcome slider's Finish does. */
    public static MainActivity startMain() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs what is due on the main looper, animations included. */
    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    public static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** A tap in the middle of the view, as the touch screen reports it. */
    public static void tap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static Fragment shownFragment(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navHostFragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public static MapQuizViewModel viewModel(MainActivity activity) {
        return new ViewModelProvider(activity).get(MapQuizViewModel.class);
    }

    /** Waits up to ten seconds for text to show in what the web API stand-in logged. */
    public static String awaitReceived(ByteArrayOutputStream received, String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!received.toString().contains(text) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        return received.toString();
    }

    /** The messages that a stand-in or class logged under tag. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
