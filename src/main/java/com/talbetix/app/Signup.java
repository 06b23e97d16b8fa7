/*
 * Runs the sign-up screen, which offers an email form and Facebook, Google and LinkedIn sign-in
 * buttons. The email form checks name, email and password, saves the name and email, and opens
 * ChooseRole. Each social button sets one provider flag and starts that SDK's login flow.
 * onActivityResult reads the flag to pass the returned result back to the matching SDK, whose
 * callback gathers the name, email and a provider token. processFB, processGP or processIN then
 * sends these to the server with device and location values read from the PREF_TALBETIX
 * preferences. A successful reply stores the server tokens through DatabaseHandler, then either
 * opens ChooseRole for a new user or calls getData, which caches the profile and opens the next
 * screen.
 */
package com.talbetix.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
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
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.utility.TalbetixClient;
import com.talbetix.app.utility.TalbetixTimeZone;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Much of the activity's state lives in fields that the SDK and server callbacks read and write
 * after onCreate returns: the preferences editor, the three provider flags and the progress
 * dialog.
 */
public class Signup extends AppCompatActivity {
    /**
     * Request code sent with the Google sign-in intent; onActivityResult passes a result to
     * handleSignInResult only when the returned code matches it.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Blocking "Please Wait..." dialog, shown after a provider returns the user's details and
     * before the server call; dismissed when the server replies, after getData issues its request,
     * or in onStop. It stays null until first shown.
     */
    ProgressDialog dialog;
    LinearLayout signForm,ell;
    Button btnSignUp, btnLogin, btnTerms;
    TextView tvOR;
    /**
     * Both point at the PREF_TALBETIX file, and onCreate replaces both later; each group of writes
     * ends with apply(), which saves in the background.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    EditText etName, etEmail, etPass;
    /**
     * Device default zone and a label made of its short name and ID, captured once in onCreate and
     * stored as tvTimeZone.
     */
    TimeZone tz;
    String timeZone;

    /**
     * Set by the Facebook Graph callback in getUserDetails: the raw profile JSON, the Facebook
     * access token, and the parsed name, email, id and picture URL.
     */
    JSONObject obj;
    String token;
    String first_name, last_name, email, userId, personPhotoUrl;
    /**
     * Assigned only in getData; the process methods build their own local handler.
     */
    DatabaseHandler databaseHandler;
    TLAPI tlapi;
    TLConstants tlConstants;
    //Google Analytics Object
    String SCREEN_NAME="Signup";
    /**
     * Shared tracker taken from AnalyticsApplication; onCreate uses it to send one screen view.
     */
    private Tracker mTracker;
    /**
     * Check if the app is in foreground
     **/
    private boolean mIsInForegroundMode;

