/*
 * Static helpers shared by the app's screens. They build Retrofit clients and Basic-auth headers
 * for the game API, load remote images with Glide, and turn resource names and HTML snippets into
 * drawables and styled text. They also format distances, miles and timers, and handle map, billing
 * and rating-dialog chores. The class keeps no state beyond a log tag, and several methods use
 * MapQuizApplication.getContext() instead of a passed Context. Network work follows one chain:
 * buildServiceAPI yields a Retrofit, retrofit.create gives a MapRaceAPI, getAuth supplies its
 * first argument, and calls are enqueued so replies arrive later on callbacks that log or ignore
 * them.
 */
package net.garritec.mapquiz.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.garritec.mapquiz.R;
import net.garritec.mapquiz.activity.MainActivity;
import net.garritec.mapquiz.api.MapRaceAPI;
import net.garritec.mapquiz.application.MapQuizApplication;
import net.garritec.mapquiz.model.GameResult;
import net.garritec.mapquiz.viewmodel.MapQuizViewModel;

import okhttp3.Credentials;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class GeneralHelper {
    /**
     * Log tag for every warning, info and error line written by this class.
     */
    private static String TAG = "GeneralHelper";

    /**
     * Returns an HTTP Basic Authorization header value built by okhttp3.Credentials ("Basic " plus
     * Base64 of user:password); each MapRaceAPI call in this class passes it as its first
     * argument.
     */
    public static String getAuth() {
        return Credentials.basic("API_USER", "API_PASSWORD");
    }

    /**
     * Hashes the UTF-8 bytes of the string with MD5 and returns the digest as lowercase hex.
     * BigInteger with signum 1 reads the 16 bytes as a positive number, and toString(16) does not
     * pad leading zeros, so a digest whose first byte is 0x0f yields 31 characters instead of 32.
     */
    public static String md5(String string) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        }
        md.update(string.getBytes(StandardCharsets.UTF_8));
        String hash = new BigInteger(1, md.digest()).toString(16);
        return hash;
    }

    /**
     * Reads a static int field named resName from class c by reflection, so passing R.string.class
     * returns the id of the string with that field name; any failure, such as a missing field, is
     * logged and mapped to -1.
     */
    public static int getResId(String resName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(resName);
            // For a static field the object argument is ignored, so passing the Field itself
            // works.
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * From API 24 the configuration holds a LocaleList whose first entry is the user's
     * top-priority locale, which corresponds to the single locale field read on older versions.
     */
    public static Locale getCurrentLocale(Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return context.getResources().getConfiguration().getLocales().get(0);
        } else{
            //noinspection deprecation
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Builds a Retrofit client whose request and response bodies are converted with Gson.
     * Retrofit.Builder rejects a baseUrl that does not end with a slash with an
     * IllegalArgumentException.
     */
    public static Retrofit buildServiceAPI(String baseUrl) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Same as buildServiceAPI but with the scalars converter, so String and primitive bodies are
     * sent and received as plain text rather than JSON.
     */
    public static Retrofit buildStringServiceAPI(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
    }

    /**
     * uses glide to load the image from the image URL into the given imageView.
     * @param context
     * @param image
     * @param url
     */
    public static void glide(Context context, ImageView image, String url){
        // Glide
        Glide
                .with(context)
                .load(url)
                .apply(new RequestOptions().timeout(10000))
                .placeholder(getImagePlaceholder(MapQuizApplication.getContext()))
                .error(R.drawable.image_not_found)
                .into(image);
    }

    /**
     * Uses Glide to load the image from the URL into the given image view. The progressBar will
     * be hidden when the image is loaded or loading failed.
     * @param context
     * @param image
     * @param progressBar
     * @param url
     */
    public static void glide(Context context, ImageView image, ProgressBar progressBar, String url){
        // Glide
        Glide
                .with(context)
                .load(url)
                .apply(new RequestOptions().timeout(10000))
                .error(R.drawable.image_not_found)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        // INVISIBLE rather than GONE keeps the bar's layout space, so surrounding
                        // views do not shift when loading ends.
                        progressBar.setVisibility(View.INVISIBLE);
                        // Returning false lets Glide still put the image_not_found error drawable
                        // into the view; true would mean the listener handled the target itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        progressBar.setVisibility(View.INVISIBLE);
                        // False again lets Glide set the loaded drawable into the ImageView; the
                        // bar is hidden on both success and failure.
                        return false;
                    }
                })
                .into(image);
    }

    /**
     * error handling
     * @param context
     * @param errorMessageLogging
     * @param t
     */
    public static void handleError(Context context, String errorMessageLogging, Throwable t){
        // Logs the caller's text with the throwable's message, then shows the same generic
        // connection-error toast as the other overloads; t must be non-null because getMessage is
        // called on it.
        Log.w(TAG, errorMessageLogging + ": " + t.getMessage());
        Toast.makeText(context, context.getString(R.string.global_error_loading_data_check_connection), Toast
                .LENGTH_LONG).show();
    }

    /**
     * error handling
     * @param context
     * @param errorMessageLogging
     */
    public static void handleError(Context context, String errorMessageLogging ){
        // Variant of the above that logs only the given text, without a throwable.
        Log.w(TAG, errorMessageLogging);
        Toast.makeText(context, context.getString(R.string.global_error_loading_data_check_connection), Toast
                .LENGTH_LONG).show();
    }

    /**
     * error handling
     * @param context
     */
    public static void handleError(Context context ){
        // Shows the generic toast without writing anything to the log.
        Toast.makeText(context, context.getString(R.string.global_error_loading_data_check_connection), Toast
                .LENGTH_LONG).show();
    }

    /**
     * error handling that shows the given message to the user
     * @param context
     * @param errorMessageLogging
     */
    public static void handleErrorUser(Context context, String errorMessageLogging ){
        // Unlike handleError, the user sees the passed text itself rather than the generic
        // connection message.
        Log.w(TAG, errorMessageLogging);
        Toast.makeText(context, errorMessageLogging, Toast
                .LENGTH_LONG).show();
    }

    /**
     * Joins the image base URL string, the type folder and the identifier: type "flags" and
     * identifier "x.png" give base + "flags/x.png". No slash is inserted after the base, so the
     * resource string must supply it.
     */
    public static String getAbsoluteImageSrc(String imageIdentifier, String type){
        String baseUrl = MapQuizApplication.getContext().getString(R.string.global_img_base_url);
        String completeType = type + "/";
        return baseUrl+completeType+imageIdentifier;
    }

    /**
     * Gets a drawable with a given name.
     * @param resName the identifier of the desired drawable.
     * @return the drawable resource with the identifier specified.
     */
    public static Drawable getDrawable(String resName){
        Context context = MapQuizApplication.getContext();
        // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then throws
        // Resources.NotFoundException, so resName must be an existing drawable name given without
        // a file extension.
        int iconId = context.getResources().getIdentifier(resName,
                "drawable", MapQuizApplication.getContext().getPackageName());
        // The two-argument getDrawable takes a theme, and null means no theme is applied.
        Drawable drawable = context.getResources().getDrawable(iconId, null);
        return drawable;
    }

    /**
     * Gets a drawable with a given id.
     * @param drawableId the identifier of the desired drawable.
     * @return the drawable resource with the identifier specified.
     */
    public static Drawable getDrawable(int drawableId){
        // Same lookup as the name-based overload, through the application's resources and with no
        // theme.
        Drawable drawable = MapQuizApplication.getContext().getResources()
                .getDrawable(drawableId, null);
        return drawable;
    }

    /**
     * Returns the drawable that can be used as placeholder in Glide.
     * @param context
     * @return
     */
    public static Drawable getImagePlaceholder(Context context){
        // A new spinner is built on every call from the application context, so each Glide request
        // gets its own animated instance.
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(
                MapQuizApplication.getContext());
        // CircularProgressDrawable takes stroke width and centre radius in pixels, so the spinner
        // is the same pixel size on every screen density.
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        // start() begins the rotation; without it the placeholder would show as a still arc.
        circularProgressDrawable.start();
        return circularProgressDrawable;
    }

    /**
     * Fades the source icon to greyscale/colored.
     * @param imageView
     * @param isGrey
     */
    public static void greyFade(ImageView imageView, boolean isGrey){
        // Saturation 0 maps each pixel to its luminance, giving grey, while 1 is the identity
        // matrix, so calling with false undoes an earlier grey. The filter is applied at once,
        // with no animation.
        ColorMatrix matrix = new ColorMatrix();
        if(isGrey){
            matrix.setSaturation(0);
        } else{
            matrix.setSaturation(1);
        }
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(filter);
    }

    /**
     * Sends feedback to the API.
     * @param playerId
     * @param message
     * @param context
     * @param mapRaceAPI
     */
    public static void sendAppFeedback(String playerId, String message, Context context,
                                       MapRaceAPI mapRaceAPI){
        Date currentTime = Calendar.getInstance().getTime();
        // Formatted with the device's default time zone, in Western digits whatever the locale.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(currentTime);
        // ANDROID_ID is a 64-bit identifier kept by the system (per app signing key and user from
        // API 26) and sent with the feedback so entries from one device can be grouped.
        String androidId = Settings.Secure.getString(context
                .getContentResolver(), Settings.Secure.ANDROID_ID);

        // enqueue returns at once and Retrofit runs the callbacks later on Android's main thread,
        // so this method never tells its caller whether the feedback arrived.
        Call<String> call = mapRaceAPI.postFeedback(GeneralHelper.getAuth(), playerId, timestamp,
                message, androidId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.i(TAG, "Response: +" + response.toString());
                Log.i(TAG, "Response: +" + response.message());
                // Concatenating with "" turns a null body into the text "null" instead of
                // throwing.
                String finalResponse = "" + response.body();
                Log.i(TAG, "Response: +" + finalResponse);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Failures are only logged; the user sees nothing.
                Log.i(TAG, t.getMessage());
            }
        });
    }

    /**
     * Converts a given HTML text to a Spanned (API level dependent)
     * @param text
     * @return
     */
    public static Spanned fromHtml(String text ){
        // FROM_HTML_MODE_LEGACY keeps the spacing of the pre-API-24 call, so both branches lay out
        // the same markup alike.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
            return Html.fromHtml( text , Html.FROM_HTML_MODE_LEGACY );
        } else {
            //noinspection deprecation
            return Html.fromHtml( text );
        }
    }

    /**
     * Like fromHtml, but <img> tags whose src is one of the listed icon names are drawn with app
     * drawables; for any other src the getter returns null and no app drawable is used.
     */
    public static Spanned fromHtmlWithImages(Context context, String text ){
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
                int id;
                // Exact, case-sensitive match on the whole src attribute, so a path prefix or
                // different letter case gets no icon.
                if (source.equals("energy.svg")) {
                    id = R.drawable.icon_energy_svg;
                } else if (source.equals("xp.svg")) {
                    id = R.drawable.icon_xp_svg;
                } else if (source.equals("advantage.svg")) {
                    id = R.drawable.icon_advantage_svg;
                } else if (source.equals("pro.svg")) {
                    id = R.drawable.icon_pro_svg;
                } else if (source.equals("arrow_up.svg")) {
                    id = R.drawable.icon_arrow_up;
                } else if (source.equals("arrow_down.svg")) {
                    id = R.drawable.icon_arrow_down;
                } else if (source.equals("arrow_draw.svg")) {
                    id = R.drawable.icon_arrow_draw;
                } else {
                    return null;
                }
                // Drawables come from the passed context, unlike getDrawable above, which uses the
                // application context.
                Drawable d = context.getResources().getDrawable(id, null);
                // Html draws an image span inside the drawable's bounds, which start empty, so the
                // bounds are set to the intrinsic size or the icon would not show.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        };

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
            // On API 24+ COMPACT mode separates block elements with a single line break, while the
            // older call uses legacy spacing, so paragraphs can lay out differently between the
            // branches.
            return Html.fromHtml( text , Html.FROM_HTML_MODE_COMPACT, imageGetter, null);
        } else {
            //noinspection deprecation
            return Html.fromHtml( text, imageGetter, null );
        }
    }

    /**
     * Get the name of the version.
     * @param context
     * @return
     */
    public static String getVersionName(Context context){
        // The empty string is returned if the package manager is null or the app's own package is
        // not found.
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (NameNotFoundException e) {
            }
        }
        return versionName;
    }

    /**
     * Get the code of the version.
     * @param context
     * @return
     */
    public static long getVersionCode(Context context){
        // Long.MAX_VALUE is the result when no package info is available, so it compares higher
        // than any real version code.
        long code = Long.MAX_VALUE;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                // The int versionCode field is widened into the long result.
                code = packageInfo.versionCode;
            } catch (NameNotFoundException e) {
            }
        }
        return code;
    }

    public static void updateShopDialogPrices(Dialog shopDialog, MainActivity mainActivity){
    }

    /**
     * Copies ownership of each SKU in Constants.ALL_SKU from the billing library into shared
     * preferences. Nothing is written if bp is null or loading owned purchases from Google returns
     * false, so the stored flags keep their old values.
     */
    public static void synchronizePurchases(Context context, BillingProcessor bp){
        if(bp != null && bp.loadOwnedPurchasesFromGoogle()){
            for(String playStoreIdentifier : Constants.ALL_SKU){
                // Both branches write, so a SKU that is no longer owned is reset to false rather
                // than left true from an earlier sync.
                if(bp.isPurchased(playStoreIdentifier)){
                    SharedPrefUtils.savePurchase(context, playStoreIdentifier, true);
                } else{
                    SharedPrefUtils.savePurchase(context, playStoreIdentifier, false);
                }
            }
        }
    }

    /**
     * Haversine great-circle distance in kilometres on a sphere of radius 6371 km, ignoring
     * altitude and the Earth's flattening; (0,0) to (0,1) gives about 111.19 km.
     */
    public static double calcDistance(LatLng locationA, LatLng locationB){
        double radius = 6371;  // radius of earth in Km
        double fLong = Math.toRadians(locationA.longitude);
        double sLong = Math.toRadians(locationB.longitude);
        double fLat = Math.toRadians(locationA.latitude);
        double sLat = Math.toRadians(locationB.latitude);
        double deltaLat = sLat - fLat;
        double deltaLong = sLong - fLong;
        double a = Math.pow(Math.sin(deltaLat/2), 2) + Math.cos(fLat) * Math.cos(sLat) * Math.pow(Math.sin(deltaLong/2), 2);
        // c is the central angle in radians between the two points; multiplying by the radius
        // turns it into arc length.
        double c = 2 * Math.asin(Math.sqrt(a));
        double distance = radius * c;
        return distance;
    }

    /**
     * Gets the distance formatted in kilometer and miles (brackets). If no valid distance is
     * available (greater than maxValueLimit of 50000), the distance is returned as short line
     * without the brackets.
     * @param distance
     * @return
     */
    public static String getFormattedDistance(double distance){
        // Integer.MAX_VALUE marks a missing distance, and anything above 50000 km, more than the
        // Earth's circumference, is treated the same way and shown as "-".
        if(distance == Integer.MAX_VALUE || distance > 50000){
            return "-";
        } else{
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String formattedDistance = "";
            // Under 1 km the value is shown in whole metres: 0.4567 km gives "457 m (0.28 mi)".
            // From 1 km two decimals are kept, so 12.3 gives "12.30 km (7.64 mi)". DecimalFormat
            // follows the default locale, so the decimal separator may be a comma.
            if (distance < 1){
                decimalFormat.applyPattern("0");
                String distStr = decimalFormat.format(distance*1000);
                formattedDistance = distStr + " m";
            } else{
                formattedDistance = decimalFormat.format(distance) + " km";
            }
            formattedDistance += " (" + getFormattedMiles(distance) + ")";
            return formattedDistance;
        }
    }

    /**
     * Plain decimal digits with no grouping or locale formatting.
     */
    public static String getFormattedScore(int score){
        return "" + score;
    }

    public static String getFormattedMiles(double distanceKilometer){
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Divides by the number of kilometres in a statute mile, so 16.09344 km gives "10.00 mi".
        double miles = distanceKilometer / 1.6093440057765;
        String formattedMiles = decimalFormat.format(miles) + " mi";
        return formattedMiles;
    }

    /**
     * Splits seconds into minutes and zero-padded seconds: 125 gives "2:05" and 3600 gives
     * "60:00", because hours are not split out.
     */
    public static String getFormattedTimer(int timerValueSeconds){
        int minutes = timerValueSeconds / 60;
        int seconds = timerValueSeconds % 60;
        String timer = String.format("%d:%02d", minutes, seconds);
        return timer;
    }

    /**
     * Reports the final score for the view model's player without waiting for the reply; a new
     * Retrofit client and MapRaceAPI are built on every call.
     */
    public static void reportGameResult(Context context, MapQuizViewModel mapQuizViewModel,
                                        int finalScore, FirebaseRemoteConfig firebaseRemoteConfig) {
        String adminBaseUrl = context.getString(R.string.global_api_base_url);
        Retrofit retrofit = GeneralHelper.buildServiceAPI(adminBaseUrl);
        MapRaceAPI mapRaceAPI = retrofit.create(MapRaceAPI.class);

        Call<String> stringCall = mapRaceAPI.reportGameResult(GeneralHelper.getAuth(),
                new GameResult(mapQuizViewModel.getPlayerId(), finalScore), 0);
        stringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The reply body is read but not used; only failures are logged.
                String finalResponse = "" + response.body();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(TAG, "Game result not reported", t);
            }
        });
    }

    /**
     * Configures, but neither builds nor shows, the library's rating dialog with the app's strings
     * and colours; the caller must call build() on the returned builder. When the user submits the
     * written feedback form, the listener logs a Firebase event, posts the text through
     * sendAppFeedback and thanks the user.
     */
    public static RatingDialog.Builder createRatingDialog(Context context, FirebaseAnalytics firebaseAnalytics, MapQuizViewModel mapQuizViewModel){
        RatingDialog.Builder builder =  new RatingDialog.Builder(context)
                .threshold(5)
                .title(context.getResources().getString(R.string.rating_dialog_text))
                .titleTextColor(R.color.black)
                .positiveButtonText(context.getResources().getString(R.string.rating_dialog_positive_button))
                .negativeButtonText(context.getResources().getString(R.string.rating_dialog_negative_button))
                .positiveButtonTextColor(R.color.grey_500)
                .negativeButtonTextColor(R.color.grey_500)
                .formTitle(context.getResources().getString(R.string.rating_dialog_form_title))
                .formHint(context.getResources().getString(R.string.rating_dialog_form_hint))
                .formSubmitText(context.getResources().getString(R.string.rating_dialog_form_submit))
                .formCancelText(context.getResources().getString(R.string.rating_dialog_form_cancel))
                .ratingBarColor(R.color.colorAccent)
                .playstoreUrl(context.getResources().getString(R.string.url_play_store))
                    .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                        @Override
                        public void onFormSubmitted(String feedback) {
                            // The listener builds its own MapRaceAPI from the base URL resource,
                            // as reportGameResult does.
                            String baseUrl = context.getString(R.string.global_api_base_url);
                            Retrofit retrofit = GeneralHelper.buildServiceAPI(baseUrl);
                            MapRaceAPI mapRaceAPI= retrofit.create(MapRaceAPI.class);

                            Bundle params = new Bundle();
                            params.putString(FirebaseAnalytics.Param.ITEM_ID,
                                    "FeedbackSent");
                            // The analytics event is logged before the request is enqueued, so it
                            // is recorded even if the upload later fails.
                            firebaseAnalytics.logEvent("post_score", params);
                            sendAppFeedback(mapQuizViewModel.getPlayerId(),
                                    feedback, context, mapRaceAPI);
                            // The thank-you toast appears at once, without waiting for the
                            // enqueued request to finish.
                            Toast.makeText(context, context.getResources().getString(R.string.rating_dialog_form_thank_you),
                                    Toast.LENGTH_SHORT).show();
                    }

        });
        return builder;
    }

    /**
     * Blurs the text by putting a BlurMaskFilter on its paint. The view is switched to a software
     * layer because hardware-accelerated drawing does not apply mask filters.
     */
    public static void makeTextBlurry(TextView questionsText){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            questionsText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The blur radius grows with the font size: 48 px text gives a 16 px blur.
        float radius = questionsText.getTextSize() / 3;
        BlurMaskFilter filter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
        questionsText.getPaint().setMaskFilter(filter);
    }

    public static void undoTextBlurry(TextView questionsText){
        questionsText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Clearing the mask filter makes the text sharp again; the view stays on a software layer.
        questionsText.getPaint().setMaskFilter(null);
    }

    /**
     * Renders a vector drawable into an ARGB bitmap of its intrinsic size, tinted with tintColor,
     * and wraps it for Google Maps, because BitmapDescriptorFactory builds icons from bitmaps
     * rather than vector drawables.
     */
    public static BitmapDescriptor vectorToBitmap(Resources resources,
                                                  @DrawableRes int id,
                                                  @ColorInt int tintColor) {
        Drawable vectorDrawable = ResourcesCompat.getDrawable(resources, id, null);
        Bitmap bitmap = Bitmap.createBitmap(
                vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the canvas or the vector is drawn at size zero.
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        // The tint is set before draw so the colour is baked into the bitmap.
        DrawableCompat.setTint(vectorDrawable, tintColor);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Looks up the R.string field named adIdName through getResId and returns that string's text.
     */
    public static String getFinalAdId(Context context, String adIdName){
        return context.getString(getResId(adIdName, R.string.class));
    }

    public static String getAbsoluteImageSrc(String src){
        return null;
    }

    /**
     * Moves the camera at once, without animation, to a centre and zoom chosen for the region
     * code; any unlisted code gets a world view at zoom 1 centred on (20, -20).
     */
    public static void moveMap(GoogleMap map, int globalRegionCode){
        switch(globalRegionCode){
            case MapQuizViewModel.LOCATION_FILTER_EUROPE: map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(55, 10), 2.8f)); break;
            case MapQuizViewModel.LOCATION_FILTER_USA: map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40, -95), 3f)); break;
            case MapQuizViewModel.LOCATION_FILTER_ASIA: map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40, 90), 1f)); break;
            case MapQuizViewModel.LOCATION_FILTER_AFRICA: map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 20), 2.5f)); break;
            case MapQuizViewModel.LOCATION_FILTER_SOUTH_AMERICA: map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-25, -60), 2.7f)); break;
            case MapQuizViewModel.LOCATION_FILTER_NORTH_AMERICA: map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(45, -105), 2f)); break;
            case MapQuizViewModel.LOCATION_FILTER_OCEANIA: map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-20, 140), 2.5f)); break;
            default: map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(20, -20), 1f)); break;
        }
    }
}
