/*
 * Manages one WebSocket connection for the app. connect_socket opens it unless the shared
 * SocketVariablesAndConstants.webSocket is already set, and onOpen stores the socket there and
 * sends an init message. The close and failure callbacks clear the field so that a later
 * connect_socket can reconnect. Incoming text frames go to SocketMessageParser, and outgoing
 * messages are wrapped by putHeader in a timestamp, type and data envelope.
 */
package com.talbetix.app.sockets;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketHelper extends WebSocketListener {

    private final Context mContext;
    private final String URL;


    public SocketHelper(Context mContext) {
        this.mContext = mContext;
        URL = "www.sockethost.example";
    }

    public void connect_socket() {

        // The shared field is filled only in onOpen, so it is still null while a handshake is
        // under way.
        if (SocketVariablesAndConstants.webSocket == null) {
            // A read timeout of zero turns off OkHttp's read timeout, so a quiet connection is not
            // dropped for lack of incoming frames.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(0, TimeUnit.MILLISECONDS)
                    .build();
            if (!URL.equals("")) {
                final String url = URL + "/v1/websocket/";

                Request request = new Request.Builder()
                        .url(url)

                        .header("Accept-Encoding", "identity")
                        .build();
                // Connects asynchronously; this object receives every callback for the new socket.
                client.newWebSocket(request, this);
            }
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Log.d("socket", "opened");

        SocketVariablesAndConstants.webSocket = webSocket;
        SendInitMessage();
    }

    private void SendInitMessage() {
        sendMessage(createInitMessage());
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        Log.d("socket", "got_message" + text);
        SocketMessageParser socketMessageParser = new SocketMessageParser(mContext);
        // Only type 1 triggers an action; text that is not JSON or has no integer type reads as 0
        // and is ignored.
        int type = socketMessageParser.getType(text);
        if (type == 1)
            socketMessageParser.performAction(text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        Log.d("socket", "got_message");


    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Answers the peer's close with status 1000, normal closure, and clears the shared field
        // at once so that sendMessage stops using it.
        webSocket.close(1000, null);
        Log.d("socket", "closed");
        SocketVariablesAndConstants.webSocket = null;
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Log.d("socket", "failed" + t.getMessage());
        SocketVariablesAndConstants.webSocket = null;


    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        Log.d("socket", "closed");
        super.onClosed(webSocket, code, reason);
        SocketVariablesAndConstants.webSocket = null;
    }

    public String createInitMessage() {

        JSONObject messageData = new JSONObject();
        try {
            messageData.put("token", "samplevalue");
            messageData.put("type", "samplevalue");
            messageData.put("name", "samplevalue");
            messageData.put("udid", "samplevalue");
            messageData.put("os", "samplevalue");
            messageData.put("version", "samplevalue");
            messageData.put("model", "samplevalue");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Init messages use envelope type 0.
        return putHeader(0, messageData);
    }

    /**
     * For example, putHeader(0, data) returns {"timestamp":<current
     * millis>,"type":0,"data":{...}}; a JSONException is only printed, leaving the keys written so
     * far.
     */
    public String putHeader(int type, JSONObject messageData) {

        long currentmillis = System.currentTimeMillis();
        JSONObject completeMessage = new JSONObject();
        try {

            completeMessage.put("timestamp", currentmillis);
            completeMessage.put("type", type);
            completeMessage.put("data", messageData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return completeMessage.toString();
    }

    public void sendMessage(String msg) {
        // With no open socket the message is dropped and a toast is shown instead.
        if (SocketVariablesAndConstants.webSocket != null)
            SocketVariablesAndConstants.webSocket.send(msg);
        else
            Toast.makeText(mContext, "Problem connecting to server", Toast.LENGTH_LONG).show();
    }
}
