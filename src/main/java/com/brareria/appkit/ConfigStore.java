/*
 * Keeps app settings as string pairs in a Properties map built in layers. Hard-coded and resource
 * defaults go in first, values saved in default SharedPreferences replace them, and a remote
 * properties file fetched on a background task replaces those. After a successful fetch, the fixed
 * set of known keys is written back to preferences, so the next launch starts from the fetched
 * values. getParam always returns a String, and setParam writes through to both preferences and
 * memory. The helpers at the end parse launch count, first-launch time and the rate-dialog flag,
 * treating unparsable text as zero.
 */
package com.brareria.appkit;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brareria.cimsg.R;

import java.util.Properties;

public class ConfigStore {

    private static String TAG =  ConfigStore.class.getSimpleName();

    /**
     * Replaced from string resources in initDefaults; the field is static, so every instance
     * shares the last values read.
     */
    private static String mopubAdId = "PARAM_MOPUB_AD_ID";
    private static String admobAdId = "PARAM_MOPUB_AD_ID";
    /**
     * 24*60*60*1000 is 86,400,000 ms, stored as text under PARAM_RETRYTIME_TO_UPDATE.
     */
    private long retryTimeToUpdate = 24*60*60*1000l;//retry every 24 hours
    /**
     * Seeds PARAM_CONFIG_FILE_URL and is the fallback used by getConfigUrl.
     */
    private String configUrl="https://config.example/cimsg-config.properties";
    private long maxUpdateReminderCount = 5l;
    private final String adProviderId = "MOPUB";
    private String releasedVersionNum = "1";
    private String retryTimeToAd = "3600000";
    private String adEnabled = "1";
    private String configKey = "";
    private String articlesServerUrl = "";
    private String showRateDialogFlag = "1";
    private String launchCount = "0";
    /**
     * Taken when the instance is built, so the default first-launch time is the construction time.
     */
    private String firstLaunch = ""+System.currentTimeMillis();
    /**
     * Properties is a Hashtable, so a null value cannot be put; every value here is stored as a
     * String.
     */
    private Properties params = new Properties();
    private Context context;

    public static final String PARAM_RETRYTIME_TO_UPDATE = "PARAM_RETRYTIME_TO_UPDATE";
    public static final String PARAM_CONFIG_FILE_URL = "PARAM_CONFIG_FILE_URL";
    public static final String PARAM_MAX_UPDATE_REMINDER_COUNT = "PARAM_MAX_UPDATE_REMINDER_COUNT";
    public static final String PARAM_AD_PROVIDER_ID = "PARAM_AD_PROVIDER_ID";
    public static final String PARAM_MOPUB_AD_ID = "PARAM_MOPUB_AD_ID";
    public static final String PARAM_ADMOB_AD_ID = "PARAM_ADMOB_AD_ID";
    public static final String PARAM_RELEASED_VERSION_NUM = "PARAM_RELEASED_VERSION_NUM";
    public static final String PARAM_RETRY_TIME_TO_AD = "PARAM_RETRY_TIME_TO_AD";
    public static final String PARAM_IS_AD_ENABLED = "PARAM_IS_AD_ENABLED";
    public static final String PARAM_CONFIG_KEY = "PARAM_CONFIG_KEY";
    public static final String PARAM_ARTICLES_SERVER_URL = "PARAM_ARTICLES_SERVER_URL";
    public static final String PARAM_LAUNCH_COUNT = "PARAM_LAUNCH_COUNT";
    public static final String PARAM_FIRST_LAUNCH = "PARAM_FIRST_LAUNCH";
    public static final String PARAM_SHOW_RATE_DIALOG_FLAG = "PARAM_SHOW_RATE_DIALOG_FLAG";

    public ConfigStore(Context context) {
        this.context = context;
        // Order matters: defaults must exist first because loadStoredParam falls back to them, and
        // stored values must be in place before the fetch reads the config URL.
        initDefaults();
        loadStoredParams();
        // The task reads its URL from params through getConfigUrl, so a URL saved by an earlier
        // fetch is used as the starting point.
        new ConfigFetchTask().execute(configUrl);

    }

    private String loadStoredParam(String key){
        // A value saved in preferences wins; otherwise the default already held in params is
        // returned.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key,params.getProperty(key));
    }

    private void storeParam(String key, String value){
        Log.d(TAG, "Storing param " + key+ " value = "+value);
        // commit writes synchronously and blocks the calling thread.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    private String getConfigUrl(){
        // Falls back to the field only when the key is absent from params.
        return params.getProperty(PARAM_CONFIG_FILE_URL,configUrl);
    }
    public String getParam(String key){
        // A missing key yields the four-letter text "null", never Java null, so numeric parsers
        // that callers use throw on it.
        return ""+params.get(key);
    }