    //Facebook Login
    CallbackManager callbackmanager;
    /**
     * Social sign-in buttons; each one shows or hides progressBarSocial, marks the session as
     * social and starts its provider's flow.
     */
    ImageButton btnFBLogin, btnGPLogin, btnINLogin;
    //Google Sign-In
    GoogleSignInClient mGoogleSignInClient;
    ProgressBar progressBarSocial;
    /**
     * Request parameter names; processFB, processGP and processIN use the client, device,
     * notification and OS keys when they build their parameter maps.
     */
    String KEY_NAME = "name", KEY_EMAIL = "email", KEY_PASSWORD = "password",
            KEY_USERTYPE = "uservice_type", KEY_USERSTATUS = "uservice_status",
            KEY_TIMEZONE = "timezone", KEY_COUNTRYCODE = "country_code",
            KEY_CLIENTID = "client_id", KEY_CLIENTSECRET = "client_secret", KEY_GRANTTYPE = "grant_type",
            KEY_CLIENTSOURCE = "client_source", KEY_GCMID = "notification_id", KEY_DEVICEID = "device_id", KEY_DEVICENAME = "device_name",
            KEY_OSVERSION = "os_version";
    /**
     * Preference keys under which each sign-in path stores the display name and email; PASSWORD is
     * also the name of the intent extra that carries the email-form password to ChooseRole.
     */
    String USER_NAME = "USER_NAME";
    String EMAIL = "EMAIL";
    String PASSWORD = "PASSWORD";
    String MOBILE = "MOBILE";
    /**
     * Supplies the client_id, client_secret and client_source values sent with every social
     * sign-in request.
     */
    TalbetixClient client;
    /**
     * Exactly one flag is set to true by the social button last pressed; onActivityResult uses
     * them to decide which SDK gets the result. While none is set, results go to the LinkedIn
     * session manager.
     */
    boolean isGoogle=false,isFacebook=false,isLinkedIn=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Lets the layout draw behind the status bar while the system bars stay visible.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Starts the Facebook SDK before CallbackManager and LoginManager are used further down.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_signup);
        // These helpers are built once here and reused by every later server call.
        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        client = new TalbetixClient();
        settings = getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        // getData stores userID after a completed login, so a stored value closes this screen.
        // finish() does not stop onCreate, so the setup below still runs before the activity goes
        // away.
        if (settings.getString("userID", "").length() > 0) {
            finish();
        }
        progressBarSocial = findViewById(R.id.progressBarSocial);
        btnSignUp = (Button) findViewById(R.id.btnSignUp);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        etName = findViewById(R.id.etName);
        etEmail = findViewById(R.id.etEmail);
        etPass = findViewById(R.id.etPass);
        btnTerms = findViewById(R.id.btnTerms);
        signForm = findViewById(R.id.signForm);
        ell = findViewById(R.id.ell);
        tvOR = findViewById(R.id.tvOR);
        // Starts with the social spinner hidden; the social buttons and the SDK callbacks toggle
        // it later.
        if (progressBarSocial.getVisibility() == View.VISIBLE) {
            progressBarSocial.setVisibility(View.GONE);
        }
        //Google Analytics

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        // Sends a single screen view hit for the name set above.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Asks Analytics to send any hits it has queued now.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        //Google Analytics

        //Facebook Login
        callbackmanager = CallbackManager.Factory.create();
        //FCM
        FirebaseApp.initializeApp(this);
        // Firebase is set up here, before the notification id and device values are read from
        // preferences by the server calls.
        FirebaseApp.initializeApp(this);
        String currency;
        settings = getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        // Both the stored label and the currency choice below depend on the device's default zone
        // at launch.
        tz = TimeZone.getDefault();
        timeZone = (tz.getDisplayName(false, TimeZone.SHORT) + " " + tz.getID());
        editor.putString("tvTimeZone",timeZone);
        // INR is chosen when the short name reads GMT+05:30 or the raw offset equals
        // (5*60+30)*60*1000 = 19,800,000 ms; every other zone gets USD. These edits are saved by
        // the apply() in the try below, or by a later apply() on the same editor if that block
        // throws first.
        if (tz.getDisplayName(false, TimeZone.SHORT).toString().equals("GMT+05:30") || tz.getRawOffset() == (5 * 60 + 30) * 60 * 1000)
        {
            currency = "INR";
            editor.putString("tvCurrency",currency);
        }
        else
        {
            currency = "USD";
            editor.putString("tvCurrency",currency);
        }
        try {
            TalbetixTimeZone tlTimeZone = new TalbetixTimeZone();
            String tzName = tz.getDisplayName(false, TimeZone.SHORT);
            // Short names without a sign are rewritten from the raw offset. For example, a zero
            // offset gives "GMT+00:00", and -18,000,000 ms gives "GMT-05:00" (18,000,000 /
            // 3,600,000 = 5 hours, 18,000,000 / 60,000 % 60 = 0 minutes).
            if(!tzName.contains("+") && !tzName.contains("-"))
                tzName = String.format(Locale.US, "GMT%s%02d:%02d", tz.getRawOffset() < 0 ? "-" : "+", Math.abs(tz.getRawOffset()) / 3600000, Math.abs(tz.getRawOffset()) / 60000 % 60);
            // Keeps the text from the sign onward, so "GMT+05:30" becomes "+05:30" and "GMT-05:00"
            // becomes "-05:00".
            if(tzName.contains("+"))
                tzName = tzName.substring(tzName.indexOf("+") + 1 - 1, tzName.length());
            else
                tzName = tzName.substring(tzName.indexOf("-") + 1 - 1, tzName.length());
            // TalbetixTimeZone turns the signed offset into the value stored as TIMEZONE. The
            // process methods send that value as timezone and fall back to "5.5" when it was never
            // stored.
            tzName = tlTimeZone.getTimeZone(tzName);
            editor.putString("TIMEZONE", tzName);
            editor.apply();
        } catch (Exception e) {
            // A failure here only skips saving TIMEZONE; screen setup continues.
            e.printStackTrace();
        }
        //Social Logins
        btnFBLogin = findViewById(R.id.btnFBLogin);
        btnGPLogin = findViewById(R.id.btnGPLogin);
        btnINLogin = findViewById(R.id.btnINLogin);
        //Google Login
        String serverClientId = getString(R.string.server_client_id);
        // Asks Google for email, profile, a server auth code and an ID token, all tied to the
        // server client id. handleSignInResult sends the ID token to the server.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(serverClientId)
                .requestEmail()
                .requestProfile()
                .requestIdToken(serverClientId)
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, signInOptions);
        setUpdateState();
        //Google Login
        //FB Login
        try {
            // The callback fires only when onActivityResult forwards a Facebook result through
            // callbackmanager, which happens only while isFacebook is set.
            LoginManager.getInstance().registerCallback(callbackmanager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            if (progressBarSocial.getVisibility() == View.VISIBLE) {
                                progressBarSocial.setVisibility(View.GONE);
                            }
                            // Login alone does not provide the name or email; getUserDetails
                            // fetches them with a Graph request.
                            getUserDetails(loginResult.getAccessToken());

                        }

                        @Override
                        public void onCancel() {
                            // The user backed out of the Facebook dialog; only the spinner is
                            // reset.
                            Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_LONG).show();
                            if (progressBarSocial.getVisibility() == View.VISIBLE) {
                                progressBarSocial.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            Toast.makeText(Signup.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                            if (progressBarSocial.getVisibility() == View.VISIBLE) {
                                progressBarSocial.setVisibility(View.GONE);
                            }
                        }
                    });
        } catch (Exception e) {
            // If registering the callback fails, the Facebook button still starts a login, but no
            // result handler is attached.
            Toast.makeText(getApplicationContext(), "Something went wrong. Please try another method.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            if (progressBarSocial.getVisibility() == View.VISIBLE) {
                progressBarSocial.setVisibility(View.GONE);
            }
        }
        //FB Login
        //Social Logins
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the login screen on top of this one; this activity stays in the back
                // stack.
                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            }
        });
        btnTerms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the terms of service page in an external browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.freelanceapp.example/terms-service"));
                startActivity(browserIntent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //----------- SHOW EMAIL SIGN UP FORM -----------------
                if (signForm.getVisibility() == View.GONE) {
                    // The first tap only reveals the email form and relabels the button; later
                    // taps validate the fields and submit them.
                    signForm.setVisibility(View.VISIBLE);
                    btnSignUp.setText("SIGN UP");

                    //ADJUST ALL VIEWS
                    ell.setVisibility(View.GONE);
                    tvOR.setVisibility(View.GONE);

                    //---------------------------------------------------
                } else if (etName.getText().toString().length() > 0 && etPass.getText().toString().length() > 0 && etEmail.getText().toString().length() > 0) {
                    // The intent is built before validation but is started only when every check
                    // below passes.
                    Intent i = new Intent(getApplicationContext(), ChooseRole.class);
                    // The name must contain a space, so "Asha" is rejected and "Asha Rao" passes
                    // this check.
                    if (etName.getText().toString().indexOf(" ") == -1) {
                        Toast.makeText(getApplicationContext(), "Name must have a last name.", Toast.LENGTH_SHORT).show();
                    } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches()) {
                        // Reached when the email text fails Android's standard EMAIL_ADDRESS
                        // pattern.
                        Toast.makeText(getApplicationContext(), "Invalid Email ID.", Toast.LENGTH_SHORT).show();
                    } else if (etPass.getText().toString().length() < 6 || etPass.getText().toString().length() > 12) {
                        // The length check counts characters before trimming, and the range is
                        // inclusive: 6 and 12 characters are accepted, 5 and 13 are not.
                        Toast.makeText(getApplicationContext(), "Password must be of 6-12 characters.", Toast.LENGTH_SHORT).show();
                    } else if (etName.getText().toString().indexOf(" ") != -1 && android.util.Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches()
                            && etPass.getText().toString().length() >= 6 && etPass.getText().toString().length() <= 12) {
                        // Reached only when every earlier check passed; the stored values are the
                        // trimmed text.
                        String name = etName.getText().toString().trim();
                        String pass = etPass.getText().toString().trim();
                        String email = etEmail.getText().toString().trim();
                        editor.putString(USER_NAME, name);
                        editor.putString(EMAIL, email);
                        // The password goes on to ChooseRole in the intent only, never into the preferences
                        i.putExtra(PASSWORD, pass);
                        // "0" marks the email path; each social button and each successful server
                        // reply sets "1".
                        editor.putString("isSocial", "0");
                        editor.apply();
                        Log.d("name:", name);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                } else {
                    // Shown when any of the three fields is empty while the form is visible.
                    Toast.makeText(getApplicationContext(), "Ah! It seems you missed something..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnFBLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the spinner rather than always showing it, so a second press before
                // onResume or a callback hides it again.
                if (progressBarSocial.getVisibility() == View.GONE) {
                    progressBarSocial.setVisibility(View.VISIBLE);
                } else {
                    progressBarSocial.setVisibility(View.GONE);
                }
                // Saved before the flow starts, so the flag is already set when the provider
                // result comes back.
                editor.putString("isSocial", "1");
                editor.apply();
                // This flag makes onActivityResult send the returned result to the Facebook
                // callback manager.
                isFacebook=true;
                isLinkedIn=false;
                isGoogle=false;
                Log.d("FacebookBtn", "Clicked");
                onFblogin();
            }
        });
        btnGPLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progressBarSocial.getVisibility() == View.GONE) {
                    progressBarSocial.setVisibility(View.VISIBLE);
                } else {
                    progressBarSocial.setVisibility(View.GONE);
                }
                editor.putString("isSocial", "1");
                editor.apply();
                isGoogle=true;
                isFacebook=false;
                isLinkedIn=false;
                Log.d("Google", "Clicked");
                signIn();
            }
        });
        // Inside the anonymous listener, this refers to the listener, so the activity is captured
        // here for the LinkedIn init call.
        final Signup thisActivity = this;
        btnINLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progressBarSocial.getVisibility() == View.GONE) {
                    progressBarSocial.setVisibility(View.VISIBLE);
                } else {
                    progressBarSocial.setVisibility(View.GONE);
                }
                editor.putString("isSocial", "1");
                editor.apply();
                isLinkedIn=true;
                isGoogle=false;
                isFacebook=false;
                Log.d("LinkedIn", "Clicked");
                Log.d("LinkedIn", "Within function");
                // Starts LinkedIn authorization with the email and basic-profile scope. The
                // outcome arrives through LISessionManager.onActivityResult in onActivityResult,
                // because isLinkedIn leaves both other flags false.
                LISessionManager.getInstance(getApplicationContext()).init(thisActivity, buildScope(), new AuthListener() {
                    @Override
                    public void onAuthSuccess() {
                        Log.d("LinkedIn", "Within Success");
                        // Authentication was successful, fetch the profile.
                        getLinkedInProfile();
                    }

                    @Override
                    public void onAuthError(LIAuthError error) {
                        // Handle authentication errors
                        Log.d("LinkedIn", "Within Error");
                        // On an auth error only a toast is shown; the spinner stays as the button
                        // left it until onResume.
                        Toast.makeText(getApplicationContext(), "" + "failed " + error.toString(),
                                Toast.LENGTH_LONG).show();
                    }
                }, true);
            }
        });
        // Marks the screen as foreground right after setup, before the first onResume.
        mIsInForegroundMode = true;
    }

    /**
     * Called after LinkedIn auth succeeds. It fetches the profile with the session's token, saves
     * the name and email, and passes them with the LinkedIn token and id to processIN.
     */
    public void getLinkedInProfile() {
        // The request asks for id, first and last name, email, public profile URL and picture URL.
        String url = "https://api.linkedin.com/v1/people/~:(id,first-name,last-name,email-address,public-profile-url,picture-url)";
        APIHelper apiHelper = APIHelper.getInstance(getApplicationContext());
        apiHelper.getRequest(this, url, new ApiListener() {
            @Override
            public void onApiSuccess(ApiResponse result) {
                Log.d("LinkedIn", result.toString());
                if (progressBarSocial.getVisibility() == View.VISIBLE) {
                    progressBarSocial.setVisibility(View.GONE);
                }
                // The session token's string form is parsed as JSON so that its accessTokenValue
                // can be read below.
                String strtoken = LISessionManager.getInstance(getApplicationContext()).getSession().getAccessToken().toString();
                try {
                    JSONObject accessTokenObj = new JSONObject(strtoken);
                    JSONObject resObj = result.getResponseDataAsJson();
                    Log.d("LINKEDIN", "" + resObj);
                    // getString throws when a key is missing, so a profile without a name, id or
                    // email ends in the catch toast and no server call is made.
                    String firstName = resObj.getString("firstName");
                    String lastName = resObj.getString("lastName");
                    String id = resObj.getString("id");
                    if (resObj.has("")) {
                        resObj.getString("pictureUrl");
                    }
                    String emailAddress = resObj.getString("emailAddress");
                    String liAccessToken = accessTokenObj.getString("accessTokenValue");
                    Log.d("LinkedIn Profile JSON", "" + resObj);
                    // Name and email are saved in preferences before the server call, as in the
                    // other social paths.
                    editor.putString(USER_NAME, firstName + " " + lastName);
                    editor.putString(EMAIL, emailAddress);
                    editor.putString(PASSWORD, emailAddress);
                    editor.apply();
                    // The dialog is shown on the activity and is dismissed by processIN's reply
                    // handler.
                    dialog = ProgressDialog.show(Signup.this, "", "Please Wait...", true);
                    // The picture argument is passed as an empty string.
                    processIN(firstName, lastName, emailAddress, liAccessToken, id, "");
                } catch (Exception e) {
                    // Covers bad token JSON, missing profile keys and errors thrown while the
                    // dialog and server call start.
                    Toast.makeText(getApplicationContext(), "Something went wrong. Please try another method.", Toast.LENGTH_SHORT).show();
                    Log.d("LinkedInJSON", e.toString());
                    if (progressBarSocial.getVisibility() == View.VISIBLE) {
                        progressBarSocial.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onApiError(LIApiError error) {
                // An API error only logs and hides the spinner; nothing is sent to the server.
                Log.d("LinkedInError", error.toString());
                if (progressBarSocial.getVisibility() == View.VISIBLE) {
                    progressBarSocial.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Launches Google's account picker; the pick comes back to onActivityResult under RC_SIGN_IN,
     * and isGoogle routes it to handleSignInResult.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void setUpdateState() {
        LISessionManager sessionManager = LISessionManager.getInstance(getApplicationContext());
        sessionManager.getSession().isValid();
    }

    // Build the list of member permissions our LinkedIn session requires
    private static Scope buildScope() {
        // These two permissions cover the name, id and email fields that getLinkedInProfile reads.
        return Scope.build(Scope.R_EMAILADDRESS, Scope.R_BASICPROFILE);
    }

    private void onFblogin() {
        // Requesting email here is what lets getUserDetails ask the Graph API for the email field.
        LoginManager.getInstance().logInWithReadPermissions(Signup.this, Arrays.asList("public_profile", "email"));
    }

    /**
     * Runs from the Facebook onSuccess callback with the fresh token. It fetches id, name and
     * email, caches them in the fields, and passes them to processFB.
     */
    private void getUserDetails(final AccessToken accessToken) {

        GraphRequest data_request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject json_object,
                            GraphResponse response) {
                        System.out.println(json_object);

                        // These fields are set before the null check, so a failed request leaves
                        // obj null while token still holds the new token.
                        obj = json_object;
                        token = accessToken.getToken();
                        // With no JSON, nothing else happens; the spinner was already hidden in
                        // onSuccess and no dialog is shown.
                        if (obj != null) {

                            try {
                                Log.d("FBID", json_object.getString("id"));
                                // TLConstants splits the single Graph name field into first and
                                // last names.
                                first_name = tlConstants.getFirstName(obj.getString("name"));
                                last_name = tlConstants.getLastName(obj.getString("name"));
                                email = obj.getString("email");
                                userId = obj.getString("id");
                                // The picture URL is built from the Facebook user id and kept in a
                                // field; it is not sent to processFB.
                                personPhotoUrl = "http://graph.facebook.com/" + userId + "/picture?type=large";
                                editor.putString(USER_NAME, first_name + " " + last_name);
                                editor.putString(EMAIL, email);
                                editor.putString(PASSWORD, email);
                                editor.apply();
                                dialog = ProgressDialog.show(Signup.this, "", "Please Wait...", true);
                                processFB(first_name, last_name, email, accessToken.getToken());
                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "Something went wrong. Please try another method.", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }

                        }

                    }
                });
        Bundle permission_param = new Bundle();
        // Limits the Graph response to the three fields read above.
        permission_param.putString("fields", "id,name,email");
        data_request.setParameters(permission_param);
        // Runs in the background; onCompleted is delivered to the callback above.
        data_request.executeAsync();


    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The provider flags, not the request code, choose the handler, so results for other
        // request codes also reach whichever SDK was last picked.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("isFacebook",""+isFacebook);
        Log.d("isLinkedIn",""+isLinkedIn);
        Log.d("isGoogle",""+isGoogle);
        if (isFacebook) {
            try {
                callbackmanager.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (isGoogle) {
            // Google results are handled only under RC_SIGN_IN; a Google flow with another code is
            // ignored.
            if (requestCode == RC_SIGN_IN) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            }
        } else {
            // This branch also runs when no social button has been pressed yet.
            LISessionManager.getInstance(getApplicationContext()).onActivityResult(this,
                    requestCode, resultCode, data);
        }

    }

    /**
     * Hides the spinner, then pulls the account out of the finished task. On success it saves the
     * name and email and sends the split name, email and ID token to processGP.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        if (progressBarSocial.getVisibility() == View.VISIBLE) {
            progressBarSocial.setVisibility(View.GONE);
        }
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; that case only
            // logs the status code and shows a toast.
            GoogleSignInAccount acct = completedTask.getResult(ApiException.class);
            Log.d("GPResult", "" + acct);
            Log.d("GoogleID",acct.getId());
            Log.d("GoogleName",acct.getDisplayName());
            Log.d("GoogleEmail",acct.getEmail());
            editor.putString(USER_NAME, acct.getDisplayName());
            editor.putString(EMAIL, acct.getEmail());
            editor.putString(PASSWORD, acct.getEmail());
            editor.apply();
            // The ID token was requested through requestIdToken in onCreate; processGP sends it as
            // gaccess_token.
            String token = acct.getIdToken();
            dialog = ProgressDialog.show(Signup.this, "", "Please Wait...", true);
            // The dialog is shown before the call and is closed by processGP's reply handler.
            processGP(tlConstants.getFirstName(acct.getDisplayName()), tlConstants.getLastName(acct.getDisplayName()), acct.getEmail(),token);

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w("======", "signInResult:failed code=" + e.getStatusCode());
            Toast.makeText(getApplicationContext(), "Something went wrong. Please try another method.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the dialling code for the SIM's country. It looks for a CountryCodes entry whose
     * second comma-separated field equals the upper-cased SIM ISO code, and returns that entry's
     * first field.
     */
    public String GetCountryZipCode() {

        String CountryID = "";

        String CountryZipCode = "";
        String[] CountryID_Array = null;
        TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Upper-casing lets a lower-case ISO such as "gb" match an upper-case code in the array.
        CountryID = manager.getSimCountryIso().toUpperCase();
        CountryID_Array = getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < CountryID_Array.length; i++) {
            // Every entry needs at least one comma, because the second field is read; for an entry
            // like "44,GB" and SIM code "GB", "44" is returned.
            String[] g = CountryID_Array[i].split(",");
            if (g[1].trim().equals(CountryID.trim())) {
                CountryZipCode = g[0];
                break;
            }
        }
        // The result is the empty string when no entry matches, for example when there is no SIM
        // country.
        return CountryZipCode;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the email form and restores the views that the first sign-up tap hid;
        // only a second press leaves the screen.
        if (signForm.getVisibility() != View.GONE) {
            signForm.setVisibility(View.GONE);
            btnSignUp.setText("EMAIL SIGN UP");
            ell.setVisibility(View.VISIBLE);
            tvOR.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsInForegroundMode = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a provider's screen always clears the spinner, whatever state the buttons
        // left it in.
        if (progressBarSocial.getVisibility() == View.VISIBLE) {
            progressBarSocial.setVisibility(View.GONE);
        }
        mIsInForegroundMode = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_signup, menu);
        // Inflating menu_signup; returning true shows the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the Facebook name, email and token, plus the stored location, device and client
     * values, to the processFB endpoint. It then handles the reply in the same way as processGP
     * and processIN.
     */
    private void processFB(final String fname, final String lname, final String email1, final String fbaccess_token1) {
        String url = tlConstants.processFB;
        HashMap<String, String> params = new HashMap<>();
        params.put("fname", fname);
        params.put("lname", lname);
        params.put("email", email1);
        params.put("fbaccess_token", fbaccess_token1);
        // Each preference falls back to a default: "IN" for the country, "5.5" for the timezone,
        // and an empty string for the rest.
        params.put("country_code", settings.getString("COUNTRY_CODE", "IN"));
        try {
            // If the version lookup fails, appversion is left out of the map here, whereas
            // processIN and processGP send "0".
            String appversion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            params.put("appversion",appversion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("city", settings.getString("CITY", ""));
        params.put("state", settings.getString("STATE", ""));
        params.put("locality", settings.getString("LOCALITY", ""));
        params.put("locale", settings.getString("LOCALE", ""));
        params.put("timezone", settings.getString("TIMEZONE", "5.5"));
        params.put("isd_code", settings.getString("ISD_CODE", ""));
        // The client credentials come from TalbetixClient, not from preferences.
        params.put(KEY_CLIENTID, client.client_id);
        params.put(KEY_CLIENTSECRET, client.client_secret);
        params.put(KEY_CLIENTSOURCE, client.client_source);
        params.put(KEY_DEVICENAME, settings.getString("DEVICE_MODEL",""));
        params.put(KEY_GCMID, settings.getString("GCM_ID",""));
        params.put(KEY_OSVERSION, settings.getString("DEVICE_OS",""));
        params.put(KEY_DEVICEID, settings.getString("device_id",""));
        params.put("latitude",settings.getString("LATITUDE",""));
        params.put("longitude",settings.getString("LONGITUDE",""));
        params.put("acquisition_source",tlConstants.GetAcquisitionSource());

        // The dialog is closed before parsing, so it goes away even when the reply is malformed.
        tlapi.makeAPIcall(response -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                JSONObject obj = new JSONObject(response);
                // Only status 1 counts as success; any other value shows the server's message in
                // an alert.
                int status = obj.getInt("status");

                if (status == 1) {
                    DatabaseHandler databaseHandler;
                    JSONObject jsonAT = obj.getJSONObject("access_token");
                    // The value is not kept, but getString throws if the key is missing, so such a
                    // reply goes to the catch toast.
                    obj.getString("suggested_username");
                    String access_token = jsonAT.getString("access_token"),
                            token_type = jsonAT.getString("token_type"),
                            refresh_token = jsonAT.getString("refresh_token");
                    int expires_in = jsonAT.getInt("expires_in");
                    databaseHandler = new DatabaseHandler(getApplicationContext());
                    // Stores the server's access, refresh and token-type values along with the
                    // email and device values; the empty string fills the slot that follows the
                    // email.
                    databaseHandler.addLoginAuthentication(access_token, token_type, String.valueOf(expires_in), refresh_token,
                            email1, "", settings.getString("GCM_ID",""),
                            settings.getString("device_id",""),
                            settings.getString("DEVICE_MODEL",""),
                            settings.getString("DEVICE_OS",""));
                    editor.putString("isSocial", "1");
                    editor.apply();
                    // A newuser of "1" sends the user to role selection; an existing user's
                    // profile is loaded by getData.
                    if (obj.getString("newuser").equalsIgnoreCase("1")) {
                        Intent i = new Intent(Signup.this, ChooseRole.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    } else {
                        getData(access_token);
                    }
                } else {
                    open(obj.getString("message"));
                }
            } catch (JSONException e) {
                Toast.makeText(getApplicationContext(), "Something went wrong. Please try another method.", Toast.LENGTH_SHORT).show();
                Log.d("Exception", e.toString());
            }
        }, url, params);

    }

    /**
     * Fetches the user's profile with the server access token and writes every field into
     * preferences, including the userID that onCreate checks. It then opens MobileNumberReq or
     * MainActivity.
     */
    public void getData(final String accessToken) {
        String url = tlConstants.userBasic;
        HashMap<String, String> header = new HashMap<>();
        databaseHandler = new DatabaseHandler(Signup.this);
        // Access token and notification id are sent as headers, not as body parameters.
        header.put("access_token", accessToken);
        header.put("notification_id", settings.getString("GCM_ID", ""));
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // Every key is read with getObject, getString or getInt, which throw when the
                    // key is missing. A single missing key skips all the writes and the
                    // navigation, and is only logged.
                    JSONObject jsonExperience = obj.getJSONObject("experience");
                    JSONObject jsonFT = obj.getJSONObject("freelancing_type");
                    JSONObject jsonGN = obj.getJSONObject("gender");
                    JSONObject jsonAR = obj.getJSONObject("active_role");
                    JSONObject jsonMS = obj.getJSONObject("membsership");
                    JSONObject jsonCN = obj.getJSONObject("country");
                    JSONArray skills = obj.getJSONArray("skills");
                    String newuser = obj.getString("id"),
                            first_name = obj.getString("fname"),
                            last_name = obj.getString("lname"),
                            country_code = jsonCN.getString("code"),
                            country_name = jsonCN.getString("name"),
                            country_flag = jsonCN.getString("flag"),
                            city = obj.getString("city"),
                            location = obj.getString("location"),
                            state = obj.getString("state"),
                            professional_title = obj.getString("professional_title"),
                            bio = obj.getString("bio"),
                            picture = obj.getString("pictureName"),
                            maxkills = obj.getString("maxskills"),
                            year = jsonExperience.getString("year"),
                            month = jsonExperience.getString("month"),
                            freelance_id = jsonFT.getString("id"),
                            freelance_val = jsonFT.getString("value"),
                            gender_id = jsonGN.getString("id"),
                            gender_val = jsonGN.getString("value"),
                            skype_username = obj.getString("skype_username"),
                            skype_verified = obj.getString("skype_verified"),
                            mobile_verified = obj.getString("mobile_verified"),
                            active_id = jsonAR.getString("id"),
                            active_role = jsonAR.getString("value"),
                            pkg_id = jsonMS.getString("package_id"),
                            pkg_name = jsonMS.getString("package_name"),
                            mobileNumber = obj.getString("mobile"),
                            currency = obj.getString("currency"),
                            bidsLeft=obj.getString("bidsleft");
                    Log.d("Membership", pkg_name);
                    int rate = obj.getInt("rate"),
                            projectPosted = obj.getInt("projectPosted"),
                            endorsement = obj.getInt("endorsement"),
                            profileViews = obj.getInt("profileViews"),
                            onlinePresence = obj.getInt("onlinePresence"),
                            earning = obj.getInt("earning"),
                            email_verified = obj.getInt("email_verified"),
                            hasPicture = obj.getInt("picture"),
                            profile_percent = obj.getInt("profile_percent"),
                            activeWorkstream=obj.getInt("active_workstream"),
                            portfolioCount=obj.getInt("portfolio_count");
                    // This userID is the value that makes onCreate close this screen on later
                    // launches.
                    editor.putString("userID", newuser);
                    editor.putString("fName", first_name);
                    editor.putString("lName", last_name);
                    editor.putString("countryCode", country_code);
                    editor.putString("countryName", country_name);
                    editor.putString("countryFlag", country_flag);
                    editor.putString("city", city);
                    editor.putString("location", location);
                    editor.putString("state", state);
                    editor.putString("professionalTitle", professional_title);
                    editor.putString("bio", bio);
                    editor.putString("picture", picture);
                    editor.putString("rate", String.valueOf(rate));
                    editor.putString("years", year);
                    editor.putString("months", month);
                    editor.putString("genderId", gender_id);
                    editor.putString("maxskills", maxkills);
                    editor.putString("genderValue", gender_val);
                    editor.putString("availabilityId", freelance_id);
                    editor.putString("availabilityValue", freelance_val);
                    editor.putString("skypeUsername", skype_username);
                    editor.putString("skypeVerified", skype_verified);
                    editor.putString("bidsleft", bidsLeft);
                    // The skills array is stored as its JSON text.
                    editor.putString("skills", String.valueOf(skills));
                    editor.putString("mobilenumber", mobileNumber);
                    String isdcode = obj.getString("isdcode");
                    editor.putString("isdcode", isdcode);
                    editor.putString("projectPosted", String.valueOf(projectPosted));
                    editor.putString("endorsements", String.valueOf(endorsement));
                    editor.putString("profileViews", String.valueOf(profileViews));
                    editor.putString("onlinePresence", String.valueOf(onlinePresence));
                    editor.putString("earning", String.valueOf(earning));
                    editor.putString("currency", currency);
                    editor.putString("emailVerified", String.valueOf(email_verified));
                    editor.putString("mobileVerified", String.valueOf(mobile_verified));
                    editor.putString("activeWorkstream", String.valueOf(activeWorkstream));
                    editor.putString("hasPicture", String.valueOf(hasPicture));
                    editor.putString("profilePercent", String.valueOf(profile_percent));
                    editor.putString("portfolioCount", String.valueOf(portfolioCount));
                    editor.putString("activeId", active_id);
                    editor.putString("activeValue", active_role);
                    editor.putString("membershipId", pkg_id);
                    editor.putString("membershipName", pkg_name);
                    editor.apply();
                    // Anything other than "1" (case-insensitive) in mobile_verified leads to the
                    // mobile number screen.
                    if (!mobile_verified.equalsIgnoreCase("1")) {
                        Intent i = new Intent(getApplicationContext(), MobileNumberReq.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    } else {
                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                }
            }
        }, url, header);
        // This runs as soon as makeAPIcall returns, independent of when the callback above is
        // invoked.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Same flow as processFB, but it sends the LinkedIn token, the LinkedIn id and the picture
     * URL. It also falls back to "0" for appversion.
     */
    private void processIN(final String fname, final String lname, final String email1, final String liaccess_token, final String liid, final String inPicture) {
        String url = tlConstants.processIN;
        HashMap<String, String> params = new HashMap<>();
        params.put("fname", fname);
        params.put("lname", lname);
        params.put("email", email1);
        params.put("liaccess_token", liaccess_token);
        params.put("linkedinid",liid);
        params.put("pictureurl", inPicture);
        try {
            String appversion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            params.put("appversion", appversion);
        } catch (Exception e) {
            // If the version lookup fails, "0" is sent so the key is always present.
            params.put("appversion","0");
            e.printStackTrace();
        }
        params.put("country_code", settings.getString("COUNTRY_CODE", "IN"));
        params.put("city", settings.getString("CITY", ""));
        params.put("state", settings.getString("STATE", ""));
        params.put("locality", settings.getString("LOCALITY", ""));
        params.put("locale", settings.getString("LOCALE", ""));
        params.put("timezone", settings.getString("TIMEZONE", "5.5"));
        params.put("isd_code",settings.getString("ISD_CODE",""));
        params.put(KEY_CLIENTID, client.client_id);
        params.put(KEY_CLIENTSECRET, client.client_secret);
        params.put(KEY_CLIENTSOURCE, client.client_source);
        params.put(KEY_DEVICENAME, settings.getString("DEVICE_MODEL",""));
        params.put(KEY_GCMID, settings.getString("GCM_ID",""));
        params.put(KEY_OSVERSION, settings.getString("DEVICE_OS",""));
        params.put(KEY_DEVICEID, settings.getString("device_id",""));
        params.put("latitude",settings.getString("LATITUDE",""));
        params.put("longitude",settings.getString("LONGITUDE",""));
        params.put("acquisition_source",tlConstants.GetAcquisitionSource());
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject obj = new JSONObject(result);
                    int status = obj.getInt("status");

                    if (status == 1) {
                        DatabaseHandler databaseHandler;
                        JSONObject jsonAT = obj.getJSONObject("access_token");
                        obj.getString("suggested_username");
                        String access_token = jsonAT.getString("access_token"),
                                token_type = jsonAT.getString("token_type"),
                                refresh_token = jsonAT.getString("refresh_token");
                        int expires_in = jsonAT.getInt("expires_in");
                        databaseHandler = new DatabaseHandler(getApplicationContext());
                        databaseHandler.addLoginAuthentication(access_token, token_type, String.valueOf(expires_in), refresh_token,
                                email1, "", settings.getString("GCM_ID",""),
                                settings.getString("device_id",""),
                                settings.getString("DEVICE_MODEL",""),
                                settings.getString("DEVICE_OS",""));
                        editor.putString("isSocial", "1");
                        editor.apply();
                        if (obj.getString("newuser").equalsIgnoreCase("1")) {
                            Intent i = new Intent(Signup.this, ChooseRole.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        } else {
                            getData(access_token);
                        }
                    } else {
                        open(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Something went wrong. Please try another method.", Toast.LENGTH_SHORT).show();
                    Log.d("Exception", e.toString());
                }
            }
        }, url, params);

    }

    /**
     * Same flow as processFB, but it sends the Google ID token as gaccess_token. It also takes
     * isd_code from the SIM lookup instead of preferences.
     */
    private void processGP(final String fname, final String lname, final String email1, final String gaccess_token1) {
        Log.d("Signup","GP");
        String url = tlConstants.processGP;
        HashMap<String, String> params = new HashMap<>();
        params.put("fname", fname);
        params.put("lname", lname);
        params.put("email", email1);
        params.put("gaccess_token", gaccess_token1);
        try {
            String appversion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            params.put("appversion", appversion);
        } catch (Exception e) {
            params.put("appversion","0");
            e.printStackTrace();
        }
        params.put("country_code", settings.getString("COUNTRY_CODE", "IN"));
        params.put("city", settings.getString("CITY", ""));
        params.put("state", settings.getString("STATE", ""));
        params.put("locality", settings.getString("LOCALITY", ""));
        params.put("locale", settings.getString("LOCALE", ""));
        params.put("timezone", settings.getString("TIMEZONE", "5.5"));
        // The value comes from GetCountryZipCode, so it is an empty string when the SIM country
        // has no entry in CountryCodes.
        params.put("isd_code", GetCountryZipCode());
        params.put(KEY_CLIENTID, client.client_id);
        params.put(KEY_CLIENTSECRET, client.client_secret);
        params.put(KEY_CLIENTSOURCE, client.client_source);
        params.put(KEY_DEVICENAME, settings.getString("DEVICE_MODEL",""));
        params.put(KEY_GCMID, settings.getString("GCM_ID",""));
        params.put(KEY_OSVERSION, settings.getString("DEVICE_OS",""));
        params.put(KEY_DEVICEID, settings.getString("device_id",""));
        params.put("latitude",settings.getString("LATITUDE",""));
        params.put("longitude",settings.getString("LONGITUDE",""));
        params.put("acquisition_source",tlConstants.GetAcquisitionSource());
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject obj = new JSONObject(result);
                    int status = obj.getInt("status");

                    if (status == 1) {
                        DatabaseHandler db;
                        JSONObject jsonAT = obj.getJSONObject("access_token");
                        obj.getString("suggested_username");
                        String access_token = jsonAT.getString("access_token"),
                                token_type = jsonAT.getString("token_type"),
                                refresh_token = jsonAT.getString("refresh_token");
                        int expires_in = jsonAT.getInt("expires_in");
                        db = new DatabaseHandler(getApplicationContext());
                        db.addLoginAuthentication(access_token, token_type, String.valueOf(expires_in), refresh_token,
                                email1, "", settings.getString("GCM_ID",""),
                                settings.getString("device_id",""),
                                settings.getString("DEVICE_MODEL",""),
                                settings.getString("DEVICE_OS",""));
                        editor.putString("isSocial", "1");
                        editor.apply();
                        if (obj.getString("newuser").equalsIgnoreCase("1")) {
                            Intent i = new Intent(Signup.this, ChooseRole.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        } else {
                            getData(access_token);
                        }
                    } else {
                        open(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Something went wrong. Please try another method.", Toast.LENGTH_SHORT).show();
                    Log.d("Exception", e.toString());
                }
            }
        }, url, params);

    }
    /**
     * Shows the server's failure message in a modal alert; OK only closes it.
     */
    public void open(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing the dialog here avoids leaving it attached to a window that is no longer
        // visible; nulling it makes the later dismiss checks skip it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
