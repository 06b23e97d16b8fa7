/*
 * Lets a user pick a role and a status, then either saves that choice for an existing account or
 * registers a new one, and moves on to the next screen. The role buttons set flag. The continue
 * button writes USER_TYPE and USER_STATUS to the shared preferences, then calls saveUserRole or
 * registerUser depending on the isSocial setting. registerUser sends stored profile and device
 * details, keeps the returned tokens in the local database, and then either opens the mobile
 * number screen or calls getData. getData loads the profile into preferences and opens
 * MainActivity. All three requests share one progress dialog field and the same preferences
 * editor.
 */
package com.talbetix.app;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.utility.TalbetixClient;
import com.talbetix.app.utility.TalbetixTimeZone;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseRole extends AppCompatActivity {

    Button btnFreelancer, btnEmployer;
    TextView tvCurrency, tvTimeZone;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    RadioButton ind, com;
    Button btnContinue;
    TimeZone tz;
    ImageButton btnBack;
    RelativeLayout radioGroup;
    /**
     * Role chosen with the two top buttons: 1 after the freelancer button, 2 after the employer
     * button. It starts at 1, so continuing without pressing either sends type 1. The value is
     * saved as USER_TYPE and later as isFreelancer.
     */
    int flag = 1;
    TLConstants tlConstants;
    DatabaseHandler databaseHandler;
    TLAPI tlapi;
    String SCREEN_NAME = "Choose Role";
    /**
     * True from onCreate or onResume until the next onPause.
     */
    private boolean mIsInForegroundMode;
    private Tracker mTracker;

    /**
     * One progress dialog reference shared by the continue handler, saveUserRole and getData. Each
     * show overwrites it, and the callbacks and onStop dismiss whichever dialog it holds at that
     * moment.
     */
    ProgressDialog dialog;
    TalbetixClient client;
    /**
     * Parameter names used when registerUser builds the sign-up request map.
     */
    String KEY_NAME = "name";
    String KEY_EMAIL = "email";
    String KEY_PASSWORD = "password";
    String KEY_USERTYPE = "uservice_type";
    String KEY_USERSTATUS = "uservice_status";
    String KEY_TIMEZONE = "timezone";
    String KEY_MOBILE = "mobile";
    String KEY_CLIENTID = "client_id";
    String KEY_CLIENTSECRET = "client_secret";
    String KEY_GRANTTYPE = "grant_type";
    String KEY_CLIENTSOURCE = "client_source";
    String KEY_GCMID = "notification_id";
    String KEY_DEVICEID="device_id";
    String KEY_DEVICENAME="device_name";
    String KEY_OSVERSION="os_version";
    private int nextPermissionsRequestCode = 4000;

    /**
     * Listeners keyed by permission request code; onRequestPermissionsResult removes an entry as
     * soon as its result arrives, so each listener can fire at most once.
     */
    private final Map<Integer, OnCompleteListener> permissionsListeners = new HashMap<>();

    /**
     * Binds the views and fills the currency and time zone labels from values stored earlier in
     * the shared preferences. It also reports the screen view to analytics and attaches the click
     * handlers. Nothing is sent to the server until the continue button is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_role);

        // Lets the layout extend under the status bar while keeping its insets stable when the
        // system bars change.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Same preference file that other screens read. The editor is created once here and reused
        // by every later write in this activity.
        settings = getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        tlConstants = new TLConstants(getApplicationContext());
        editor = settings.edit();
        tlapi = new TLAPI(getApplicationContext());
        client= new TalbetixClient();

        tvTimeZone = (TextView) findViewById(R.id.tvTimez);
        tvCurrency = (TextView) findViewById(R.id.tvCurrency);

        btnFreelancer = (Button) findViewById(R.id.btnFreelancer);
        btnEmployer = (Button) findViewById(R.id.btnEmployer);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        radioGroup = (RelativeLayout) findViewById(R.id.radioGrp);
        btnContinue = (Button) findViewById(R.id.btnChooseRoleConttinue);
        ind = (RadioButton) findViewById(R.id.rbInd);
        com = (RadioButton) findViewById(R.id.rbCom);

        // Keys that were never saved give an empty string, so the labels show blank rather than
        // null.
        tvCurrency.setText(settings.getString("tvCurrency", ""));
        tvTimeZone.setText(settings.getString("tvTimeZone", ""));


        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Sends queued hits now instead of waiting for the next scheduled dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        btnFreelancer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status radio buttons stay hidden until a role is picked; either role button
                // reveals them.
                if (radioGroup.getVisibility()== View.GONE){
                    radioGroup.setVisibility(View.VISIBLE);
                }
                // The second radio button's label follows the role: Agency for freelancers,
                // Company for employers. The status code sent for it is 2 in both cases.
                com.setText("Agency");
                // The selected role button gets the yellow style with black text and the other
                // goes back to blue with white, so the pair always shows which flag value is
                // active.
                btnFreelancer.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.button_yellow_background));
                btnFreelancer.setTextColor(getResources().getColor(R.color.colorBlack));

                btnEmployer.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.button_blue_background));
                btnEmployer.setTextColor(getResources().getColor(R.color.colorWhite));

                flag =1;
            }
        });

        btnEmployer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioGroup.getVisibility()== View.GONE){
                    radioGroup.setVisibility(View.VISIBLE);
                }
                com.setText("Company");
                btnFreelancer.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.button_blue_background));
                btnFreelancer.setTextColor(getResources().getColor(R.color.colorWhite));

                btnEmployer.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.button_yellow_background));
                btnEmployer.setTextColor(getResources().getColor(R.color.colorBlack));
                flag = 2;
            }
        });


        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userStatus = "1";

                // Any state other than the individual button being checked gives status 2. That
                // includes neither button checked, or the group never shown.
                if (ind.isChecked()) {
                    userStatus = "1";
                } else {
                    userStatus = "2";
                }


                TalbetixTimeZone t = new TalbetixTimeZone();
                String fTZ = "";
                tz = TimeZone.getDefault();
                // Short, non-daylight name of the device zone, for example GMT+05:30 where the
                // platform has no abbreviation for that zone.
                String tzAbrr = tz.getDisplayName(false, TimeZone.SHORT);
                // Offset part of the short zone name, starting at its sign
                int offsetIndex = (tzAbrr.contains("+") ? tzAbrr.indexOf("+") : tzAbrr.indexOf("-")) + 1 - 1;

                // For GMT+05:30 the sign is at index 3, so fTZ becomes +05:30. A name with no
                // sign, such as a letter abbreviation, gives index -1, so substring throws and fTZ
                // falls back to 5.5.
                try {
                    fTZ = tzAbrr.substring(offsetIndex);
                } catch (Exception e) {
                    fTZ = "5.5";
                    e.printStackTrace();
                }

                t.getTimeZone(fTZ);


                // Stored before the branch below because registerUser reads USER_TYPE and
                // USER_STATUS back from the preferences. apply updates the in-memory values at
                // once, so that read sees the new choice even before the disk write ends.
                editor.putString("USER_TYPE", String.valueOf(flag));
                editor.putString("USER_STATUS", userStatus);
                editor.apply();
                // Accounts with isSocial set to 1 only have their role saved against the stored
                // access token. All others are registered here, using the password passed in the
                // intent.
                if(settings.getString("isSocial", "").equalsIgnoreCase("1")){
                    saveUserRole(userStatus,String.valueOf(flag));
                }
                else {
                    // saveUserRole shows its own dialog, so only this path opens one here.
                    dialog = ProgressDialog.show(ChooseRole.this, "", "Please Wait...", true);
                    registerUser();
                }

            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed so the on-screen back button and the
                // system back key play the same exit animation.
                onBackPressed();
            }
        });

        mIsInForegroundMode = true;
    }

    /**
     * Sends the chosen status and type for the account whose access token is stored in the local
     * database. On status 1 it replaces this screen with MobileNumberReq. Any other status is only
     * logged, and the user stays here.
     */
    private void saveUserRole(String userStatus,String userType){
        dialog = ProgressDialog.show(ChooseRole.this, "", "Please Wait...", true);
        String myUrl = tlConstants.saveUserRole;

        HashMap<String, String> params = new HashMap<String, String>();

        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> hashMap = db.getUserLoginAuthDetails();
        // DatabaseHandler returns the stored token under the key accesstoken.
        String acessToken = hashMap.get("accesstoken");
        params.put("access_token",acessToken);
        params.put("uservice_status",userStatus );
        params.put("uservice_type",userType);

        Log.d("Request Params",params.keySet().toString());
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    int itemStatus = jsonObject.getInt("status");
                    if(itemStatus ==1){
                            // finish is called before startActivity; the new screen still starts,
                            // and this one leaves the back stack, so back from MobileNumberReq
                            // does not return here.
                            Intent intent= new Intent(ChooseRole.this,MobileNumberReq.class);
                            finish();
                            startActivity(intent);
                            overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
                    } else {
                        Log.d("Failed",jsonObject.getString("message"));
                    }

                }catch (Exception e){
                    Log.d("Exception",e.toString());
                }

                // Runs after the try/catch, so the dialog is closed on every reply, whether it
                // succeeded, failed or could not be parsed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        }, myUrl, params);



    }

    /**
     * Looks up the listener registered for this request code and removes it whether or not access
     * was granted. The listener runs only when the first permission in the result was granted. An
     * empty result array, which the platform delivers when the request is cancelled, runs nothing.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        final OnCompleteListener listener = permissionsListeners.remove(requestCode);

        if (listener != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onComplete();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed and cleared once the screen is no longer visible, so a dialog does not stay
        // attached to a stopped activity. The callbacks check for null before dismissing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Callback run once a requested permission is granted.
     */
    private interface OnCompleteListener {
        void onComplete();
    }

    /**
     * Builds the sign-up request from values that earlier screens stored in preferences, plus the
     * password passed in the launching intent and the client credentials. On status 1 it saves the
     * returned tokens locally, records the role as isFreelancer and routes on. On any other status
     * it shows the server message in a dialog. The progress dialog this callback dismisses was
     * opened by the continue handler.
     */
    private void registerUser(){

        String myUrl = tlConstants.register;

        HashMap<String, String> params = new HashMap<String, String>();

        Log.d("name::",settings.getString("USER_NAME", ""));
        params.put(KEY_NAME,settings.getString("USER_NAME", ""));
        params.put("locale", settings.getString("LOCALE", ""));
        params.put("city", settings.getString("CITY", ""));
        params.put("state", settings.getString("STATE", ""));
        params.put("country_code", settings.getString("COUNTRY_CODE", ""));
        params.put(KEY_EMAIL, settings.getString("EMAIL", ""));
        // A missing PASSWORD extra is sent as an empty string instead of null.
        params.put(KEY_PASSWORD, Objects.toString(getIntent().getStringExtra("PASSWORD"), ""));
        params.put(KEY_GCMID, settings.getString("GCM_ID", ""));
        params.put(KEY_DEVICEID, settings.getString("device_id", ""));
        params.put(KEY_DEVICENAME, settings.getString("DEVICE_MODEL", ""));
        params.put(KEY_OSVERSION, settings.getString("DEVICE_OS", ""));
        params.put(KEY_USERTYPE, settings.getString("USER_TYPE",""));
        params.put(KEY_USERSTATUS, settings.getString("USER_STATUS",""));
        // Unlike the other fields, a missing time zone defaults to 5.5 rather than to an empty
        // string.
        params.put(KEY_TIMEZONE, settings.getString("TIMEZONE", "5.5"));
        params.put("latitude",settings.getString("LATITUDE",""));
        params.put("longitude",settings.getString("LONGITUDE",""));
        params.put("acquisition_source", tlConstants.GetAcquisitionSource());
        Log.d("params",""+params.keySet());

        // A failed version lookup only leaves out appversion; the request is still sent.
        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            String version = pInfo.versionName;
            params.put("appversion", version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put(KEY_CLIENTID, client.client_id);
        params.put(KEY_CLIENTSECRET, client.client_secret);

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Dismissed before parsing, so neither a failure status nor a JSON error leaves
                // the dialog on screen.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.d("RESULT", "received");
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    int itemStatus = jsonObject.getInt("status");
                    if(itemStatus ==1){
                        // Every field below is read with a throwing getter, including
                        // suggested_username. A success reply lacking any of them ends in the
                        // JSONException handler without saving tokens or leaving the screen.
                        JSONObject accessTokenObj = jsonObject.getJSONObject("access_token");
                        String suggestedUsername = jsonObject.getString("suggested_username");
                        String accessToken = accessTokenObj.getString("access_token");
                        String tokenType = accessTokenObj.getString("token_type");
                        int expiresIn = accessTokenObj.getInt("expires_in");
                        String refreshToken = accessTokenObj.getString("refresh_token");

                        Log.d("Email Access Token", "received");

                        DatabaseHandler db = new DatabaseHandler(ChooseRole.this);
                        // Email and device details come from settings, not from the response, so
                        // they must still hold the values just sent; the password is the one sent.
                        db.addLoginAuthentication(accessToken, tokenType, String.valueOf(expiresIn), refreshToken,
                                settings.getString("EMAIL",""), params.get(KEY_PASSWORD),
                                settings.getString("GCM_ID",""), settings.getString("device_id", ""),
                                settings.getString("DEVICE_MODEL", ""), settings.getString("DEVICE_OS", ""));

                        // isFreelancer gets the same value as USER_TYPE, since both come from
                        // flag.
                        editor.putString("isFreelancer",String.valueOf(flag));
                        editor.apply();


                        // Only a type 1 user whose fromEdit setting is not 1 goes to the mobile
                        // number screen. Every other case loads the profile through getData, which
                        // ends in MainActivity.
                        if(settings.getString("USER_TYPE","").equalsIgnoreCase("1") &&  !settings.getString("fromEdit","").equalsIgnoreCase("1")){
                            Intent intent= new Intent(ChooseRole.this,MobileNumberReq.class);
                            finish();
                            startActivity(intent);
                            overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
                        }

                        else{
                            getData();
                        }

                    }else{
                        open(jsonObject.getString("message"));
                    }

                }catch (JSONException e){
                    Log.d("Exception",e.toString());
                }
            }
        }, myUrl, params);
    }

    /**
     * Shows a message in a plain dialog whose OK button only closes it; the user stays on this
     * screen.
     */
    public void open(String message){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The default handler closes the screen; the transition then replaces the default exit
        // animation with the from_left and to_right pair.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.from_left, R.anim.to_right);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_choose_role, menu);
        return true;
    }



    /**
     * Fetches the basic profile with the stored access token and notification id, and copies it
     * into the preferences under the keys other screens read. It then opens MainActivity in place
     * of this screen. It shows its own progress dialog, since registerUser's callback has already
     * dismissed the earlier one.
     */
    public void getData(){
        dialog = ProgressDialog.show(ChooseRole.this, "", "Please Wait...", true);
        String myUrl = tlConstants.userBasic;

        HashMap<String, String> dataParams = new HashMap<>();
        databaseHandler = new DatabaseHandler(this);
        HashMap<String, String> hashMap =  databaseHandler.getUserLoginAuthDetails();
        // Despite its name, this holds the value stored under accesstoken, and that is what is
        // sent as access_token.
        String tokenType = hashMap.get("accesstoken");

        dataParams.put("access_token", tokenType);
        dataParams.put(KEY_GCMID, settings.getString("GCM_ID", ""));

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                // Dismissed before parsing, so a malformed reply does not leave the dialog open.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // Every nested object and field is read with a throwing getter. If any one is
                    // missing, the JSONException handler logs it and nothing is saved; the user
                    // stays on this screen with no message.
                    JSONObject expObject = jsonObject.getJSONObject("experience");
                    JSONObject freelancerTypeObject = jsonObject.getJSONObject("freelancing_type");
                    JSONObject genderObject = jsonObject.getJSONObject("gender");
                    JSONObject activeObject = jsonObject.getJSONObject("active_role");
                    JSONObject packageObject = jsonObject.getJSONObject("membsership");
                    JSONObject countryObject = jsonObject.getJSONObject("country");

                    String id = jsonObject.getString("id");
                    String fName = jsonObject.getString("fname");
                    String lName = jsonObject.getString("lname");
                    String countryCode = countryObject.getString("code");
                    String countryName = countryObject.getString("name");
                    String countryFlag = countryObject.getString("flag");
                    String city = jsonObject.getString("city");
                    String location = jsonObject.getString("location");
                    String state = jsonObject.getString("state");
                    String pTitle = jsonObject.getString("professional_title");
                    String bio = jsonObject.getString("bio");
                    String picture = jsonObject.getString("pictureName");
                    // The rate, the counters and the flags arrive as integers and are stored as
                    // their decimal strings, so a rate of 25 is saved as the text 25.
                    int hpp = jsonObject.getInt("rate");
                    String year = expObject.getString("year");
                    String month = expObject.getString("month");
                    String availabilityId = freelancerTypeObject.getString("id");
                    String availabilityValue = freelancerTypeObject.getString("value");
                    String genderId = genderObject.getString("id");
                    String genderValue = genderObject.getString("value");
                    String maxSkills = jsonObject.getString("maxskills");
                    String bidsLeft = jsonObject.getString("bidsleft");
                    String skypeId = jsonObject.getString("skype_username");
                    String skypeVerfied = jsonObject.getString("skype_verified");
                    String birthday = jsonObject.getString("birthday");
                    JSONArray skills = jsonObject.getJSONArray("skills");
                    int projectPosted = jsonObject.getInt("projectPosted");
                    int endorsements = jsonObject.getInt("endorsement");
                    int profileViews = jsonObject.getInt("profileViews");
                    int onlinePresence = jsonObject.getInt("onlinePresence");
                    int earnings = jsonObject.getInt("earning");
                    String currency = jsonObject.getString("currency");
                    String mobileNumber = jsonObject.getString("mobile");
                    String isdcode = jsonObject.getString("isdcode");
                    int emailVerified = jsonObject.getInt("email_verified");
                    int mobileVerified = jsonObject.getInt("mobile_verified");
                    int activeWorkstream = jsonObject.getInt("active_workstream");
                    int hasPicture = jsonObject.getInt("picture");
                    int profilePercent = jsonObject.getInt("profile_percent");
                    int portfolioCount = jsonObject.getInt("portfolio_count");
                    String activeRole = activeObject.getString("id");
                    String activeValue = activeObject.getString("value");
                    String packageId = packageObject.getString("package_id");
                    String packageName = packageObject.getString("package_name");

                    Log.d("Membership",packageName);

                    editor.putString("userID",id);
                    editor.putString("fName",fName);
                    editor.putString("lName",lName);
                    editor.putString("countryCode",countryCode);
                    editor.putString("countryName",countryName);
                    editor.putString("countryFlag",countryFlag);
                    editor.putString("city",city);
                    editor.putString("location",location);
                    editor.putString("maxskills",maxSkills);
                    editor.putString("state",state);
                    editor.putString("professionalTitle",pTitle);
                    editor.putString("bio",bio);
                    editor.putString("picture",picture);
                    editor.putString("rate",String.valueOf(hpp));
                    editor.putString("years",year);
                    editor.putString("months",month);


                    editor.putString("genderId",genderId);
                    editor.putString("genderValue",genderValue);
                    editor.putString("availabilityId",availabilityId);
                    editor.putString("availabilityValue",availabilityValue);
                    editor.putString("skypeUsername",skypeId);
                    editor.putString("skypeVerified",skypeVerfied);
                    // String.valueOf on a JSONArray gives its compact JSON text, so readers of the
                    // skills key must parse it back as a JSONArray.
                    editor.putString("skills",String.valueOf(skills));
                    editor.putString("mobilenumber",mobileNumber);
                    editor.putString("bidsleft",bidsLeft);
                    editor.putString("isdcode",isdcode);
                    editor.putString("projectPosted",String.valueOf(projectPosted));
                    editor.putString("endorsements",String.valueOf(endorsements));
                    editor.putString("profileViews",String.valueOf(profileViews));
                    editor.putString("onlinePresence",String.valueOf(onlinePresence));
                    editor.putString("earning",String.valueOf(earnings));
                    editor.putString("currency",currency);
                    editor.putString("emailVerified",String.valueOf(emailVerified));
                    editor.putString("mobileVerified",String.valueOf(mobileVerified));
                    editor.putString("activeWorkstream",String.valueOf(activeWorkstream));
                    editor.putString("hasPicture",String.valueOf(hasPicture));
                    editor.putString("profilePercent",String.valueOf(profilePercent));
                    editor.putString("portfolioCount",String.valueOf(portfolioCount));
                    editor.putString("activeId",activeRole);
                    editor.putString("activeValue",activeValue);
                    editor.putString("membershipId",packageId);
                    editor.putString("membershipName",packageName);

                    // A single apply for all keys, so the whole profile replaces the in-memory
                    // values together.
                    editor.apply();

                    // This screen is finished first, so back from MainActivity does not return to
                    // role selection.
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    finish();
                    startActivity(i);
                    overridePendingTransition(R.anim.from_middle, R.anim.to_middle);

                } catch (JSONException e) {

                    Log.d("JSON Exception", e.toString());
                }

            }
        }, myUrl, dataParams);


    }




    /**
     * The settings menu item is consumed with no action; all other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
