/*
 * Runs the sign-up screen, which offers an email form or social sign-in through Facebook or
 * Google, and records the user's choices in the "PREF_TALBETIX" preferences through the shared
 * settings and editor fields. onCreate stores time-zone, offset and currency values, configures
 * both SDKs and wires the buttons. The email path validates the form and hands off to ChooseRole.
 * The Facebook path runs from the registered callback through getUserDetails to processFB, and the
 * Google path runs from signIn through onActivityResult and handleSignInResult to processGP. Both
 * social paths post to the server through tlapi, store a bearer token with DatabaseHandler and let
 * sessionDataUtil choose the next screen, while the dialog field spans the request and is
 * dismissed by the callback or onStop.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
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
import com.google.firebase.FirebaseApp;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.utility.TalbetixClient;
import com.talbetix.app.utility.TalbetixTimeZone;
import com.talbetix.app.utility.UserSessionDataUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Signup extends AppCompatActivity {
    /**
     * Shown just before a social sign-in request starts; dismissed by the request callback, or by
     * onStop, which also sets it to null.
     */
    ProgressDialog dialog;
    TLConstants contants;
    TalbetixClient client;
    /**
     * Parameter names for the client credentials that both processFB and processGP add to their
     * requests.
     */
    final String KEY_CLIENTID = "client_id";
    final String KEY_CLIENTSECRET = "client_secret";
    final String KEY_CLIENTSOURCE = "client_source";
    final String KEY_GCMID = "notification_id";
    final String KEY_DEVICEID = "device_id";
    final String KEY_OSVERSION = "os_version";
    /**
     * Preference keys for the chosen name and email; PASSWORD also names the intent extra that
     * carries the password to ChooseRole.
     */
    final String USER_NAME = "USER_NAME";
    final String EMAIL = "EMAIL";
    final String PASSWORD = "PASSWORD";

    TLAPI tlapi;
    String last_name;
    String first_name;

    ProgressBar progressBarSocial;
    Button btnSignUp;
    EditText etName, etEmail, etPass;
    Button btnLogin;
    /**
     * Filled by the Facebook graph callback; email is assigned only when the response has an email
     * field, so it can stay null or keep an earlier value.
     */
    String email,token,userId;
    LinearLayout signForm;
    Button btnTerms, btnPolicy;
    CallbackManager callbackmanager;
    LinearLayout socialLoginLayout;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    ImageButton btnFBLogin, btnGPLogin;
    /**
     * Each social button sets one flag and clears the others, and onActivityResult uses them to
     * pick which SDK gets the result.
     */
    boolean isGoogle = false, isFacebook = false, isLinkedIn = false;
    JSONObject obj;
    GoogleSignInClient googleSignInClient;
    String personPhotoUrl;
    /**
     * Read once in onCreate to derive the stored time-zone text, offset, currency and TIMEZONE
     * values.
     */
    TimeZone tz;
    String timeZString;
    TextView tvOR;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_signup);

        tlapi = new TLAPI(getApplicationContext());
        contants = new TLConstants(getApplicationContext());
        client = new TalbetixClient();

        settings = getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();

        // A stored userID means a session already exists; finish() only schedules the close, so
        // the rest of onCreate still runs.
        if(settings.getString("userID", "").length() > 0){
            finish();
        }

        progressBarSocial = findViewById(R.id.pbLoadingSocial);
        btnSignUp = findViewById(R.id.btnSignUp);
        btnLogin = findViewById(R.id.btnLogin);
        etName = findViewById(R.id.etName);
        etEmail = findViewById(R.id.etEmail);
        etPass = findViewById(R.id.etPass);
        btnTerms = findViewById(R.id.btnTerms);
        btnPolicy = findViewById(R.id.btnPolicy);
        signForm = findViewById(R.id.signForm);
        socialLoginLayout = findViewById(R.id.socialLoginLayout);
        tvOR = findViewById(R.id.tvOR);

        if(progressBarSocial.getVisibility()== View.VISIBLE){
            progressBarSocial.setVisibility(View.GONE);
        }

        // Reports a screen view named "Screen~Signup"; locally queued hits are dispatched only
        // while AppForegroundCheck reports the app in the foreground.
        Tracker mTracker = ((TLApplication) getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + TAG);
        mTracker.setScreenName("Screen~" + TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (new AppForegroundCheck().isAppOnForeground(this)) {
            GoogleAnalytics.getInstance(this).dispatchLocalHits();
        }

        // Must be set here, because both request callbacks call decideNextScreen on it.
        sessionDataUtil = new UserSessionDataUtil(Signup.this);

        // Must exist before registerCallback below, and onActivityResult feeds Facebook results
        // into it.
        callbackmanager = CallbackManager.Factory.create();
        FirebaseApp.initializeApp(this);

        FirebaseApp.initializeApp(this);

        settings = getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();

        tz = TimeZone.getDefault();
        // Joins the short zone name and the zone ID, giving a short name such as "IST" followed by
        // "Asia/Kolkata" for that zone.
        timeZString = (tz.getDisplayName(false, TimeZone.SHORT) + " " + tz.getID());
        editor.putString("tvTimeZone", timeZString);
        editor.apply();
        // Date.toString gives text with a zone part such as "GMT+05:30". Splitting on "GMT" and
        // keeping the last piece leaves "+05:30" followed by the year. With no "GMT" in the text
        // the array has one element and nothing is stored.
        String date = String.valueOf(new Date());
        String[] tempArray = date.split("GMT");
        String last = tempArray[tempArray.length - 1];
        if (tempArray.length > 1) {
            String data[] = last.split(" ");
            try {
                // Keeps only the first space-separated token, e.g. "+05:30", as time_zone_offset.
                editor.putString("time_zone_offset", data[0]);
                editor.putString("tvTimeZone", timeZString);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // INR is chosen when the date text shows GMT+05:30 or the raw offset equals
        // (5*60+30)*60*1000 = 19,800,000 ms, and also when the short zone name is empty; any other
        // zone gets USD. These writes are committed by the next apply on this editor.
        if (tz.getDisplayName(false, TimeZone.SHORT).length() > 0) {
            if (date.contains("GMT+05:30") || tz.getRawOffset() == (5 * 60 + 30) * 60 * 1000) {
                editor.putString("tvCurrency", "INR");
            } else {
                Log.d("TAG", "onCreate: 86" + date);
                editor.putString("tvCurrency", "USD");
            }
        } else {
            editor.putString("tvCurrency", "INR");
        }


        try {
            TalbetixTimeZone timeZone = new TalbetixTimeZone();
            // A short name without a sign, such as "IST", is replaced by gmtOffset's form, e.g.
            // "GMT+05:30", so a sign is always found afterwards.
            String rawoffset = tz.getDisplayName(false, TimeZone.SHORT);
            if (!rawoffset.contains("+") && !rawoffset.contains("-")) {
                rawoffset = gmtOffset(tz.getRawOffset());
            }

            // Locates the '+' or, failing that, the '-' so the offset text can be cut from the
            // sign onward.
            int plusIndex = rawoffset.contains("+") ? rawoffset.indexOf("+") : rawoffset.indexOf("-");

            // The start index plusIndex + 1 - 1 equals plusIndex, so the sign is kept: "GMT+05:30"
            // passes "+05:30" to getTimeZone. If anything here throws, TIMEZONE stays unwritten
            // and the requests fall back to "5.5".
            String curtz = timeZone.getTimeZone(rawoffset.substring(plusIndex + 1 - 1));

            Log.d("TAG", "onCreate: 234 :" + curtz);

            editor.putString("TIMEZONE", curtz);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }


        btnFBLogin = findViewById(R.id.btnFBLogin);
        btnGPLogin = findViewById(R.id.btnGPLogin);

        // Requests an ID token and a server auth code for the server client ID, plus email and
        // profile; handleSignInResult sends the ID token on.
        String serverClientId = getString(R.string.server_client_id);
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(serverClientId)
                .requestEmail()
                .requestProfile()
                .requestIdToken(serverClientId)
                .build();


        googleSignInClient = GoogleSignIn.getClient(this, gso);

        try {
            // onSuccess hides the spinner and fetches the profile. onError logs out an existing
            // token after an authorization failure, so the next attempt starts without it.
            // onCancel only informs the user.
            LoginManager.getInstance().registerCallback(callbackmanager, new com.facebook.FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    if (progressBarSocial.getVisibility() == View.VISIBLE) {
                        progressBarSocial.setVisibility(View.GONE);
                    }
                    AccessToken accessToken = loginResult.getAccessToken();
                    getUserDetails(accessToken);
                }

                @Override
                public void onCancel() {
                    Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_LONG).show();
                    if (progressBarSocial.getVisibility() == View.VISIBLE) {
                        progressBarSocial.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    Toast.makeText(Signup.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    if (error instanceof FacebookAuthorizationException) {
                        if (AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut();
                        }
                    }
                    if (progressBarSocial.getVisibility() == View.VISIBLE) {
                        progressBarSocial.setVisibility(View.GONE);
                    }
                }
            });

        } catch (Exception ex) {

            // Shown when registering the callback throws; the social buttons are still wired
            // below.
            Toast.makeText(getApplicationContext(), "Something went wrong. Please try another method.", Toast.LENGTH_SHORT).show();

            ex.printStackTrace();

            if (progressBarSocial.getVisibility() == View.VISIBLE) {

                progressBarSocial.setVisibility(View.GONE);

            }

        }

        //Login
        btnLogin.setOnClickListener(v -> {
            // Opens Login without finishing this screen, so Back returns here.
            Intent i = new Intent(getApplicationContext(), Login.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });

        btnTerms.setOnClickListener(v -> {
            Intent termsIntent = new Intent(Signup.this, PrivacyPolicyActivity.class);
            // PrivacyPolicyActivity reads the "type" extra; "tnc" here and "privacy_policy" below
            // pick which document it shows.
            termsIntent.putExtra("type", "tnc");
            startActivity(termsIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });

        btnPolicy.setOnClickListener(v -> {
            Intent privacyIntent = new Intent(Signup.this, PrivacyPolicyActivity.class);
            privacyIntent.putExtra("type", "privacy_policy");
            startActivity(privacyIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });

        btnSignUp.setOnClickListener(v -> {
            // The first tap only reveals the email form and hides the social options;
            // onBackPressed reverses this. Later taps validate and submit.
            if (signForm.getVisibility() == View.GONE) {
                signForm.setVisibility(View.VISIBLE);
                btnSignUp.setText("SIGN UP");
                socialLoginLayout.setVisibility(View.GONE);
                tvOR.setVisibility(View.GONE);
            } else {
                // Checks run in order: all three fields non-empty, a space in the name, an email
                // pattern match, then a password of 6 to 12 characters inclusive. For example a
                // 5-character password is rejected and a 12-character one is accepted. Only the
                // first failing check shows a toast.
                if (etName.getText().toString().length() > 0 &&
                        etPass.getText().toString().length() > 0 &&
                        etEmail.getText().toString().length() > 0) {
                    Intent i = new Intent(getApplicationContext(), ChooseRole.class);
                    if (!etName.getText().toString().contains(" ")) {
                        Toast.makeText(getApplicationContext(), "Name must have a last name.", Toast.LENGTH_SHORT).show();
                    } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches()) {
                        Toast.makeText(getApplicationContext(), "Invalid Email ID.", Toast.LENGTH_SHORT).show();
                    } else if ((etPass.getText().toString().length() < 6) || (etPass.getText().toString().length() > 12)) {
                        Toast.makeText(getApplicationContext(), "Password must be of 6-12 characters.", Toast.LENGTH_SHORT).show();
                    } else if (etName.getText().toString().contains(" ")
                            && Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches()
                            && etPass.getText().toString().length() >= 6
                            && etPass.getText().toString().length() <= 12) {
                        // Values are trimmed only after the checks have passed on the raw text.
                        String username = etName.getText().toString().trim();
                        String password = etPass.getText().toString().trim();
                        String email = etEmail.getText().toString().trim();

                        editor.putString(USER_NAME, username);
                        editor.putString(EMAIL, email);
                        // The password goes on to ChooseRole in the intent only, never into the preferences
                        i.putExtra(PASSWORD, password);
                        // "0" marks an email sign-up; both social buttons write "1".
                        editor.putString(Signup.IS_SOCIAL, "0");
                        editor.apply();
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Ah! It seems you missed something..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnFBLogin.setOnClickListener(v -> {
            // Marks the sign-up as social before the login dialog opens, and sets isFacebook so
            // onActivityResult forwards the result to callbackmanager.
            editor.putString(Signup.IS_SOCIAL, "1");
            editor.apply();
            isFacebook = true;
            isLinkedIn = false;
            isGoogle = false;
            Log.d("FacebookBtn", "Clicked");
            onFblogin();
        });

        btnGPLogin.setOnClickListener(v -> {
            // Toggles the spinner; handleSignInResult and onResume hide it again.
            if (progressBarSocial.getVisibility() == View.GONE) {
                progressBarSocial.setVisibility(View.VISIBLE);
            } else {
                progressBarSocial.setVisibility(View.GONE);
            }
            editor.putString(Signup.IS_SOCIAL, "1");
            editor.apply();
            isGoogle = true;
            isFacebook = false;
            isLinkedIn = false;
            Log.d("Google", "Clicked");
            signIn();
        });
    }

    /**
     * The account chooser returns its result to onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Asks only for the email read permission; the outcome reaches the callback registered in
     * onCreate by way of onActivityResult.
     */
    private void onFblogin() {
        LoginManager.getInstance().logInWithReadPermissions(Signup.this, Arrays.asList("email"));
    }

    /**
     * Requests the id, name and email fields for the signed-in user. The callback splits the name
     * through contants, stores the name and email, shows the wait dialog and calls processFB. A
     * null response does nothing, and a missing name or id raises JSONException, which ends in the
     * generic toast.
     */
    private void getUserDetails(AccessToken accessToken) {
        GraphRequest data_request = GraphRequest.newMeRequest(
                accessToken,
                (json_object, response) -> {
                    obj = json_object;

                    token = accessToken.getToken();

                    if (obj != null) {
                        try {
                            first_name = contants.getFirstName(obj.getString("name"));
                            last_name = contants.getLastName(obj.getString("name"));

                            if (json_object.has("email")) {
                                email = obj.getString("email");
                                progressBarSocial.setVisibility(View.GONE);
                            }

                            userId = obj.getString("id");

                            // Built from the graph user id to point at the large profile picture.
                            personPhotoUrl = "http://graph.facebook.com/" + userId + "/picture?type=large";

                            editor.putString(USER_NAME, first_name + " " + last_name);
                            editor.putString(EMAIL, email);
                            // For Facebook accounts the PASSWORD preference holds the email; the
                            // Google path does the same.
                            editor.putString(PASSWORD, email);
                            editor.apply();

                            // Shown here and dismissed in processFB's callback or onStop.
                            dialog = ProgressDialog.show(this, "", "Please Wait...", true);

                            processFB(first_name, last_name, email, accessToken.getToken());

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Something went wrong. Please try another method.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });
        Bundle permission_param = new Bundle();
        permission_param.putString("fields", "id, name, email");
        data_request.setParameters(permission_param);
        data_request.executeAsync();
    }

    UserSessionDataUtil sessionDataUtil;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routing depends on the flag set by the last social button. With neither flag set the
        // result is ignored, and the Google branch handles only RC_SIGN_IN.
        super.onActivityResult(requestCode, resultCode, data);

        if (isFacebook) {
            try {
                callbackmanager.onActivityResult(requestCode, resultCode, data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (isGoogle) {
            if (requestCode == RC_SIGN_IN) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            }
        }
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled; the status code is
     * logged and a generic toast is shown. On success the name and email are stored, the dialog is
     * shown and processGP receives the split name, the email and the ID token.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        if (progressBarSocial.getVisibility() == View.VISIBLE) {
            progressBarSocial.setVisibility(View.GONE);
        }
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            editor.putString(USER_NAME, account.getDisplayName());
            editor.putString(EMAIL, account.getEmail());
            editor.putString(PASSWORD, account.getEmail());
            editor.apply();

            String authCode = account.getIdToken();
            dialog = ProgressDialog.show(this, "", "Please Wait...", true);
            processGP(contants.getFirstName(Objects.requireNonNull(account.getDisplayName())), contants.getLastName(account.getDisplayName()), account.getEmail(), authCode);
        } catch (ApiException e) {
            Log.w("======", "signInResult:failed code=" + e.getStatusCode());
            Toast.makeText(getApplicationContext(), "Something went wrong. Please try another method.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Formats a millisecond offset as GMT±hh:mm. For 19,800,000 ms, minutes = 330, which gives
     * "GMT+05:30"; for -12,600,000 ms, minutes = 210, which gives "GMT-03:30"; for 0 it gives
     * "GMT+00:00".
     */
    private String gmtOffset(int rawOffsetMillis) {
        int minutes = Math.abs(rawOffsetMillis) / 60000;
        return String.format(Locale.US, "GMT%s%02d:%02d", rawOffsetMillis < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }

    /**
     * Each CountryCodes entry is "code,ISO". The SIM country ISO, upper-cased, is matched against
     * the second field, and the first field of the first match is returned, or "" when no entry
     * matches. processGP sends the result as isd_code.
     */
    public String GetCountryZipCode() {
        String CountryZipCode = "";

        TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String CountryID = manager.getSimCountryIso().toUpperCase();
        String[] rl = this.getResources().getStringArray(R.array.CountryCodes);
        for (String aRl : rl) {
            String[] g = aRl.split(",");
            if (g[1].trim().equals(CountryID.trim())) {
                CountryZipCode = g[0];
                break;
            }
        }
        return CountryZipCode;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBackPressed() {
        // With the form open, Back collapses it to the social view; otherwise it opens
        // WalkThrough. super.onBackPressed is not called, so this activity stays open beneath it.
        if (signForm.getVisibility() != View.GONE) {
            signForm.setVisibility(View.GONE);
            btnSignUp.setText("EMAIL SIGN UP");
            socialLoginLayout.setVisibility(View.VISIBLE);
            tvOR.setVisibility(View.VISIBLE);
        } else {
            Intent walkThroughIntent = new Intent(Signup.this, WalkThrough.class);
            startActivity(walkThroughIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Hides the spinner left visible by the Google button when its sign-in screen returns.
        super.onResume();
        if (progressBarSocial.getVisibility() == View.VISIBLE) {
            progressBarSocial.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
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
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the form parameters from the client credentials, the profile, the Facebook token, the
     * app version ("0" if lookup fails) and device and location values saved in preferences with
     * defaults such as "IN" and "5.5". It posts them to contants.processFB, and the callback
     * dismisses the dialog and handles the JSON reply.
     */
    public void processFB(String fName, String lName, String email, String token) {
        String url = contants.processFB;
        HashMap<String, String> userParams = new HashMap<>();

        userParams.put(KEY_CLIENTID, client.client_id);
        userParams.put(KEY_CLIENTSECRET, client.client_secret);
        userParams.put(KEY_CLIENTSOURCE, client.client_source);
        userParams.put("fname", fName);
        userParams.put("lname", lName);
        userParams.put("email", email);
        userParams.put("fbaccess_token", token);
        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            String version = pInfo.versionName;
            userParams.put("appversion", version);
        } catch (Exception e) {
            userParams.put("appversion", "0");
            e.printStackTrace();
        }
        userParams.put("country_code", settings.getString("COUNTRY_CODE", "IN"));
        userParams.put("city", settings.getString("CITY", ""));
        userParams.put("state", settings.getString("STATE", ""));
        userParams.put("locality", settings.getString("LOCALITY", ""));
        userParams.put("locale", settings.getString("LOCALE", ""));
        userParams.put("timezone", settings.getString("TIMEZONE", "5.5"));
        userParams.put("isd_code",settings.getString("ISD_CODE",""));
        userParams.put("device_name",settings.getString("DEVICE_MODEL","Not Found"));
        userParams.put("notification_id", settings.getString("GCM_ID", "Not found"));
        userParams.put("os_version", settings.getString("DEVICE_OS", "Not Found"));
        userParams.put("device_id", settings.getString("device_id", "Not Found"));
        userParams.put("latitude", settings.getString("LATITUDE", ""));
        userParams.put("longitude", settings.getString("LONGITUDE", ""));
        userParams.put("acquisition_source", contants.GetAcquisitionSource());
        // Only the parameter names are logged; the values include the client secret and access token
        Log.d("FBParams", "" + userParams.keySet());

        tlapi.makeAPIcall((result) -> {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            // The response carries the access token, so its body is not logged
            Log.d("API Response ::  Login", "response received");
            try {
                String access_token;
                String user_type;
                // All userSessionData fields are read before the status is checked, so a reply
                // missing any of them ends in the generic toast.
                JSONObject loginObj = new JSONObject(result);
                access_token = loginObj.getString("access_token");
                access_token = "Bearer " + access_token;
                JSONObject userSessionData = loginObj.getJSONObject("userSessionData");
                user_type = userSessionData.getJSONObject("usertype").getString("value");
                String Id = userSessionData.getString("id");
                String fname = userSessionData.getString("fname");
                String lname = userSessionData.getString("lname");
                String displayname = userSessionData.getString("displayname");
                String countrycode = userSessionData.getString("countrycode");
                String country = userSessionData.getString("country");
                String city = userSessionData.getString("city");
                String timezone = userSessionData.getString("timezone");
                String currency = userSessionData.getString("currency");
                String pictureurl = userSessionData.getString("pictureurl");
                boolean mobile_verified = userSessionData.getBoolean("mobile_verified");
                String isdcode = userSessionData.getString("isdcode");

                int success = loginObj.getInt("status");
                // A status other than 1 shows the server's message and stores nothing.
                if (success != 1) {
                    open(loginObj.getString("message"));
                    return;
                }
                // The stored userID is what onCreate checks to close this screen on later visits.
                editor.putString("userID",Id);
                editor.putString("fName",fname);
                editor.putString("lName",lname);
                editor.putString("displayname",displayname);
                editor.putString("countryCode",countrycode);
                editor.putString("country",country);
                editor.putString("city",city);
                editor.putString("picture",pictureurl);
                editor.putString("currency",currency);
                editor.putBoolean("mobile_verified",mobile_verified);
                editor.putString("isdcode",isdcode);
                editor.putString("timezone",timezone);
                editor.putString("active_role", user_type);
                editor.apply();

                // The token is stored with a "Bearer " prefix, e.g. "abc" becomes "Bearer abc",
                // before decideNextScreen receives the full reply.
                if (success == 1) {
                    DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                    //Add Authentication Details to the DB
                    db.addLoginAuthentication(access_token, email,"", settings.getString("GCM_ID", "Not Found"),
                            settings.getString("device_id", "Not Found"),
                            settings.getString("DEVICE_MODEL", "Not Found"),
                            settings.getString("DEVICE_OS", "Not Found"));
                    sessionDataUtil.decideNextScreen(loginObj,0);
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "Something went wrong. Please try another method.", Toast.LENGTH_SHORT).show();
                Log.d("Exception", "" + e.toString());
            }
        }, url, userParams);
    }

    /**
     * Sends much the same parameters as processFB, but isd_code comes from the SIM through
     * GetCountryZipCode, and the Google ID token is sent as gaccess_token. Only the status and
     * token are read from the reply; on success the token is stored, IS_SOCIAL is set to "1" and
     * decideNextScreen runs.
     */
    private void processGP(String fName, String lName, String email, String token) {

        Log.d("Signup", "GP");
        String url = contants.processGP;
        HashMap<String, String> userParams = new HashMap<>();

        userParams.put("fname", fName);
        userParams.put("lname", lName);
        userParams.put("email", email);
        userParams.put("gaccess_token", token);
        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            String version = pInfo.versionName;
            userParams.put("appversion", version);
        } catch (Exception e) {
            userParams.put("appversion", "0");
            e.printStackTrace();
        }
        userParams.put("country_code", settings.getString("COUNTRY_CODE", "IN"));
        userParams.put("city", settings.getString("CITY", ""));
        userParams.put("state", settings.getString("STATE", ""));
        userParams.put("locality", settings.getString("LOCALITY", ""));
        userParams.put("locale", settings.getString("LOCALE", ""));
        userParams.put("timezone", settings.getString("TIMEZONE", "5.5"));
        userParams.put("isd_code", GetCountryZipCode());
        userParams.put(KEY_CLIENTID, client.client_id);
        userParams.put(KEY_CLIENTSECRET, client.client_secret);
        userParams.put(KEY_CLIENTSOURCE, client.client_source);
        userParams.put("device_name", settings.getString("DEVICE_MODEL", "Not Found"));
        userParams.put("notification_id", settings.getString("GCM_ID", "Not found"));
        userParams.put("os_version", settings.getString("DEVICE_OS", "Not found"));
        userParams.put("device_id", settings.getString("device_id", "Not found"));
        userParams.put("latitude", settings.getString("LATITUDE", ""));
        userParams.put("longitude", settings.getString("LONGITUDE", ""));
        userParams.put("acquisition_source", contants.GetAcquisitionSource());

        // Only the parameter names are logged; the values include the client secret and access token
        Log.d("GPParams", "" + userParams.keySet());

        tlapi.makeAPIcall((result) -> {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            // The response carries the access token, so its body is not logged
            Log.d("RESULT", "response received");
            try {
                String response = result;
                JSONObject loginObj = new JSONObject(response);
                int success = loginObj.getInt("status");
                if (success == 1) {
                    String access_token = loginObj.getString("access_token");
                    access_token = "Bearer " + access_token;
                    DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                    //Add Authentication Details to the DB
                    db.addLoginAuthentication(access_token, email,"", settings.getString("GCM_ID", "Not found"),
                            settings.getString("device_id", "Not found"),
                            settings.getString("DEVICE_MODEL", "Not found"),
                            settings.getString("DEVICE_OS", "Not found"));
                    editor.putString(Signup.IS_SOCIAL, "1");
                    editor.apply();
                    sessionDataUtil.decideNextScreen(loginObj,0);
                } else {
                    // On any non-1 status the server's message is shown in a dialog.
                    String message = loginObj.getString("message");
                    open(message);
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "Something went wrong. Please try another method.", Toast.LENGTH_SHORT).show();
                Log.d("Exception", "" + e.toString());
            }
        }, url, userParams);
    }

    /**
     * Shows the message in an alert whose OK button only closes it.
     */
    public void open(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", (dialog, which) -> {

        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Setting the field to null makes the callbacks' null check skip dismissing when a reply
        // arrives after the screen has stopped.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    final String SCREEN_NAME = "Signup";
    /**
     * Request code that onActivityResult matches for the Google sign-in result.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Preference key whose value is "0" after email sign-up and "1" after social sign-in.
     */
    private static final String IS_SOCIAL = "isSocial";
    /**
     * Used in the analytics screen name, giving "Screen~Signup".
     */
    private static final String TAG = "Signup";
}
