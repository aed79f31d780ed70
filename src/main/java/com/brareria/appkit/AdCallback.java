/*
 * Receives one call when an ad attempt ends, shown or not.
 */
package com.brareria.appkit;

public interface AdCallback {
    public void onFinished();
}
