/*
 * An activity where the user confirms a mobile number with a one-time code sent by SMS. An
 * SmsListener registered for the SMS_RECEIVED broadcast calls back onSmsReceived, which writes the
 * received string into the code field, while a 90-second countdown later turns the Verify button
 * into a "Try Again" action. verifyMobile posts the code with the number and verification id
 * stored in shared preferences; on success it opens the profile screen or calls getData, which
 * fetches the user's profile, copies it into preferences and opens the main screen. A rejected
 * code offers a manual verification request, whose reply leads to a logout that clears local data
 * and returns to the splash screen. Every server call goes through a TLAPI callback and shares the
 * single progress dialog field.
 */
package com.talbetix.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileVerifySMS extends AppCompatActivity implements SmsListener.OnSmsReceivedListener {
    DatabaseHandler databaseHandler;
    /**
     * Single progress dialog shared by getData, verifyMobile, requestManualVerify and doLogout;
     * each call replaces the reference, each callback dismisses whatever dialog the field holds at
     * that moment, and onStop dismisses and nulls it.
     */
    ProgressDialog dialog;
    TLAPI tlapi;
    TLConstants tlConstants;
    Button btnVerify, btnSkip;
    ImageButton btnBack;
    TextView tvMessage;
    TextView tvAutoMsg;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Set true in onCreate and onResume and false in onPause, so it marks whether the activity
     * sits between resume and pause.
     */
    private boolean mIsInForegroundMode;
    /**
     * Created in onCreate with this activity as its listener; onResume registers it and onPause
     * unregisters it, so registration follows the resume and pause pair.
     */
    private SmsListener receiver;
    /**
     * Matches the SMS_RECEIVED action at priority 99999 and is reused by onResume on every
     * registration.
     */
    IntentFilter mIntentFilter;
    /**
     * Holds the code, typed by the user or filled by onSmsReceived; Verify accepts it only when it
     * is exactly 4 characters long.
     */
    public EditText etLastOTP;
    private Tracker mTracker;

    String SCREEN_NAME = "Mobile Verify FoneVerify";
    /**
     * letUsertryAgain becomes true when the countdown ends, after which Verify refetches the
     * profile instead of checking the code; isSkip is set by Skip so getData saves the profile
     * even when the mobile is not verified.
     */
    Boolean letUsertryAgain, isSkip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verify_sms);
        // Both flags start false, so Verify first checks the code and getData first takes the
        // verified-only path.
        isSkip = letUsertryAgain = false;
        mIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        mIntentFilter.setPriority(99999);
        registerReceiver(receiver, mIntentFilter);
        //Get the SmsListener Receiver
        receiver = new SmsListener();
        // The activity itself is the listener, so the string the receiver passes on arrives in
        // onSmsReceived.
        receiver.setOnSmsReceivedListener(this);
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        // The screen view is sent under the name prefixed with "Screen~", and dispatchLocalHits
        // then pushes any queued hits out at once.
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        // Lets the layout draw behind the status bar while keeping the insets stable.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        databaseHandler = new DatabaseHandler(getApplicationContext());
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        etLastOTP = (EditText) findViewById(R.id.etLastOTP);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        btnSkip = (Button) findViewById(R.id.btnSkip);
        tvAutoMsg = (TextView) findViewById(R.id.tvAutoMsg);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        // Mode 0 is MODE_PRIVATE; the editor created here is kept for every later write in this
        // activity.
        settings = getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();
        // Shows the number as "+<isd>-<mobile>", for example isd "91" and mobile "9876543210" give
        // "+91-9876543210"; if neither key was saved the text is just "+-".
        tvMessage.setText("+" + settings.getString("countryIsdCodeSMS", "") + "-" + settings.getString("mobileSMS", ""));

        // Runs for 90000 ms with a tick each 1000 ms; onTick shows whole seconds by integer
        // division, so l = 45500 displays 45.
        new CountDownTimer(90000, 1000) {
            @Override
            public void onTick(long l) {
                tvAutoMsg.setText(Html.fromHtml("Please wait for <b>" + l / 1000 + " secs</b><br> while we auto detect the SMS"));
            }

            @Override
            public void onFinish() {
                tvAutoMsg.setText("Please Re-try");
                btnVerify.setText("Try Again");
                // Skip appears only after the timeout, and stays hidden when USER_TYPE is "1".
                if (settings.getString("USER_TYPE", "").equalsIgnoreCase("1")) {
                    btnSkip.setVisibility(View.GONE);
                } else {
                    btnSkip.setVisibility(View.VISIBLE);
                }
                // From here on Verify calls getData instead of sending the code.
                letUsertryAgain = true;
            }
        }.start();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                overridePendingTransition(R.animator.fadein, R.animator.fadeout);

            }
        });
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two modes: after the timeout Verify refetches the profile, before it the code is
                // checked locally for length and then sent.
                if (letUsertryAgain) {
                    getData();
                } else {
                    // Only the length is checked, so any four characters, digits or not, are sent
                    // to verifyMobile.
                    if (etLastOTP.getText().toString().length() == 4) {
                        verifyMobile(etLastOTP.getText().toString());
                    } else {
                        Toast.makeText(getApplicationContext(), "Enter 4 digit OTP", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag must be set before getData so its response handler saves the profile
                // even if mobile_verified is not 1.
                isSkip = true;
                getData();
            }
        });

        mIsInForegroundMode = true;
    }


    /**
     * Fetches the user's profile from the userBasic endpoint with the stored access token and the
     * push id saved as "GCM_ID". The response decides the next screen: back to the number request
     * screen, or save the profile to preferences and open the main screen.
     */
    public void getData() {
        dialog = ProgressDialog.show(this, "", "Please Wait...", true);
        String url = tlConstants.userBasic;
        HashMap<String, String> stringStringMap = new HashMap<String, String>();
        String token;
        // A fresh DatabaseHandler bound to the activity replaces the field, which doLogout later
        // reads.
        databaseHandler = new DatabaseHandler(MobileVerifySMS.this);

        // User's data
        HashMap<String, String> user = databaseHandler.getUserLoginAuthDetails();
        token = user.get("accesstoken");
        stringStringMap.put("access_token", token);
        String device_token_id = settings.getString("GCM_ID", "");
        stringStringMap.put("notification_id", device_token_id);

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                // Dismissal happens before parsing, so the dialog goes away even when the JSON
                // reading below fails.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();

                    }
                }
                // Every field starts as an empty string. If any read below throws JSONException,
                // the catch logs it and shows a message: nothing is written and nothing navigates,
                // while the progress dialog has already been dismissed.
                String userID = "", fName = "", lName = "", countryCode = "", countryName = "", countryFlag = "", city = "", location = "",
                        state = "", professionalTitle = "", bio = "", picture = "", years = "", months = "",
                        genderId = "", genderValue = "", availabilityId = "", availabilityValue = "",
                        skypeUsername = "", skypeVerified = "", birthday = "", projectPosted = "", endorsements = "",
                        profileViews = "", onlinePresence = "", earning = "",
                        emailVerified = "", mobileVerified = "", activeWorkstream = "",
                        hasPicture = "", profilePercent = "", portfolioCount = "",
                        activeId = "", activeValue = "", membershipID = "", membershipName = "";
                int rate = 0;
                try {
                    // The nested objects are read first; a missing key anywhere throws
                    // JSONException and skips straight to the catch. Membership comes from the key
                    // "membsership" exactly as spelled here.
                    JSONObject mainObject = new JSONObject(result);
                    JSONObject experience = mainObject.getJSONObject("experience");
                    JSONObject freelancing_type = mainObject.getJSONObject("freelancing_type");
                    JSONObject gender = mainObject.getJSONObject("gender");
                    JSONObject active_role = mainObject.getJSONObject("active_role");
                    JSONObject membership = mainObject.getJSONObject("membsership");
                    JSONObject country = mainObject.getJSONObject("country");
                    userID = mainObject.getString("id");
                    fName = mainObject.getString("fname");
                    lName = mainObject.getString("lname");
                    countryCode = country.getString("code");
                    countryName = country.getString("name");
                    countryFlag = country.getString("flag");
                    city = mainObject.getString("city");
                    location = mainObject.getString("location");
                    state = mainObject.getString("state");
                    professionalTitle = mainObject.getString("professional_title");
                    bio = mainObject.getString("bio");
                    picture = mainObject.getString("pictureName");
                    // Rate is read as an int and later stored as its decimal string, for example
                    // 25 becomes "25".
                    rate = mainObject.getInt("rate");
                    years = experience.getString("year");
                    months = experience.getString("month");
                    availabilityId = freelancing_type.getString("id");
                    availabilityValue = freelancing_type.getString("value");
                    genderId = gender.getString("id");
                    genderValue = gender.getString("value");
                    // maxskills, bidsleft, currency, mobile and isdcode are locals, declared only
                    // inside the try, and are stored only on the save branch.
                    String maxskills = mainObject.getString("maxskills");
                    String bidsleft = mainObject.getString("bidsleft");
                    skypeUsername = mainObject.getString("skype_username");
                    skypeVerified = mainObject.getString("skype_verified");
                    birthday = mainObject.getString("birthday");
                    JSONArray skills = mainObject.getJSONArray("skills");
                    // Integer fields become strings by appending "", so 3 becomes "3" and every
                    // saved preference is a string.
                    projectPosted = mainObject.getInt("projectPosted") + "";
                    endorsements = mainObject.getInt("endorsement") + "";
                    profileViews = mainObject.getInt("profileViews") + "";
                    onlinePresence = mainObject.getInt("onlinePresence") + "";
                    earning = mainObject.getInt("earning") + "";
                    String currency = mainObject.getString("currency");
                    String mobileNum = mainObject.getString("mobile");
                    String isdCOde = mainObject.getString("isdcode");
                    emailVerified = mainObject.getInt("email_verified") + "";
                    mobileVerified = mainObject.getInt("mobile_verified") + "";
                    activeWorkstream = mainObject.getInt("active_workstream") + "";
                    hasPicture = mainObject.getInt("picture") + "";
                    profilePercent = mainObject.getInt("profile_percent") + "";
                    portfolioCount = mainObject.getInt("portfolio_count") + "";
                    activeId = active_role.getString("id");
                    activeValue = active_role.getString("value");
                    membershipID = membership.getString("package_id");
                    membershipName = membership.getString("package_name");
                    Log.d("Membership", membershipName);

                    // With mobile_verified 0 and isSkip false the user goes to MobileNumberReq and
                    // nothing is saved; with mobile_verified 0 and isSkip true, or with
                    // mobile_verified 1, the profile is saved and MainActivity opens.
                    if (!mobileVerified.equals("1") && !isSkip) {
                        Intent intent = new Intent(getApplicationContext(), MobileNumberReq.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.animator.fadein, R.animator.fadeout);
                    } else {
                        editor.putString("userID", userID);
                        editor.putString("fName", fName);
                        editor.putString("lName", lName);
                        editor.putString("countryCode", countryCode);
                        editor.putString("countryName", countryName);
                        editor.putString("countryFlag", countryFlag);
                        editor.putString("city", city);
                        editor.putString("location", location);
                        editor.putString("maxskills", maxskills);
                        editor.putString("state", state);
                        editor.putString("professionalTitle", professionalTitle);
                        editor.putString("bio", bio);
                        editor.putString("picture", picture);
                        editor.putString("rate", String.valueOf(rate));
                        editor.putString("years", years);
                        editor.putString("months", months);
                        editor.putString("genderId", genderId);
                        editor.putString("genderValue", genderValue);
                        editor.putString("availabilityId", availabilityId);
                        editor.putString("availabilityValue", availabilityValue);
                        editor.putString("skypeUsername", skypeUsername);
                        editor.putString("skypeVerified", skypeVerified);
                        // The skills array is stored as its JSON text through String.valueOf.
                        editor.putString("skills", String.valueOf(skills));
                        editor.putString("mobilenumber", mobileNum);
                        editor.putString("bidsleft", bidsleft);
                        editor.putString("isdcode", isdCOde);
                        editor.putString("projectPosted", projectPosted);
                        editor.putString("endorsements", endorsements);
                        editor.putString("profileViews", profileViews);
                        editor.putString("onlinePresence", onlinePresence);
                        editor.putString("earning", earning);
                        editor.putString("currency", currency);
                        editor.putString("emailVerified", emailVerified);
                        editor.putString("mobileVerified", mobileVerified);
                        editor.putString("activeWorkstream", activeWorkstream);
                        editor.putString("hasPicture", hasPicture);
                        editor.putString("profilePercent", profilePercent);
                        editor.putString("portfolioCount", portfolioCount);
                        editor.putString("activeId", activeId);
                        editor.putString("activeValue", activeValue);
                        editor.putString("membershipId", membershipID);
                        editor.putString("membershipName", membershipName);
                        // apply writes to disk in the background but updates the in-memory
                        // preferences at once, so the next screen reads the new values.
                        editor.apply();

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // Finishing before starting MainActivity removes this screen from the back
                        // stack, so Back from the main screen does not return here.
                        finish();
                        startActivity(intent);
                        overridePendingTransition(R.animator.fadein_slide_in, R.animator.fadeout_slide_out);
                    }
                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                    Toast.makeText(getApplicationContext(), "Unable to load your profile. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        }, url, stringStringMap);
    }

    @Override
    public void onSmsReceived(String s) {
        try {
            etLastOTP.setText(s);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the code to the verifyotp endpoint with the mobile number, verification id and country
     * code saved in preferences, and the service fixed to "foneverify". The status in the reply
     * picks between moving on and offering manual verification.
     */
    public void verifyMobile(String otp) {
        dialog = ProgressDialog.show(this, "", "Please Wait...", true);
        String url = tlConstants.verifyotp;
        Log.d("Check Point", "In verifyMobile function");
        HashMap<String, String> stringStringMap = new HashMap<String, String>();
        String token;
        databaseHandler = new DatabaseHandler(MobileVerifySMS.this);
        // User's data
        HashMap<String, String> user = databaseHandler.getUserLoginAuthDetails();
        token = user.get("accesstoken");
        stringStringMap.put("access_token", token);
        stringStringMap.put("mobile", settings.getString("mobileSMS", ""));
        stringStringMap.put("otp", otp);
        stringStringMap.put("verificationId", settings.getString("verificationIdSMS", ""));
        stringStringMap.put("service", "foneverify");
        stringStringMap.put("country_code", settings.getString("country_country_code_changed", ""));
        // Only the parameter names are logged, not their values.
        Log.d("Request Params", stringStringMap.keySet().toString());
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.d("RESULT", result);
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // Status 1 means the code was accepted; mobileVerified is stored as "1" before
                    // either branch runs.
                    if (jsonObject.getInt("status") == 1) {
                        editor.putString("mobileVerified", "1");
                        editor.apply();
                        // A USER_TYPE "1" user not coming from the edit flag goes to Profile;
                        // everyone else goes through getData, which then applies its own
                        // mobile_verified check.
                        if (settings.getString("USER_TYPE", "").equalsIgnoreCase("1") && !settings.getString("fromEdit", "").equalsIgnoreCase("1")) {
                            Intent intent = new Intent(getApplicationContext(), Profile.class);
                            finish();
                            startActivity(intent);
                            overridePendingTransition(R.animator.fadein_slide_in, R.animator.fadeout_slide_out);
                        } else {
                            getData();
                        }
                    } else {
                        // Any other status shows a custom dialog with the server's message, a
                        // Cancel button and a manual verification button.
                        AlertDialog.Builder builder = new AlertDialog.Builder(MobileVerifySMS.this);
                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View layout = inflater.inflate(R.layout.dialog_mobile_verify, null);
                        Button btnCancel, btnManualVerify;
                        btnCancel = (Button) layout.findViewById(R.id.btnDialogCancel);
                        btnManualVerify = (Button) layout.findViewById(R.id.btnDialogManualVeriify);
                        TextView tvMessage = (TextView) layout.findViewById(R.id.tvMessageDialog);
                        tvMessage.setText(jsonObject.getString("message"));
                        builder.setView(layout);
                        final AlertDialog alertDialog = builder.create();
                        // A transparent window background leaves only the inflated layout visible.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        btnManualVerify.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                // Arguments go in order mobile, countryIsdCodeSMS,
                                // country_country_code_changed, which requestManualVerify sends as
                                // "mobile", "code" and "countrycode".
                                requestManualVerify(settings.getString("mobileSMS", ""), settings.getString("countryIsdCodeSMS", ""), settings.getString("country_country_code_changed", ""));
                            }
                        });
                        alertDialog.show();
                    }
                } catch (JSONException e) {
                    // The progress dialog was dismissed at the top of the try, so a parse failure
                    // here only leaves a log line.
                    Log.d("Exception", e.toString());
                }
            }
        }, url, stringStringMap);
    }

    /**
     * Shows a plain message with an OK button that just closes the alert.
     */
    public void open(String texttoshow) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(
                MobileVerifySMS.this);
        dialog.setMessage(texttoshow);
        dialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing

                    }
                });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is registered only while the
        // activity is resumed.
        unregisterReceiver(receiver);
        mIsInForegroundMode = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same receiver and filter are registered again on every resume.
        registerReceiver(receiver, mIntentFilter);
        mIsInForegroundMode = true;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finish is called and the fade transition replaces the
        // default animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.animator.fadein, R.animator.fadeout);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_payment, menu);
        return true;
    }

    /**
     * Asks the tryMobileVerification endpoint for manual verification of the given number, and
     * first records an analytics event whose category is countryCode and whose action is the
     * mobile number. The server's reply message is then shown through openLogout.
     */
    public void requestManualVerify(String mobileNumber, final String countryCode, final String countryIsdCode) {
        dialog = ProgressDialog.show(this, "", "Please Wait...", true);
        String url = tlConstants.tryMobileVerification;
        HashMap<String, String> stringStringMap = new HashMap<String, String>();
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> user = db.getUserLoginAuthDetails();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(countryCode)
                .setAction(mobileNumber)
                .setLabel("Mobile number manual request Sent")
                .build());
        stringStringMap.put("access_token", user.get("accesstoken"));
        stringStringMap.put("mobile", mobileNumber);
        stringStringMap.put("code", countryCode);
        stringStringMap.put("countrycode", countryIsdCode);
        Log.d("Request Params", stringStringMap.keySet().toString());
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String message = jsonObject.getString("message");
                    // OK on the shown message runs doLogout; any exception, including a missing
                    // "message" key, is only logged and no alert appears.
                    openLogout(message);
                } catch (Exception e) {
                    Log.d("Exception", e.toString());
                }
                // Dismissal comes after parsing here, and runs whether or not parsing succeeded.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();

                    }
                }
            }
        }, url, stringStringMap);
    }

    /**
     * Posts a logout with the access token, push id, device id, device model, OS version and app
     * version. On status 1 it wipes local data except the device and push ids and restarts at the
     * splash screen.
     */
    private void doLogout() {
        dialog = ProgressDialog.show(this, "", "Logging Out...", true);
        String url = tlConstants.logout;
        HashMap<String, String> stringStringMap = new HashMap<String, String>();
        // Reads the databaseHandler field, set in onCreate or replaced by the latest getData or
        // verifyMobile call.
        String token = (String) databaseHandler.getUserLoginAuthDetails().get("accesstoken");
        stringStringMap.put("access_token", token);
        String device_token_id = settings.getString("GCM_ID", "");
        stringStringMap.put("notification_id", device_token_id);
        String device_id = settings.getString("device_id", "");
        stringStringMap.put("device_id", device_id);
        Log.d("==================", "doLogout: " + settings.getString("device_id", ""));

        String device_model = settings.getString("DEVICE_MODEL", "");
        stringStringMap.put("device_name", device_model);
        String device_os = settings.getString("DEVICE_OS", "");
        stringStringMap.put("os_version", device_os);
        try {
            // If the package info lookup throws, appversion is left out and the request is still
            // sent.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            stringStringMap.put("appversion", versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("Params", "" + stringStringMap.keySet());
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                Log.d("RESULT", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        // Clear the local database, keeping only the device and push ids in preferences
                        new DatabaseHandler(MobileVerifySMS.this).resetTables();
                        // Both ids are read before clear, since clear would remove them.
                        String device_id = settings.getString("device_id", "");
                        Log.d("==================", "MobielVerify: " + settings.getString("device_id", ""));
                        String token_id = settings.getString("GCM_ID", "");
                        // commit applies the clear synchronously, so the two ids put back
                        // afterwards with apply survive it.
                        editor.clear();
                        editor.commit();
                        editor.putString("GCM_ID", token_id);
                        editor.putString("device_id", device_id);
                        editor.apply();
                        Intent intent = new Intent(MobileVerifySMS.this, SplashActivity.class);
                        finish();
                        startActivity(intent);
                        overridePendingTransition(R.animator.fadein_slide_in, R.animator.fadeout_slide_out);
                    } else {
                        // Any other status shows the server's message through open, and the user
                        // stays on this screen.
                        open(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                }
            }
        }, url, stringStringMap);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing on stop closes the dialog with the activity; nulling the field makes the
        // callbacks' null check skip dismissal if they return later.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * Shows the message with a single OK button whose click starts doLogout.
     */
    public void openLogout(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(
                MobileVerifySMS.this);
        dialog.setMessage(message);
        dialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        doLogout();
                    }
                });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_refresh) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
