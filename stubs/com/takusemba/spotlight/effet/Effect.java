// Stand-in for Spotlight's effect around a target.
package com.takusemba.spotlight.effet;

public interface Effect {
}
