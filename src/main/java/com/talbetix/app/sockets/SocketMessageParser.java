/*
 * Reads the integer type of an incoming socket message and, when asked, opens WorkstreamChat with
 * the raw message text.
 */
package com.talbetix.app.sockets;

import android.content.Context;
import android.content.Intent;

import com.talbetix.app.activities.WorkstreamChat;

import org.json.JSONObject;

public class SocketMessageParser {

    Context context;

    public SocketMessageParser(Context context) {
        this.context = context;


    }

    /**
     * Returns 0 when the text is not JSON or has no integer type field.
     */
    public int getType(String message) {
        int type = 0;
        try {

            JSONObject jsonObject = new JSONObject(message);
            type = jsonObject.getInt("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    public void performAction(String message) {

        Intent intent = new Intent(context, WorkstreamChat.class);
        // The whole JSON string is passed on, under the response extra.
        intent.putExtra("response", message);
        context.startActivity(intent);
    }
}
