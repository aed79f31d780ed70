/*
 * Checks AdManager's gating against the stored time of the last ad open. The first test shows that
 * a stale time lets the ad show once, with one callback and a new time, and that a second request
 * within the window calls back without touching the time. The second shows that with ads switched
 * off the callback comes at once, nothing is stored, and a later ad event does not call back
 * again.
 */
package com.brareria.appkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * The key the manager reads and writes for the last ad open; the tests seed and check it
     * directly.
     */
    private static final String LAST_CLICK = "last_ad_clicked_com.brareria.cimsg";
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * JUnit makes a new instance per test, so the count starts at 0 in each.
     */
    private int calls;

    private AdManager adManager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new AdManager(activity, 1000, true);
    }

    @Test
    public void showsTheAdThenCallsBackOnceAndWaitsForTheRetryWindow() {
        // Two hours ago, older than the 3600000 ms retry time ConfigStoreTest reads.
        prefs.edit().putLong(LAST_CLICK, System.currentTimeMillis() - 2 * 3600000L).commit();
        AdManager ads = adManager();

        ads.setCallback(() -> calls++);
        assertEquals(1, calls);
        long opened = prefs.getLong(LAST_CLICK, 0);
        assertTrue(opened > System.currentTimeMillis() - 60000);

        ads.setCallback(() -> calls++);
        assertEquals(2, calls);
        // An unchanged time shows that the second request did not open the ad.
        assertEquals(opened, prefs.getLong(LAST_CLICK, 0));
    }

    @Test
    public void callsBackAtOnceWhenAdsAreOffAndNotAgainOnALaterAdEvent() {
        prefs.edit().putString(ConfigStore.PARAM_IS_AD_ENABLED, "0").commit();
        AdManager ads = adManager();

        ads.setCallback(() -> calls++);
        assertEquals(1, calls);
        // 0 is the getLong default, so the key was never written.
        assertEquals(0, prefs.getLong(LAST_CLICK, 0));

        // Fires the ad through the package-visible field to show that no late callback arrives.
        ads.interstitialAd.show();
        assertEquals(1, calls);
    }
}
