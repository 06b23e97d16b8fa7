/*
 * Helpers for the account screen tests, which drive views by id and then poll through
 * AppTest.waitFor until the screen under test reacts. nextScreen and shownDialog each poll a
 * Robolectric shadow from inside a lambda, so they park the latest value in an AtomicReference and
 * return it once the condition holds. dialogMessage builds on shownDialog.
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: typing, the next screen, and the message of the dialog that shows. */
abstract class AccountScreens extends AppTest {

    static void type(Activity screen, int field, String text) {
        screen.<EditText>findViewById(field).setText(text);
    }

    static void click(Activity screen, int button) {
        screen.findViewById(button).performClick();
    }

    /** Waits for the screen to start another and returns that intent. */
    static Intent nextScreen(Activity screen) {
        AtomicReference<Intent> next = new AtomicReference<>();
        // getNextStartedActivity takes the intent off Robolectric's list, so the reference keeps
        // the one that ended the wait for the caller instead of querying again.
        waitFor(() -> {
            next.set(shadowOf(screen).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /** Waits for a dialog other than a progress dialog to show, and returns it. */
    static Dialog shownDialog() {
        AtomicReference<Dialog> shown = new AtomicReference<>();
        waitFor(() -> {
            shown.set(ShadowDialog.getLatestDialog());
            // Progress dialogs are skipped so a spinner shown while a request runs is not taken
            // for the answer. isShowing rules out an older dialog that was already dismissed but
            // is still the latest one.
            return shown.get() != null && !(shown.get() instanceof ProgressDialog) && shown.get().isShowing();
        });
        return shown.get();
    }

    /** Waits for a message dialog to show, closes it and returns its message. */
    static String dialogMessage() {
        Dialog shown = shownDialog();
        // The cast expects an AlertDialog. String.valueOf turns a null message into the text
        // "null" rather than throwing.
        String message = String.valueOf(shadowOf((AlertDialog) shown).getMessage());
        // Once dismissed, the dialog no longer passes the isShowing check, so a later shownDialog
        // waits for a new one.
        shown.dismiss();
        return message;
    }
}
