/*
 * Tests of the account settings screens against the replacement server. A password change is
 * checked twice: in the message of the dialog that answers, and in the user row the server stores.
 * Notification switches are checked to keep their new state after the screen is reopened. These
 * switches are built from a list the server sends, so the tests look them up by label and wait
 * until they exist before touching them.
 */
package com.talbetix.app;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import com.talbetix.app.activities.AccountSettings;
import com.talbetix.app.activities.Noti_Settings;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountSettingsTest extends AccountScreens {

    /**
     * Opens the change-password form from that view and types the new password twice so the
     * confirm check agrees. It then submits and returns the message of the dialog that answers.
     * That dialog is dismissed, so the next call waits for a fresh one.
     */
    private String changePassword(AccountSettings screen, String old, String fresh) {
        click(screen, R.id.change_email_txt2);
        Dialog form = shownDialog();
        form.<EditText>findViewById(R.id.old_password_et).setText(old);
        form.<EditText>findViewById(R.id.new_password_et).setText(fresh);
        form.<EditText>findViewById(R.id.confirm_password_et).setText(fresh);
        form.findViewById(R.id.bSubmit).performClick();
        return dialogMessage();
    }

    @Test
    public void changingThePasswordNeedsTheCurrentOne() {
        logIn("asha@example.com");
        AccountSettings screen = Robolectric.buildActivity(AccountSettings.class).setup().get();
        assertEquals("Your current password is incorrect.", changePassword(screen, "guess-1", "new-pass-1"));
        // After the refusal, row 101 still holds its seeded password, so a wrong current password
        // changes nothing on the server.
        assertEquals("asha-pass-1", server.store.find("users", 101).get("password").getAsString());
        assertEquals("Your password has been changed.", changePassword(screen, "asha-pass-1", "new-pass-1"));
        assertEquals("new-pass-1", server.store.find("users", 101).get("password").getAsString());
    }

    private static Switch switchNamed(Noti_Settings screen, String text) {
        // Looks in the push list first, then in the email list, and returns the first Switch whose
        // text matches exactly. It returns null when no child matches, which lets callers poll
        // until the switch appears.
        for (int list : new int[] {R.id.llPush, R.id.llEmail}) {
            ViewGroup group = screen.findViewById(list);
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof Switch && ((Switch) child).getText().toString().equals(text)) return (Switch) child;
            }
        }
        return null;
    }

    private Noti_Settings openNotificationSettings() {
        Noti_Settings screen = Robolectric.buildActivity(Noti_Settings.class).setup().get();
        // The switches are added only when the server's list arrives, so waiting for one known
        // label means the list has been drawn.
        waitFor(() -> switchNamed(screen, "Push me offers") != null);
        return screen;
    }

    @Test
    public void notificationSwitchesShowTheServersListAndKeepWhatIsSaved() {
        logIn("asha@example.com");
        Noti_Settings screen = openNotificationSettings();
        assertTrue(switchNamed(screen, "Email me matching projects").isChecked());
        Switch offers = switchNamed(screen, "Push me offers");
        assertFalse(offers.isChecked());
        offers.performClick();
        screen.<Switch>findViewById(R.id.whatsappSwitch).performClick();
        // Both clicks save through the server. Waiting for the stored settings row and for the
        // user's whatsapp field makes sure the reopened screen reads the new values, not the old
        // ones.
        waitFor(() -> server.store.findBy("notification_settings", "col_name", "push_offers") != null
                && server.store.find("users", 101).has("whatsapp"));

        Noti_Settings again = openNotificationSettings();
        assertTrue(switchNamed(again, "Push me offers").isChecked());
        assertTrue(again.<Switch>findViewById(R.id.whatsappSwitch).isChecked());
    }
}
