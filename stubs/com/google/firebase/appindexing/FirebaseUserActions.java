/*
 * A shared instance, context ignored; start and end only log and list, returning already-completed
 * tasks.
 */
package com.google.firebase.appindexing;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase App Indexing's user-action log (no registry serves the library, and its
 * service can't be reached): it keeps the actions that have started and not yet ended.
 */
public class FirebaseUserActions {
    private static FirebaseUserActions instance;
    private final List<Action> ongoing = new ArrayList<>();

    public static synchronized FirebaseUserActions getInstance(Context context) {
        if (instance == null) instance = new FirebaseUserActions();
        return instance;
    }

    public synchronized Task<Void> start(Action action) {
        ongoing.add(action);
        Log.d("FirebaseUserActions", "start " + action);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> end(Action action) {
        ongoing.remove(action);
        Log.d("FirebaseUserActions", "end " + action);
        return Tasks.forResult(null);
    }
}
