// Stand-in for Spotlight's shape: the clear area drawn over a target.
package com.takusemba.spotlight.shape;

public interface Shape {
    float getRadius();
}
