// Stand-in for Spotlight's circle shape.
package com.takusemba.spotlight.shape;

public class Circle implements Shape {
    private final float radius;

    public Circle(float radius) {
        this.radius = radius;
    }

    @Override
    public float getRadius() {
        return radius;
    }
}
