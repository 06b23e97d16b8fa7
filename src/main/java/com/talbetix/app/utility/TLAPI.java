/*
 * All instances share one lazily built Volley RequestQueue, with its disk cache in the app's cache
 * folder; each call builds a StringRequest and adds it there. Backend calls send form params plus
 * optional headers, and failure turns any error into a reply string, so callers only implement
 * onSuccess. The online-users call sends a raw JSON body instead. makeOuterAPIcall is a GET that
 * reports errors through onError. Volley delivers success and error callbacks on the main thread.
 */
package com.talbetix.app.utility;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.talbetix.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Every call to the backend goes through here: a form POST whose reply body reaches the caller on
 * the main thread. A failed call reaches the caller too, as {"status":0,"message":...}, so that
 * no screen waits for ever on its progress dialog.
 */
public class TLAPI {
    /**
     * Static so every TLAPI shares one queue and its threads; it is created on first use.
     */
    private static RequestQueue queue;
    private final Context context;

    public interface VolleyCallback {
        void onSuccess(String result);
    }

    public interface OuterVolleyCallback {
        void onSuccess(String result);

        void onError();
    }

    public TLAPI(Context context) {
        // Keeps the application context rather than the given one, so this object keeps no
        // Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so that two first calls on different threads cannot build two queues; start()
     * launches the cache and network dispatcher threads.
     */
    private static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }

    public void makeAPIcall(VolleyCallback callback, String url, Map<String, String> params) {
        makeAPIcallWithHeaders(callback, url, params, null);
    }

    public void makeAPIcallWithHeaders(VolleyCallback callback, String url, Map<String, String> params,
                                        Map<String, String> headers) {
        // Both outcomes reach onSuccess, and a caller tells them apart by parsing the body, for
        // example a "status" of 0.
        StringRequest request = new StringRequest(Request.Method.POST, url, callback::onSuccess,
                error -> callback.onSuccess(failure(url, error))) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these into the body; an empty map sends no body.
                return params == null ? Collections.emptyMap() : params;
            }

            @Override
            public Map<String, String> getHeaders() {
                // A null header map means no headers beyond Volley's own.
                return headers == null ? Collections.emptyMap() : headers;
            }
        };
        queue(context).add(request);
    }

    /** Sends the user ids as a JSON array; the reply is the array of those that are online ("[]" on failure). */
    public void makeAPICallforOnlineUsers(VolleyCallback callback, JSONArray userIds) {
        // The endpoint name is appended directly, so api_base_url has to end in a slash.
        String url = context.getString(R.string.api_base_url) + "onlineUsers";
        StringRequest request = new StringRequest(Request.Method.POST, url, callback::onSuccess, error -> {
            Log.d("TLAPI", "online users: " + error);
            callback.onSuccess("[]");
        }) {
            @Override
            public String getBodyContentType() {
                // The body type and the body are overridden together, which replaces the form
                // encoding, so no params are sent.
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                // The JSON array text, e.g. [3,7], encoded as UTF-8.
                return userIds.toString().getBytes(StandardCharsets.UTF_8);
            }
        };
        queue(context).add(request);
    }

    /** A form POST to an outside service, without the app's headers. */
    public void makeAPIcallForImageGenerate(VolleyCallback callback, String url, Map<String, String> params) {
        // An empty header map gives the same headers as passing null.
        makeAPIcallWithHeaders(callback, url, params, new HashMap<>());
    }

    /** A GET to an outside JSON service; a failure calls onError. */
    public void makeOuterAPIcall(OuterVolleyCallback callback, String url) {
        // A GET sends no params, so the URL must carry any query.
        StringRequest request = new StringRequest(Request.Method.GET, url, callback::onSuccess, error -> {
            Log.d("TLAPI", "outer call " + url + ": " + error);
            callback.onError();
        });
        queue(context).add(request);
    }

    /** The server's own reply where there is one, else a status-0 reply with a message to show. */
    private static String failure(String url, VolleyError error) {
        Log.d("TLAPI", url + ": " + error);
        NetworkResponse response = error.networkResponse;
        // An HTTP error that has a body, such as a JSON error reply, is passed on as if it were a
        // normal reply.
        if (response != null && response.data != null && response.data.length > 0) {
            // Decoded as UTF-8, whatever charset the server named.
            return new String(response.data, StandardCharsets.UTF_8);
        }
        // Timeouts and connection failures carry no networkResponse and end up here.
        JSONObject reply = new JSONObject();
        try {
            reply.put("status", 0);
            reply.put("message", "Could not reach the server. Check your connection and try again.");
        } catch (JSONException ignored) {
            // put with a String key and a plain value does not throw
        }
        return reply.toString();
    }
}