    public void initDefaults(){

        // Resource reads here need the context passed to the constructor.
        mopubAdId = context.getString(R.string.mopub_id);
        admobAdId = context.getString(R.string.admob_id);
        articlesServerUrl = context.getString(R.string.articles_server_url);

        params.put(PARAM_RETRYTIME_TO_UPDATE,""+retryTimeToUpdate);
        params.put(PARAM_CONFIG_FILE_URL, configUrl);
        params.put(PARAM_MAX_UPDATE_REMINDER_COUNT, ""+maxUpdateReminderCount);
        params.put(PARAM_AD_PROVIDER_ID, ""+adProviderId);
        params.put(PARAM_MOPUB_AD_ID, ""+mopubAdId);
        params.put(PARAM_ADMOB_AD_ID, ""+admobAdId);
        params.put(PARAM_RELEASED_VERSION_NUM, ""+releasedVersionNum);
        params.put(PARAM_RETRY_TIME_TO_AD, ""+retryTimeToAd);
        params.put(PARAM_IS_AD_ENABLED, ""+adEnabled);
        params.put(PARAM_CONFIG_KEY, configKey);
        params.put(PARAM_ARTICLES_SERVER_URL, articlesServerUrl);
        params.put(PARAM_LAUNCH_COUNT, ""+launchCount);
        params.put(PARAM_FIRST_LAUNCH, ""+firstLaunch);
        params.put(PARAM_SHOW_RATE_DIALOG_FLAG, showRateDialogFlag);
    }

    /**
     * Writes to preferences and to the in-memory params, so a later saveParams keeps the value.
     */
    public void setParam(String key, String value){
        // A null value is ignored, and neither store changes.
        if (value != null) {
            storeParam(key, "" + value);
            params.put(key, "" + value);
        }
    }

    public void onAppLaunched(boolean firstTime){
        long currentTime = System.currentTimeMillis();
        if(firstTime){
            // After the first launch the flag is 0, so shouldShowRateDialog returns false until
            // something sets it higher.
            setParam(PARAM_SHOW_RATE_DIALOG_FLAG, ""+0);
            setParam(PARAM_FIRST_LAUNCH, ""+currentTime);
        }
    }

    public void loadStoredParams(){
        // Each key gets the stored value or the default already in params, so this must run after
        // initDefaults.
        params.put(PARAM_RETRYTIME_TO_UPDATE,loadStoredParam(PARAM_RETRYTIME_TO_UPDATE));
        params.put(PARAM_CONFIG_FILE_URL, loadStoredParam(PARAM_CONFIG_FILE_URL));
        params.put(PARAM_MAX_UPDATE_REMINDER_COUNT, loadStoredParam(PARAM_MAX_UPDATE_REMINDER_COUNT));
        params.put(PARAM_AD_PROVIDER_ID, loadStoredParam(PARAM_AD_PROVIDER_ID));
        params.put(PARAM_MOPUB_AD_ID, loadStoredParam(PARAM_MOPUB_AD_ID));
        params.put(PARAM_ADMOB_AD_ID, loadStoredParam(PARAM_ADMOB_AD_ID));
        params.put(PARAM_RELEASED_VERSION_NUM, loadStoredParam(PARAM_RELEASED_VERSION_NUM));
        params.put(PARAM_RETRY_TIME_TO_AD, loadStoredParam(PARAM_RETRY_TIME_TO_AD));
        params.put(PARAM_IS_AD_ENABLED, loadStoredParam(PARAM_IS_AD_ENABLED));
        params.put(PARAM_CONFIG_KEY, loadStoredParam(PARAM_CONFIG_KEY));
        params.put(PARAM_ARTICLES_SERVER_URL, loadStoredParam(PARAM_ARTICLES_SERVER_URL));
        params.put(PARAM_LAUNCH_COUNT, loadStoredParam(PARAM_LAUNCH_COUNT));
        params.put(PARAM_FIRST_LAUNCH, loadStoredParam(PARAM_FIRST_LAUNCH));
        params.put(PARAM_SHOW_RATE_DIALOG_FLAG, loadStoredParam(PARAM_SHOW_RATE_DIALOG_FLAG));
    }

