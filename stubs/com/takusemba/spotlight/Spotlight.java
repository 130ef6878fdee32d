// Stand-in for Spotlight, the onboarding tour: a small working replacement. It covers the
// container with the background colour, cuts a clear circle over each target's anchor in turn and
// shows the target's overlay on top; after the last target it removes itself.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Only the fade-in uses the builder's duration and interpolator; moving to the next target and
 * finishing happen at once, where Spotlight animates them.
 */
public class Spotlight {
    private static final String TAG = "Spotlight";
    private final ViewGroup container;
    private final Target[] targets;
    private final SpotlightView spotlightView;
    private int current = -1;

    private Spotlight(Activity activity, ViewGroup container, Target[] targets, int backgroundColor,
                      long duration, TimeInterpolator interpolator) {
        this.container = container;
        this.targets = targets;
        spotlightView = new SpotlightView(activity, backgroundColor);
        spotlightView.setAlpha(0f);
        spotlightView.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator);
    }

    /**
     * A container must be set first, or this fails, where Spotlight falls back to the window's
     * decor view.
     */
    public void start() {
        container.addView(spotlightView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        next();
    }

    public void next() {
        spotlightView.removeAllViews();
        current++;
        if (current >= targets.length) {
            Log.i(TAG, "finished");
            container.removeView(spotlightView);
            return;
        }
        Log.i(TAG, "target " + (current + 1) + " of " + targets.length);
        spotlightView.addView(targets[current].overlay);
        spotlightView.invalidate();
    }

    private class SpotlightView extends FrameLayout {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int backgroundColor;

        SpotlightView(Context context, int backgroundColor) {
            super(context);
            this.backgroundColor = backgroundColor;
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(backgroundColor);
            if (current < 0 || current >= targets.length) {
                return;
            }
            View anchor = targets[current].anchor;
            int[] anchorLocation = new int[2];
            int[] ownLocation = new int[2];
            anchor.getLocationInWindow(anchorLocation);
            getLocationInWindow(ownLocation);
            canvas.drawCircle(anchorLocation[0] - ownLocation[0] + anchor.getWidth() / 2f,
                    anchorLocation[1] - ownLocation[1] + anchor.getHeight() / 2f,
                    targets[current].shape.getRadius(), clearPaint);
        }
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup container;
        private Target[] targets;
        private int backgroundColor;
        private long duration;
        private TimeInterpolator interpolator;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setTargets(Target... targets) {
            this.targets = targets;
            return this;
        }

        public Builder setBackgroundColorRes(int colorRes) {
            backgroundColor = activity.getResources().getColor(colorRes, null);
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setAnimation(TimeInterpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public Spotlight build() {
            return new Spotlight(activity, container, targets, backgroundColor, duration, interpolator);
        }
    }
}
