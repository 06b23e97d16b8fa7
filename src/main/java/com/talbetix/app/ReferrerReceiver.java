/*
 * Parses the "referrer" extra of an incoming broadcast as a URL query string and saves the
 * campaign keys listed in sources to the "REF" preferences, then, in every case, hands the same
 * intent to the analytics campaign receiver.
 */
package com.talbetix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReferrerReceiver extends BroadcastReceiver {
    /**
     * Only these keys are copied, and keys absent from the query are not written, so older stored
     * values for them remain.
     */
    private final String[] sources = {
            "utm_campaign",
            "utm_source",
            "utm_medium",
            "utm_term",
            "utm_content",
            "tl_referral"
    };

    @Override
    public void onReceive(Context context, Intent intent) {

        String referrer = intent.getExtras().getString("referrer");
        try {
            Map<String, String> query = ReferrerReceiver.getHashMapFromQuery(referrer);
            SharedPreferences.Editor prefs = context.getSharedPreferences("REF", 0).edit();
            for (String source : sources) {
                String value = query.get(source);
                if (value != null) {
                    prefs.putString(source, value);
                    Log.d("Refer", source + ":::" + value);
                }
            }
            prefs.commit();
        } catch (UnsupportedEncodingException e) {
            Log.e("Referrer Error", e.getMessage());
        } finally {
            new CampaignTrackingReceiver().onReceive(context, intent);
        }

    }

    /**
     * Splits on "&" and each entry at its first "=", URL-decoding both sides as UTF-8:
     * "utm_source=a%20b&x=1=2" gives utm_source="a b" and x="1=2". A repeated key keeps its last
     * value, and an entry without "=" throws inside the try, ending the loop with earlier entries
     * kept.
     */
    public static Map<String, String> getHashMapFromQuery(String aQuery) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        String[] entry = aQuery.split("&");

        try {
            for (String e : entry) {
                int separator = e.indexOf("=");
                map.put(URLDecoder.decode(e.substring(0, separator), "UTF-8"), URLDecoder.decode(e.substring(separator + 1), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }
}
