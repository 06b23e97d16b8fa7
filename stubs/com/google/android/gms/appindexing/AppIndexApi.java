package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google App Indexing's AppIndexApi (no registry serves the library, and its service
 * can't be reached): it keeps the page views that have started and not yet ended.
 */
public class AppIndexApi {
    private final List<Action> ongoing = new ArrayList<>();

    public synchronized void start(GoogleApiClient client, Action action) {
        ongoing.add(action);
        Log.d("AppIndexApi", "start " + action);
    }

    public synchronized void end(GoogleApiClient client, Action action) {
        ongoing.remove(action);
        Log.d("AppIndexApi", "end " + action);
    }
}
