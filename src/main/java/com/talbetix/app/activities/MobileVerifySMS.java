/*
 * Runs the SMS one-time-code step of phone verification. It listens for incoming SMS so a received
 * code fills the input field, counts down 90 seconds, and then posts the code with the stored
 * mobile number, verification id and country code to the server. A status of 1 marks the number as
 * verified in preferences and moves on, either to Profile or through getData, which fetches the
 * dashboard, saves the profile fields and opens MainActivity (or returns to MobileNumberReq when
 * the number is still unverified and the user did not skip). A failed verification offers a
 * manual-verification request. Its reply dialog leads to logout, which wipes local tables and
 * preferences and restarts at SplashActivity. Every server call here shares the single dialog
 * field for its spinner and reads its inputs from "PREF_TALBETIX" with empty-string defaults.
 */
package com.talbetix.app.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.receivers.SmsListener;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * We will verify mobile number in this activity by SMS
 */
public class MobileVerifySMS extends AppCompatActivity implements SmsListener.OnSmsReceivedListener {

    ImageButton btnBack;

    /**
     * Filter for the system SMS-received broadcast, kept as a field so onResume can register the
     * receiver again with the same filter.
     */
    IntentFilter mIntentFilter;
    /**
     * The "PREF_TALBETIX" preferences, read for the number, codes and user type; every write in
     * this class goes through the single editor below and only takes effect after apply or commit.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Public so the SMS callback can fill it; on Verify its text must be exactly 4 characters
     * long.
     */
    public EditText etLastOTP;

    /**
     * One progress dialog shared by getData, verifyMobile, requestManualVerify and doLogout; each
     * call replaces the reference, and the callbacks and onStop dismiss whatever it holds at that
     * moment.
     */
    ProgressDialog dialog;
    TLAPI tlapi;
    TLConstants tlConstants;
    DatabaseHandler databaseHandler;

    TextView tvAutoMsg, tvMessage;
    Button btnVerify;
    Button btnSkip;
    /**
     * Set when the countdown ends; from then on the Verify button no longer submits the code but
     * reloads dashboard data through getData.
     */
    Boolean letUsertryAgain=false;
    /**
     * Set only by the Skip button; it lets getData save the profile and open MainActivity even
     * when the server reports the number unverified.
     */
    Boolean isSkip=false;

    private SmsListener receiver;
    /**
     * Sent to Analytics with the prefix "Screen~" when set on the tracker below.
     */
    String SCREEN_NAME = "Mobile Verify FoneVerify";
    private Tracker mTracker;
    private boolean mIsInForegroundMode;

