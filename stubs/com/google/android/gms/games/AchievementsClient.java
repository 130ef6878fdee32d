// Stand-in for the Play Games achievements client: logs each unlock.
package com.google.android.gms.games;

import android.util.Log;

public class AchievementsClient {
    public void unlock(String id) {
        Log.i("AchievementsClient", "unlock " + id);
    }
}
