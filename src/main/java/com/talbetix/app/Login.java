/*
 * Signs a user in, either with username and password or through the Facebook, Google or LinkedIn
 * SDKs. Each path sends the credentials, together with device and location values read from the
 * "PREF_TALBETIX" preferences, to a server endpoint through TLAPI. A social button first sets
 * exactly one of the isFacebook/isGoogle/isLinkedIn flags, and onActivityResult uses those flags
 * to route the SDK's reply to the matching callback, which then calls processFB, processGP or
 * processIN. When the server reply has status 1, the returned token is stored in DatabaseHandler.
 * A known user then goes through getData() to fetch the profile, save it to preferences and move
 * on to MobileNumberReq or MainActivity, while a new user goes to ChooseRole. The single
 * ProgressDialog field is shared by every path: it is shown before a server call and dismissed in
 * the callbacks, in getData() and in onStop.
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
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
import com.google.firebase.messaging.FirebaseMessaging;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISession;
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

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one login attempt's state in instance fields, so the provider flags and the dialog
 * reference are overwritten by whichever button was pressed last.
 */
public class Login extends AppCompatActivity {

	Button btnLogin, btnForgot, btnTerms, btnGotoSignup;
	EditText etUserName, etUserPass;
	TalbetixClient client;
	TLAPI tlapi;
	/**
	 * Shared by every request path. Each ProgressDialog.show replaces this reference, and
	 * dismissal always checks for null and isShowing, because onStop sets it to null.
	 */
	ProgressDialog dialog;
	DatabaseHandler databaseHandler;
	/**
	 * Bound in onCreate to "PREF_TALBETIX". It supplies the device, notification and location
	 * values for every request and receives the profile that getData() saves; a non-empty "userID"
	 * here marks a signed-in user.
	 */
	SharedPreferences settings;
	/**
	 * One Editor is reused for every write in this class, and each block of puts ends with apply()
	 * so the values become visible.
	 */
	SharedPreferences.Editor editor;
	TLConstants tlConstants;
	CallbackManager callbackmanager;
	ImageButton btnFBLogin;
	ImageButton btnGPLogin;
	ImageButton btnINLogin;
	GoogleSignInClient mGoogleSignInClient;
	/**
	 * Filled in by the Facebook Graph callback, together with token, first_name, last_name, email,
	 * userId and personPhotoUrl below.
	 */
	JSONObject obj;
	String personPhotoUrl, first_name, last_name, email, token, userId;
	/**
	 * Each social button sets exactly one of these three to true. onActivityResult checks Facebook
	 * first, then Google, and otherwise hands the result to LinkedIn, so with all three false a
	 * result still goes to LISessionManager.
	 */
	boolean isGoogle = false;
    boolean isFacebook = false;
    boolean isLinkedIn = false;
    /**
     * Every social path flips this bar instead of setting it directly: GONE becomes VISIBLE and
     * VISIBLE becomes GONE. A click shows it and the next flip in a callback hides it again.
     */
    ProgressBar progressBarSocial;

	/**
	 * Comes from AnalyticsApplication in onCreate; it records one screen view for this activity.
	 */
	private Tracker mTracker;
	/**
	 * Sent to the tracker with a prefix, as "Screen~Login Screen".
	 */
	String SCREEN_NAME = "Login Screen";

	//Strings for gcm and device info
	String KEY_CLIENTID = "client_id", KEY_CLIENTSECRET = "client_secret", KEY_CLIENTSOURCE = "client_source", KEY_GCMID = "notification_id",
			KEY_DEVICEID = "device_id", KEY_DEVICENAME = "device_name", KEY_OSVERSION = "os_version";

