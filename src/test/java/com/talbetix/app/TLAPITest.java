/*
 * Calls the app's TLAPI helper against the test server and checks what reaches the callbacks.
 * call() and logIn() pass a lambda that stores the reply in a one-element array, because a lambda
 * can only write through a captured reference. They then wait until the reply is set and parse it
 * as JSON. logIn() sends the password grant with the client id and secret, and returns the access
 * token when status is 1, else the server's message, so one String carries either.
 */
package com.talbetix.app;

import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.utility.TalbetixClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TLAPITest extends AppTest {
    private final TLAPI tlapi = new TLAPI(RuntimeEnvironment.getApplication());
    private final TLConstants constants = new TLConstants(RuntimeEnvironment.getApplication());

    private JSONObject call(String url, Map<String, String> params, Map<String, String> headers) throws Exception {
        String[] reply = new String[1];
        tlapi.makeAPIcallWithHeaders(r -> reply[0] = r, url, params, headers);
        waitFor(() -> reply[0] != null);
        return new JSONObject(reply[0]);
    }

    private String logIn(String email, String password) throws Exception {
        TalbetixClient client = new TalbetixClient();
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "password");
        params.put("client_id", client.client_id);
        params.put("client_secret", client.client_secret);
        params.put("username", email);
        params.put("password", password);
        String[] reply = new String[1];
        tlapi.makeAPIcall(r -> reply[0] = r, constants.login, params);
        waitFor(() -> reply[0] != null);
        JSONObject login = new JSONObject(reply[0]);
        return login.getInt("status") == 1 ? login.getString("access_token") : login.getString("message");
    }

    @Test
    public void repliesReachTheCallerWithTheAuthorizationHeader() throws Exception {
        String token = logIn("asha@example.com", "asha-pass-1");
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", "Bearer " + token);
        // With the bearer header the referral counts come back; the same call without any header
        // answers status 0.
        JSONObject refer = call(constants.referandearn, new HashMap<>(), headers).getJSONObject("refer");
        assertEquals(3, refer.getInt("total_share"));
        assertEquals(1, refer.getInt("total_signup"));

        JSONObject anonymous = call(constants.referandearn, new HashMap<>(), new HashMap<>());
        assertEquals(0, anonymous.getInt("status"));
        assertEquals("The email or password you entered is incorrect.", logIn("asha@example.com", "wrong"));
    }

    @Test
    public void onlineUsersAnswersTheOnesOnline() {
        String[] reply = new String[1];
        // Of the two ids asked about, only 101 is answered as online, and the raw reply is that
        // JSON array.
        tlapi.makeAPICallforOnlineUsers(r -> reply[0] = r, new JSONArray().put("101").put("102"));
        waitFor(() -> reply[0] != null);
        assertEquals("[\"101\"]", reply[0]);
    }

    @Test
    public void anUnreachableServerStillEndsTheCall() throws Exception {
        // With the server stopped, the header call still ends with a status 0 reply whose message
        // names the failure, and the outer call reports through onError.
        server.stop();
        JSONObject reply = call(constants.referandearn, new HashMap<>(), new HashMap<>());
        assertEquals(0, reply.getInt("status"));
        assertTrue(reply.getString("message").contains("Could not reach the server"));
        boolean[] failed = new boolean[1];
        tlapi.makeOuterAPIcall(new TLAPI.OuterVolleyCallback() {
            public void onSuccess(String result) {
            }

            public void onError() {
                failed[0] = true;
            }
        }, "http://localhost:" + server.PORT + "/api/closed");
        waitFor(() -> failed[0]);
        // The server is started again on its same port.
        server.start(server.PORT);
    }
}
