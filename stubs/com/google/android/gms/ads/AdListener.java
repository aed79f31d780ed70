/*
 * Stand-in for the Google Mobile Ads listener (the ad service is not rebuilt here): the events an
 * InterstitialAd stand-in reports, each doing nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }
}
