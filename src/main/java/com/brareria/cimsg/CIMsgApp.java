/*
 * Application singleton that sets up image loading and analytics at startup and hands out lazily
 * built shared objects. The constructor and onCreate both record the object in a static field, so
 * getInstance and fromContext can reach it. onCreate configures the image loader to cache images
 * on disk under StoragePaths.imageDir, then builds the analytics client. Display metrics,
 * analytics and the config store are each created on first use and kept in fields for later calls.
 * trackEvent goes through getAnalytics, so it works whether or not the client already exists.
 */
package com.brareria.cimsg;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.brareria.appkit.AppHost;
import com.brareria.appkit.ConfigStore;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

/**
 * App Application class
 */
public class CIMsgApp extends Application implements AppHost {

    /**
     * Log TAG
     */
    private static String TAG = CIMsgApp.class.getName();

    /**
     * Set by the constructor and again at the end of onCreate, so it points at the most recently
     * created application object.
     */
    protected static CIMsgApp instance;

    public CIMsgApp() {
        instance = this;
    }

    /**
     * Returns the stored instance; only when none exists yet does it build one and run its
     * onCreate before returning it.
     */
    public static CIMsgApp getInstance() {
        if (instance == null) {
            CIMsgApp app = new CIMsgApp();
            app.onCreate();
            instance = app;
        }
        return instance;
    }

    /**
     * The cast succeeds only when the manifest's Application class is CIMsgApp; otherwise it
     * throws ClassCastException.
     */
    public static CIMsgApp fromContext(Context context) {
        return (CIMsgApp) context.getApplicationContext();
    }

    /**
     * Left null until getConfig builds it from the application context.
     */
    ConfigStore config;

    /**
     * Null until the first density or screen-size query fills it from resources, unless
     * setDisplayMetrics supplied one earlier.
     */
    private DisplayMetrics displayMetrics = null;
    private FirebaseAnalytics analytics;

    /**
     * Images are cached on disk only, in at most 100 MB; memory caching is off by default, with a
     * 2 MB LRU cache for any caller that enables it. Three worker threads serve the newest request
     * first (LIFO).
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisk(true)
                .build();
        // The disk cache lives in the image folder on external storage rather than in the app's
        // private cache directory.
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, StoragePaths.imageDir);
        DiskCache diskCache;
        try {
            // The cache passed in carries the size limit; diskCacheSize alone is ignored beside it.
            diskCache = new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 100 * 1024 * 1024);
        } catch (IOException e) {
            // If the LRU cache cannot be opened, images are still cached on disk, but with no size
            // limit, so the 100 MB cap no longer applies.
            diskCache = new UnlimitedDiskCache(cacheDir);
        }
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .defaultDisplayImageOptions(options)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCache(diskCache)
                .diskCacheSize(100 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024).threadPoolSize(3)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Adds 0.5 before truncating, so the result rounds to the nearest pixel: 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28.0, which becomes 28.
     */
    public int dpToPx(float f) {
        return (int) (0.5f + f * getDensity());
    }

    /**
     * Logs a SELECT_CONTENT event with id as the item id and name as both content type and item
     * name. Any exception is caught and logged at verbose level, so tracking never throws to the
     * caller.
     */
    @Override
    public void trackEvent(int id, String name) {
        try {
            //  Send log
            Log.d(TAG, "Tracing action " + id + " : " + name);

            Bundle bundle = new Bundle();
            bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, id);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, name);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);

            getAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception e) {
            Log.v(TAG, "Error while tracing action "+ TAG, e);
        }
    }

    /**
     * Replaces the cached metrics; later density and screen-size calls use these values instead of
     * reading resources.
     */
    public void setDisplayMetrics(DisplayMetrics display) {
        this.displayMetrics = display;
    }

    /**
     * Reads the metrics lazily, on the first call that needs them.
     */
    public float getDensity() {
        if (this.displayMetrics == null) {
            this.setDisplayMetrics(getResources().getDisplayMetrics());
        }

        return this.displayMetrics.density;
    }

    /**
     * Same lazy fill as getDensity; the height comes from the cached metrics, so it does not
     * change after rotation unless setDisplayMetrics is called again.
     */
    public int getScreenHeight() {
        if (this.displayMetrics == null) {
            this.setDisplayMetrics(getResources().getDisplayMetrics());
        }

        return this.displayMetrics.heightPixels;
    }

    public int getScreenWidth() {
        if (this.displayMetrics == null) {
            this.setDisplayMetrics(getResources().getDisplayMetrics());
        }

        return this.displayMetrics.widthPixels;
    }

    public String getCacheDirPath() {
        return getCacheDir().getAbsolutePath();
    }

    /**
     * Synchronized so concurrent first callers configure the client once. It enables collection,
     * sets a 20 s minimum session and a 500 ms session timeout, uses ANDROID_ID as the user id and
     * records the locale's country name as a user property.
     */
    public synchronized FirebaseAnalytics getAnalytics() {
        if (this.analytics == null) {
            this.analytics = FirebaseAnalytics.getInstance(this);
            this.analytics.setAnalyticsCollectionEnabled(true);
            this.analytics.setMinimumSessionDuration(20 * 1000);
            this.analytics.setSessionTimeoutDuration(500);

            String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            this.analytics.setUserId(android_id);
            this.analytics.setUserProperty("Country", getResources().getConfiguration().locale.getDisplayCountry());
        }

        return this.analytics;
    }

    /**
     * Not synchronized, unlike getAnalytics.
     */
    @Override
    public ConfigStore getConfig() {
        // Skip creation if exists
        if (config == null) {
            config = new ConfigStore(getApplicationContext());
        }
        return config;
    }

    /**
     * Initializes the image loader first, so image requests made elsewhere find it configured. The
     * analytics client is then created eagerly instead of on the first tracked event.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        initImageLoader();

        // Init Firebase Analytics support
        this.getAnalytics();

        instance = this;
    }
}
