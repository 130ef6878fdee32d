package net.garritec.mapquiz.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Opens other apps' store listings.
 */
public class PromoHelper {

    /**
     * Opens the Google Play listing of the package, in the store app or, without one, on the web.
     */
    public static void openGooglePlay(Context context, FirebaseAnalytics firebaseAnalytics, String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, packageName);
        firebaseAnalytics.logEvent("open_app_promotion", bundle);
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
