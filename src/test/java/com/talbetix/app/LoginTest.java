/*
 * Drives one login screen through two attempts: a wrong password must leave it in place with the
 * server's error text in a dialog, and then retyping only the password must open the main screen
 * and store the session.
 */
package com.talbetix.app;

import com.talbetix.app.activities.Login;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.utility.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AccountScreens {

    @Test
    public void emailLoginOpensHomeAndAWrongPasswordShowsTheServersMessage() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.etUserName, "asha@example.com");
        type(login, R.id.etUserPassword, "not-her-password");
        click(login, R.id.btnLogin);
        assertEquals("The email or password you entered is incorrect.", dialogMessage());

        type(login, R.id.etUserPassword, "asha-pass-1");
        click(login, R.id.btnLogin);
        assertEquals(MainActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        // 101 is the server's id for this account, and the token read back from the local auth
        // table must carry the Bearer scheme.
        assertEquals(101, prefs().getInt("userId", 0));
        assertTrue(new DatabaseHandler(RuntimeEnvironment.getApplication()).getUserLoginAuthDetails().get("accesstoken").startsWith("Bearer "));
    }
}
