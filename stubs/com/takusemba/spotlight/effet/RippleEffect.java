// Stand-in for Spotlight's ripple effect: this small replacement draws no ripple.
package com.takusemba.spotlight.effet;

public class RippleEffect implements Effect {
    public RippleEffect(float offset, float radius, int color) {
    }
}
