package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics (play-services-analytics is served only as 8.4.0, which does not
 * run beside the play-services-basement that Firebase needs, and its service can't be reached
 * here): trackers queue their hits here, and dispatchLocalHits hands them on to the log.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Context context;
    private final List<Map<String, String>> localHits = new ArrayList<>();

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics(context);
        return instance;
    }

    /** A tracker whose settings (the ga_trackingId) are in the given xml resource. */
    public Tracker newTracker(int configResId) {
        return new Tracker(this, context.getResources().getResourceEntryName(configResId));
    }

    synchronized void queue(Map<String, String> hit) {
        localHits.add(hit);
    }

    /**
     * Only logs and then drops the queued hits, whereas the library's dispatchLocalHits sends them
     * to Google Analytics.
     */
    public synchronized void dispatchLocalHits() {
        for (Map<String, String> hit : localHits) Log.i("GoogleAnalytics", "hit " + hit);
        localHits.clear();
    }
}
