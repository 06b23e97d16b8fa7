/*
 * Starts Crashlytics and a Firebase app-indexing view action that spans onStart to onStop, then
 * posts a delayed task on the main thread that writes the zone, currency and device values and
 * picks the next screen. The pick rests on two sources: login rows in the local database and the
 * "mobileVerified" preference. Every branch starts the next activity and finishes this one, so
 * Back from that screen does not return here.
 */
package com.talbetix.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.talbetix.app.utility.AppIndexConstants;
import com.talbetix.app.utility.DatabaseHandler;

import io.fabric.sdk.android.Fabric;

import java.util.TimeZone;

/**
 * Launch screen: after a 2-second delay it stores the time zone, default currency and device
 * details in "PREF_TALBETIX", then routes by login state.
 */
public class SplashActivity extends AppCompatActivity{

    private TimeZone tz;
    private String timeZone;
    private SharedPreferences settings;
    SharedPreferences.Editor editor;
    DatabaseHandler databaseHandler;
    /**
     * Set from AppIndexConstants in onCreate and read by getAction; Android calls onCreate before
     * onStart, so they are filled before the first action is built.
     */
    private String mUrl, mDescription, mTitle;
    String SCREEN_NAME="Splash Screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_page);
        // Crash reporting is set up before the database, the preferences and the delayed task, so
        // a crash in any of them is reported.
        Fabric.with(this, new Crashlytics());
        AppIndexConstants constants=new AppIndexConstants();
        mUrl = constants.homePage;
        mTitle = constants.homepageTitle;
        mDescription = constants.homepageDescription;

        databaseHandler = new DatabaseHandler(this.getApplicationContext());
        // Mode 0 is Context.MODE_PRIVATE; StripePayment opens the same file name, so values
        // written here are visible there.
        settings = this.getApplicationContext().getSharedPreferences(
                "PREF_TALBETIX", 0);
        editor = settings.edit();

        // The Handler binds to the main looper, so run() executes on the UI thread 2000 ms later
        // and can start activities directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

              // This method will be executed once the timer is over

                tz = TimeZone.getDefault();
                // Joins the short standard-time name and the zone ID, e.g. short name GMT+05:30
                // with ID Asia/Kolkata gives "GMT+05:30 Asia/Kolkata".
                timeZone = tz.getDisplayName(false, TimeZone.SHORT)
                        + " " + tz.getID();

                try {
                    editor.putString("tvTimeZone", timeZone);
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // INR is chosen when the short name is empty or exactly "GMT+05:30", or when the
                // zone's standard offset is +05:30 whatever its short name; otherwise USD.
                if (tz.getDisplayName(false,TimeZone.SHORT).toString().length() > 0) {
                    if (tz.getDisplayName(false, TimeZone.SHORT).toString().equals("GMT+05:30")
                            || tz.getRawOffset() == (5 * 60 + 30) * 60 * 1000) {
                        editor.putString("tvCurrency", "INR");
                    } else {
                        editor.putString("tvCurrency", "USD");
                    }
                }else{
                    editor.putString("tvCurrency", "INR");
                }

                String manufacturer = Build.PRODUCT;
                String DEVICE_OS=Build.VERSION.RELEASE;

                editor.putString("DEVICE_MODEL",manufacturer);
                editor.putString("DEVICE_OS",DEVICE_OS);
                // This second apply saves tvCurrency and both device keys; the first one only
                // covered tvTimeZone.
                editor.apply();

                DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                // Any login row counts as signed in; a missing "mobileVerified" defaults to "0"
                // and leads to MobileNumberReq, and only "1" (any case) reaches MainActivity.
                if(db.getRowCountLoginAuth() > 0) {
                   if(settings.getString("mobileVerified", "0").equalsIgnoreCase("1")){
                     Intent i = new Intent(getApplicationContext(), MainActivity.class);
                     startActivity(i);
                     // finish() drops the splash from the back stack; the transition override
                     // comes after startActivity and finish so it applies to this switch.
                     finish();
                     overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
                   }else{
                     Intent i = new Intent(getApplicationContext(), MobileNumberReq.class);
                     startActivity(i);
                     finish();
                     overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
                   }
                }else{
                  Intent i = new Intent(getApplicationContext(), WalkThrough.class);
                  startActivity(i);
                  finish();
                  overridePendingTransition(R.anim.right_to_center, R.anim.center_to_left);
                }
            }
        }, 2000);

    }


    // Call Google App Indexing API

    public Action getAction() {
      // A new view action is built on each call from the same title and URL, so the ones passed to
      // start and end match.
      return Actions.newView(mTitle, mUrl);
    }

    @Override
    public void onStart() {
      super.onStart();
      FirebaseUserActions.getInstance().start(getAction());
    }

    @Override
    protected void onStop() {
      FirebaseUserActions.getInstance().end(getAction());
      super.onStop();
    }
}
