package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Analytics' install-campaign receiver (see GoogleAnalytics): it queues the referrer as a hit. */
public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) return;
        Map<String, String> hit = new HashMap<>();
        hit.put("type", "campaign");
        hit.put("referrer", referrer);
        GoogleAnalytics.getInstance(context).queue(hit);
    }
}
