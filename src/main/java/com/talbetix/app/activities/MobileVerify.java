/*
 * Runs the second step of a missed-call phone check: the code expects the last five digits of an
 * incoming caller number, either typed by the user or filled in when a call rings and is never
 * answered. The leading part of that number was stored earlier as "otp_start". verifyMobile posts
 * the digits, the stored number, key and country code, plus the access token. On status 1 it marks
 * the mobile as verified and opens either Profile or getData, which copies the dashboard profile
 * into shared preferences before opening MainActivity. TeleListener is registered in onCreate and
 * unregistered in onDestroy, and it tracks call state in two static flags.
 */
package com.talbetix.app.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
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
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the views, the preferences editor, the API helpers and one progress dialog that both
 * network calls share, so any step can reach them without passing them around.
 */
public class MobileVerify extends AppCompatActivity {

    /**
     * Sent to the analytics tracker with a "Screen~" prefix, giving "Screen~Mobile Verify
     * Cognalysis".
     */
    String SCREEN_NAME = "Mobile Verify Cognalysis";
    /**
     * Set true in onCreate and onResume and false in onPause, so it follows whether this screen is
     * between resume and pause.
     */
    private boolean mIsInForegroundMode;
    ImageButton btnBack;
    TextView tvOTPStart, tvTryAgain;
    EditText etLastOTP;
    Button btnVerify, btnSkip;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    TLAPI tlapi;
    TLConstants tlConstants;
    DatabaseHandler databaseHandler;
    /**
     * Replaced by each getData or verifyMobile call; their success callbacks dismiss it, and
     * onStop dismisses it and sets it to null.
     */
    ProgressDialog dialog;
    /**
     * Holds the five trailing digits taken from a missed call's number before they are written
     * into the input field.
     */
    String lastOTP;
    /**
     * Static, so the value is shared by every instance of this screen; set on off-hook and cleared
     * on every idle state.
     */
    static boolean callReceived = false;
    /**
     * Static like callReceived; set when the phone rings and cleared on idle, so it only marks a
     * ring since the last idle state.
     */
    static boolean ring = false;
    /**
     * Kept in a field so onDestroy can unregister the same listener object that onCreate
     * registered.
     */
    private TeleListener teleListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verify);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // [Google Analytics]
        Tracker t = ((TLApplication) this.getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        t.setScreenName("Screen~" + SCREEN_NAME);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // Queued analytics hits are pushed out at once only while the app is in the foreground.
        if(new AppForegroundCheck().isAppOnForeground(this)){
            GoogleAnalytics.getInstance(this).dispatchLocalHits();
        }
        // [Google Analytics]

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        databaseHandler = new DatabaseHandler(getApplicationContext());

        // From here on, every call state change reaches TeleListener until onDestroy passes
        // LISTEN_NONE for this same listener.
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        teleListener = new TeleListener();
        tm.listen(teleListener,PhoneStateListener.LISTEN_CALL_STATE);

        btnBack = findViewById(R.id.btnBack);
        tvOTPStart = findViewById(R.id.tvOTPStart);
        etLastOTP = findViewById(R.id.etLastOTP);
        btnVerify = findViewById(R.id.btnVerify);
        btnSkip = findViewById(R.id.btnSkip);
        tvTryAgain = findViewById(R.id.tvTryAgain);
        // Every read and write on this screen goes through this one preferences file, and the
        // single editor obtained here is reused for all writes.
        settings = getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();
        // Shows the leading digits the user does not have to type; if the key was never saved, an
        // empty string is shown.
        String otpStart=settings.getString("otp_start","");
        tvOTPStart.setText(otpStart);
        // A missing USER_TYPE reads as "", so the skip button stays visible unless the stored type
        // is exactly "1".
        if(settings.getString("USER_TYPE", "").equalsIgnoreCase("1")){
            btnSkip.setVisibility(View.GONE);
        }
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                overridePendingTransition(R.anim.anim_right_back_in,R.anim.anim_right_back_out);
            }
        });
        // Goes back to the number entry screen and finishes this one, so Back from there does not
        // return here.
        tvTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MobileNumberReq.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.anim_right_back_in,R.anim.anim_right_back_out);
            }
        });
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the trimmed length is checked, not whether the characters are digits; for
                // example "12345" passes and "1234" shows the toast.
                if (etLastOTP.getText().toString().trim().length()==5){
                    verifyMobile();
                } else {
                    Toast.makeText(getApplicationContext(), "Enter last 5 digits only", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Skips verification entirely and goes straight to loading the profile, which leads on to
        // MainActivity.
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
        mIsInForegroundMode = true;
    }

    /**
     * Shows a modal progress dialog, then requests the dashboard URL with the stored access token
     * sent as the "authorization" header and an empty parameter map; the response fills the
     * preferences used by later screens.
     */
    public void getData(){
        dialog=ProgressDialog.show(MobileVerify.this, "", "Please Wait...", true);
        String url = tlConstants.userDashboard;
        // get user data from session
        databaseHandler = new DatabaseHandler(this);
        HashMap<String, String> user;
        // user accesstoken
        user = databaseHandler.getUserLoginAuthDetails();
        String accesstoken = user.get("accesstoken");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("authorization", accesstoken);

        HashMap<String, String> params = new HashMap<>();
        params.clear();
        // Only the success path is handled here; the progress dialog is dismissed first, before
        // parsing, so it closes even when the JSON turns out to be incomplete.
        tlapi.makeAPIcallWithHeaders(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                if (dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
                // Each getX call throws when its key is absent or cannot be converted. One missing
                // field therefore aborts the whole save: no preference is written, the screen
                // stays, and a message tells the user.
                try {
                    JSONObject responsObject = new JSONObject(result);
                    JSONObject experience = responsObject.getJSONObject("experience");
                    JSONObject freelacingTypeObject = responsObject.getJSONObject("freelancing_type");
                    JSONObject genderObject = responsObject.getJSONObject("gender");
                    JSONObject roleObject = responsObject.getJSONObject("active_role");
                    JSONObject membershipObject = responsObject.getJSONObject("membsership");
                    JSONObject countryObject = responsObject.getJSONObject("country");
                    String userID = responsObject.getString("id");
                    String fName = responsObject.getString("fname");
                    String lName = responsObject.getString("lname");
                    String countryCode = countryObject.getString("code");
                    String countryName = countryObject.getString("name");
                    String countryFlag = countryObject.getString("flag");
                    String city = responsObject.getString("city");
                    String location = responsObject.getString("location");
                    String state = responsObject.getString("state");
                    String professionalTitle = responsObject.getString("professional_title");
                    String bio = responsObject.getString("bio");
                    String picture = responsObject.getString("pictureName");
                    int rate = responsObject.getInt("rate");
                    String years = experience.getString("year");
                    String months = experience.getString("month");
                    String availabilityId = freelacingTypeObject.getString("id");
                    String availabilityValue = freelacingTypeObject.getString("value");
                    String genderId = genderObject.getString("id");
                    String genderValue = genderObject.getString("value");
                    String maxskills = responsObject.getString("maxskills");
                    String bidsLeft = responsObject.getString("bidsleft");
                    String skypeUsername = responsObject.getString("skype_username");
                    String skypeVerified = responsObject.getString("skype_verified");
                    responsObject.getString("birthday");
                    JSONArray skills = responsObject.getJSONArray("skills");
                    int projectPosted = responsObject.getInt("projectPosted");
                    int endorsements = responsObject.getInt("endorsement");
                    int profileViews = responsObject.getInt("profileViews");
                    int onlinePresence = responsObject.getInt("onlinePresence");
                    int earning = responsObject.getInt("earning");
                    String currency = responsObject.getString("currency");
                    String mobileNumber = responsObject.getString("mobile");
                    String isdCode = responsObject.getString("isdcode");
                    int emailVerified = responsObject.getInt("email_verified");
                    // Stored with putBoolean, unlike the numeric flags, which are stored as
                    // strings; the same key is also written as true by verifyMobile on success.
                    Boolean mobileVerified = responsObject.getBoolean("mobile_verified");
                    int activeWorkstream = responsObject.getInt("active_workstream");
                    int hasPicture = responsObject.getInt("picture");
                    int profilePercentage = responsObject.getInt("profile_percent");
                    int portfolioCount = responsObject.getInt("portfolio_count");
                    String activeId = roleObject.getString("id");
                    String activeValue = roleObject.getString("value");
                    String membershipId = membershipObject.getString("package_id");
                    String membershipName = membershipObject.getString("package_name");
                    Log.d("Membership",membershipName);
                    // Integer fields are written as text through String.valueOf, so a rate of 25
                    // is stored as "25" and readers must parse the string back.
                    editor.putString("bidsleft", bidsLeft);
                    editor.putString("userID", userID);
                    editor.putString("fName", fName);
                    editor.putString("lName", lName);
                    editor.putString("countryCode", countryCode);
                    editor.putString("countryName", countryName);
                    editor.putString("countryFlag", countryFlag);
                    editor.putString("city", city);
                    editor.putString("maxskills", maxskills);
                    editor.putString("location", location);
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
                    // String.valueOf on the array stores its compact JSON text, for example
                    // ["a","b"], so readers must parse it back into a JSONArray.
                    editor.putString("skills", String.valueOf(skills));
                    editor.putString("mobilenumber", mobileNumber);
                    editor.putString("isdcode", isdCode);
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
                    editor.putString("profilePercent", String.valueOf(profilePercentage));
                    editor.putString("portfolioCount", String.valueOf(portfolioCount));
                    editor.putString("activeId", activeId);
                    editor.putString("activeValue", activeValue);
                    editor.putString("membershipId", membershipId);
                    editor.putString("membershipName", membershipName);
                    // apply updates the in-memory preferences at once and writes the file later,
                    // so MainActivity sees the new values as soon as it starts.
                    editor.apply();
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // Finishing before starting MainActivity removes this screen from the back
                    // stack, so Back from the main screen does not return to verification.
                    finish();
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_right_in,R.anim.anim_right_out);
                } catch (JSONException e) {
                    Log.d("JSON Exception",e.toString());
                    Toast.makeText(getApplicationContext(), "Unable to load your profile. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        },url, params, map);
    }

    /**
     * Sends the typed or auto-filled digits together with the values saved by the number entry
     * step, then routes according to the returned status.
     */
    private void verifyMobile() {
        dialog= ProgressDialog.show(MobileVerify.this, "", "Please Wait...", true);

        String verifyOtp = tlConstants.verifyotp;
        // get user data from session
        HashMap<String, String> user;
        HashMap<String, String> params = new HashMap<>();
        // user accesstoken
        user = new DatabaseHandler(getApplicationContext()).getUserLoginAuthDetails();
        String accesstoken = user.get("accesstoken");

        params.put("access_token", accesstoken);
        // These keys are expected to have been written by the earlier number entry step; any that
        // are missing are sent as empty strings.
        params.put("mobile", settings.getString("mobileNumberServer",""));
        params.put("otpend", etLastOTP.getText().toString());
        params.put("otpstart", settings.getString("otp_start",""));
        params.put("keymatch", settings.getString("keymatch",""));
        params.put("country_code", settings.getString("country_country_code_changed",""));
        // Only the parameter names are logged, so the token and digits do not appear in the log.
        Log.d("Request Params",params.keySet().toString());
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                if (dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // A status of 1 means success; any other value shows the server's "message" in
                    // an alert and leaves the user on this screen to retry.
                    int status = resultObject.getInt("status");
                    if (status == 1) {
                        editor.putBoolean("mobile_verified", true);
                        editor.apply();
                        // Profile opens only when all three conditions hold: the user type is "1",
                        // no userID has been stored yet, and fromEdit is not "1". Any other case
                        // refreshes the dashboard data through getData, which then opens
                        // MainActivity.
                        if (settings.getString("USER_TYPE", "").equalsIgnoreCase("1")
                                && settings.getString("userID","").length() <= 0
                                && !settings.getString("fromEdit","").equalsIgnoreCase("1")) {
                            Intent intent = new Intent(getApplicationContext(), Profile.class);
                            finish();
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                        } else {
                            getData();
                        }

                    } else {
                        open(resultObject.getString("message"));
                    }
                } catch (JSONException e) {
                    Log.d("Exception", e.toString());
                }
            }
        },verifyOtp, params);
    }

    /**
     * Builds a plain alert whose OK button only closes it; the local variable named dialog hides
     * the field, so the progress dialog field is left untouched.
     */
    public void open(String message){
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setMessage(message);
        build.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog dialog = build.create();
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsInForegroundMode = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsInForegroundMode = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.anim_right_back_in,R.anim.anim_right_back_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing the progress dialog when the screen stops keeps its window from outliving the
        // activity; a later callback sees null and skips the dismiss.
        if (dialog!=null && dialog.isShowing()){
            dialog.dismiss();
            dialog=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing LISTEN_NONE stops call state callbacks, so a call ringing after this screen is
        // gone can no longer trigger verifyMobile.
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (tm != null && teleListener != null) {
            tm.listen(teleListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mobile_verify, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An inner class, so it can read the preferences and write to the input field of this screen,
     * and can start verifyMobile directly.
     */
    class TeleListener extends PhoneStateListener {
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            switch (state) {
                // Idle follows both an ended call and an unanswered one; the two static flags tell
                // the cases apart.
                case TelephonyManager.CALL_STATE_IDLE:
                    // a ring that was never answered is taken as the missed call carrying the OTP
                    if ((ring == true) && (callReceived == false)) {
                        Log.d("Call State","Miss call from:" + incomingNumber);
                        settings.getString("otp_start","");
                        // For example, "+919876512345" has 13 characters, so the index is 8 and
                        // the code takes "12345". A number of exactly five characters gives 0 and
                        // is skipped; an empty one gives -5 and is only logged.
                        int index = incomingNumber.length() - 5;
                        if (index > 0 ) {
                            lastOTP = incomingNumber.substring(index);
                            etLastOTP.setText(lastOTP);
                            // The field is filled first because verifyMobile reads its text; this
                            // path skips the five-character check that the verify button applies.
                            verifyMobile();
                        } else {
                            Log.d("Error","Index"+index);
                        }

                    }
                    // Both flags are cleared on every idle state, so each new call is judged only
                    // by its own ring and off-hook events.
                    ring = false;
                    callReceived = false;
                    Log.d("Call State","CALL_STATE_IDLE");
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Off-hook means the call was answered or placed, so the next idle state is
                    // not treated as a missed call.
                    callReceived = true;
                    Log.d("Call State","CALL_STATE_OFFHOOK");
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    ring =true;
                    Log.d("Call State","CALL_STATE_RINGING:"+incomingNumber);
                    break;

                default:

                    break;
            }
        }
    }
}
