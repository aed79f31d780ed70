/*
 * Implemented by the Application object, which AdManager casts to reach config and tracking.
 */
package com.brareria.appkit;

public interface AppHost {
    public void trackEvent(int category, String eventInfo);
    public ConfigStore getConfig();
}
