/*
 * Copies each hit, adds config and any screen name, then calls analytics.queue.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Analytics' Tracker (see GoogleAnalytics): it stamps each hit and queues it. */
public class Tracker {
    private final GoogleAnalytics analytics;
    private final String config;
    private String screenName;

    Tracker(GoogleAnalytics analytics, String config) {
        this.analytics = analytics;
        this.config = config;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("tracker", config);
        if (screenName != null) hit.put("screen", screenName);
        analytics.queue(hit);
    }
}
