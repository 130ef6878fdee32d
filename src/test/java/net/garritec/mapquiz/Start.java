/*
 * Launches the welcome activity through Robolectric, follows at most one activity it starts, and
 * prints each screen's visible texts to standard output. After each launch the main looper is
 * drained so posted work has run before the view tree is walked. The walk goes depth first from
 * the decor view.
 */
package net.garritec.mapquiz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import net.garritec.mapquiz.activity.WelcomeActivity;

/**
 * The host's part: starts the launcher activity as Android would, follows the activity it starts
 * and prints the texts the screen shows. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        print(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only the first started intent is followed. It is null when the welcome screen started
        // nothing.
        if (next != null) {
            print(Robolectric.buildActivity(classOf(next), next).setup().get());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The target is loaded by class name so it can be built like the first activity. A
            // missing class surfaces as IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not shown or has no visible area is skipped along with its whole subtree,
        // since none of its children can be on screen.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