    /**
     * The Algo
     *
     * 1. Register broadcast receiver to the activity (receiver will wait for the OTP)
     * 2. Done some Analytics
     * 3. Initialised Views
     * 4. CountDown Timer (90 seconds of auto detection, after which the user can try again)
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verify_sms);

        // Register broadcast receiver to the activity
        mIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Sets this filter's rank for ordered delivery of the SMS broadcast among several
        // receivers.
        mIntentFilter.setPriority(99999);
        registerReceiver(receiver, mIntentFilter);
        receiver = new SmsListener();
        // The listener hands each extracted code to onSmsReceived on this activity.
        receiver.setOnSmsReceivedListener(this);

        // Initialise the Analytics
         mTracker = ((TLApplication)getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        AppForegroundCheck appForegroundCheck = new AppForegroundCheck();
        // Queued hits are pushed out at once only while the app is in the foreground.
        if (appForegroundCheck.isAppOnForeground(this)) {
            GoogleAnalytics.getInstance(this).dispatchLocalHits();
        }

        // Lets the layout draw behind the status bar while keeping the system insets stable.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        // The databaseHandler field is replaced in getData and verifyMobile, and doLogout uses
        // whichever instance it holds at that point.
        databaseHandler = new DatabaseHandler(getApplicationContext());

        // Views initialised
        btnBack = findViewById(R.id.btn_back_profile);
        etLastOTP = findViewById(R.id.lastOTPET);
        btnVerify = findViewById(R.id.btnVerifyFoneVerify);
        btnSkip = findViewById(R.id.btnSkip);
        tvAutoMsg = findViewById(R.id.tv_Auto_msg);
        tvMessage = findViewById(R.id.tv_mobile_to_verify);

        settings = getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();

        // Shows the target number as "+ISD-number", e.g. ISD "44" and mobile "12345" give
        // "+44-12345"; missing keys leave just "+-".
        tvMessage.setText("+"+settings.getString("countryIsdCodeSMS", "")+"-"+settings.getString("mobileSMS", ""));

        /**
         *  Countdown Timer for 90 seconds
         */
        new CountDownTimer(90000, 1000) {

            // Fires about once a second; integer division drops the remainder, e.g. 45,600 ms left
            // shows "45 secs".
            public void onTick(long millisUntilFinished) {
                tvAutoMsg.setText(Html.fromHtml("Please wait for <b>" + millisUntilFinished / 1000 + " secs</b><br> while we auto detect the SMS"));
            }

            /**
             * Asks the user to re-try; the skip button is hidden for USER_TYPE "1" and shown otherwise
             */
            public void onFinish() {
                tvAutoMsg.setText("Please Re-try");
                btnVerify.setText("Try Again");
                if(settings.getString("USER_TYPE","").equalsIgnoreCase("1")){
                    btnSkip.setVisibility(View.GONE);
                }
                else{
                    btnSkip.setVisibility(View.VISIBLE);
                }
                // From here the Verify button calls getData instead of verifying; the timer is not
                // started again anywhere in this class, so code entry stays off for the rest of
                // this activity's life.
                letUsertryAgain=true;

            }
        }.start();

