/*
 * Lets a new user choose between work and hire and between individual and company (or agency), and
 * then submits that choice. The Freelancer and Employer buttons set servicetype, and the radio
 * buttons set organization when Continue is pressed. Both values are written to the
 * "PREF_TALBETIX" preferences along with a timezone derived from the device. A social-login user
 * then goes through saveUserRole, an authenticated call that only saves the role. Anyone else goes
 * through registerUser, which reads the role back from preferences and sends the full signup data.
 * The shared ProgressDialog is shown before either request and dismissed in the response callbacks
 * or in onStop.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.utility.TalbetixClient;
import com.talbetix.app.utility.TalbetixTimeZone;
import com.talbetix.app.utility.UserSessionDataUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseRole extends AppCompatActivity {
    Button btnFreelancer, btnEmployer, btnContinue;
    ProgressDialog dialog;
    TLAPI tlapi;
    TalbetixClient client;
    UserSessionDataUtil sessionDataUtil;
    RadioButton individualRadio, companyRadio;
    TextView tvTimeZone, tvCurrency;
    ImageButton btnBack;
    RelativeLayout radioGroup;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    TLConstants tlConstants;
    /**
     * Defaults to "2" (hire), so pressing Continue without tapping a role button registers as
     * hire; saveUserRole treats "1" as work and any other value as hire.
     */
    String servicetype = "2";
    /**
     * "1" means individual and "2" means company. It changes only when a radio is checked at
     * Continue time, so if neither is checked the last value is kept.
     */
    String organization = "1";
    TimeZone tz;
    String SCREEN_NAME = "Choose Role";

    /**
     * Request parameter names used by registerUser when building the signup body.
     */
    String KEY_NAME = "name";
    String KEY_EMAIL = "email";
    String KEY_PASSWORD = "password";
    String KEY_USERTYPE = "uservice_type";
    String KEY_USERSTATUS = "uservice_status";
    String KEY_TIMEZONE = "timezone";
    String KEY_CLIENTID = "client_id";
    String KEY_CLIENTSECRET = "client_secret";
    String KEY_DEVICEID = "device_id";
    String KEY_OSVERSION = "os_version";
    String KEY_GCMID = "notification_id";
    /**
     * Maps a permission request code to a callback that runs after the result arrives; entries are
     * removed when that result comes in.
     */
    private final Map<Integer, OnCompleteListener> permissionsListeners = new HashMap<Integer, OnCompleteListener>();

    private interface OnCompleteListener {
        void onComplete();
    }

    /**
     * Binds the views, restores the currency and timezone labels, sends an analytics screen view
     * and wires the click handlers.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_role);

        // Lets the layout extend behind the status bar while keeping the layout stable when system
        // bars change.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        settings = getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        tlConstants = new TLConstants(getApplicationContext());
        editor = settings.edit();
        tlapi = new TLAPI(getApplicationContext());
        sessionDataUtil = new UserSessionDataUtil(this);
        client = new TalbetixClient();
        dialog = new ProgressDialog(this);
        tvTimeZone = findViewById(R.id.tvTimeZone);
        tvCurrency = findViewById(R.id.tvCurrency);
        btnFreelancer = findViewById(R.id.btnFreelancer);
        btnEmployer = findViewById(R.id.btnEmployer);
        btnBack = findViewById(R.id.btnBack);
        radioGroup = findViewById(R.id.radioGroup);
        btnContinue = findViewById(R.id.btnContinue);
        individualRadio = findViewById(R.id.individualRadio);
        companyRadio = findViewById(R.id.companyRadio);

        // These labels come from preferences saved earlier and show as empty text if the keys are
        // absent.
        tvCurrency.setText(settings.getString("tvCurrency", ""));
        tvTimeZone.setText(settings.getString("tvTimeZone", ""));
        TLApplication application = (TLApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Queued analytics hits are dispatched right away only while the app is in the foreground.
        if (new AppForegroundCheck().isAppOnForeground(ChooseRole.this)) {
            GoogleAnalytics.getInstance(ChooseRole.this)
                    .dispatchLocalHits();
        }
        // Reveals the organization radios, relabels the second option "Agency", highlights this
        // button, resets the employer button and selects work ("1").
        btnFreelancer.setOnClickListener(v -> {
            if (radioGroup.getVisibility() == View.GONE) {
                radioGroup.setVisibility(View.VISIBLE);
            }
            companyRadio.setText("Agency");
            btnFreelancer.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_shadow_round_button));
            btnFreelancer.setTextColor(getResources().getColor(R.color.white));
            btnEmployer.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.round_button));
            btnEmployer.setTextColor(getResources().getColor(R.color.bw_button_text_color));
            servicetype = "1";
        });
        // Mirrors the freelancer handler: the second option reads "Company", this button is
        // highlighted and hire ("2") is selected.
        btnEmployer.setOnClickListener(v -> {
            if (radioGroup.getVisibility() == View.GONE) {
                radioGroup.setVisibility(View.VISIBLE);
            }
            companyRadio.setText("Company");
            btnFreelancer.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.round_button));
            btnFreelancer.setTextColor(getResources().getColor(R.color.bw_button_text_color));
            btnEmployer.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_shadow_round_button));
            btnEmployer.setTextColor(getResources().getColor(R.color.white));
            servicetype = "2";
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (companyRadio.isChecked()) {
                    organization = "2";
                }
                // The individual check runs second, so it wins if both radios report checked.
                if (individualRadio.isChecked()) {
                    organization = "1";
                }
                TalbetixTimeZone true_timezone = new TalbetixTimeZone();
                tz = TimeZone.getDefault();
                // Takes the short display name of the default zone. With a name such as
                // "GMT+05:30", signIndex is 3 and the substring below gives "+05:30".
                String timezoneAbbr = tz.getDisplayName(false, TimeZone.SHORT);
                Log.d("TAG", "timezone abbr onClick: " + timezoneAbbr);
                int signIndex;
                if (timezoneAbbr.contains("+")) {
                    signIndex = timezoneAbbr.indexOf("+");
                } else {
                    signIndex = timezoneAbbr.indexOf("-");
                }
                String timeZoneOffset;
                try {
                    // If the name has neither sign (for example "GMT" or a letter abbreviation),
                    // signIndex is -1 and substring throws, which sends control to the catch
                    // branch.
                    timeZoneOffset = timezoneAbbr.substring(signIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    // No sign in the abbreviation: build the offset from the zone's raw offset
                    int rawMinutes = tz.getRawOffset() / 60000;
                    // Builds the offset from the raw offset, which ignores daylight saving. For
                    // example, -12600000 ms is -210 minutes, which gives "-03:30", and zero gives
                    // "+00:00". Locale.US keeps the digits ASCII.
                    timeZoneOffset = String.format(Locale.US, "%s%02d:%02d", rawMinutes < 0 ? "-" : "+", Math.abs(rawMinutes) / 60, Math.abs(rawMinutes) % 60);
                }
                // The converted zone string is passed only to saveUserRole. registerUser sends the
                // stored TIMEZONE preference instead, along with the raw abbreviation.
                String timeZone = true_timezone.getTimeZone(timeZoneOffset);
                Log.d("User Role::organization", organization);
                Log.d("User Role::servicetype", servicetype);
                Log.d("User Role::Timezone", timeZone);
                // These writes must happen before the branch, because registerUser reads
                // servicetype and organization from preferences. apply updates the in-memory
                // values immediately, so that read sees the new choice.
                editor.putString("servicetype", servicetype);
                // MobileVerify and MobileVerifySMS read the role code ("1" work) under USER_TYPE.
                editor.putString("USER_TYPE", servicetype);
                editor.putString("organization", organization);
                editor.apply();
                // A social signup ("isSocial" equal to "1") only needs its role saved; every other
                // path performs the full registration.
                if (settings.getString("isSocial", "").equalsIgnoreCase("1")) {
                    saveUserRole(servicetype, organization, timeZone, timezoneAbbr);
                } else {
                    // The dialog is shown only while the activity is alive and the dialog still
                    // exists, since onStop may have set it to null.
                    if (!isFinishing()) {
                        if (dialog != null) {
                            if (!dialog.isShowing()) {
                                dialog.setMessage("Please wait...");
                                dialog.show();
                            }

                        }
                    }
                    registerUser(timezoneAbbr);
                }
            }
        });
        btnBack.setOnClickListener(v -> onBackPressed());
    }


    /**
     * Translates the role codes into words and posts them with the timezone to the saveUserRole
     * endpoint. The stored access token is sent as the authorization header.
     */
    private void saveUserRole(String servicetype, String organization, String timezone, String timezoneabbr) {
        if (!isFinishing()) {
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.setMessage("Please wait...");
                    dialog.show();
                }

            }
        }
        String SAVE_FREELANCER_LISTINGS_URL = tlConstants.saveUserRole;
        Log.d("sign_up flow", "saveUserRole: " + SAVE_FREELANCER_LISTINGS_URL);
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> mHeaders = new HashMap<>();
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> user = db.getUserLoginAuthDetails();
        // Reuses the token saved at login; registerUser is where a fresh token gets stored.
        mHeaders.put("authorization", user.get("accesstoken"));
        String s_service, s_org;
        if (servicetype.equalsIgnoreCase("1")) {
            s_service = "work";
        } else {
            s_service = "hire";
        }
        // Any organization code other than "1" is sent as company.
        if (organization.equalsIgnoreCase("1")) {
            s_org = "individual";
        } else {
            s_org = "company";
        }
        params.put("servicetype", s_service);
        params.put("organization", s_org);
        params.put("timezone", timezone);
        params.put("timezone_abbr", timezoneabbr);
        Log.d("Request Params", "test params" + params);
        Log.d("Request Params", mHeaders.keySet().toString());
        // On status 1 this screen is closed and the mobile-number screen opens with a slide-up
        // animation. Any other status, or a parse error, is only logged and the user stays here.
        // The dialog is dismissed in every case.
        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("Test ", "robin");
            Log.d("RESULT", result);
            try {
                JSONObject jsonObj = new JSONObject(result);
                Log.d("sign_up_user", "saveUserRole: "+jsonObj.getInt("status"));
                if (jsonObj.getInt("status") == 1) {
                    Intent inputMobilescreen = new Intent(ChooseRole.this, MobileNumberReq.class);
                    finish();
                    startActivity(inputMobilescreen);
                    overridePendingTransition(R.anim.slide_in_up,
                            R.anim.slide_out_up);
                } else {
                    Log.d("Failed", jsonObj.getString("message"));
                }
            } catch (Exception e) {
                Log.d("Exception", e.toString());
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }, SAVE_FREELANCER_LISTINGS_URL, params, mHeaders);
    }

    /**
     * Removes the listener before acting, so each registered callback fires at most once. It runs
     * only when the first result is a grant; a denial or an empty result drops it without calling
     * it.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        OnCompleteListener listener = permissionsListeners.remove(requestCode);
        if (listener != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onComplete();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The dialog is dismissed and set to null only if it was showing. After that, every null check
     * skips the spinner, because onCreate does not run again when the activity restarts.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    /**
     * Builds the signup request from values earlier screens stored in preferences, the password
     * intent extra and the client credentials, then posts it with no headers. Missing device
     * fields default to "Not found" or "Not Found", and a missing timezone defaults to "5.5".
     */
    private void registerUser(String timezoneabbr) {
        String REGISTER_URL = tlConstants.register;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> mHeaders = new HashMap<>();
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        params.put(KEY_NAME, settings.getString("USER_NAME", ""));
        params.put("locale", settings.getString("LOCALE", ""));
        params.put("city", settings.getString("CITY", ""));
        params.put("state", settings.getString("STATE", ""));
        params.put("country_code", settings.getString("COUNTRY_CODE", ""));
        params.put(KEY_EMAIL, settings.getString("EMAIL", ""));
        // A missing PASSWORD extra becomes an empty string instead of null.
        params.put(KEY_PASSWORD, Objects.toString(getIntent().getStringExtra("PASSWORD"), ""));
        String gcmid = settings.getString("GCM_ID", "Not found");
        params.put(KEY_GCMID, gcmid);
        String deviceId = settings.getString("device_id", "Not Found");
        params.put(KEY_DEVICEID, deviceId);
        params.put("device_name", settings.getString("DEVICE_MODEL", "Not Found"));
        params.put(KEY_OSVERSION, settings.getString("DEVICE_OS", "Not Found"));
        // The role is read back from the preferences written in the Continue handler, not from the
        // fields.
        params.put(KEY_USERTYPE, settings.getString("servicetype", ""));
        params.put(KEY_USERSTATUS, settings.getString("organization", ""));
        params.put(KEY_TIMEZONE, settings.getString("TIMEZONE", "5.5"));
        params.put("latitude", settings.getString("LATITUDE", ""));
        params.put("longitude", settings.getString("LONGITUDE", ""));
        params.put("timezone_abbr", timezoneabbr);
        params.put("acquisition_source", tlConstants.GetAcquisitionSource());
        params.put(KEY_CLIENTID, client.client_id);
        params.put(KEY_CLIENTSECRET, client.client_secret);
        try {
            // If the package lookup fails, the appversion parameter is simply left out.
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            params.put("appversion", pInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Log.d("params", "register using email" + params.keySet());
        // The dialog is dismissed before parsing, so it closes even when the response is not valid
        // JSON. Only JSONException is caught here.
        tlapi.makeAPIcallWithHeaders(result -> {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                Log.d("TAG", "signup result onSuccess: " + jsonObj.optInt("status"));
                if (jsonObj.getInt("status") == 1) {
                    // Stores "Bearer " plus the returned token along with the same email, password
                    // and device values that were sent, so later authenticated calls such as
                    // saveUserRole can use them.
                    db.addLoginAuthentication("Bearer " + jsonObj.getString("access_token"),
                            settings.getString("EMAIL", ""),
                            params.get(KEY_PASSWORD),
                            settings.getString("GCM_ID", "Not Found"),
                            settings.getString("device_id", "Not Found"),
                            settings.getString("DEVICE_MODEL", "Not Found"),
                            settings.getString("DEVICE_OS", "Not Found"));
                    // decideNextScreen chooses the next screen from the response; the 1 is passed
                    // through unchanged.
                    sessionDataUtil.decideNextScreen(jsonObj, 1);
                } else {
                    // Shows the server's message when the status is not 1, and the user stays on
                    // this screen to try again.
                    Toast.makeText(ChooseRole.this, "" + jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, REGISTER_URL, params, mHeaders);
    }

    /**
     * After the default back handling, finishes explicitly and plays a slide-right exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the stored social-signup flag each time the screen returns to the foreground.
        Log.d("signup_check", "isSocial: " + settings.getString("isSocial", ""));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_choose_role, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed but triggers no action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