    public void saveParams(){
        // Only this fixed list of keys is saved; extra keys merged from a fetched file stay in
        // memory for this run only.
        storeParam(PARAM_RETRYTIME_TO_UPDATE, "" + params.get(PARAM_RETRYTIME_TO_UPDATE));
        storeParam(PARAM_CONFIG_FILE_URL, "" + params.get(PARAM_CONFIG_FILE_URL));
        storeParam(PARAM_MAX_UPDATE_REMINDER_COUNT, "" + params.get(PARAM_MAX_UPDATE_REMINDER_COUNT));
        storeParam(PARAM_AD_PROVIDER_ID, "" + params.get(PARAM_AD_PROVIDER_ID));
        storeParam(PARAM_MOPUB_AD_ID, "" + params.get(PARAM_MOPUB_AD_ID));
        storeParam(PARAM_ADMOB_AD_ID, "" + params.get(PARAM_ADMOB_AD_ID));
        storeParam(PARAM_RELEASED_VERSION_NUM, "" + params.get(PARAM_RELEASED_VERSION_NUM));
        storeParam(PARAM_RETRY_TIME_TO_AD, "" + params.get(PARAM_RETRY_TIME_TO_AD));
        storeParam(PARAM_IS_AD_ENABLED, "" + params.get(PARAM_IS_AD_ENABLED));
        storeParam(PARAM_CONFIG_KEY, "" + params.get(PARAM_CONFIG_KEY));
        storeParam(PARAM_ARTICLES_SERVER_URL, "" + params.get(PARAM_ARTICLES_SERVER_URL));
        storeParam(PARAM_LAUNCH_COUNT, "" + params.get(PARAM_LAUNCH_COUNT));
        storeParam(PARAM_FIRST_LAUNCH, "" + params.get(PARAM_FIRST_LAUNCH));
        storeParam(PARAM_SHOW_RATE_DIALOG_FLAG, "" + params.get(PARAM_SHOW_RATE_DIALOG_FLAG));

    }

    /**
     * doInBackground runs the network read off the main thread, and onPostExecute saves the result
     * on the main thread.
     */
    private class ConfigFetchTask extends AsyncTask<String,Void, Boolean> {

        protected  Boolean fetchConfig(String...configUrls){

            try {
                String configUrl = getConfigUrl();
                // Fetched entries overwrite matching keys in memory.
                params.putAll(ConfigLoader.loadProperties(configUrl));
                String newConfigUrl = getConfigUrl();
                // the fetched config may point to another config file
                if(!configUrl.equals(newConfigUrl)){
                    // Only one hop is followed: if file A points to B, B is loaded now, and if B
                    // points to C, then C becomes the saved start URL for the next run.
                    params.putAll(ConfigLoader.loadProperties(newConfigUrl));
                }
                return true;
            }catch (Exception ex){
                Log.d(TAG, "Error while reading config parameters from url"+getConfigUrl(),ex);
            }
            return false;
        }

        protected void onConfigFetched(Boolean fetched){
            // Saving happens only after a complete fetch.
            if(fetched){
                Log.d(TAG, "Storing params retrieved from the config url"+getConfigUrl());
                saveParams();
            }
        }

        @Override
        protected Boolean doInBackground(String...urls) {
            return fetchConfig(urls);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            onConfigFetched(success);
        }
    }

    public long incrementLaunchCount(){
        // Returns 0 on a parse failure without storing anything.
        long launchCount = 0;
        try{
            String countStr = getParam(PARAM_LAUNCH_COUNT);
            long countRet = Long.parseLong(countStr);
            // Example: a stored "4" becomes 5, which is saved and returned.
            launchCount = countRet+1;
            setParam(PARAM_LAUNCH_COUNT, ""+launchCount);
        }catch (Exception ex){
            launchCount = 0;
        }
        return launchCount;
    }

    /**
     * A missing or non-numeric time is replaced by now and saved.
     */
    public long getFirstLaunchTime(){
        long firstLaunch = 0;
        try{
            String firstLaunchStr = getParam(PARAM_FIRST_LAUNCH);
            firstLaunch = Long.parseLong(firstLaunchStr);
        }catch (Exception ex){
            //ignored
        }
        // Zero or a negative value, including the result of a parse failure, is treated as unset.
        if(firstLaunch <= 0) {
            firstLaunch = System.currentTimeMillis();
            setParam(PARAM_FIRST_LAUNCH, ""+firstLaunch);
        }
        return firstLaunch;
    }

    public boolean shouldShowRateDialog(){
        long showRateFlag = 0l;
        try {
            String showRateFlagStr = getParam(PARAM_SHOW_RATE_DIALOG_FLAG);
            showRateFlag = Long.parseLong(showRateFlagStr);
        }catch (Exception ex){
            //ignored
        }

        // The default "1" gives true, the "0" set on first launch gives false, and text that does
        // not parse counts as 0, giving false.
        return showRateFlag > 0l;
    }
}
