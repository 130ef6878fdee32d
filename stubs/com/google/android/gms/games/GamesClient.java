// Stand-in for the Play Games client: logs where popups would show.
package com.google.android.gms.games;

import android.util.Log;

public class GamesClient {
    public void setGravityForPopups(int gravity) {
        Log.i("GamesClient", "setGravityForPopups " + gravity);
    }
}