	/**
	 * Sets up the layout, helpers, analytics and the Google client, then registers the Facebook
	 * callback before wiring any button. The callback is in place before a click can start the
	 * Facebook flow.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Draw the layout behind the status bar
		View decorView = getWindow().getDecorView();
		// LAYOUT_FULLSCREEN lets the content draw under the status bar, and LAYOUT_STABLE keeps
		// the insets the same whether or not the bars are shown.
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);

		setContentView(R.layout.login_activity);
		//Declare TLAPI
		tlapi = new TLAPI(getApplicationContext());
		//Declare constants
		tlConstants = new TLConstants(getApplicationContext());
		//Declare host client
		client = new TalbetixClient();
		//Declare DatabaseHandler
		databaseHandler = new DatabaseHandler(getApplicationContext());
		//Declare Shared Preferences
		settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0);
		// Taken once and kept in a field; both the click handlers and the server callbacks write
		// through it.
		editor = settings.edit();
		//Checking if user already logged in
		if(settings.getString("userID", "").length() > 0) {
			// finish() only asks for the activity to close and does not return. The rest of
			// onCreate still runs, for example when "userID" holds "42", so the views and
			// listeners are set up anyway.
			finish();
		}
		//Analytics part
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		// Casts the application object, so the manifest must name AnalyticsApplication as the
		// application class or this throws ClassCastException.
		mTracker = application.getDefaultTracker();
		Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
		mTracker.setScreenName("Screen~" + SCREEN_NAME);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		// Pushes the queued screen-view hit at once instead of waiting for the periodic dispatch.
		GoogleAnalytics.getInstance(this).dispatchLocalHits();
		//For Facebook
		callbackmanager = CallbackManager.Factory.create();
		//Defining objects of EditTexts
		etUserName = (EditText) findViewById(R.id.etUserName);
		etUserPass = (EditText) findViewById(R.id.etUserPass);

		btnLogin = (Button) findViewById(R.id.btnLogin);

		btnForgot = (Button) findViewById(R.id.btnForgot);
		btnGotoSignup = (Button) findViewById(R.id.btnGotoSignup);

		btnFBLogin = (ImageButton) findViewById(R.id.btnFBLogin);
		btnGPLogin = (ImageButton) findViewById(R.id.btnGPLogin);
		btnINLogin = (ImageButton) findViewById(R.id.btnINLogin);

		btnTerms = (Button) findViewById(R.id.btnTerms);

        // The bar starts hidden, so the first flip from a social button click makes it visible.
        progressBarSocial = (ProgressBar) findViewById(R.id.progressBarSocial);
        if (progressBarSocial.getVisibility() == View.VISIBLE)
            progressBarSocial.setVisibility(View.GONE);

        // Configure sign-in to register GETEMAIL
		String server_clientid = getString(R.string.server_client_id);
		// Requests email, profile, an ID token and a server auth code, all for the same server
		// client id. handleSignInResult reads getIdToken(), which holds a value only because
		// requestIdToken is set here.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestServerAuthCode(server_clientid)
				.requestEmail()
				.requestProfile()
				.requestIdToken(server_clientid)
				.build();
		// This client builds the sign-in Intent that signIn() launches.
		mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
		setUpdateState();

        // The SDK delivers here only after onActivityResult passes the result to callbackmanager,
        // which happens when isFacebook is true.
        LoginManager.getInstance().registerCallback(callbackmanager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // On success the Graph profile request starts. The spinner stays visible, and the
                // ProgressDialog appears once the profile has been parsed.
                getUserDetails(loginResult.getAccessToken());
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(Login.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                // The click handler already made the bar VISIBLE, so after an error this flip
                // normally hides it again.
                if (progressBarSocial.getVisibility() == View.GONE)
                    progressBarSocial.setVisibility(View.VISIBLE);
                else
                    progressBarSocial.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_LONG).show();
                // Same flip as on error: a cancelled dialog hides the bar that the click had
                // shown.
                if (progressBarSocial.getVisibility() == View.GONE)
                    progressBarSocial.setVisibility(View.VISIBLE);
                else
                    progressBarSocial.setVisibility(View.GONE);
            }
        });

		// Opens the terms page in an external viewer with ACTION_VIEW and a fade transition.
		btnTerms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.freelance-site.example/terms-service"));
				startActivity(i);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});

		// Starts the Facebook flow. The flags and the preference are set before onFblogin(),
		// because onActivityResult reads the flags when the SDK returns.
		btnFBLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (progressBarSocial.getVisibility() == View.GONE)
                    progressBarSocial.setVisibility(View.VISIBLE);
                else
                    progressBarSocial.setVisibility(View.GONE);
				// Every social button writes "1" under "isSocial"; this class writes no other
				// value to that key.
				editor.putString("isSocial","1");
				editor.apply();
				isFacebook = true;
				isLinkedIn = false;
				isGoogle = false;
				Log.d("FacebookBtn", "Clicked");
				onFblogin();
			}
		});

   		// Starts the Google flow. isGoogle must be true before signIn(), or onActivityResult would
   		// send the RC_SIGN_IN result to another provider.
   		btnGPLogin.setOnClickListener(new View.OnClickListener() {
   			@Override
   			public void onClick(View v) {
                if (progressBarSocial.getVisibility() == View.GONE)
                    progressBarSocial.setVisibility(View.VISIBLE);
                else
                    progressBarSocial.setVisibility(View.GONE);
				editor.putString("isSocial","1");
				editor.apply();
				isGoogle = true;
				isFacebook = false;
				isLinkedIn = false;
				Log.d("Google", "Clicked");
				signIn();
			}
   		});

   		// Signs in with username and password. Both fields must be non-empty; for example "ana"
   		// with an empty password shows the toast and sends no request.
   		btnLogin.setOnClickListener(new View.OnClickListener() {
   			@Override
   			public void onClick(View v) {
   				if(etUserPass.getText().length() > 0 && etUserName.getText().length() > 0) {
   					TLAPI tlapi = new TLAPI(getApplicationContext());

   					// Shown before getData(user, pass) is called; the request's callback dismisses
   					// it when the reply arrives.
   					dialog = ProgressDialog.show(Login.this, "Logging In", "Please Wait...", true);
   					getData(etUserName.getText().toString(), etUserPass.getText().toString());
   				}
   				else {
   					Toast.makeText(getApplicationContext(), "Ah! It seems you missed something", Toast.LENGTH_LONG).show();
   				}
   			}
   		});

		// Kept because inside the anonymous listener `this` refers to the OnClickListener, while
		// LISessionManager.init needs the Activity.
		final Activity thisActivity = this;
   		// Starts LinkedIn auth with the email and basic-profile scope. Its result comes back
   		// through onActivityResult, which falls through to LISessionManager because isLinkedIn is
   		// set and the other two flags are cleared.
   		btnINLogin.setOnClickListener(new View.OnClickListener() {
   			@Override
   			public void onClick(View v) {
                if (progressBarSocial.getVisibility() == View.GONE)
                    progressBarSocial.setVisibility(View.VISIBLE);
                else
                    progressBarSocial.setVisibility(View.GONE);
				editor.putString("isSocial","1");
				editor.apply();
				isLinkedIn = true;
				isGoogle = false;
				isFacebook = false;

				Log.d("LinkedIn", "Clicked");

				Log.d("LinkedIn", "Within function");

				LISessionManager.getInstance(getApplicationContext()).init(thisActivity, buildScope(), new AuthListener() {
					@Override
					public void onAuthSuccess() {
						// The profile fetch can run only after auth succeeds, because
						// getLinkedInProfile reads the session's access token.
						Log.d("LinkedIn", "Within Success");
						// Authentication is successful, you can now make API calls.
						getLinkedInProfile();
					}

					@Override
					public void onAuthError(LIAuthError error) {
						Log.d("LinkedIn", "Within Error");
						Toast.makeText(getApplicationContext(), "failed " + error.toString(), Toast.LENGTH_LONG).show();
					}
				}, true);
   			}
   		});

   		// Opens Signup and finishes this activity, so Back from Signup does not return to the
   		// login screen.
   		btnGotoSignup.setOnClickListener(new View.OnClickListener() {
   			@Override
   			public void onClick(View v) {
   				Intent i = new Intent(getApplicationContext(), Signup.class);
   				startActivity(i);
				finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
   			}
   		});

   		// Opens BlogWebView for the forgot-password page. The address goes through the shared
   		// "URL" preference, not an Intent extra, and apply() runs before startActivity, so the
   		// value is already in memory when the next screen starts.
   		btnForgot.setOnClickListener(new View.OnClickListener() {
   			@Override
   			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), BlogWebView.class);
				editor.putString("URL", "http://www.freelance-site.example/forgot_password");
				editor.apply();
				startActivity(i);
   			}
   		});
	}

    /**
     * Fetches the LinkedIn profile, parses both the profile and the session token, then shows the
     * dialog and calls processIN.
     */
    public void getLinkedInProfile() {
        APIHelper aPIHelper = APIHelper.getInstance(getApplicationContext());
        // The field selector asks for exactly the values read on success; the response returns
        // them under camelCase keys such as firstName and emailAddress.
        String url = "https://api.linkedin.com/v1/people/~:(id,first-name,last-name,email-address,public-profile-url,picture-url)";
        aPIHelper.getRequest(this, url, new ApiListener() {
            @Override
            public void onApiSuccess(ApiResponse apiResponse) {
                // Hides the spinner that the LinkedIn button click had shown.
                if (progressBarSocial.getVisibility() == View.GONE)
                    progressBarSocial.setVisibility(View.VISIBLE);
                else
                    progressBarSocial.setVisibility(View.GONE);
                Log.d("LinkedIn", apiResponse.toString());
                JSONObject accessToken;
				// Takes the session token's toString() output and parses it as a JSON object, from
				// which "accessTokenValue" is read below.
				String accessTokenString = LISessionManager.getInstance(getApplicationContext()).getSession().getAccessToken().toString();
                // If any key is missing, for example a profile without pictureUrl, a JSONException
                // jumps to the catch. The user then sees the toast, no dialog is shown and
                // processIN is not called.
                try {
                    accessToken = new JSONObject(accessTokenString);
                    JSONObject jsonObject = apiResponse.getResponseDataAsJson();
                    String fname = jsonObject.getString("firstName");
                    String lname = jsonObject.getString("lastName");
                    String email = jsonObject.getString("emailAddress");
                    String linkedinid = jsonObject.getString("id");
                    String pictureUrl = jsonObject.getString("pictureUrl");
                    String accessToken_value = accessToken.getString("accessTokenValue");
                    Log.d("LinkedIn Profile JSON", "" + jsonObject);
                    // Shown only after every field has parsed, so the catch path never leaves a
                    // dialog open.
                    dialog = ProgressDialog.show(Login.this, "", "Please Wait...", true);

                    processIN(fname, lname, email, accessToken_value, linkedinid, pictureUrl);
                }
                catch(Exception e) {
                    Toast.makeText(getApplicationContext(),"Unable to process. Please try another login method.", Toast.LENGTH_SHORT).show();

                    Log.d("LinkedInJSON", e.toString());
                }

            }

            @Override
            public void onApiError(LIApiError liApiError) {
                Log.d("LinkedInError", liApiError.toString());
                // On an API error the spinner is flipped and the failure is only logged; the user
                // sees no message.
                if (progressBarSocial.getVisibility() == View.GONE)
                    progressBarSocial.setVisibility(View.VISIBLE);
                else
                    progressBarSocial.setVisibility(View.GONE);
            }
        });

    }

