/*
 * Holds the one shared WebSocket that SocketHelper sets and clears.
 */
package com.talbetix.app.sockets;

import okhttp3.WebSocket;

public class SocketVariablesAndConstants {

    public  static WebSocket webSocket;

}
