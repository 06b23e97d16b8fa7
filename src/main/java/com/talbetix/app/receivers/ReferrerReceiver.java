/*
 * Saves campaign parameters from the "referrer" extra of a referrer broadcast, then hands the same
 * broadcast to Google Analytics campaign tracking. onReceive parses the extra with
 * getHashMapFromQuery into key/value pairs and writes the six keys named in sources to the private
 * "REF" preferences. It then forwards the intent to a new CampaignTrackingReceiver.
 */
package com.talbetix.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReferrerReceiver extends BroadcastReceiver {

    //referral keys fetched from the install referrer
    private final String[] sources = new String[]{
            "utm_campaign",
            "utm_source",
            "utm_medium",
            "utm_term",
            "utm_content",
            "tl_referral"
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            String referrerString = intent.getExtras().getString("referrer");

            try {
                // getHashMapFromQuery returns its map in every path, never null, so referMap is
                // the parsed map and may be empty.
                Map<String, String> referMap = getHashMapFromQuery(referrerString) == null ? new LinkedHashMap<>() : getHashMapFromQuery(referrerString);

                //once referral info is fetched store it in prefs
                if (referMap != null) {
                    android.content.SharedPreferences.Editor edit = context.getSharedPreferences("REF", Context.MODE_PRIVATE).edit();

                    // Only the six keys in sources are written, and other query keys are ignored.
                    // A key missing from this referrer leaves any value stored earlier under that
                    // key as it was.
                    for (String source : sources) {
                        String referValue = referMap.get(source);

                        if (referValue != null) {
                            edit.putString(source, referValue);
                            Log.d("Refer", source + ":::" + referValue);
                        }
                    }
                    edit.apply();
                }
            } finally {
                //pass the referrer on to Google Analytics campaign tracking
                CampaignTrackingReceiver campaignTrackingReceiver = new CampaignTrackingReceiver();
                // This runs in a finally block, so the forward happens even if parsing or saving
                // throws.
                campaignTrackingReceiver.onReceive(context, intent);
            }
        }
    }

    /**
     * Splits on "&", then cuts each pair at its first "=" and URL-decodes both halves as UTF-8.
     * For example, "utm_source=a%20b&utm_term=x=y" gives {utm_source="a b", utm_term="x=y"}. A
     * repeated key keeps its last value. If url is null, or a pair has no "=" (substring(0, -1)
     * throws), the exception is printed and the map holds only the pairs parsed before it.
     */
    public static Map<String, String> getHashMapFromQuery(String url) {
        Map<String, String> query_pairs = new LinkedHashMap<>();
        try {
            String[] pairs = url.split("&");

            for (String pair : pairs) {
                int idx = pair.indexOf("=");
                query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return query_pairs;
    }
}