	/**
	 * The sign-in result returns to onActivityResult tagged with RC_SIGN_IN, and there it reaches
	 * handleSignInResult only if isGoogle is true.
	 */
	private void signIn() {
		Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}


    /**
     * Request code for the Google sign-in Intent; onActivityResult compares against it before
     * reading the Google task.
     */
    private static final int RC_SIGN_IN = 9001;
    private void setUpdateState() {
        LISessionManager sessionManager = LISessionManager.getInstance(getApplicationContext());
        LISession session = sessionManager.getSession();
        boolean accessTokenValid = session.isValid();

    }
    /**
     * Asks for email-address and basic-profile permissions, which cover the fields requested in
     * getLinkedInProfile.
     */
    private static Scope buildScope() {
        return Scope.build(Scope.R_EMAILADDRESS, Scope.R_BASICPROFILE);
    }

	/**
	 * Sends the Facebook profile and token, plus app version, location, client credentials and
	 * device values, to tlConstants.processFB. The reply decides between fetching the profile,
	 * opening ChooseRole and showing the server message.
	 */
	public void processFB(String fname, String lname, String email, String accessToken) {
		String url = tlConstants.processFB;
		HashMap<String, String> params = new HashMap<>();
		params.put("fname", fname);
		params.put("lname", lname);
		params.put("email", email);
		params.put("fbaccess_token", accessToken);
		// Sends the installed versionName. If the lookup throws, "appversion" is sent as "0" so
		// the key is always present.
		try {
			// ---get the package info---
			PackageManager pm = getApplicationContext().getPackageManager();
			PackageInfo pi = null;
			pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
			params.put("appversion", pi.versionName);
		} catch (Exception e) {
			params.put("appversion", "0");
			e.printStackTrace();
		}
		// Absent preferences fall back to "IN" for country_code, "5.5" for timezone and an empty
		// string for every other field.
		params.put("country_code", settings.getString("COUNTRY_CODE", "IN"));
		params.put("city", settings.getString("CITY", ""));
		params.put("state", settings.getString("STATE", ""));
		params.put("locality", settings.getString("LOCALITY", ""));
		params.put("locale", settings.getString("LOCALE", ""));
		params.put("timezone", settings.getString("TIMEZONE", "5.5"));
		params.put("isd_code", settings.getString("ISD_CODE", ""));

		//Added for GCM and device ID
		params.put(KEY_CLIENTID, client.client_id);
		// The client id, secret and source come from TalbetixClient and identify the app to the
		// token endpoint.
		params.put(KEY_CLIENTSECRET, client.client_secret);
		params.put(KEY_CLIENTSOURCE, client.client_source);
		params.put(KEY_DEVICENAME, settings.getString("DEVICE_MODEL", ""));
		params.put(KEY_GCMID, settings.getString("GCM_ID", ""));
		params.put(KEY_OSVERSION, settings.getString("DEVICE_OS", ""));
		// The device id is read under the lowercase "device_id" key, unlike the upper-case device
		// keys around it.
		params.put(KEY_DEVICEID, settings.getString("device_id", ""));
		Log.d("==================", "Login: " + settings.getString("device_id", ""));
		params.put("latitude", settings.getString("LATITUDE", ""));
		params.put("longitude", settings.getString("LONGITUDE", ""));

		Log.d("FBParams", "" + params.keySet());

		// The dialog is dismissed first, so every reply, including one that fails to parse,
		// removes it.
		tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				if ((dialog != null) && (dialog.isShowing())) {
					dialog.dismiss();
				}
				Log.d("RESULT", result);
				String accessToken = "", tokenType = "", refreshToken = "";
				int expiryTime = 0;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// With &&, "newuser" is read only when status is 1. A known user is one whose
					// "newuser" is anything other than "1", compared case-insensitively; for
					// example status 1 with newuser "0" takes this branch. Status 0 with a message
					// skips both branches and shows the message.
					if ((jsonObject.getInt("status") == 1) && !(jsonObject.getString("newuser").equalsIgnoreCase("1"))) {
						JSONObject Access_token = jsonObject.getJSONObject("access_token");
						// getString throws when the key is absent, so a status-1 reply must
						// include "suggested_username", or the whole reply falls into the
						// JSONException toast.
						String suggested_username = jsonObject.getString("suggested_username");
						accessToken = Access_token.getString("access_token");
						tokenType = Access_token.getString("token_type");
						// expires_in must be numeric; it is converted to a String for storage, for
						// example 3600 becomes "3600".
						expiryTime = Access_token.getInt("expires_in");
						refreshToken = Access_token.getString("refresh_token");

						try {
							// Stores the token with the email parameter passed into this method
							// and an empty string in the sixth slot. getData() reads this token
							// back from DatabaseHandler, so this call must come first.
							new DatabaseHandler(getApplicationContext()).addLoginAuthentication(accessToken, tokenType, String.valueOf(expiryTime), refreshToken, email, "", settings.getString("GCM_ID",""),
									settings.getString("device_id",""), settings.getString("DEVICE_MODEL",""), settings.getString("DEVICE_OS",""));
							getData();
						}
						catch (Exception e) {
							Log.d("Database Exception", e.toString());
						}
					}
					else if ((jsonObject.getInt("status") == 1) && jsonObject.getString("newuser").equalsIgnoreCase("1")) {
						JSONObject Access_token = jsonObject.getJSONObject("access_token");
						String suggested_username = jsonObject.getString("suggested_username");
						accessToken = Access_token.getString("access_token");
						tokenType = Access_token.getString("token_type");
						expiryTime = Access_token.getInt("expires_in");
						refreshToken = Access_token.getString("refresh_token");
						try {
							new DatabaseHandler(getApplicationContext()).addLoginAuthentication(accessToken, tokenType, String.valueOf(expiryTime), refreshToken, email, "", settings.getString("GCM_ID",""),
									settings.getString("device_id",""), settings.getString("DEVICE_MODEL",""), settings.getString("DEVICE_OS",""));

							// New users go on to ChooseRole. This activity is not finished, so
							// Back returns to the login screen.
							Intent i = new Intent(Login.this, ChooseRole.class);
							startActivity(i);
							overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
						}
						catch(Exception e) {
							Log.d("Database Exception", e.toString());
						}
					}
					else {
						// A non-1 status shows the server's "message" text in an OK dialog.
						open(jsonObject.getString("message"));
					}
				}
				catch (JSONException e) {
					// The Facebook path also shows a toast on malformed replies; the LinkedIn and
					// Google paths only log them.
					Toast.makeText(getApplicationContext(), "Something went wrong. Please try another method.", Toast.LENGTH_SHORT).show();
					Log.d("Exception", e.toString());
				}
			}
		}, url, params);
	}

	/**
	 * Same request as processFB, but to tlConstants.processIN, carrying the LinkedIn token, member
	 * id and picture URL. The reply is handled by the same three-way branch.
	 */
	private void processIN(String fname, String lname, String email, String accessToken, String linkedinId, String pictureUrl) {
		String url = tlConstants.processIN;
		HashMap<String, String> params = new HashMap<>();
		params.put("fname", fname);
		params.put("lname", lname);
		params.put("email", email);
		params.put("liaccess_token", accessToken);
		params.put("linkedinid", linkedinId);
		params.put("pictureurl", pictureUrl);
		try {
			// ---get the package info---
			PackageManager pm = getApplicationContext().getPackageManager();
			PackageInfo pi = null;
			pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
			// Same version fallback as the Facebook path: "0" when the package lookup fails.
			params.put("appversion", pi.versionName);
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

		//Added for GCM and device ID
		params.put(KEY_CLIENTID, client.client_id);
		params.put(KEY_CLIENTSECRET, client.client_secret);
		params.put(KEY_CLIENTSOURCE, client.client_source);
		params.put(KEY_DEVICENAME, settings.getString("DEVICE_MODEL", ""));
		// Initializes the default Firebase app for this context; the notification id sent next
		// still comes from the "GCM_ID" preference.
		FirebaseApp.initializeApp(this);
		params.put(KEY_GCMID, settings.getString("GCM_ID", ""));
		params.put(KEY_OSVERSION, settings.getString("DEVICE_OS", ""));
		params.put(KEY_DEVICEID, settings.getString("device_id", ""));
		Log.d("==================", "Login: " + settings.getString("device_id", ""));
		params.put("latitude", settings.getString("LATITUDE", ""));
		params.put("longitude", settings.getString("LONGITUDE", ""));

		Log.d("INParams", "" + params.keySet());

		tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				if ((dialog != null) && (dialog.isShowing())) {
					dialog.dismiss();
				}
				Log.d("RESULT", result);
				String accessToken = "", tokenType = "", refreshToken = "";
				int expiryTime = 0;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Same branching as processFB: status 1 with newuser not "1" stores the token
					// and calls getData(), status 1 with newuser "1" opens ChooseRole, and
					// anything else shows the message.
					if ((jsonObject.getInt("status") == 1) && !(jsonObject.getString("newuser").equalsIgnoreCase("1"))) {
						JSONObject Access_token = jsonObject.getJSONObject("access_token");
						String suggested_username = jsonObject.getString("suggested_username");
						accessToken = Access_token.getString("access_token");
						tokenType = Access_token.getString("token_type");
						expiryTime = Access_token.getInt("expires_in");
						refreshToken = Access_token.getString("refresh_token");

						try {
							// Stores the LinkedIn session's tokens returned by the server, keyed
							// with the email from the profile.
							new DatabaseHandler(getApplicationContext()).addLoginAuthentication(accessToken, tokenType, String.valueOf(expiryTime), refreshToken, email, "", settings.getString("GCM_ID",""),
									settings.getString("device_id",""), settings.getString("DEVICE_MODEL",""), settings.getString("DEVICE_OS",""));
							getData();
						}
						catch (Exception e) {
							Log.d("Database Exception", e.toString());
						}
					}
					else if ((jsonObject.getInt("status") == 1) && jsonObject.getString("newuser").equalsIgnoreCase("1")) {
						JSONObject Access_token = jsonObject.getJSONObject("access_token");
						String suggested_username = jsonObject.getString("suggested_username");
						accessToken = Access_token.getString("access_token");
						tokenType = Access_token.getString("token_type");
						expiryTime = Access_token.getInt("expires_in");
						refreshToken = Access_token.getString("refresh_token");
						try {
							new DatabaseHandler(getApplicationContext()).addLoginAuthentication(accessToken, tokenType, String.valueOf(expiryTime), refreshToken, email, "", settings.getString("GCM_ID",""),
									settings.getString("device_id",""), settings.getString("DEVICE_MODEL",""), settings.getString("DEVICE_OS",""));

							Intent i = new Intent(Login.this, ChooseRole.class);
							startActivity(i);
							overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
						}
						catch(Exception e) {
							Log.d("Database Exception", e.toString());
						}
					}
					else {
						open(jsonObject.getString("message"));
					}
				}
				catch (JSONException e) {
					// Parse failures are only logged here, so the user sees the dialog close with
					// no message.
					Log.d("Exception", e.toString());
				}
			}
		}, url, params);
	}

	//Function to get user basic details and set it to shared preferences
	public void getData() {


		// Runs after one of the login paths has stored a token. It sends that token and the
		// notification id to tlConstants.userBasic and copies the returned profile into
		// preferences.
		String url = tlConstants.userBasic;
		HashMap<String, String> params = new HashMap<>();
		// Replaces the field with a handler bound to this activity before reading the stored login
		// details.
		databaseHandler = new DatabaseHandler(this);
		// Reads "accesstoken" from the map that getUserLoginAuthDetails returns and casts it to
		// String, so the stored value must be a String.
		params.put("access_token", (String) databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
		params.put("notification_id", settings.getString("GCM_ID", ""));
		tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				Log.d("user basic details", result);
				try {
					JSONObject json = new JSONObject(result);
					JSONObject experience;
					JSONObject freelancing_type;
					JSONObject gender;
					JSONObject active_role;
					JSONObject membership;
					JSONObject country;
					JSONArray skills;

					String notificationcount, messagecount, id, fname, lname, countryCode, countryValue, countryFlag, city, location, state, professionalTitle;
					String bio, picture, years, months, availabilityid, availabilityvalue, genderid, gendervalue, skypeUserName;
					String skypeVerified, bidsleft, workstream, activeid, activevalue, membershipId, membershipName, birthday;
					String currency, mobilenumber;
					int rate, projectsPosted, endorsements, profileViews, onlinePresence, earning, hasPic, emailVerified, mobileVerified, profilePercent, portfolioCount;

					// Each of these nested objects must be present. A missing one throws
					// JSONException and skips the preference writes, the topic subscriptions and
					// the navigation. The membership object is read under the key "membsership"
					// exactly as written.
					experience = json.getJSONObject("experience");
					freelancing_type = json.getJSONObject("freelancing_type");
					gender = json.getJSONObject("gender");
					active_role = json.getJSONObject("active_role");
					membership = json.getJSONObject("membsership");
					country = json.getJSONObject("country");

					//Static values
					id = json.getString("id");
					fname = json.getString("fname");
					lname = json.getString("lname");
					messagecount = json.getString("messagecount");
					notificationcount = json.getString("notificationcount");
					countryCode = country.getString("code");
					countryValue = country.getString("name");
					countryFlag = country.getString("flag");
					city = json.getString("city");
					location = json.getString("location");
					state = json.getString("state");
					professionalTitle = json.getString("professional_title");
					bio = json.getString("bio");
					picture = json.getString("pictureName");
					// getInt also accepts a numeric string such as "25", but throws on a
					// non-numeric value, which aborts the whole profile save.
					rate = json.getInt("rate");
					years = experience.getString("year");
					months = experience.getString("month");
					availabilityid = freelancing_type.getString("id");
					availabilityvalue = freelancing_type.getString("value");
					genderid = gender.getString("id");
					gendervalue = gender.getString("value");
					skypeUserName = json.getString("skype_username");
					skypeVerified = json.getString("skype_verified");
					birthday =json.getString("birthday");
					// Kept as a JSONArray and later stored as its JSON text; for example two
					// skills are saved as ["Java","PHP"].
					skills = json.getJSONArray("skills");
					bidsleft = json.getString("bidsleft");
					projectsPosted = json.getInt("projectPosted");
					endorsements = json.getInt("endorsement");
					profileViews = json.getInt("profileViews");
					onlinePresence = json.getInt("onlinePresence");
					earning = json.getInt("earning");
					currency = json.getString("currency");
					mobilenumber = json.getString("mobile");
					emailVerified = json.getInt("email_verified");
					mobileVerified = json.getInt("mobile_verified");
					// active_workstream arrives as an integer and is kept as its decimal string,
					// for example 2 becomes "2".
					workstream = String.valueOf(json.getInt("active_workstream"));
					hasPic = json.getInt("picture");
					profilePercent = json.getInt("profile_percent");
					portfolioCount = json.getInt("portfolio_count");
					activeid = active_role.getString("id");
					activevalue = active_role.getString("value");
					membershipId = membership.getString("package_id");
					membershipName = membership.getString("package_name");
					Log.d("Membership", membershipName);

					// The role name is upper-cased to build the topic names. For example, role
					// "employer" with country code "IN" gives "ANDROID-EMPLOYER" and
					// "ANDROID-EMPLOYER-IN".
					String activeValueUpper = activevalue.toUpperCase();
					final String FCM_ALL = "ANDROID-ALL";
					final String FCM_ALL_BY_ROLE = "ANDROID-" + activeValueUpper;
					final String FCM_ALL_BY_ROLE_BY_COUNTRY = "ANDROID" + "-" + activeValueUpper + "-" + countryCode;

					// Subscribes the device to three topics: one for all devices, one for its
					// role, and one for its role in its country.
					FirebaseMessaging.getInstance().subscribeToTopic(FCM_ALL);
					FirebaseMessaging.getInstance().subscribeToTopic(FCM_ALL_BY_ROLE);
					FirebaseMessaging.getInstance().subscribeToTopic(FCM_ALL_BY_ROLE_BY_COUNTRY);

					//Storing basic account details to Shared Preferences
					editor.putString("notificationcount", notificationcount);
					editor.putString("messagecount", messagecount);
					// This is the value onCreate checks: once it is non-empty, later launches
					// finish the login screen straight away.
					editor.putString("userID", id);
					editor.putString("fName", fname);
					editor.putString("lName", lname);
					editor.putString("countryCode", countryCode);
					editor.putString("countryName", countryValue);
					editor.putString("countryFlag", countryFlag);
					editor.putString("city", city);
					editor.putString("location", location);
					editor.putString("state", state);
					editor.putString("professionalTitle", professionalTitle );
					editor.putString("bio" , bio);
					editor.putString("picture" , picture);
					editor.putString("rate" , String.valueOf(rate));
					editor.putString("years", years);
					editor.putString("months" , months );
					editor.putString("genderId" , genderid );
					editor.putString("genderValue", gendervalue);
					editor.putString("availabilityId", availabilityid);
					editor.putString("availabilityValue", availabilityvalue);
					editor.putString("skypeUsername", skypeUserName);
					editor.putString("bidsleft", bidsleft);
					editor.putString("skypeVerified", skypeVerified);
					// String.valueOf on a JSONArray yields its JSON text, which readers must parse
					// again.
					editor.putString("skills" , String.valueOf(skills));
					editor.putString("projectPosted" , String.valueOf(projectsPosted));
					editor.putString("endorsements" , String.valueOf(endorsements));
					editor.putString("profileViews" , String.valueOf(profileViews));
					editor.putString("onlinePresence" , String.valueOf(onlinePresence));
					editor.putString("earning" , String.valueOf(earning));
					editor.putString("currency" , currency);
					editor.putString("mobilenumber", mobilenumber);
					editor.putString("emailVerified", String.valueOf(emailVerified));
					editor.putString("mobileVerified" , String.valueOf(mobileVerified));
					editor.putString("activeWorkstream" , String.valueOf(workstream));
					editor.putString("hasPicture" , String.valueOf(hasPic));
					editor.putString("profilePercent" , String.valueOf(profilePercent));
					editor.putString("portfolioCount", String.valueOf(portfolioCount));
					editor.putString("activeId", activeid);
					editor.putString("activeValue", activevalue);
					editor.putString("membershipId", membershipId);
					editor.putString("membershipName", membershipName);
					editor.putString("birthday", birthday);
					// apply() updates the in-memory preferences at once and writes to disk in the
					// background, so the next screen already sees these values.
					editor.apply();

					// Any mobile_verified value other than 1, for example 0, sends the user to
					// MobileNumberReq; only 1 goes to MainActivity.
					if(mobileVerified != 1) {
						Intent i = new Intent(getApplicationContext(), MobileNumberReq.class);
						// Finishing before starting the next activity removes the login screen
						// from the back stack, so Back from the next screen does not return here.
						finish();
						startActivity(i);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}
					else {
						Intent i = new Intent(getApplicationContext(), MainActivity.class);
						finish();
						startActivity(i);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}
				}
				catch(JSONException e) {
					// A malformed profile is only logged; the user stays on this screen and no
					// preferences are written.
					Log.d("JSON Exception", e.toString());
				}
			}
		}, url, params);

		// Dismisses any dialog still showing once the request has been handed to tlapi; the
		// profile callback above does not touch the dialog.
		if((dialog != null) && (dialog.isShowing())) {
			dialog.dismiss();
		}

	}

	//Stops ProgressDialog
	@Override
	protected void onStop() {
		// Dismissing and clearing the dialog on stop means no dialog outlives the visible screen,
		// and later callbacks see null and skip their dismiss.
		super.onStop();
		if((dialog != null) && (dialog.isShowing())) {
			dialog.dismiss();
			dialog = null;
		}
	}

	//For Facebook SDK

    private void onFblogin() {
        // Asks only for public_profile and email. The outcome returns through onActivityResult to
        // callbackmanager and then to the callback registered in onCreate.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

	/**
	 * Requests the signed-in user's own Graph profile, restricted to id, name and email, and hands
	 * the parsed result to processFB.
	 */
	private void getUserDetails(AccessToken accessToken) {
		GraphRequest data_request = GraphRequest.newMeRequest(
				accessToken,
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(
							JSONObject json_object,
							GraphResponse response) {
						System.out.println(json_object);
						// Stores the raw response and token in fields before checking them, so
						// they are overwritten even when the response is null.
						obj = json_object;
						token = accessToken.getToken();

						// A null profile, for example when the Graph request fails, ends the flow
						// here with no dialog and no server call.
						if (obj != null) {
							try {
								Log.d("FBID", json_object.getString("id"));
								// The single "name" value is split into first and last name by
								// TLConstants helpers.
								first_name = tlConstants.getFirstName(obj.getString("name"));
								last_name = tlConstants.getLastName(obj.getString("name"));
								// If the user did not share an email, getString throws. The
								// exception is only printed, and processFB is not called.
								email = obj.getString("email");
								userId = obj.getString("id");
								// The picture address is built from the Graph id and kept only in
								// the field; it is not sent in processFB's parameters.
								personPhotoUrl = "http://graph.facebook.com/" + userId + "/picture?type=large";

								// Shown just before processFB so that its callback has a dialog to
								// dismiss.
								dialog = ProgressDialog.show(Login.this, "", "Please Wait...", true);
								processFB(first_name, last_name, email, accessToken.getToken().toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		Bundle permission_param = new Bundle();
		// Without this fields list, Graph would not return email; the keys read in the callback
		// match these three.
		permission_param.putString("fields", "id,name,email");
		data_request.setParameters(permission_param);
		// The request runs off the calling thread, and onCompleted then runs the parsing and
		// processFB.
		data_request.executeAsync();
	}
	//For Facebook SDK

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SDK flows started here all return through this method; the provider flags decide
		// which SDK receives the result.
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("isFacebook", "" + isFacebook);
		Log.d("isLinkedIn", "" + isLinkedIn);
		Log.d("isGoogle", "" + isGoogle);
		// Facebook is checked first, then Google, and LinkedIn receives any result when neither
		// flag is set.
		if(isFacebook)
			callbackmanager.onActivityResult(requestCode, resultCode, data);
		else if(isGoogle) {
			// With isGoogle set, only RC_SIGN_IN results are read; any other request code is
			// ignored.
			if (requestCode == RC_SIGN_IN) {
				// The Task returned from this call is always completed, no need to attach
				// a listener.
				Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
				handleSignInResult(task);
			}
		}
		else {
			// The LinkedIn SDK completes its auth from this result and then calls the AuthListener
			// given to init.
			LISessionManager.getInstance(getApplicationContext()).onActivityResult(this,
					requestCode, resultCode, data);
		}
	}

	/**
	 * Reads the completed Google task, flips the spinner, shows the dialog and sends the names,
	 * email and ID token to processGP. A failed or cancelled sign-in throws ApiException from
	 * getResult, and only its status code is logged.
	 */
	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        if (progressBarSocial.getVisibility() == View.GONE)
            progressBarSocial.setVisibility(View.VISIBLE);
        else
            progressBarSocial.setVisibility(View.GONE);
		try {
			final GoogleSignInAccount account = completedTask.getResult(ApiException.class);

			Log.d("GPResult", "" + account);
			// Signed in successfully, show authenticated UI.

			Log.d("GPAccount", "" + account);
			// The ID token, not the server auth code, is what the server receives, under
			// "gaccess_token".
			String idToken = account.getIdToken();

			Log.d("GoogleID", account.getId());
			Log.d("GoogleName", account.getDisplayName());
			Log.d("GoogleEmail", account.getEmail());

			// Shown before processGP so its callback can dismiss it.
			dialog = ProgressDialog.show(Login.this, "", "Please Wait...", true);

			// The display name is split into first and last name with the same TLConstants helpers
			// as the Facebook path.
			processGP(tlConstants.getFirstName(account.getDisplayName()), tlConstants.getLastName(account.getDisplayName()), account.getEmail(), idToken);

		} catch (ApiException e) {
			// The ApiException status code indicates the detailed failure reason.
			// Please refer to the GoogleSignInStatusCodes class reference for more information.
			Log.w("=======", "signInResult:failed code=" + e.getStatusCode());
		}
	}

	/**
	 * Same request as processFB, to tlConstants.processGP. There are two differences: "appversion"
	 * is left out entirely if the package lookup fails, and "isd_code" comes from the SIM through
	 * GetCountryZipCode instead of preferences.
	 */
	public void processGP(String fname, String lname, String email, String accessToken) {
		String url = tlConstants.processGP;
		HashMap<String, String> params = new HashMap<>();
		params.put("fname", fname);
		params.put("lname", lname);
		params.put("email", email);
		params.put("gaccess_token", accessToken);
		try {
			// ---get the package info---
			PackageManager pm = getApplicationContext().getPackageManager();
			PackageInfo pi = null;
			pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
			params.put("appversion", pi.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("country_code", settings.getString("COUNTRY_CODE", "IN"));
		params.put("city", settings.getString("CITY", ""));
		params.put("state", settings.getString("STATE", ""));
		params.put("locality", settings.getString("LOCALITY", ""));
		params.put("locale", settings.getString("LOCALE", ""));
		params.put("timezone", settings.getString("TIMEZONE", "5.5"));
		// Derived from the SIM country, not read from the "ISD_CODE" preference as the other two
		// social paths do.
		params.put("isd_code", GetCountryZipCode());

		//Added for GCM and device ID
		params.put(KEY_CLIENTID, client.client_id);
		params.put(KEY_CLIENTSECRET, client.client_secret);
		params.put(KEY_CLIENTSOURCE, client.client_source);
		params.put(KEY_DEVICENAME, settings.getString("DEVICE_MODEL", ""));
		params.put(KEY_GCMID, settings.getString("GCM_ID", ""));
		params.put(KEY_OSVERSION, settings.getString("DEVICE_OS", ""));
		params.put(KEY_DEVICEID, settings.getString("device_id", ""));
		Log.d("==================", "Login: " + settings.getString("device_id", ""));
		params.put("latitude", settings.getString("LATITUDE", ""));
		params.put("longitude", settings.getString("LONGITUDE", ""));

		Log.d("GPParams", "" + params.keySet());

		// Same three-way branch as the other social paths, written as a lambda for
		// TLAPI.VolleyCallback.
		tlapi.makeAPIcall(result -> {
			if((dialog != null) && (dialog.isShowing())) {
				dialog.dismiss();
			}
			Log.d("GPRESULT", result);

			String accessToken1 = "", tokenType = "", refreshToken = "";
			int expiryTime = 0;

			try {
				JSONObject jsonObject = new JSONObject(result);
				// "newuser" is read before any status check here, so even a failure reply must
				// contain it. Without it, JSONException is logged and the server's message is not
				// shown.
				Log.d("New User GP", jsonObject.getString("newuser"));
				if((jsonObject.getInt("status") == 1) && !(jsonObject.getString("newuser").equalsIgnoreCase("1"))) {


					JSONObject access_token = jsonObject.getJSONObject("access_token");
					String suggested_username = jsonObject.getString("suggested_username");
					accessToken1 = access_token.getString("access_token");
					tokenType = access_token.getString("token_type");
					expiryTime = access_token.getInt("expires_in");
					refreshToken = access_token.getString("refresh_token");

					try {
						new DatabaseHandler(getApplicationContext()).addLoginAuthentication(accessToken1, tokenType, String.valueOf(expiryTime), refreshToken, email, "", settings.getString("GCM_ID",""),
								settings.getString("device_id",""), settings.getString("DEVICE_MODEL",""), settings.getString("DEVICE_OS",""));
						getData();
					}
					catch (Exception e) {
						Log.d("Database Exception", e.toString());
					}

				}
				else if((jsonObject.getInt("status") == 1) && jsonObject.getString("newuser").equalsIgnoreCase("1")) {

					JSONObject access_token = jsonObject.getJSONObject("access_token");
					String suggested_username = jsonObject.getString("suggested_username");
					accessToken1 = access_token.getString("access_token");
					tokenType = access_token.getString("token_type");
					expiryTime = access_token.getInt("expires_in");
					refreshToken = access_token.getString("refresh_token");
					try {
						new DatabaseHandler(getApplicationContext()).addLoginAuthentication(accessToken1, tokenType, String.valueOf(expiryTime), refreshToken, email, "", settings.getString("GCM_ID",""),
								settings.getString("device_id",""), settings.getString("DEVICE_MODEL",""), settings.getString("DEVICE_OS",""));

						Intent i = new Intent(Login.this, ChooseRole.class);
						startActivity(i);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}
					catch(Exception e) {
						Log.d("Database Exception", e.toString());
					}

				}
				else {
					open(jsonObject.getString("message"));
				}
			}
			catch (JSONException e) {
				// Parse failures are only logged, so the dialog closes without any message to the
				// user.
				Log.d("Exception", e.toString());
			}
		}, url, params);
	}

	/**
	 * Maps the SIM's country to a dialling code using the CountryCodes string array. Each entry is
	 * split on a comma; the first entry whose second part equals the upper-cased SIM country wins,
	 * and its first part is returned. With a hypothetical entry "99,XX" and SIM country "xx", the
	 * result is "99"; with no match the result is "".
	 */
	public String GetCountryZipCode() {
		String countryId = "";
		String deviceCountry = "";
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		deviceCountry = tm.getSimCountryIso().toUpperCase();
		// Every entry must contain a comma, because g[1] is read for each entry checked before a
		// match.
		String[] rl = this.getResources().getStringArray(R.array.CountryCodes);
		for (int i = 0; i < rl.length; i++) {
			String[] g = rl[i].split(",");
			if (g[1].trim().equals(deviceCountry.trim())) {
				countryId = g[0];
				break;
			}
		}
		return countryId;
	}
	//Logs in with username and password
	private void getData(String userName, String userPassword) {
		// Sends a password grant with the app credentials, app version, device values and location
		// to tlConstants.login.
		String url = tlConstants.login;
		HashMap<String, String> params = new HashMap<>();
		// Uses the OAuth2 password grant form: grant_type, client_id, client_secret, username and
		// password.
		params.put("grant_type", "password");
		params.put("client_id", client.client_id);
		params.put("client_secret", client.client_secret);
		params.put("username", userName);
		params.put("password", userPassword);
		params.put("client_source", client.client_source);
		try {
			// ---get the package info---
			PackageManager pm = getApplicationContext().getPackageManager();
			PackageInfo pi = null;
			pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
			params.put("appversion", pi.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("notification_id", settings.getString("GCM_ID", ""));
		params.put("device_id", settings.getString("device_id", ""));
		Log.d("==================", "Login: " + settings.getString("device_id", ""));
		params.put("device_name", settings.getString("DEVICE_MODEL", ""));
		params.put("os_version", settings.getString("DEVICE_OS", ""));
		params.put("latitude", settings.getString("LATITUDE", ""));
		params.put("longitude", settings.getString("LONGITUDE", ""));

		Log.d("LoginParams", "" + params.keySet());

		tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				Log.d("RESULT", result);
				// Dismissed before parsing, so the dialog closes even if the reply is malformed.
				if ((dialog != null) && (dialog.isShowing())) {
					dialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Status 1 always leads to getData() here; unlike the social paths, this reply
					// has no newuser branch.
					if (jsonObject.getInt("status") == 1) {
						JSONObject access_token = jsonObject.getJSONObject("access_token");


						// Stores the token using the typed username where the social paths pass
						// the email. expires_in is read with getString, which also turns a number
						// such as 3600 into "3600".
						databaseHandler.addLoginAuthentication(access_token.getString("access_token"), access_token.getString("token_type"), access_token.getString("expires_in"),
								access_token.getString("refresh_token"), userName, "", settings.getString("GCM_ID",""),
								settings.getString("device_id",""), settings.getString("DEVICE_MODEL",""), settings.getString("DEVICE_OS",""));
						// Must come after the store above, since getData() reads the access token
						// back from DatabaseHandler.
						getData();
					}
					else {
						// Any other status shows the server's message, for example a
						// wrong-password text, in an OK dialog.
						open(jsonObject.getString("message"));
					}
				} catch (JSONException e) {
					Log.d("Exception", e.toString());
				}
			}
		}, url, params);
	}

	//For opening custom alert dialogs
	public void open(String message) {
		// Skips the dialog when the activity is finishing, since showing a dialog on a closing
		// window can fail with a bad window token.
		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message);
			// The OK button only closes the dialog.
			builder.setPositiveButton("OK", (DialogInterface.OnClickListener) (dialog, which) -> {
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
	}
	/**
	 * Inflates menu_login into the action bar; returning true makes the menu visible.
	 */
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
			// The settings item is consumed with no action; other items go to the default
			// handling.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
