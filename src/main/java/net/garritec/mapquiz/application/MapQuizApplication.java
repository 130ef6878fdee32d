/*
 * Keeps the constructed Application in a static field so getContext can return it anywhere; it is
 * null before construction.
 */
package net.garritec.mapquiz.application;

import android.app.Application;
import android.content.Context;

public class MapQuizApplication extends Application {

    private static MapQuizApplication instance;

    public static Context getContext(){
        return instance;
    }

    public MapQuizApplication(){
        instance = this;
    }
}
