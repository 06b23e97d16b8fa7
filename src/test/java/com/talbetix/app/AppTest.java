package com.talbetix.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Each test runs the app under Robolectric against a fresh replacement server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ReplacementServer server;
    /** The token of the last logIn, which post() sends. */
    protected String token;

    @Before
    public void startServer() throws IOException {
        server = new ReplacementServer().start(ReplacementServer.PORT);
        // Android creates the manifest's content providers with the application; Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.talbetix.app.com.squareup.picasso");
    }

    @After
    public void stopServer() throws ReflectiveOperationException {
        server.stop();
        // TLAPI keeps one Volley queue per process; the next test has a new application.
        Field queue = TLAPI.class.getDeclaredField("queue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            // A reply still on its way must not reach the next test's screens.
            ((RequestQueue) queue.get(null)).cancelAll(request -> true);
            ((RequestQueue) queue.get(null)).stop();
        }
        queue.set(null, null);
    }

    /** Runs the main looper until every request on its way has been answered. */
    protected static void waitForReplies() throws ReflectiveOperationException {
        Field field = TLAPI.class.getDeclaredField("queue");
        field.setAccessible(true);
        RequestQueue queue = (RequestQueue) field.get(null);
        waitFor(() -> {
            int[] pending = {0};
            queue.cancelAll(request -> {
                pending[0]++;
                return false;
            });
            return pending[0] == 0;
        });
    }

    /**
     * The state that logging in leaves: a token from the server, the login row, and the
     * preferences that UserSessionDataUtil stores from userSessionData. Returns the token.
     */
    protected String logIn(String email) {
        JsonObject user = server.store.findBy("users", "email", email);
        token = server.issueToken(user);
        new DatabaseHandler(RuntimeEnvironment.getApplication())
                .addLoginAuthentication("Bearer " + token, email, "", "", "", "", "");
        prefs().edit().putInt("userId", user.get("id").getAsInt())
                .putString("fname", user.get("fname").getAsString())
                .putString("lname", user.get("lname").getAsString())
                .putString("countrycode", user.get("countrycode").getAsString())
                .putString("currency", user.get("currency").getAsString())
                .putString("userType", user.get("role").getAsString())
                .putString("role", user.get("role").getAsString())
                .putBoolean("mobile_verified", user.get("mobile_verified").getAsBoolean())
                .commit();
        return token;
    }

    /** Asks the server as the screens do (TLAPI, the token as the authorization header). */
    protected JSONObject post(String url, String... params) throws JSONException {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) form.put(params[i], params[i + 1]);
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", "Bearer " + token);
        String[] reply = new String[1];
        new TLAPI(RuntimeEnvironment.getApplication()).makeAPIcallWithHeaders(r -> reply[0] = r, url, form, headers);
        waitFor(() -> reply[0] != null);
        return new JSONObject(reply[0]);
    }

    /** The message of the server's refusal (status 0) of that call. */
    protected String refusal(String url, String... params) throws JSONException {
        JSONObject reply = post(url, params);
        assertEquals(0, reply.getInt("status"));
        return reply.getString("message");
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
    }

    /** Runs the main looper, where Volley delivers replies, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting");
    }
}
