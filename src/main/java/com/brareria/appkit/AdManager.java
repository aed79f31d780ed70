/*
 * Decides whether to show a full-screen interstitial ad and reports when that attempt is over. The
 * constructor takes the retry gap from ConfigStore, falling back to its argument, then sets the ad
 * unit id, registers a listener and starts the first load. setCallback stores a listener and tries
 * to show an ad. The listener is called when the ad closes, fails to load or sends the user out of
 * the app, or at once if nothing was shown. Opening an ad saves the current time in default
 * preferences, and tryShowAd skips ads until retryTime milliseconds have passed since then.
 */
package com.brareria.appkit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brareria.cimsg.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    private static String TAG = AdManager.class.getSimpleName();
    private static final List<String> REQUIRED_PERMISSIONS = new ArrayList<String>();
    static {
        REQUIRED_PERMISSIONS.add("android.permission.ACCESS_COARSE_LOCATION");
        REQUIRED_PERMISSIONS.add("android.permission.WRITE_EXTERNAL_STORAGE");
        REQUIRED_PERMISSIONS.add("android.permission.INTERNET");
    }

    private final Activity activity;
    private final Context context;
    private AppHost appHost;
    private ConfigStore config;
    /**
     * Gap in milliseconds after the last opened ad during which tryShowAd skips; the default
     * config value 3600000 is one hour.
     */
    private long retryTime;
    /**
     * Sets which event label tryShowAd tracks; once the provider param reads MOPUB it stays false
     * for the rest of this instance's life.
     */
    boolean useAdMob = true;
    /**
     * Listener waiting for the current attempt; onAdFinished clears it after calling it, so each
     * listener set is called at most once.
     */
    AdCallback callback;

    InterstitialAd interstitialAd;

    public AdManager(Activity activity, long retryTime, boolean useAdMob) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.appHost = (AppHost) activity.getApplication();
        this.config = this.appHost.getConfig();
        this.useAdMob = useAdMob;

        try{
            // A missing key gives the text "null", which fails to parse, so the constructor
            // argument is used, the same as for any bad number.
            this.retryTime = Long.parseLong(config.getParam(ConfigStore.PARAM_RETRY_TIME_TO_AD));
        }catch(Exception ex){
            this.retryTime = retryTime;
        }

        interstitialAd = new InterstitialAd(activity);
        Log.i(TAG, "Initializing with AD ID "+config.getParam(ConfigStore.PARAM_ADMOB_AD_ID));
        interstitialAd.setAdUnitId(config.getParam(ConfigStore.PARAM_ADMOB_AD_ID));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Starts the next request before notifying, so the next tryShowAd has a chance to
                // find an ad that is ready.
                loadAd();
                onAdFinished();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                //the ad call has failed.
                onAdFinished();
            }

            @Override
            public void onAdLeftApplication() {
                onAdFinished();
            }

            @Override
            public void onAdOpened() {
                Log.v(TAG, "Opened Ad: Last ad clicked time =  current time = " + System.currentTimeMillis());
                // The time is saved when the ad opens, not on a real click, and this starts the
                // retryTime gap.
                AdManager.saveLastAdClickTime(context);
                trackEvent(2000, "Clicked AdMob Ad");

            }
        });
        loadAd();
    }

    private static long getLastAdClickTime(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 if nothing has been saved, so the first check always passes.
        return preferences.getLong(getLastAdClickKey(context),0);
    }

    private static void saveLastAdClickTime(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(getLastAdClickKey(context),System.currentTimeMillis())
                .commit();
    }

    private static String getLastAdClickKey(Context context) {
        // The key joins a resource string with the package name, so apps that share these classes
        // keep separate timestamps.
        return context.getString(R.string.preference_last_ad_clicked)+"_"+
                context.getPackageName();
    }

    private void onAdFinished(){
        if(callback != null){
            callback.onFinished();
        }
        // Cleared even when it was already null, so a late listener event cannot call a stale
        // callback.
        callback = null;
    }

    /**
     * loadAd only starts a request when none is loading or loaded, so calling it here does not
     * discard a ready ad. Returns false when no ad was loaded to show.
     */
    private boolean showInterstitial() {
        loadAd();
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        } else {
            Log.e(TAG, "Ad not loaded");
            return false;
        }
    }

    public void trackEvent(int category, String action) {
        appHost.trackEvent(category, action);
    }


    public void setCallback(AdCallback callback) {
        this.callback = callback;
        // If no ad was shown, the callback runs synchronously before setCallback returns;
        // otherwise it waits for a listener event.
        if(!tryShowAd()){
            onAdFinished();
        }
    }

    /**
     * Returns true when a loaded interstitial was shown; a skipped ad, one not yet loaded and any
     * thrown error yield false.
     */
    public boolean tryShowAd(){
        boolean isAdShown = false;
        //check if the Ad  can be shown.
        try {
            // getParam turns a missing key into "null", which is not "1", so a missing key leaves
            // ads off.
            if (config.getParam(ConfigStore.PARAM_IS_AD_ENABLED).equalsIgnoreCase("1")) {

                long lastAdClickedTime = getLastAdClickTime(activity);
                Log.v(TAG, "Last ad clicked time = " + lastAdClickedTime + " mRetryTime = " + retryTime + " current time = " + System.currentTimeMillis());
                // Example: last opened at 1,000,000 with a 3,600,000 gap means skipping until the
                // clock passes 4,600,000.
                if (lastAdClickedTime + retryTime > System.currentTimeMillis()) {
                    Log.e(TAG, "Skipping ad: last clicked time = " + lastAdClickedTime);
                } else {

                    Log.i(TAG, "Setting screen name: " + TAG);
                    appHost.trackEvent(1000, "Image~"+TAG);
                    Log.v(TAG, "Showing ad: last clicked time = " + lastAdClickedTime);
                    try {
                        if ("MOPUB".equalsIgnoreCase(config.getParam(ConfigStore.PARAM_AD_PROVIDER_ID))) {
                            useAdMob = false;
                        }
                    } catch (Exception ex) {
                        Log.v(TAG, "Error while getting ad provider config param " + ConfigStore.PARAM_AD_PROVIDER_ID, ex);
                    }

                    if (useAdMob) {
                        trackEvent(1000, "Show AdMob Ad");
                        isAdShown = showInterstitial();
                    } else {
                        trackEvent(1000, "Show MoPub Ad");
                        isAdShown = showInterstitial();
                    }
                }
            }
        }catch (Throwable ex) {
            Log.e(TAG, "Error while showing Ad.", ex);
        }

        return isAdShown;
    }

    public void loadAd() {
        // Guard against duplicate requests; a new load is never started over a request in flight
        // or over a ready ad.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            // The emulator and one listed device id are marked as test devices in every request.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("E5204DB2C263814EC26033F0E4570F47")
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }
}
