/*
 * Stand-in for the Google Mobile Ads interstitial (the ad service is not rebuilt here): no network
 * and nothing drawn. loadAd makes the ad loaded at once; show() on a loaded ad uses it up and tells
 * the listener that it opened, then that it closed.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Loads at once and never calls onAdLoaded, unlike the real ad.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
