package com.talbetix.app.utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's registration with its backend (the OAuth client sent with log-in and sign-up) and with
 * Pusher. The values are settings, read from talbetix_client.properties beside the classes.
 */
public class TalbetixClient {
    public String pusher_app_key, pusher_app_cluster, client_id, client_secret, client_source;

    public TalbetixClient() {
        Properties settings = new Properties();
        try (InputStream in = TalbetixClient.class.getResourceAsStream("/talbetix_client.properties")) {
            if (in != null) settings.load(in);
        } catch (IOException ignored) {
            // the defaults below stand
        }
        pusher_app_key = settings.getProperty("pusher_app_key", "");
        pusher_app_cluster = settings.getProperty("pusher_app_cluster", "");
        client_id = settings.getProperty("client_id", "");
        client_secret = settings.getProperty("client_secret", "");
        client_source = settings.getProperty("client_source", "android");
    }
}
