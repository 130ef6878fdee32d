// Stand-in for AdMob's reward: the hints need no amount or type from it.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
