/*
 * Stand-in for the Google Mobile Ads request (the ad service is not rebuilt here): built with test
 * device ids, which a stand-in with no network has no use for.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

    public static final class Builder {
        /**
         * The id is ignored here, unlike the real builder, which records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
