// Stand-in for the Play Games leaderboards client: logs each submitted score.
package com.google.android.gms.games;

import android.util.Log;

public class LeaderboardsClient {
    public void submitScore(String leaderboardId, long score) {
        Log.i("LeaderboardsClient", "submitScore " + leaderboardId + " " + score);
    }
}
