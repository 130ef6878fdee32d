// Stand-in for a Spotlight target: an anchor view, the shape cut out over it and an overlay view.
package com.takusemba.spotlight;

import android.view.View;

import com.takusemba.spotlight.effet.Effect;
import com.takusemba.spotlight.shape.Shape;

public class Target {
    final View anchor;
    final Shape shape;
    final View overlay;

    private Target(View anchor, Shape shape, View overlay) {
        this.anchor = anchor;
        this.shape = shape;
        this.overlay = overlay;
    }

    public static class Builder {
        private View anchor;
        private Shape shape;
        private View overlay;

        public Builder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        /**
         * The effect is ignored here, where Spotlight draws it around the target.
         */
        public Builder setEffect(Effect effect) {
            return this;
        }

        public Builder setOverlay(View overlay) {
            this.overlay = overlay;
            return this;
        }

        public Target build() {
            return new Target(anchor, shape, overlay);
        }
    }
}
