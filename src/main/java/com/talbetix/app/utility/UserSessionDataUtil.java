/*
 * Turns a session response into stored user details, push topic subscriptions and the next screen
 * to open. decideNextScreen copies the fields of userSessionData into the private PREF_TALBETIX
 * preferences and subscribes the device to topics built from role and country code. It then starts
 * one activity chosen by the newuser flag, the mobile_verified flag and whether the caller is the
 * splash screen. Every required field is read before editor.apply(), so a missing or mistyped
 * field raises JSONException first: nothing is stored, no topic is joined and no screen is
 * started.
 */
package com.talbetix.app.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.talbetix.app.activities.ChooseRole;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.MobileNumberReq;
import com.talbetix.app.activities.Profile;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSessionDataUtil {
    private final Context context;
    public UserSessionDataUtil(Context ctx){
        context=ctx;
    }
    /**
     * fromSplashscreen is only ever compared with 1, so 0 or any other value takes the non-splash
     * branches.
     */
    public void decideNextScreen(JSONObject response,int fromSplashscreen){
        Log.d("TAG", "decideNextScreen: "+response);
        SharedPreferences prefs = context.getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        try {
            // A response without newuser is handled as an existing user (0); values other than 0
            // and 1 match no case, so no screen is started.
            int newuser=0;
            if(response.has("newuser")){
                newuser = response.getInt("newuser");
            }
            JSONObject usersessiondata = response.getJSONObject("userSessionData");
            boolean mobileVerified = usersessiondata.getBoolean("mobile_verified");
            String role="", roleval="", countryCode="";
            editor.putInt("userId", usersessiondata.getInt("id"));
            editor.putString("fname", usersessiondata.getString("fname"));
            editor.putString("lname", usersessiondata.getString("lname"));
            editor.putString("displayname", usersessiondata.getString("displayname"));
            editor.putString("countrycode", usersessiondata.getString("countrycode"));
            editor.putString("country", usersessiondata.getString("country"));
            editor.putString("city", usersessiondata.getString("city"));
            editor.putString("timezone", usersessiondata.getString("timezone"));
            editor.putString("currency", usersessiondata.getString("currency"));
            JSONObject userType = usersessiondata.getJSONObject("usertype");
            editor.putString("userType", userType.getString("value"));
            editor.putString("role", usersessiondata.getString("role"));
            editor.putString("picture", usersessiondata.getString("pictureurl"));
            editor.putString("publicProfileLink", usersessiondata.getString("publicProfileLink"));
            editor.putString("isdcode", usersessiondata.getString("isdcode"));
            editor.putBoolean("mobile_verified", mobileVerified);
            // apply() writes to disk in the background but updates the in-memory preferences at
            // once, so the userType read back from prefs further down already sees this value.
            editor.apply();
            try {
                countryCode=usersessiondata.getString("countrycode");
                role = usersessiondata.getString("role");
                roleval = role.toUpperCase();
                String _role="ANDROID-"+roleval;
                // For role "employer" and country code "IN" this gives topics "ANDROID-EMPLOYER"
                // and "ANDROID-EMPLOYER-IN", alongside "ANDROID-ALL".
                String _countryCode="ANDROID-"+ roleval +"-"+countryCode;
                FirebaseMessaging.getInstance().subscribeToTopic("ANDROID-ALL");
                FirebaseMessaging.getInstance().subscribeToTopic(_role);
                FirebaseMessaging.getInstance().subscribeToTopic(_countryCode);
            }catch (Exception e) {
                Log.d("TAG", "Subscription Error: "+e);
            }

            switch (newuser){
                case 0:
                    // An existing user without a verified mobile number is sent to the number
                    // request screen whatever fromSplashscreen is.
                    if(!mobileVerified) {
                        try {
                            Intent intent = new Intent(context.getApplicationContext(), MobileNumberReq.class);
                            context.startActivity(intent);
                        }catch (Exception e){
                            Log.d("Database Exception",e.toString());
                        }
                    } else {
                        try{
                            Intent i;
                            if(fromSplashscreen==1) {
                                String userType1 = prefs.getString("userType", "");
                                // The comparison ignores case; any other type, including the empty
                                // default, leads to Profile.
                                if (userType1.equalsIgnoreCase("employer")) {
                                    i = new Intent(context.getApplicationContext(), MainActivity.class);
                                } else {
                                    i = new Intent(context.getApplicationContext(), Profile.class);
                                }
                            } else {
                                i = new Intent(context.getApplicationContext(), MainActivity.class);
                            }
                            context.startActivity(i);
                        } catch (Exception e) {
                            Log.d("Database Exception", e.toString());
                        }
                    }
                    break;
                case 1:
                    try {
                        Intent ms;
                        // A new user coming from the splash screen must supply a mobile number
                        // first; otherwise they go straight to choosing a role.
                        if(fromSplashscreen==1) {
                            ms = new Intent(context, MobileNumberReq.class);
                        } else {
                            ms = new Intent(context, ChooseRole.class);
                        }
                        context.startActivity(ms);
                    } catch (Exception e) {
                        Log.d("Database Exception", e.toString());
                    }
                    break;
            }
        } catch(JSONException e) {
            // Parse errors are only logged, and the caller gets no sign that no screen was opened.
            Log.d("TAG", "decideNextScreen: "+e);
        }
    }
}
