/*
 * Runs ConfigStore against a local HttpServer that serves two property files, the first pointing
 * at the second through PARAM_CONFIG_FILE_URL. Each test seeds the default shared preferences,
 * builds a ConfigStore and idles the main looper so the fetched result is applied. Together they
 * show the fetch follows the chain, merges values and saves them, keeps the launch count and first
 * launch time, and leaves stored values alone when the URL fails.
 */
package com.brareria.appkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {
    private HttpServer server;
    private String base;
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so the base URL is built from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The first file's body names the second file's URL on the real port, so the store must
        // make a second request.
        serve("/first.properties", "PARAM_CONFIG_FILE_URL=" + base + "/second.properties\nPARAM_LAUNCH_COUNT=4\n");
        // Registered before start; any other path, such as /missing.properties, is answered with
        // 404 by HttpServer.
        serve("/second.properties", "PARAM_IS_AD_ENABLED=0\n");
        server.start();
        // The fetch runs on the calling thread; its result is delivered when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
            // The declared length must equal the byte count; with 0 HttpServer would switch to
            // chunked encoding.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    @After
    public void stopServer() {
        // Stops at once without waiting for exchanges, freeing the port for the next test.
        server.stop(0);
    }

    private ConfigStore loadWithConfigUrl(String url) {
        // The provider id is seeded so the tests can see stored values kept alongside fetched
        // ones.
        prefs.edit().putString(ConfigStore.PARAM_CONFIG_FILE_URL, url)
                .putString(ConfigStore.PARAM_AD_PROVIDER_ID, "ADMOB").commit();
        ConfigStore config = new ConfigStore(context);
        // Delivers the fetch result posted to the main looper before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
        return config;
    }

    @Test
    public void fetchesTheStoredUrlFollowsTheNextOneAndSaves() {
        ConfigStore config = loadWithConfigUrl(base + "/first.properties");

        // Neither file nor the preferences give this value, so it is the store's default.
        assertEquals("3600000", config.getParam(ConfigStore.PARAM_RETRY_TIME_TO_AD));
        assertEquals("ADMOB", config.getParam(ConfigStore.PARAM_AD_PROVIDER_ID));
        // LAUNCH_COUNT comes from the first file and IS_AD_ENABLED from the second, so both
        // fetches were merged.
        assertEquals("4", config.getParam(ConfigStore.PARAM_LAUNCH_COUNT));
        assertEquals("0", config.getParam(ConfigStore.PARAM_IS_AD_ENABLED));
        assertEquals("0", prefs.getString(ConfigStore.PARAM_IS_AD_ENABLED, null));
        // The followed URL replaces the seeded one in the preferences.
        assertEquals(base + "/second.properties", prefs.getString(ConfigStore.PARAM_CONFIG_FILE_URL, null));
    }

    @Test
    public void launchCountAndFirstLaunchOutlastAFetch() {
        // The seeded URL leads straight to the second file, which sets neither the launch count
        // nor the first launch time.
        prefs.edit().putString(ConfigStore.PARAM_CONFIG_FILE_URL, base + "/second.properties")
                .putString(ConfigStore.PARAM_LAUNCH_COUNT, "3")
                .putString(ConfigStore.PARAM_FIRST_LAUNCH, "1000").commit();
        ConfigStore config = new ConfigStore(context);

        config.onAppLaunched(false);
        // The seeded "3" becomes 4, and this is written before the fetch result is delivered by
        // the idle below.
        assertEquals(4, config.incrementLaunchCount());
        shadowOf(Looper.getMainLooper()).idle();

        // Still "4" after delivery, so applying the fetched file did not overwrite the count.
        assertEquals("4", prefs.getString(ConfigStore.PARAM_LAUNCH_COUNT, null));
        assertEquals(1000, config.getFirstLaunchTime());
        assertEquals("1000", prefs.getString(ConfigStore.PARAM_FIRST_LAUNCH, null));
    }

    @Test
    public void failedFetchKeepsStoredValues() {
        ConfigStore config = loadWithConfigUrl(base + "/missing.properties");

        // "1" is served without a stored value, since the preferences hold none; it comes from the
        // store's defaults.
        assertEquals("1", config.getParam(ConfigStore.PARAM_IS_AD_ENABLED));
        assertEquals("ADMOB", config.getParam(ConfigStore.PARAM_AD_PROVIDER_ID));
        // A failed fetch writes nothing, not even defaults.
        assertFalse(prefs.contains(ConfigStore.PARAM_IS_AD_ENABLED));
        assertEquals(base + "/missing.properties", prefs.getString(ConfigStore.PARAM_CONFIG_FILE_URL, null));
    }
}
