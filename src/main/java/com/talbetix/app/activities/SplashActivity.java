/*
 * Runs at app launch: forces light mode, enables crash reporting and saves a new random device id,
 * the build's product name and OS release, while the messaging token is stored whenever it
 * arrives. A delayed callback derives the zone label, GMT offset and currency. It then picks
 * MainActivity, MobileNumberReq or WalkThrough from the login rows and the "mobile_verified" flag,
 * and finishes itself. onStart and onStop bracket an app-indexing view of the home page.
 */
package com.talbetix.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talbetix.app.R;
import com.talbetix.app.utility.AppIndexConstants;
import com.talbetix.app.utility.DatabaseHandler;

import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Launch screen. It stores device, time-zone and currency values in PREF_TALBETIX, then routes
 * on after 2 seconds.
 */
public class SplashActivity extends AppCompatActivity {
    private SharedPreferences settings;
    DatabaseHandler databaseHandler;
    SharedPreferences.Editor editor;
    private String timeZone;
    private String mTitle, mUrl;
    private TimeZone tz;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        AppIndexConstants constants= new AppIndexConstants();
        mUrl=constants.homePage;
        mTitle=constants.homepageTitle;

        databaseHandler=new DatabaseHandler(getApplicationContext());
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        String deviceModel=Build.PRODUCT;
        String deviceOs=Build.VERSION.RELEASE;
        // A new random UUID is generated on every launch, so "device_id" is overwritten each time.
        String deviceId = UUID.randomUUID().toString();

        // The token arrives asynchronously and is saved through the same editor; if the request
        // fails, "GCM_ID" keeps any earlier value.
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(token -> {
                    editor.putString("GCM_ID",token);
                    editor.apply();
                });

        editor.putString("device_id", deviceId);
        editor.putString("DEVICE_MODEL", deviceModel);
        editor.putString("DEVICE_OS", deviceOs);
        editor.apply();

        new Handler().postDelayed(() -> {

            tz = TimeZone.getDefault();
            // For example "IST Asia/Kolkata": standard-time short name, a space, then the zone id.
            timeZone = tz.getDisplayName(false, TimeZone.SHORT) + " " + tz.getID();

            editor.putString("tvTimeZone", timeZone);
            editor.apply();

            String curr=String.valueOf(new Date());
            Log.d("TAG", "local time onCreate: "+timeZone);
            // Date text only contains "GMT" when the zone has no short name, as in "GMT+05:30";
            // the part after it, split on spaces, yields "+05:30" as the stored offset.
            String[] arrOfStr = curr.split("GMT");
            if(arrOfStr.length>1) {
                String[] currencyPos = arrOfStr[arrOfStr.length - 1].split(" ");
                Log.d("TAG", "onCreate: line 68 : " + arrOfStr[arrOfStr.length - 1]);
                try {
                    editor.putString("time_zone_offset", currencyPos[0]);
                    editor.putString("tvTimeZone", timeZone);
                    editor.apply();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // INR when the short zone name is empty, the date text contains "GMT+05:30" or the
            // zone's standard offset is +05:30 whatever its short name; USD otherwise.
            if(tz.getDisplayName(false, TimeZone.SHORT).length()>0){
                // (5 * 60 + 30) * 60 * 1000 is 19,800,000 ms, the raw offset of +05:30.
                if(curr.contains("GMT+05:30") || tz.getRawOffset() == (5 * 60 + 30) * 60 * 1000){
                    editor.putString("tvCurrency","INR");
                }else {
                    editor.putString("tvCurrency","USD");
                }

            }else{
                editor.putString("tvCurrency","INR");
            }
            editor.apply();

            if (new DatabaseHandler(getApplicationContext()).getRowCountLoginAuth() > 0) { // if already logged in

                // A logged-in user without a verified mobile number is sent to MobileNumberReq
                // first.
                if(settings.getBoolean("mobile_verified",false)){
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(i);
                }
                else {
                    Intent i = new Intent(getApplicationContext(), MobileNumberReq.class);
                    startActivity(i);
                }
            } else { // user not logged in
                Intent i = new Intent(getApplicationContext(), WalkThrough.class);
                startActivity(i);
            }
            // Finishing removes the splash screen, so Back does not return to it.
            this.finish();
            overridePendingTransition(R.anim.anim_from_left, R.anim.anim_to_right);
        }, 2000);

    }
    /**
     * Built each time from the home-page title and URL set in onCreate; onStart starts this view
     * action and onStop ends it.
     */
    public Action getAction() {
        return Actions.newView(mTitle, mUrl);
    }
    @Override
    public void onStart() {
        super.onStart();
        FirebaseUserActions.getInstance(this).start(getAction());
    }
    @Override
    protected void onStop() {
        FirebaseUserActions.getInstance(this).end(getAction());
        super.onStop();
    }
}