        // Back button click listener
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_out_right);
            }
        });

        // Verify Button click listener
        // If try again then, getData() is called to reload the user's dashboard data
        // or else, if it is not a try again and 4 sized OTP then verifyMobile(..) is called
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(letUsertryAgain){
                    getData();
                }
                else {
                    // Only the length is checked, so any 4 characters are sent to the server as
                    // the code.
                    if (etLastOTP.getText().toString().length() == 4) {
                        verifyMobile(etLastOTP.getText().toString());
                    } else {
                        Toast.makeText(getApplicationContext(), "Enter 4 digit OTP", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Skip Button click listener
        // isSkip is set to true, and getData() is called
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before getData runs, since its success callback reads the flag to
                // decide whether to save and continue.
                isSkip=true;
                getData();
            }
        });

        mIsInForegroundMode = true;

    }

    /**
     * getData() => getData from the server
     *
     * The algo
     *
     * Call to API is done
     * Success response is fetched
     * Data is fetched into the variables
     * boolean variable of mobile_verified is fetched
     * If it is "false" and the user did not skip
     *
     *      open the mobile number request activity
     *
     * Otherwise
     *     variables are put into shared preferences and the main activity is opened
     */

    public void getData() {
        dialog= ProgressDialog.show(this, "",
                "Please Wait...", true);
        // Dashboard endpoint; its reply carries the whole profile plus the mobile_verified flag.
        final String url = tlConstants.userDashboard;
        HashMap<String,String> params=new HashMap<String,String>();
        // A new handler is built on each call and stored in the field, which doLogout later
        // reuses.
        databaseHandler = new DatabaseHandler(MobileVerifySMS.this);
        HashMap<String, String> login_details = databaseHandler.getUserLoginAuthDetails();
        // HashMap.get yields null when the login row has no "accesstoken", and that null is put
        // into the params as is.
        String accesstoken=login_details.get("accesstoken");
        params.put("access_token",accesstoken);
        // Sends the stored push id, or an empty string when none was saved.
        params.put("notification_id", settings.getString("GCM_ID", ""));

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT",result);
                // Dismissed before parsing, so the spinner is gone whether the parse succeeds or
                // throws.
                if (dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
                // Every key below is read with a get* call that throws when the key is absent. One
                // missing field lands in the catch: nothing is saved, no screen opens, and the
                // user stays here with the dialog already gone and a message shown.
                try {
                    JSONObject jobUserInfo=new JSONObject(result);
                    JSONObject jobExperience=jobUserInfo.getJSONObject("experience");
                    JSONObject jobType=jobUserInfo.getJSONObject("freelancing_type");
                    JSONObject jobGender=jobUserInfo.getJSONObject("gender");
                    JSONObject jobActive=jobUserInfo.getJSONObject("active_role");
                    JSONObject jobMembership=jobUserInfo.getJSONObject("membsership");

                    JSONObject jobCountry=jobUserInfo.getJSONObject("country");
                    String id=jobUserInfo.getString("id");
                    String fname=jobUserInfo.getString("fname");
                    String lname=jobUserInfo.getString("lname");
                    String countryCode=jobCountry.getString("code");
                    String countryName=jobCountry.getString("name");
                    String countryFlag=jobCountry.getString("flag");
                    String city=jobUserInfo.getString("city");
                    String location=jobUserInfo.getString("location");
                    String state=jobUserInfo.getString("state");
                    String professionalTitle=jobUserInfo.getString("professional_title");
                    String bio=jobUserInfo.getString("bio");
                    String picture=jobUserInfo.getString("pictureName");
                    // getInt accepts a number or a numeric string and drops any fraction, e.g.
                    // 12.9 becomes 12.
                    int rate=jobUserInfo.getInt("rate");
                    String years=jobExperience.getString("year");
                    String months=jobExperience.getString("month");
                    String availabilityId=jobType.getString("id");
                    String availabilityValue=jobType.getString("value");
                    String genderId=jobGender.getString("id");
                    String genderValue=jobGender.getString("value");
                    String maxskills=jobUserInfo.getString("maxskills");
                    String bidleft=jobUserInfo.getString("bidsleft");
                    String skypeUsername=jobUserInfo.getString("skype_username");
                    String skypeVerified=jobUserInfo.getString("skype_verified");
                    // Read only so that a missing "birthday" key throws; the value itself is
                    // discarded.
                    jobUserInfo.getString("birthday");
                    JSONArray skills=jobUserInfo.getJSONArray("skills");
                    int projectPosted=jobUserInfo.getInt("projectPosted");
                    int endorsements=jobUserInfo.getInt("endorsement");
                    int profileViews=jobUserInfo.getInt("profileViews");
                    int onlinePresence=jobUserInfo.getInt("onlinePresence");
                    int earning=jobUserInfo.getInt("earning");
                    String currency=jobUserInfo.getString("currency");
                    String mobileNumber=jobUserInfo.getString("mobile");
                    String isd = jobUserInfo.getString("isdcode");
                    int emailVerified=jobUserInfo.getInt("email_verified");
                    // getBoolean accepts a JSON boolean or the strings "true"/"false" in any case;
                    // any other value throws into the catch below.
                    Boolean mobileVerified = jobUserInfo.getBoolean("mobile_verified");
                    int activeWorkstream=jobUserInfo.getInt("active_workstream");
                    int hasPicture=jobUserInfo.getInt("picture");
                    int profilePercent=jobUserInfo.getInt("profile_percent");
                    int portfolioCount=jobUserInfo.getInt("portfolio_count");
                    String activeId=jobActive.getString("id");
                    String activeValue=jobActive.getString("value");
                    String membershipId=jobMembership.getString("package_id");
                    String membershipName=jobMembership.getString("package_name");
                    Log.d("Membership",membershipName);

                    // Only an unverified number without a skip goes back to number entry; e.g.
                    // mobile_verified false with isSkip true takes the else branch and saves the
                    // profile.
                    if(!mobileVerified&&!isSkip){
                        Intent intent = new Intent(getApplicationContext(), MobileNumberReq.class);
                        startActivity(intent);
                        // Finished so that going back from the number screen does not land here
                        // again.
                        finish();
                        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_out_right);
                    }
                    else {
                        editor.putString("userID", id);
                        editor.putString("fName", fname);
                        editor.putString("lName", lname);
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
                        // Numbers are saved as strings, e.g. rate 25 becomes "25"; only
                        // mobile_verified is stored as a boolean, so readers must use getString
                        // for the rest.
                        editor.putString("rate", String.valueOf(rate));
                        editor.putString("years", years);
                        editor.putString("months", months);
                        editor.putString("genderId", genderId);
                        editor.putString("genderValue", genderValue);
                        editor.putString("availabilityId", availabilityId);
                        editor.putString("availabilityValue", availabilityValue);
                        editor.putString("skypeUsername", skypeUsername);
                        editor.putString("skypeVerified", skypeVerified);
                        // Saves the skills array as its JSON text, e.g. ["java","sql"], which
                        // readers have to parse back.
                        editor.putString("skills", String.valueOf(skills));
                        editor.putString("mobilenumber", mobileNumber);
                        editor.putString("bidsleft", bidleft);
                        editor.putString("isdcode", isd);
                        editor.putString("projectPosted", String.valueOf(projectPosted));
                        editor.putString("endorsements", String.valueOf(endorsements));
                        editor.putString("profileViews", String.valueOf(profileViews));
                        editor.putString("onlinePresence", String.valueOf(onlinePresence));
                        editor.putString("earning", String.valueOf(earning));
                        editor.putString("currency", currency);
                        editor.putString("emailVerified", String.valueOf(emailVerified));
                        editor.putBoolean("mobile_verified", mobileVerified);
                        editor.putString("activeWorkstream", String.valueOf(activeWorkstream));
                        editor.putString("hasPicture", String.valueOf(hasPicture));
                        editor.putString("profilePercent", String.valueOf(profilePercent));
                        editor.putString("portfolioCount", String.valueOf(portfolioCount));
                        editor.putString("activeId", activeId);
                        editor.putString("activeValue", activeValue);
                        editor.putString("membershipId", membershipId);
                        editor.putString("membershipName", membershipName);
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so MainActivity sees these values when it starts.
                        editor.apply();
                        Intent intent=new Intent(getApplicationContext(),MainActivity.class);
                        // This screen is finished so MainActivity takes its place rather than
                        // stacking on top of it.
                        finish();
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_out_left);

                    }

                } catch (JSONException e) {
                    Log.d("JSON Exception",e.toString());
                    Toast.makeText(getApplicationContext(), "Unable to load your profile. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        },url,params);
    }

    // The broadcast receiver
    // when an SMS is received, the OTP is put into the edittext field
    @Override
    public void onSmsReceived(String otp) {
        try {
            // Filling the field does not submit the code; the user still taps Verify. Any
            // exception is only printed.
            etLastOTP.setText(otp);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * @param otpcode
     *
     * public void verifyMobile(String otpcode)
     *
     * This method is used to verify the mobile number by otp code received through sms
     * */

    public void verifyMobile(final String otpcode){

        dialog= ProgressDialog.show(this, "",
                "Please Wait...", true);
        // OTP check endpoint; the reply's integer "status" decides the outcome below.
        final String url = tlConstants.verifyotp;
        Log.d("Check Point","In verifyMobile function");
        HashMap<String,String> params=new HashMap<String, String>();
        databaseHandler = new DatabaseHandler(this);
        HashMap<String, String> login_details = databaseHandler.getUserLoginAuthDetails();
        String access_token=login_details.get("accesstoken");
        params.put("access_token",access_token);
        params.put("mobile",settings.getString("mobileSMS",""));
        params.put("otp", otpcode);
        // The verification id and mobile number come from preferences; an absent key sends an
        // empty string.
        params.put("verificationId", settings.getString("verificationIdSMS", ""));
        params.put("service", "foneverify");
        // The country code is taken from "country_country_code_changed", a different key from the
        // "countryIsdCodeSMS" value shown on screen.
        params.put("country_code", settings.getString("country_country_code_changed", ""));

        /**
         *
         * Response
         *
         * We will take out the status code from the response which is result
         * if status code is 1 then user is redirected to the profile page/ main activity
         * accordingly
         * else
         * an error dialog is shown, which has a close button and a button to request
         * manual verification of the number
         *
         *
         */
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.d("RESULT", result);
                    // Dismissed inside the try before parsing, so a malformed reply still clears
                    // the spinner, but the JSONException is only logged and the user sees no
                    // message.
                    if (dialog!=null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                    JSONObject obj = new JSONObject(result);
                    int status = obj.getInt("status");
                    if(status==1){
                        // Saved before branching, so the local flag is true even if the following
                        // getData request fails.
                        editor.putBoolean("mobile_verified",true);
                        editor.apply();
                        // Profile opens only for USER_TYPE "1" when "fromEdit" is not "1"; e.g.
                        // USER_TYPE "1" with fromEdit "1", or any other user type, reloads the
                        // dashboard through getData instead.
                        if(settings.getString("USER_TYPE","").equalsIgnoreCase("1")  && !settings.getString("fromEdit","").equalsIgnoreCase("1")) {
                            Intent intent = new Intent(getApplicationContext(), Profile.class);
                            finish();
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_out_left);
                        }
                        else{
                            // getData shows a fresh spinner through the same dialog field; when
                            // the dashboard reports mobile_verified true it saves the profile and
                            // opens MainActivity.
                            getData();
                        }



                    } else {

                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(MobileVerifySMS.this);
                        // Inflated with a null parent, so no layout params from a parent view are
                        // applied to the error layout.
                        final View dialogView = inflater.inflate(R.layout.alert_error, null);

                        final Button dismiss = dialogView.findViewById(R.id.btn_dismiss_error);
                        final Button btn_manual_verify_req = dialogView.findViewById(R.id.btn_manual_verify_req);
                        final TextView tv_error_msg = dialogView.findViewById(R.id.tv_error_msg);

                        // getString throws if "message" is missing, which ends in the catch and no
                        // error dialog is shown.
                        tv_error_msg.setText(obj.getString("message"));

                        builder.setView(dialogView);

                        final AlertDialog alertDialog = builder.create();
                        // A transparent window background lets the inflated layout's own shape
                        // show instead of the default dialog frame.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                        dismiss.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                alertDialog.dismiss();

                            }
                        });

                        btn_manual_verify_req.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                // Passes the same stored number and country code used for the
                                // verify call, with "countryIsdCodeSMS" as the code argument.
                                requestManualVerify(settings.getString("mobileSMS", ""), settings.getString("countryIsdCodeSMS", ""),settings.getString("country_country_code_changed",""));
                            }
                        });

                        alertDialog.show();

                    }
                }
                catch (JSONException e){
                    Log.d("Exception", e.toString());
                }

            }
        },url,params);

    }

    /**
     * Plain message dialog whose OK only closes it; doLogout uses it to show the server's message
     * when the status is not 1.
     */
    public void open(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with registration in onResume, so codes arrive only while this screen is in
        // front.
        unregisterReceiver(receiver);
        mIsInForegroundMode = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(receiver, mIntentFilter);
        mIsInForegroundMode = true;
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
        // Uses the same slide-left transition as the back button.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mobile_verify_sms, menu);
        return true;
    }

    /**
     * @param mobile
     * @param code
     * @param countryCode
     *
     * Request manual verification of the user's mobile number
     * */

    public void requestManualVerify(String mobile, String code, String countryCode) {
        dialog= ProgressDialog.show(this, "",
                "Please Wait...", true);

        // Manual-verification endpoint; its reply's "message" is shown before the user is logged
        // out.
        String url = tlConstants.tryMobileVerification;

        HashMap<String, String> params = new HashMap<String,String>();
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> login_details = db.getUserLoginAuthDetails();

        // The analytics event reuses its fields: the ISD code goes in as category and the mobile
        // number as action, with a fixed label.
        mTracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory(code)
                        .setAction(mobile)
                        .setLabel("Mobile number manual request Sent")
                        .build()
        );

        params.put("access_token", login_details.get("accesstoken"));
        params.put("mobile", mobile);
        // "code" carries the ISD code and "countrycode" the value from
        // "country_country_code_changed", matching the argument order at the call site.
        params.put("code", code);
        params.put("countrycode", countryCode);
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The server's message goes into a dialog whose OK runs doLogout; if parsing
                    // fails it is only logged and nothing else follows.
                    openLogout(jsonObject.getString("message"));
                }catch (Exception e) {
                    Log.d("Exception",e.toString());
                }
                // Dismissed after the parse in either outcome, so the spinner sits under the
                // message dialog only briefly.
                if (dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        },url,params);

    }


    /**
     *
     * doLogout
     *
     * User is logged out if he wants
     *
     * We reset the database tables
     */
    private void doLogout() {

        dialog= ProgressDialog.show(this, "",
                "Logging Out...", true);
        final String url = tlConstants.logout;
        HashMap<String,String> params=new HashMap<>();
        // Uses the databaseHandler field set in onCreate, which getData or verifyMobile may have
        // replaced.
        HashMap<String, String> login_details = databaseHandler.getUserLoginAuthDetails();
        String access_token=login_details.get("accesstoken");
        params.put("access_token",access_token);
        params.put("notification_id",settings.getString("GCM_ID",""));
        params.put("device_id",settings.getString("device_id",""));
        Log.d("==================", "doLogout: "+settings.getString("device_id",""));
        params.put("device_name",settings.getString("DEVICE_MODEL",""));
        // Device model and OS version come from preferences, empty when they were never stored.
        params.put("os_version",settings.getString("DEVICE_OS",""));


        // If package info cannot be read, the version is left out and the logout request still
        // goes ahead.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            params.put("appversion", pInfo.versionName);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
                Log.d("RESULT", result);
                try {
                    JSONObject obj = new JSONObject(result);
                    int status = obj.getInt("status");
                    if(status==1){

                        DatabaseHandler db=new DatabaseHandler(MobileVerifySMS.this);
                        // Local tables are wiped only after the server confirms logout with status
                        // 1.
                        db.resetTables();
                        // The push id and device id are read before clearing so they survive
                        // logout; every other key in "PREF_TALBETIX" is dropped.
                        String device_id=settings.getString("device_id","");
                        Log.d("==================", "MobielVerify: "+settings.getString("device_id",""));
                        String gcm_id=settings.getString("GCM_ID","");
                        editor.clear();
                        // commit writes the clear at once, before the two kept values are put back
                        // and applied.
                        editor.commit();
                        editor.putString("GCM_ID",gcm_id);
                        editor.putString("device_id",device_id);
                        editor.apply();
                        // Restarts at the splash screen and finishes this one, leaving no way back
                        // into the logged-out session.
                        Intent intent=new Intent(MobileVerifySMS.this,SplashActivity.class);
                        finish();
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_out_left);
                    }
                    else{
                        open(obj.getString("message"));
                    }

                } catch (JSONException e) {
                    Log.d("JSON Exception",e.toString());
                }
            }
        },url,params);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Setting the field to null after dismissing keeps a later callback from touching a dialog
        // that belonged to a stopped screen; the callbacks check for null first.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
            dialog=null;
        }
    }

    /**
     * Message dialog whose OK starts doLogout; it is reached only from the reply to
     * requestManualVerify.
     */
    public void openLogout(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doLogout();
            }
        });

        builder.create().show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without any further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
