// Stand-in for AdMob's interstitial listener: callbacks the InterstitialAd stand-in calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
