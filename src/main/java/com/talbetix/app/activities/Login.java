/*
 * Signs a user in by email and password, by Facebook or by Google. Each path posts the
 * credentials, plus device and location values read from shared preferences, to a server endpoint.
 * On success it stores the returned bearer token and hands off to the next screen. Facebook goes
 * onSuccess, getUserDetails, processFB; Google goes signIn, onActivityResult, handleSignInResult,
 * processGP; email goes straight to onEmailLogin. The social buttons set a provider flag that
 * onActivityResult uses to route the SDK result. All paths share the progress dialog field, the
 * preferences editor and the open alert for server error messages.
 */
package com.talbetix.app.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.utility.TalbetixClient;
import com.talbetix.app.utility.UserSessionDataUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    /**
     * Supplies the client_id, client_secret and client_source values added to every login request.
     */
    TalbetixClient client;
    CallbackManager callbackmanager;
    /**
     * Provider flags set by the social button handlers; onActivityResult reads them to decide
     * which SDK receives the result, and each social handler sets its own flag true and the others
     * false.
     */
    boolean isGoogle = false;
    boolean isFacebook = false;
    boolean isLinkedIn = false;
    /**
     * These four are filled from the Facebook Graph response in getUserDetails.
     */
    String userId;
    DatabaseHandler databaseHandler;
    String personPhotoUrl;
    String email;
    String token;
    EditText etUserName, etUserPass;
    Button btnLogin, btnForgot, btnGotoSignup, btnTerms, btnPolicy;
    String first_name, last_name;
    TLConstants tlConstants;
    ImageButton btnFBLogin, btnGPLogin;
    TLAPI tlapi;
    ProgressBar progressBarSocial;
    /**
     * Holds the last Facebook Graph JSON, assigned in getUserDetails; the response lambdas declare
     * their own local obj instead.
     */
    JSONObject obj;
    GoogleSignInClient mGoogleSignInClient;
    /**
     * The one progress dialog shared by every login path: shown before a request, then dismissed
     * by the response lambda or by onStop, which also sets it to null.
     */
    ProgressDialog dialog;
    /**
     * Both point at the PREF_TALBETIX file: the device, location and notification values sent with
     * each request are read from it, and login results are written back through the editor.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    UserSessionDataUtil sessionDataUtil;
    String SCREEN_NAME = "Login Screen";
    /**
     * Parameter names for the client credentials and device fields used by the request builders;
     * onEmailLogin writes some of the same names as literals instead.
     */
    String KEY_CLIENTID = "client_id";
    String KEY_CLIENTSECRET = "client_secret";
    String KEY_CLIENTSOURCE = "client_source";
    String KEY_DEVICEID = "device_id";
    String KEY_OSVERSION = "os_version";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Make the app full screen
        super.onCreate(savedInstanceState);
        // Lets the content draw behind the status bar while keeping the layout stable as the
        // system bars change.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_login);
        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        client = new TalbetixClient();
        databaseHandler = new DatabaseHandler(getApplicationContext());
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        // A stored userID means a session already exists, so the screen closes itself; finish does
        // not return, so the rest of onCreate still runs before the activity is torn down.
        if (settings.getString("userID", "").length() > 0) {
            Login.this.finish();
        }
        // Reports a screen view named Screen~Login Screen to Google Analytics, then flushes queued
        // hits only while the app is in the foreground.
        Tracker t = ((TLApplication) this.getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        t.setScreenName("Screen~" + SCREEN_NAME);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        AppForegroundCheck appForegroundCheck = new AppForegroundCheck();
        if (appForegroundCheck.isAppOnForeground(this)) {
            GoogleAnalytics.getInstance(this).dispatchLocalHits();
        }
        // Must exist before the LoginManager callback is registered below and before
        // onActivityResult forwards Facebook results to it.
        callbackmanager = CallbackManager.Factory.create();
        etUserName = findViewById(R.id.etUserName);
        etUserPass = findViewById(R.id.etUserPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnForgot = findViewById(R.id.btnForgot);
        btnGotoSignup = findViewById(R.id.btnGotoSignup);
        btnFBLogin = findViewById(R.id.btnFBLogin);
        btnGPLogin = findViewById(R.id.btnGPLogin);
        btnTerms = findViewById(R.id.btnTerms);
        btnPolicy = findViewById(R.id.btnPolicy);
        progressBarSocial = findViewById(R.id.progressBarSocial);
        sessionDataUtil = new UserSessionDataUtil(Login.this);
        // Starts with the social spinner hidden; every social handler below flips it rather than
        // setting it, so its state depends on how many flips have happened.
        if (progressBarSocial.getVisibility() == View.VISIBLE)
            progressBarSocial.setVisibility(View.GONE);

        //Instantiate the GoogleSignInOptions object
        String wcid = this.getString(R.string.server_client_id);
        // The same web client id is used for both the server auth code and the ID token; only the
        // ID token is later sent to the server by processGP.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(wcid)
                .requestEmail()
                .requestProfile()
                .requestIdToken(wcid)
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // Registered once per activity; results reach it only when onActivityResult forwards them
        // while isFacebook is set.
        LoginManager.getInstance().registerCallback(callbackmanager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("TAG", "onSuccess: " + loginResult.getAccessToken());
                getUserDetails(loginResult.getAccessToken());
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(Login.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                // On an authorization failure any cached Facebook access token is logged out, so
                // the next attempt does not reuse it.
                if (exception instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
                // Flips the spinner again; the button handler already flipped it once when the
                // login started.
                if (progressBarSocial.getVisibility() == View.GONE)
                    progressBarSocial.setVisibility(View.VISIBLE);
                else
                    progressBarSocial.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_LONG).show();
                if (progressBarSocial.getVisibility() == View.GONE)
                    progressBarSocial.setVisibility(View.VISIBLE);
                else
                    progressBarSocial.setVisibility(View.GONE);
            }
        });


        btnTerms.setOnClickListener(view -> {
            Intent intent = new Intent(Login.this, PrivacyPolicyActivity.class);
            // The type extra is tnc here, while the policy button below opens the same activity
            // with privacy_policy.
            intent.putExtra("type", "tnc");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        });


        btnPolicy.setOnClickListener(view -> {
            Intent intent = new Intent(Login.this, PrivacyPolicyActivity.class);
            intent.putExtra("type", "privacy_policy");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        });


        btnFBLogin.setOnClickListener(v -> {
            if (progressBarSocial.getVisibility() == View.GONE)
                progressBarSocial.setVisibility(View.VISIBLE);
            else
                progressBarSocial.setVisibility(View.GONE);
            // Marks the session as social before the sign-in result is known; the success paths
            // write the same flag again.
            editor.putString("isSocial", String.valueOf(1));
            editor.apply();
            isFacebook = true;
            isLinkedIn = false;
            isGoogle = false;
            Log.d("FacebookBtn", "Clicked");
            onFblogin();
        });


        btnGPLogin.setOnClickListener(v -> {
            if (progressBarSocial.getVisibility() == View.GONE)
                progressBarSocial.setVisibility(View.VISIBLE);
            else
                progressBarSocial.setVisibility(View.GONE);
            editor.putString("isSocial", String.valueOf(1));
            editor.apply();
            isGoogle = true;
            isFacebook = false;
            isLinkedIn = false;
            Log.d("Google", "Clicked");
            Login.this.signIn();
        });

        btnLogin.setOnClickListener(v -> {
            // Both fields must be non-empty; the dialog shown here is dismissed by the response
            // lambda in onEmailLogin.
            if (etUserPass.getText().length() > 0 && etUserName.getText().length() > 0) {
                dialog = ProgressDialog.show(Login.this, "Logging In", "Please Wait...",
                        true);
                onEmailLogin(etUserName.getText().toString(), etUserPass.getText().toString());
            } else
                Toast.makeText(getApplicationContext(), "Ah! It seems you missed something", Toast.LENGTH_LONG).show();
        });

        btnGotoSignup.setOnClickListener(v -> {
            Intent i = new Intent(getApplicationContext(), Signup.class);
            startActivity(i);
            // Login is finished so that going back from Signup does not return here.
            finish();
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        });

        btnForgot.setOnClickListener(v -> {
            Intent i = new Intent(getApplicationContext(), BlogWebView.class);
            // The target page is handed over through the URL preference, not as an intent extra,
            // so it is written and applied before startActivity.
            editor.putString("URL", "https://www.freelance-portal.example/password/forgot");
            editor.apply();
            startActivity(i);
        });
    }


    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // 9001 is the request code onActivityResult matches to recognise the Google result.
        startActivityForResult(signInIntent, 9001);
    }

    /**
     * Builds the request from the Facebook profile and token plus device and location values from
     * preferences, using fixed defaults where a preference is missing, then posts it through
     * tlapi.makeAPIcall, whose lambda receives the raw response text.
     */
    public void processFB(String fname, String lname, String email, String access_token) {
        String url = tlConstants.processFB;
        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_CLIENTID, client.client_id);
        params.put(KEY_CLIENTSECRET, client.client_secret);
        params.put(KEY_CLIENTSOURCE, client.client_source);
        params.put("fname", fname);
        params.put("lname", lname);
        params.put("email", email);
        params.put("fbaccess_token", access_token);
        try {
            // If the package lookup fails, appversion is sent as 0, so the key is always present.
            PackageInfo pInfo = this.getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0);
            String version = pInfo.versionName;
            params.put("appversion", version);
        } catch (Exception e) {
            params.put("appversion", "0");
            e.printStackTrace();
        }
        params.put("country_code", settings.getString("COUNTRY_CODE", "IN"));
        params.put("city", settings.getString("CITY", ""));
        params.put("state", settings.getString("STATE", ""));
        params.put("locality", settings.getString("LOCALITY", ""));
        params.put("locale", settings.getString("LOCALE", ""));
        params.put("timezone", settings.getString("TIMEZONE", "5.5"));
        params.put("isd_code", settings.getString("ISD_CODE", ""));
        params.put("device_name", settings.getString("DEVICE_MODEL", "Not Found"));
        params.put("notification_id", settings.getString("GCM_ID", "Not found"));
        params.put(KEY_OSVERSION, settings.getString("DEVICE_OS", ""));
        params.put(KEY_DEVICEID, settings.getString("device_id", "Not Found"));
        params.put("latitude", settings.getString("LATITUDE", ""));
        params.put("longitude", settings.getString("LONGITUDE", ""));
        params.put("acquisition_source", tlConstants.GetAcquisitionSource());

        Log.d("FBParams", "" + params.keySet());
        tlapi.makeAPIcall(response -> {
            // The dialog may already be gone, because onStop dismisses it and sets it to null.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            Log.d("API Response ::  Login", response);
            JSONObject obj = null;
            try {
                obj = new JSONObject(response);
                // Reads the nested userSessionData and its usertype object; getJSONObject,
                // getString and getBoolean throw JSONException on any missing key, which lands in
                // the catch below.
                JSONObject userSessionData = obj.getJSONObject("userSessionData");
                JSONObject userType = userSessionData.getJSONObject("usertype");

                String id = userSessionData.getString("id");
                String fName = userSessionData.getString("fname");
                String lName = userSessionData.getString("lname");
                String displayname = userSessionData.getString("displayname");
                String countryCode = userSessionData.getString("countrycode");
                String country = userSessionData.getString("country");
                String city = userSessionData.getString("city");
                String currency = userSessionData.getString("currency");
                String picture = userSessionData.getString("pictureurl");
                String timezone = userSessionData.getString("timezone");
                boolean isMobileVerified = userSessionData.getBoolean("mobile_verified");
                String isd_code = userSessionData.getString("isdcode");
                String activeRole = userType.getString("value");

                int status = obj.getInt("status");
                // Any status other than 1 shows the server message and stores nothing.
                if (status != 1) {
                    open(obj.getString("message"));
                    return;
                }
                // Caches the session fields in preferences; userID is also what onCreate checks to
                // close this screen on a later launch.
                editor.putString("userID", id);
                editor.putString("fName", fName);
                editor.putString("lName", lName);
                editor.putString("displayname", displayname);
                editor.putString("countryCode", countryCode);
                editor.putString("country", country);
                editor.putString("city", city);
                editor.putString("picture", picture);
                editor.putString("currency", currency);
                editor.putBoolean("mobile_verified", isMobileVerified);
                editor.putString("isdcode", isd_code);
                editor.putString("timezone", timezone);
                editor.putString("active_role", activeRole);
                editor.apply();

                if (status == 1) {
                    // The token is stored with the Bearer prefix already attached; social logins
                    // pass an empty string as the password.
                    String accessToken = "Bearer " + obj.getString("access_token");
                    DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                    db.addLoginAuthentication(accessToken, email, "", settings.getString("GCM_ID", "Not Found"), settings.getString("device_id", "Not Found"), settings.getString("DEVICE_MODEL", "Not Found"), settings.getString("DEVICE_OS", "Not Found"));
                    editor.putString("isSocial", String.valueOf(1));
                    editor.apply();

                    // decideNextScreen receives the whole response and 0; this activity then
                    // finishes, so back navigation does not return to login.
                    sessionDataUtil.decideNextScreen(obj, 0);
                    finish();
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "Something went wrong. Please try another method.", Toast.LENGTH_SHORT).show();
                Log.d("Exception", e.toString());
            }
        }, url, params);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the dialog so it does not outlive the visible activity; the field is set to null
        // only when the dialog was showing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    private void onFblogin() {
        // Asks only for the email read permission; the outcome arrives through onActivityResult
        // and then the callback registered in onCreate.
        LoginManager.getInstance().logInWithReadPermissions(this, List.of("email"));
    }

    private void getUserDetails(AccessToken accessToken) {
        // Requests the current user's profile with the given token; the lambda runs when the async
        // request completes.
        GraphRequest data_request = GraphRequest.newMeRequest(
                accessToken,
                (json_object, response) -> {
                    Log.d("tag", "getUserDetails: "+json_object);
                    System.out.println(json_object);

                    obj = json_object;
                    token = accessToken.getToken();
                    if (obj != null) {
                        try {
                            Log.d("FBID", obj.getString("id"));
                            // The single name field is split into first and last name by
                            // tlConstants helpers.
                            first_name = tlConstants.getFirstName(obj.getString("name"));
                            last_name = tlConstants.getLastName(obj.getString("name"));
                            // Email is required: without it the flow hides the spinner, shows a
                            // toast and returns, so nothing is sent to the server.
                            if (obj.has("email")) {
                                email = obj.getString("email");
                                userId = obj.getString("id");
                                // The photo URL is built from the Facebook id and kept only in the
                                // field.
                                personPhotoUrl = "http://graph.facebook.com/" + userId + "/picture?type=large";
                            } else {
                                progressBarSocial.setVisibility(View.GONE);
                                Toast.makeText(Login.this, "Email Not Found", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The Graph callback can arrive after the activity began finishing or
                            // lost its window, so the dialog is skipped when finishing, and a
                            // BadTokenException is logged rather than thrown.
                            if (!Login.this.isFinishing()) {
                                try {
                                    dialog = ProgressDialog.show(Login.this, "",
                                            "Please Wait...", true);
                                } catch (WindowManager.BadTokenException e) {
                                    Log.d("TAG", "Bad token: " + e);
                                }

                            }
                            processFB(first_name, last_name, email, accessToken.getToken());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        Bundle permission_param = new Bundle();
        // Limits the Graph response to id, name and email, the only fields read in the callback.
        permission_param.putString("fields", "id,name,email");
        data_request.setParameters(permission_param);
        data_request.executeAsync();
    }


    @Override
    public void onActivityResult(int requestCode, int responseCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Routing relies on the flag set by whichever social button was pressed last; with neither
        // flag set the result is ignored, and only Google results are also filtered by request
        // code.
        if (isFacebook) {
            callbackmanager.onActivityResult(requestCode, responseCode, intent);
        } else if (isGoogle) {
            if (requestCode == 9001) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
                handleSignInResult(task);
            }
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        // Flips the spinner state once more as handling begins.
        if (progressBarSocial.getVisibility() == View.GONE)
            progressBarSocial.setVisibility(View.VISIBLE);
        else
            progressBarSocial.setVisibility(View.GONE);
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; that case is
            // only logged, so no dialog or request follows.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Log.d("GPResult", "" + account);
            Log.d("GPAccount", "" + account);
            Log.d("GoogleID", account.getId());
            Log.d("GoogleName", account.getDisplayName());
            Log.d("GoogleEmail", account.getEmail());
            String g_token = account.getIdToken();
            dialog = ProgressDialog.show(Login.this, "", "Please Wait...", true);
            // A null display name makes requireNonNull throw NullPointerException, which the
            // ApiException handler does not catch.
            processGP(tlConstants.getFirstName(Objects.requireNonNull(account.getDisplayName())), tlConstants.getLastName(account.getDisplayName()), account.getEmail(), g_token);
        } catch (ApiException e) {
            Log.w("=======", "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Same shape as processFB, but the token goes under gaccess_token, and isd_code comes from the
     * SIM through GetCountryZipCode instead of from preferences.
     */
    private void processGP(String fname, String lname, String email, String gp_token) {
        Log.d("Login", "GP");
        String url = tlConstants.processGP;
        HashMap<String, String> params = new HashMap<>();
        params.put("fname", fname);
        params.put("lname", lname);
        params.put("email", email);
        params.put("gaccess_token", gp_token);
        try {
            PackageInfo pInfo = this.getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0);
            String version = pInfo.versionName;
            params.put("appversion", version);
        } catch (Exception e) {
            params.put("appversion", "0");
            e.printStackTrace();
        }
        params.put("country_code", settings.getString("COUNTRY_CODE", "IN"));
        params.put("city", settings.getString("CITY", ""));
        params.put("state", settings.getString("STATE", ""));
        params.put("locality", settings.getString("LOCALITY", ""));
        params.put("locale", settings.getString("LOCALE", ""));
        params.put("timezone", settings.getString("TIMEZONE", "5.5"));
        params.put("isd_code", GetCountryZipCode());
        params.put(KEY_CLIENTID, client.client_id);
        params.put(KEY_CLIENTSECRET, client.client_secret);
        params.put(KEY_CLIENTSOURCE, client.client_source);
        params.put("device_name", settings.getString("DEVICE_MODEL", "Not Found"));
        params.put("notification_id", settings.getString("GCM_ID", "Not found"));
        params.put(KEY_OSVERSION, settings.getString("DEVICE_OS", "Not Found"));
        params.put(KEY_DEVICEID, settings.getString("device_id", "Not Found"));
        params.put("latitude", settings.getString("LATITUDE", ""));
        params.put("longitude", settings.getString("LONGITUDE", ""));
        params.put("acquisition_source", tlConstants.GetAcquisitionSource());
        Log.d("GPParams", "" + params.keySet());
        tlapi.makeAPIcall(response -> {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            Log.d("RESULT", response);
            JSONObject obj = null;
            try {
                obj = new JSONObject(response);
                int status = obj.getInt("status");
                // Only status, access_token and, on failure, message are read from this response;
                // no session fields are written to preferences here.
                if (status == 1) {
                    String accessToken = "Bearer " + obj.getString("access_token");
                    DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                    db.addLoginAuthentication(accessToken, email, "", settings.getString("GCM_ID", "Not Found"), settings.getString("device_id", "Not Found"), settings.getString("DEVICE_MODEL", "Not Found"), settings.getString("DEVICE_OS", "Not Found"));
                    editor.putString("isSocial", String.valueOf(1));
                    editor.apply();
                    sessionDataUtil.decideNextScreen(obj, 0);
                    finish();
                } else {
                    String message = obj.getString("message");
                    open(message);
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "Something went wrong. Please try another method.", Toast.LENGTH_SHORT).show();
                Log.d("Exception", e.toString());
            }
        }, url, params);
    }


    /**
     * Maps the SIM country to a dialling code using the CountryCodes array. Example: SIM ISO gb is
     * uppercased to GB, an entry 44,GB matches, and 44 is returned. With no matching entry the
     * result is an empty string.
     */
    public String GetCountryZipCode() {
        String CountryID = "";
        String CountryZipCode = "";
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        CountryID = manager.getSimCountryIso().toUpperCase();
        // Each entry is "<dialling code>,<ISO country code>"
        String[] rl = this.getResources().getStringArray(R.array.CountryCodes);
        for (String g : rl) {
            String[] g1 = g.split(",");
            // Both sides are trimmed so spaces around the comma still match.
            if (g1[1].trim().equals(CountryID.trim())) {
                CountryZipCode = g1[0];
                break;
            }
        }
        return CountryZipCode;
    }


    /**
     * The password-grant request; unlike the social paths it sends no location names, timezone or
     * acquisition source, and it leaves appversion out if the package lookup fails.
     */
    private void onEmailLogin(String email, String password) {
        String url = tlConstants.login;
        HashMap<String, String> params = new HashMap<>();

        params.put("grant_type", "password");
        params.put("client_id", client.client_id);
        params.put("client_secret", client.client_secret);
        params.put("username", email);
        params.put("password", password);
        params.put("client_source", client.client_source);
        try {
            PackageInfo pInfo = this.getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0);
            String version = pInfo.versionName;
            params.put("appversion", version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("notification_id", settings.getString("GCM_ID", "Not found"));
        params.put(KEY_DEVICEID, settings.getString("device_id", "Not Found"));
        params.put("device_name", settings.getString("DEVICE_MODEL", "Not Found"));
        params.put("os_version", settings.getString("DEVICE_OS", "Not Found"));
        params.put("latitude", settings.getString("LATITUDE", ""));
        params.put("longitude", settings.getString("LONGITUDE", ""));


        Log.d("LoginParams", "" + params.keySet());
        tlapi.makeAPIcall(response -> {
            Log.d("API Res :: Email Login", response);
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            JSONObject obj = null;
            try {
                obj = new JSONObject(response);
                int status = obj.getInt("status");
                if (status == 1) {
                    String accessToken = "Bearer " + obj.getString("access_token");
                    Log.d("GPParams api response", "line 829");
                    DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                    // Unlike the social paths, the real password is passed to
                    // addLoginAuthentication alongside the token.
                    db.addLoginAuthentication(accessToken, email, password, settings.getString("GCM_ID", "Not Found"), settings.getString("device_id", "Not Found"), settings.getString("DEVICE_MODEL", "Not Found"), settings.getString("DEVICE_OS", "Not Found"));
                    sessionDataUtil.decideNextScreen(obj, 0);
                    finish();
                } else {
                    // A non-1 status shows the server message; a JSON parse failure below is only
                    // logged, with no toast.
                    String message = obj.getString("message");
                    open(message);
                }
            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }, url, params);
    }

    public void open(String message) {
        // Skipped while the activity is finishing, so no alert is attached to a window that is
        // going away.
        if (!isFinishing()) {
            AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(Login.this);
            mAlertBuilder.setMessage(message);
            // The OK button only closes the alert.
            mAlertBuilder.setPositiveButton("OK", (dialog, which) -> {
            });

            AlertDialog opendialog = mAlertBuilder.create();
            opendialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
