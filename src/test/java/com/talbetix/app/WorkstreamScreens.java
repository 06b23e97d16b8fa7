/*
 * Shared helpers of the workstream tests, on top of AppTest's login, prefs, server and waitFor. A
 * chat opens by committing the work_id pref and building WorkstreamChat, then waiting until a
 * known text shows in its rows. Rows are found by laying out the RecyclerView at a fixed large
 * size and comparing each child's visible texts with a whole string. button, tap and dialogTitled
 * act on what those searches return.
 */
package com.talbetix.app;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.activities.WorkstreamChat;
import com.talbetix.app.utility.DatabaseHandler;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** What the workstream tests share: opening a chat, finding a row by its text, tapping it. */
abstract class WorkstreamScreens extends AppTest {

    /** What Android does at start for the provider in the manifest, from which Picasso takes its context. */
    /** Logs the current user out (as the drawer does: the login table is emptied) and another in. */
    void switchTo(String email) {
        // The table is emptied before the new login, so the new login is not wiped.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).resetTables();
        logIn(email);
    }

    /** Opens the chat of the workstream as the lists do (pref work_id) and waits for its rows. */
    WorkstreamChat openChat(String workId, String shownText) {
        return chatScreen(workId, shownText).get();
    }

    ActivityController<WorkstreamChat> chatScreen(String workId, String shownText) {
        // commit writes the pref at once, before the activity is built and reads it.
        prefs().edit().putString("work_id", workId).commit();
        // setup takes the activity through create, start and resume to visible. The controller is
        // returned so that callers can drive its lifecycle further.
        ActivityController<WorkstreamChat> chat = Robolectric.buildActivity(WorkstreamChat.class).setup();
        RecyclerView rows = chat.get().findViewById(R.id.rvChat);
        // Waiting for a text known to be in that workstream makes sure the server reply has been
        // bound to the list.
        waitFor(() -> row(rows, shownText) != null);
        return chat;
    }

    /** The laid-out row of the list that shows this text, or null. */
    static View row(RecyclerView list, String text) {
        // A RecyclerView only creates views for rows that fit its size, and here it has no real
        // window. An exact 1080 × 20000 layout binds many rows at once, and re-laying on every
        // call picks up newly arrived data. A row below 20000 px would not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int n = 0; n < list.getChildCount(); n++) {
            // List.contains compares whole strings, so "mockups.pdf" matches only a text that
            // reads exactly that. The first matching child is returned.
            if (texts(list.getChildAt(n)).contains(text)) return list.getChildAt(n);
        }
        return null;
    }

    /** The texts of the views that show, the view's own included. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE gives no texts, and neither do its children, so a hidden
        // button's label is never found. Empty TextViews are skipped. Texts come in depth-first
        // order, the view's own first.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) texts.addAll(texts(((ViewGroup) view).getChildAt(n)));
        }
        return texts;
    }

    /** The button of this row that reads this label. */
    static View button(View row, String label) {
        // The label must match exactly, and isShown requires the view and all its ancestors to be
        // visible. Button extends TextView, so buttons match here. The first match in depth-first
        // order is returned, or null if there is none.
        if (row instanceof TextView && ((TextView) row).getText().toString().equals(label) && row.isShown()) return row;
        if (row instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) row).getChildCount(); n++) {
                View found = button(((ViewGroup) row).getChildAt(n), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger's tap on the row, as the lists' item-touch listener sees it. */
    static void tap(RecyclerView list, View row) {
        // getLeft and getTop are relative to the parent, which is the list, so this is the row's
        // centre in the list's coordinates. For example, a row 1080 wide and 100 high at top 200
        // gives (540, 250).
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, are dispatched to the list rather than
        // to the row, so that the list's touch listeners see them.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits for a dialog with this title to show, and returns it. */
    static Dialog dialogTitled(String title) {
        AtomicReference<Dialog> shown = new AtomicReference<>();
        waitFor(() -> {
            // Every shown dialog is checked on each poll, and the last one that matches wins. The
            // title must equal one of the dialog's visible texts exactly.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(title)) shown.set(dialog);
            }
            return shown.get() != null;
        });
        return shown.get();
    }
}
