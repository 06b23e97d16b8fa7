/*
 * Runs the home dashboard. onCreate sends an analytics screen view, asks for location permission,
 * may show a rating prompt and then calls getData. getData copies the server's profile into the
 * shared preferences, and displayView then builds the role-specific home screen from those same
 * preferences. The single preferences editor is how this screen talks to the others: click
 * handlers reset or set filter and draft keys before starting the next activity. A last-known
 * location is compared with the stored one and, when it has moved more than five miles, is stored
 * and posted by saveLocation.
 */
package com.talbetix.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.talbetix.app.utility.AppIndexConstants;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.widgets.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the home screen's state across callbacks. The view fields are assigned only in
 * displayHomePageView, which runs from the getData response, so they stay null while the loading
 * spinner shows. onCreate registers this activity as the drawer fragment's listener, and
 * displayHomePageView registers it as the page indicator's page-change listener.
 */
public class MainActivity extends AppCompatActivity implements
        FragmentDrawer.FragmentDrawerListener, ViewPager.OnPageChangeListener {

    /**
     * Adapter over the two summary fragments from getFragments; displayHomePageView creates a new
     * one each time it runs.
     */
    MyPageAdapter pageAdapter;
    /**
     * Progress dialog shown while a password change is being submitted; changePassword and onStop
     * dismiss it if it is still showing. Local variables and callback parameters named dialog in
     * several methods hide this field inside their scope.
     */
    ProgressDialog dialog;
    CirclePageIndicator titleIndicator;
    /**
     * settings and editor share one preference file, and every write in this class goes through
     * the one editor. apply makes the new values visible to settings reads at once, before they
     * reach disk.
     */
    SharedPreferences settings;
    TLAPI tlapi;
    TLConstants tlConstants;
    SharedPreferences.Editor editor;
    /**
     * Local login store. onCreate reads its row count to decide whether anyone is logged in, and
     * getData and changePassword take the access token from it.
     */
    DatabaseHandler databaseHandler;

    /**
     * Separator views whose visibility displayHomePageView sets by role and by profile
     * completeness.
     */
    View viewOne, viewTwo,viewTTwo, viewThree,viewFour,viewFive,viewSix,viewScrolLLine, viewContest;

    TextView tvInviteCount, tvBids, tvProfileProgress, tvName, tvMembershipType,tvUpgrade;
    ImageView ivCheckAddSkills, ivCheckCompleteProfile, ivCheckProTitle, ivCheckProfilePicture;
    LinearLayout llAddProPicture, llAddProTitle, llCompleteProfile, llAll, llCatGraphic,llCatContent,
            llCatDataEntry,llCatFinance,llCatMobile,llCatSales,llCatCusSup,llCatSEO,llCatMusic,llCatOther,
            llCatProgram,llAddSkills,llContests;
    ProgressBar profileProgress;

    /**
     * Sent to analytics with a "Screen~" prefix, giving the screen name "Screen~Home Screen".
     */
    String SCREEN_NAME="Home Screen";
    LinearLayout llProposalSent, llWorkstream, llMyProjects, llProjectInvitations, llPostProject,
            llMembershipPlan, llFindProjects, llBuyServices,llMyServices,llPostMain, llPostContest, llMyContest,
             serviceScrollView, llProfilePercentage;

    /**
     * Per-page indicator colours, indexed by pager position in getNewColor. displayHomePageView
     * fills the list with 28 copies of the same black, so every blend it produces comes out that
     * black.
     */
    private ArrayList<Integer> colorsForSkipText;
    /**
     * Drawer fragment declared in the layout; onCreate attaches it to the toolbar and the drawer
     * layout.
     */
    private FragmentDrawer drawerFragment;

    private Toolbar mToolbar;
    private Tracker mTracker;

    /**
     * Location permissions requested together; onRequestPermissionsResult treats holding either
     * one as enough to read the last location.
     */
    private  String[] requiredPermissions = {  Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};


    /**
     * Client for the device's last known location; created in onCreate before any permission path
     * can use it.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Latest fix from getAddressFromLocation, kept as boxed Doubles so that toString can write
     * them to preferences.
     */
    Double currentLat,currentLong;
    /**
     * Sent as the accuracy parameter by saveLocation. It is static, so one value is shared by
     * every instance of the activity, and nothing in this class assigns it after its initializer,
     * so "0.0" is what gets sent.
     */
    static Float accuracy = 0.0f;

    /**
     * Running total of the profile checklist in displayHomePageView, built from four checks worth
     * 30, 15, 25 and 30. It starts at 0 for each activity instance and is not reset before
     * summing.
     */
    int percentProfileProgress = 0;

    /**
     * Sets up the toolbar, analytics, location and the rating prompt, checks for a login and
     * starts getData. The home content itself is built only later, when getData's response
     * arrives, so the spinner layout is shown first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The indexing title and URL must be set before onStart, which passes getAction to the
        // user-actions API.
        AppIndexConstants aic = new AppIndexConstants();
        mUrl = aic.dashBoard;
        mTitle = aic.dashboardTitle;
        mDescription = aic.dashboardDescription;
        setContentView(R.layout.main_activity_layout);

        // The spinner stays visible until displayHomePageView swaps it for main_layout after a
        // successful response.
        findViewById(R.id.spinner_layout).setVisibility(View.VISIBLE);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // These calls depend on setSupportActionBar above having installed the toolbar as the
        // action bar. The title is cleared so the toolbar shows no text.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setElevation(10);

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        // Mode 0 is MODE_PRIVATE. Every screen that shares state with this one uses the
        // "PREF_TALBETIX" file.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();

        // Records one screen view per onCreate with the tracker held by the application object.
        // dispatchLocalHits then asks the analytics library to send queued hits now rather than at
        // its next dispatch.
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // From API 23 onward, location is a runtime permission, so checkAndRequestPermissions
        // either confirms the permissions are held or starts a request. Below API 23 they are
        // granted at install, and the else branch reads the location directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When a request had to be made, this returns false and onCreate carries on without a
            // location. The read is then retried from onRequestPermissionsResult once the user
            // answers.
            if (checkAndRequestPermissions()) {
                // The early return needs both permissions missing, which does not happen right
                // after checkAndRequestPermissions reported them held. A return here would skip
                // everything after it in onCreate, including getData and the drawer setup.
                if (ContextCompat.checkSelfPermission( MainActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) !=   PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission( MainActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) !=   PackageManager.PERMISSION_GRANTED ){
                    return;
                }
                // carry on the normal flow, as the case of  permissions  granted.
                mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            getAddressFromLocation(location);
                        }
                    }
                });
            }
        }else {
            // The success listener is bound to this activity, so it is removed if the activity
            // stops before the location task completes.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // Got last known location. In some rare situations this can be null.
                    if (location != null) {
                        getAddressFromLocation(location);
                    }
                }
            });
        }

        // The rating prompt appears only when isRated is not "1" and throwDialog is "1". A missing
        // key reads as "", which counts as not rated and also as not due.
        if (!settings.getString("isRated", "").equalsIgnoreCase("1")) {
            if (settings.getString("throwDialog", "").equalsIgnoreCase("1")) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.dialog_rate, null);
                Button btnRateNow = (Button) dialogView.findViewById(R.id.btn_rate_now);
                Button btnLater = (Button) dialogView.findViewById(R.id.btn_cancel);
                builder.setView(dialogView);

                final AlertDialog alertDialog = builder.create();
                // Clears the default window background so that only the dialog_rate layout is
                // drawn; getWindow is usable because create has already run.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                alertDialog.show();

                btnRateNow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        alertDialog.dismiss();

                        // Setting isRated to "1" suppresses the prompt on every later launch. The
                        // store page then opens in whichever app handles the view intent.
                        editor.putString("isRated", "1");
                        editor.apply();
                        Intent rateintent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.talbetix.app"));
                        startActivity(rateintent);
                        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                    }
                });

                btnLater.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Later also sets throwDialog to "0", so the prompt stays hidden until
                        // something sets throwDialog back to "1".
                        editor.putString("isRated", "0");
                        editor.putString("throwDialog", "0");
                        editor.apply();

                        alertDialog.dismiss();
                    }
                });
            }
        }

        databaseHandler = new DatabaseHandler(getApplicationContext());
        // No login row means no one is signed in. WalkThrough is started, but this activity is not
        // finished and onCreate continues, so getData still runs with whatever token
        // getUserLoginAuthDetails returns.
        if (databaseHandler.getRowCountLoginAuth() <= 0) {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG)
                    .show();
            startActivity((new Intent(getApplicationContext(), WalkThrough.class)));
            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }

        // Starts the profile request; the whole home screen waits on its response.
        getData();

        // The drawer fragment comes from the layout, so findFragmentById can find it only after
        // setContentView has run.
        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer,(DrawerLayout) findViewById(R.id.drawer_layout),mToolbar);
        drawerFragment.setDrawerListener(this);
    }

    /**
     * Collects the required permissions not yet held. If there are any, it requests just those
     * under code 333 and returns false; if all are held, it returns true. Example: coarse held and
     * fine missing gives a one-item request for ACCESS_FINE_LOCATION.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private  boolean checkAndRequestPermissions() {

        List<String> listPermissionsNeeded = new ArrayList<>();

            for (String permission : requiredPermissions) {
                int result = ContextCompat.checkSelfPermission(this, permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(permission);
                }
            }

            if (!listPermissionsNeeded.isEmpty()) {
                // 333 must match the check in onRequestPermissionsResult, or the answer is ignored
                // there.
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new
                        String[listPermissionsNeeded.size()]), 333);
                return false;
            }
            return true;
    }

    /**
     * Handles the answer to the code-333 request. Instead of reading grantResults, it asks for the
     * current permission state, then either reads the last location or explains the denial and
     * offers to ask again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode ==333) {
            // An empty grantResults, which the platform passes when the request is interrupted,
            // leads to nothing at all: no location read and no dialog.
            if (grantResults.length > 0) {
                int permissionCoarseLocation = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                int permissionLocation = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

                boolean isCoarseAllowed =  (permissionCoarseLocation == PackageManager.PERMISSION_GRANTED);
                boolean isLocAllowed =  ( permissionLocation == PackageManager.PERMISSION_GRANTED);

                // Either permission is enough to read the location
                if (isCoarseAllowed || isLocAllowed) {
                    mFusedLocationClient.getLastLocation()
                        .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // Got last known location. In some rare situations this can be null.
                                if (location != null) {
                                    getAddressFromLocation(location);
                                }
                            }
                        });



                } else {
                    AlertDialog.Builder dialog;
                    // On API 21 and above the builder uses the platform's light dialog theme
                    // without an action bar; older versions get the default theme.
                    if(Build.VERSION.SDK_INT >= 21)
                        dialog = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                    else
                        dialog = new AlertDialog.Builder(this);
                    dialog.setTitle("Permission Denied")
                            .setMessage("Please grant permission in order to make app work smoothly!")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @RequiresApi(api = Build.VERSION_CODES.M)
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK asks again through checkAndRequestPermissions, which
                                    // calls back here with the new answer, so each further denial
                                    // shows this dialog again.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        checkAndRequestPermissions();
                                    }
                                }
                            })
                            .show();
                }
            }
        }
    }

    /**
     * Posts the stored latitude and longitude, the static accuracy and the access token to the
     * saveIPLocation endpoint. Only getAddressFromLocation calls it, right after storing new
     * coordinates, so it reads freshly applied values from settings.
     */
    private void saveLocation() {
        String urlJsonObj = tlConstants.saveIPLocation;
        HashMap<String, String> params = new HashMap<String, String>();

        DatabaseHandler dbHandler = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> token = dbHandler.getUserLoginAuthDetails();

        String accesss_token  = token.get("accesstoken");

        String latitude = settings.getString("LATITUDE", "");
        String longitude = settings.getString("LONGITUDE", "");
        String acc = String.valueOf(accuracy);
        params.put("accesstoken", accesss_token);

        params.put("latitude", latitude);
        params.put("longitude",longitude);
        params.put("accuracy", acc);

        // makeAPIcall takes the callback, the URL and the parameters; the result is only logged,
        // and the response does not change the app's state.
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {

            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

            }
        }, urlJsonObj, params);
    }

    /**
     * App-indexing fields, assigned at the start of onCreate and read by getAction in onStart and
     * onStop.
     */
    private String mUrl;
    private String mTitle;
    private String mDescription;

    /**
     * Builds a new view action from mTitle and mUrl on each call, so onStart and onStop each pass
     * their own action with the same title and URL.
     */
    public Action getAction() {
        return Actions.newView(mTitle, mUrl);
    }

    /**
     * After the default back handling and finish, System.exit(0) ends the whole app process, not
     * just this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        System.exit(0);
    }

    /**
     * Inflates the dashboard menu and replaces the notifications item's view with a custom layout
     * holding two icons with count badges. The badge counts are read from preferences when the
     * menu is built.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);
        MenuItem item = menu.findItem(R.id.menu_notifications);
        MenuItemCompat.setActionView(item, R.layout.notification_update_count_layout);
        LinearLayout notifCount = (LinearLayout) MenuItemCompat.getActionView(item);
        final TextView tvNotificationCount = (TextView) notifCount
                .findViewById(R.id.actionbar_notifcation_textview);
        final ImageView ivNotifications = (ImageView) notifCount.findViewById(R.id.ivNotifications);
        // A badge shows only when its stored count is neither "0" nor empty. For example, "3"
        // shows 3, while a missing key reads as "" and hides the badge.
        if (!settings.getString("notificationcount", "").equalsIgnoreCase("0") &&
                !settings.getString("notificationcount", "").equalsIgnoreCase("")) {
            tvNotificationCount.setText(settings.getString(
                    "notificationcount", ""));
        } else {
            tvNotificationCount.setVisibility(View.GONE);
        }

        final TextView tvMessageCount = (TextView) notifCount
                .findViewById(R.id.actionbar_message_textview);
        final ImageView ivMessages = (ImageView) notifCount.findViewById(R.id.ivMessages);
        if (!settings.getString("messagecount", "").equalsIgnoreCase("0") &&
                !settings.getString("messagecount", "").equalsIgnoreCase("")) {
            tvMessageCount.setText(settings.getString("messagecount", ""));
        } else {
            tvMessageCount.setVisibility(View.GONE);
        }

        // Each icon zeroes one stored count and hides its badge in this menu instance before
        // opening its screen. The badges are rebuilt from preferences the next time the menu is
        // created.
        ivNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("messagecount", "0");
                editor.apply();
                tvNotificationCount.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), MessagesActivity.class);
                startActivity(intent);
            }
        });

        ivMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("notificationcount", "0");
                editor.apply();
                tvMessageCount.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
                startActivity(intent);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles four menu ids and passes any other item to the superclass. Change password opens a
     * custom dialog whose Change button validates the three fields before calling changePassword.
     */
    @SuppressLint("InflateParams")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.menu_change_password) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(R.layout.dialog_changepassword, null);
            Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
            Button btnChange = (Button) dialogView.findViewById(R.id.btn_change);
            builder.setView(dialogView);

            // create must run before getWindow, so the window exists to take the transparent
            // background.
            final AlertDialog alertDialog = builder.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            alertDialog.show();

            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            btnChange.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EditText etOldPassword, etNewPassword, etConfirmPassword;
                    String oldPassword, newPassword, confirmPassword;

                    // The fields are looked up on the shown dialog, where the inflated
                    // dialog_changepassword views live, each time Change is pressed.
                    etOldPassword = (EditText) alertDialog.findViewById(R.id.et_oldpassword);
                    etNewPassword = (EditText) alertDialog.findViewById(R.id.et_newpassword);
                    etConfirmPassword = (EditText) alertDialog
                            .findViewById(R.id.et_confirmpassword);

                    oldPassword = etOldPassword.getText().toString();
                    newPassword = etNewPassword.getText().toString();
                    confirmPassword = etConfirmPassword.getText().toString();

                    // Checks run in order. Any empty field gives the "missed something" toast;
                    // otherwise a mismatch between new and confirm gives the mismatch toast; only
                    // then is the request sent. Example: "a", "b", "c" fails on the mismatch.
                    if (oldPassword.length() > 0 && newPassword.length() > 0
                            && confirmPassword.length() > 0) {
                        if (confirmPassword.equals(newPassword)) {
                            // The progress dialog is stored in the field so that onStop and
                            // changePassword can dismiss it; the input dialog closes right after
                            // the request is started.
                            dialog = ProgressDialog
                                    .show(MainActivity.this, "", "Please Wait...",
                                            true);
                            changePassword(oldPassword, newPassword, confirmPassword);
                            alertDialog.dismiss();
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "New password and confirm password does not match!",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Ah! You missed something..",
                                Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });
            return true;
        }else if(id == R.id.menu_membership){
            Intent browseFreelancerssintent = new Intent(getApplicationContext(), MembershipPlan.class);
            startActivity(browseFreelancerssintent);
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            return true;
        }else if(id == R.id.menu_buy_proposals){
            Intent buyProposals = new Intent(getApplicationContext(), BuyProposals.class);
            startActivity(buyProposals);
            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
            return true;
        }else if(id == R.id.menu_notification_settings){
            Intent notificationSeetings = new Intent(getApplicationContext(), Noti_Settings.class);
            startActivity(notificationSeetings);
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Starts the dashboard's app-indexing view action each time the activity becomes visible;
     * onStop ends it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FirebaseUserActions.getInstance().start(getAction());
    }

    /**
     * Ends the indexing action before the superclass stop. It then dismisses a still-showing
     * progress dialog, because a dialog still attached when its activity's window goes away leaks
     * that window.
     */
    @Override
    protected void onStop() {
        FirebaseUserActions.getInstance().end(getAction());
        super.onStop();
        if(dialog!=null){
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    /**
     * Builds the visible dashboard from the preferences that getData has just written: pager and
     * indicator, view lookups, role-specific visibility, the profile checklist and all click
     * handlers. It is reached only through displayView after a successful response.
     */
    private void displayHomePageView() {

        findViewById(R.id.spinner_layout).setVisibility(View.GONE);
        findViewById(R.id.main_layout).setVisibility(View.VISIBLE);

        // The pager holds the two summary cards from getFragments. The indicator attached to it
        // reports scrolling back to onPageScrolled in this activity.
        List<Fragment> fragments = getFragments();
        pageAdapter = new MyPageAdapter(getSupportFragmentManager(),
                fragments);
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(pageAdapter);


        titleIndicator = (CirclePageIndicator) findViewById(R.id.titles);
        titleIndicator.setViewPager(pager);
        titleIndicator.setOnPageChangeListener(this);

        // getNewColor reads an entry for the current position and for the next one, so the list
        // must cover every page position plus one. With two pages, only indexes 0 to 2 are ever
        // read.
        colorsForSkipText = new ArrayList<Integer>();
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));
        colorsForSkipText.add(getResources().getColor(R.color.black_color));

        // Each lookup assumes main_activity_layout contains the id; a missing id gives null, which
        // fails at its first use below.
        llProjectInvitations = (LinearLayout) findViewById(R.id.ll_project_invitations);
        llPostProject = (LinearLayout) findViewById(R.id.ll_post_project);
        llMyProjects = (LinearLayout) findViewById(R.id.ll_myprojects);
        llProposalSent = (LinearLayout) findViewById(R.id.ll_proposals_sent);
        llFindProjects = (LinearLayout) findViewById(R.id.ll_find_projects);
        llMyServices = (LinearLayout) findViewById(R.id.ll_my_services);
        llWorkstream = (LinearLayout) findViewById(R.id.ll_workstream);
        llMembershipPlan= (LinearLayout) findViewById(R.id.ll_membershipplan);
        llBuyServices = (LinearLayout) findViewById(R.id.ll_browse_services);
        llPostMain = (LinearLayout) findViewById(R.id.ll_postmain);
        llPostContest = (LinearLayout) findViewById(R.id.ll_postcontest);
        llContests= (LinearLayout) findViewById(R.id.ll_Contests);

        llProfilePercentage = (LinearLayout) findViewById(R.id.profile_percentage);
        tvBids = (TextView) findViewById(R.id.tv_Bids);
        profileProgress = (ProgressBar) findViewById(R.id.pb_profileProgress);
        tvProfileProgress = (TextView) findViewById(R.id.profile_progressText);
        tvInviteCount = (TextView) findViewById(R.id.tv_invite_count);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvMembershipType = (TextView) findViewById(R.id.tv_membership_type);

        viewOne = (View) findViewById(R.id.view_one);
        viewTwo = (View) findViewById(R.id.view_two);
        viewTTwo =(View) findViewById(R.id.view_t_two);
        viewThree = (View) findViewById(R.id.view_three);
        viewFour = (View) findViewById(R.id.view_four);
        viewFive = (View) findViewById(R.id.view_five);
        viewSix = (View) findViewById(R.id.view_six);
        viewContest = (View) findViewById(R.id.view_contest);
        viewScrolLLine =  (View) findViewById(R.id.view_scrolllline);

        //ProfileChecks
        ivCheckProTitle =(ImageView)findViewById(R.id.checkproTitle);
        ivCheckAddSkills = (ImageView)findViewById(R.id.checkAddSkills);
        ivCheckProfilePicture =(ImageView)findViewById(R.id.checkproPic);
        ivCheckCompleteProfile = (ImageView)findViewById(R.id.checkcompleteProfile);

        llAddProTitle = (LinearLayout) findViewById(R.id.ll_addtitle);
        llAddSkills = (LinearLayout) findViewById(R.id.ll_addSkills);
        llAddProPicture =(LinearLayout) findViewById(R.id.ll_addprofilepic);
        llCompleteProfile = (LinearLayout) findViewById(R.id.ll_completeprofile);
        llMyContest= (LinearLayout) findViewById(R.id.ll_mycontests);

        llCatProgram = (LinearLayout) findViewById(R.id.ll_cat_programming_tech);
        llAll = (LinearLayout) findViewById(R.id.ll_all);
        llCatGraphic = (LinearLayout) findViewById(R.id.ll_cat_graphic_design);
        llCatContent = (LinearLayout)findViewById(R.id.ll_cat_content);
        llCatDataEntry = (LinearLayout)findViewById(R.id.ll_cat_data_entry);
        llCatFinance = (LinearLayout)findViewById(R.id.ll_cat_finance);
        llCatSales = (LinearLayout)findViewById(R.id.ll_cat_sales);
        llCatCusSup = (LinearLayout)findViewById(R.id.ll_cat_cus_sup);
        llCatSEO =(LinearLayout)findViewById(R.id.ll_cat_seo);
        llCatMobile =(LinearLayout)findViewById(R.id.ll_cat_mobile);
        llCatMusic =(LinearLayout)findViewById(R.id.ll_cat_music);
        llCatOther =(LinearLayout) findViewById(R.id.ll_cat_other);
        serviceScrollView = (LinearLayout)findViewById(R.id.ll_scrollnbuty);

        tvUpgrade = (TextView)findViewById(R.id.tit_upgradePlanFree);

        // invite_count is written only when the response carries projectinvite. The badge shows
        // for any count above zero; for example, 4 shows "4".
        if (settings.getInt("invite_count", 0) > 0) {
            tvInviteCount.setVisibility(View.VISIBLE);
            tvInviteCount.setText("" + settings.getInt("invite_count", 0));
        } else {
            tvInviteCount.setVisibility(View.GONE);
        }

        final String firstName = settings.getString("fName", "");

        settings.getString("lName", "");
        final String membership = settings.getString("membershipName", "");

        tvName.setText(firstName);
        // Texts come straight from preferences: a membershipName of "Free" shows "Free Plan", and
        // a bidsleft of "12" shows "12 bids left.".
        tvMembershipType.setText(membership + " Plan");
        tvBids.setText(settings.getString("bidsleft", "") + " bids left.");

        // The upgrade hint and the membership tile's click both depend on the plan name matching
        // "Free" case-insensitively.
        if(membership.equalsIgnoreCase("Free")){
            tvUpgrade.setVisibility(View.VISIBLE);
        }else{
            tvUpgrade.setVisibility(View.GONE);
        }

        // The employer layout shows project posting, my projects and my contests, and hides the
        // freelancer tiles and the profile panel. Any other activeValue, including an empty one,
        // gets the freelancer layout. The checklist block below can still change
        // llProfilePercentage, viewOne and viewScrolLLine.
        if (settings.getString("activeValue", "").equalsIgnoreCase("employer")) {
            llFindProjects.setVisibility(View.GONE);
            llProposalSent.setVisibility(View.GONE);
            llProjectInvitations.setVisibility(View.GONE);
            viewOne.setVisibility(View.GONE);
            viewTwo.setVisibility(View.GONE);
            viewTTwo.setVisibility(View.VISIBLE);
            viewThree.setVisibility(View.GONE);
            llMyContest.setVisibility(View.VISIBLE);
            llMembershipPlan.setVisibility(View.GONE);
            llPostMain.setVisibility(View.VISIBLE);
            llBuyServices.setVisibility(View.GONE);
            llMyProjects.setVisibility(View.VISIBLE);
            viewFour.setVisibility(View.VISIBLE);
            viewFive.setVisibility(View.GONE);
            viewSix.setVisibility(View.VISIBLE);
            viewContest.setVisibility(View.GONE);
            llContests.setVisibility(View.GONE);
            llProfilePercentage.setVisibility(View.GONE);
            serviceScrollView.setVisibility(View.VISIBLE);
            viewScrolLLine.setVisibility(View.VISIBLE);
        } else {
            llProfilePercentage.setVisibility(View.VISIBLE);
            viewScrolLLine.setVisibility(View.GONE);
            llMembershipPlan.setVisibility(View.VISIBLE);
            llFindProjects.setVisibility(View.VISIBLE);
            llProposalSent.setVisibility(View.VISIBLE);
            llProjectInvitations.setVisibility(View.VISIBLE);
            viewOne.setVisibility(View.VISIBLE);
            viewTwo.setVisibility(View.VISIBLE);
            viewTTwo.setVisibility(View.GONE);
            viewThree.setVisibility(View.VISIBLE);
            viewSix.setVisibility(View.VISIBLE);

            llMyContest.setVisibility(View.GONE);
            llPostMain.setVisibility(View.GONE);
            llBuyServices.setVisibility(View.GONE);
            llMyProjects.setVisibility(View.GONE);
            viewFour.setVisibility(View.GONE);
            viewFive.setVisibility(View.GONE);
            viewContest.setVisibility(View.VISIBLE);
            llContests.setVisibility(View.VISIBLE);
            serviceScrollView.setVisibility(View.VISIBLE);
        }


        // restProfileVerify is true when the remaining profile details are incomplete: the trimmed
        // skypeUsername is empty, mobileVerified is exactly "0", or bio is empty. An empty
        // mobileVerified does not count as unverified.
        Boolean restProfileVerify;


        if(settings.getString("skypeUsername", "").trim().length() <=0 ||
                settings.getString("mobileVerified", "").toString().equalsIgnoreCase("0")||
                settings.getString("bio", "").length() <=0){
            restProfileVerify = true;
        }else{
            restProfileVerify = false;
        }

        // Debug logging of each part of the test above, under their own tags.
        Log.d("skypeUsername",settings.getString("skypeUsername", "")+"");
        Log.d("skype_usernameLength",settings.getString("skypeUsername", "").trim().length()+"");
        Log.d("skypeUsername",(settings.getString("skypeUsername", "").trim().length() <=0)+"");
        Log.d("mobileVerified",(settings.getString("mobileVerified","").toString().equalsIgnoreCase("0"))+"");
        Log.d("bio",(settings.getString("bio", "").length() <=0)+"");
        Log.d("restProfileVerify",restProfileVerify +"");

        // The checklist runs only when at least one of the four checks fails. When all four pass,
        // the else branch hides the panel and shows the scroll divider instead.
        if(settings.getString("skills","").toString().contains("[]")
                || !settings.getString("hasPicture","").toString().equalsIgnoreCase("1") ||
                settings.getString("professionalTitle", "").toString().length() == 0 ||
                restProfileVerify){

            // Here only the freelancer role keeps the panel; for any other role the panel and
            // viewOne are hidden.
            if(settings.getString("activeValue", "").equalsIgnoreCase("freelancer")){
                llProfilePercentage.setVisibility(View.VISIBLE);
            }else{
                viewOne.setVisibility(View.GONE);
                llProfilePercentage.setVisibility(View.GONE);
                }

            // getData stores skills as the JSONArray's text, so an empty list is exactly "[]" and
            // contains("[]") detects it.
            if(settings.getString("skills","").toString().contains("[]")){
                ivCheckAddSkills.setImageDrawable(getResources().getDrawable(R.drawable.ic_cross));
            }else{
                percentProfileProgress+=30;
                ivCheckAddSkills.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick));
            }

            if(settings.getString("hasPicture","").toString().equalsIgnoreCase("1")){
                percentProfileProgress+=15;
                ivCheckProfilePicture.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick));
            }else{
                ivCheckProfilePicture.setImageDrawable(getResources().getDrawable(R.drawable.ic_cross));
            }

            if(settings.getString("professionalTitle","").toString().length() == 0){
                ivCheckProTitle.setImageDrawable(getResources().getDrawable(R.drawable.ic_cross));
            }else{
                percentProfileProgress+=25;
                ivCheckProTitle.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick));
            }
            if(restProfileVerify){
                ivCheckCompleteProfile.setImageDrawable(getResources().getDrawable(R.drawable.ic_cross));
            }else{
                percentProfileProgress+=30;
                ivCheckCompleteProfile.setImageDrawable(getResources().getDrawable(R.drawable.ic_tick));
            }

            // Worked example: skills present (30), no picture (0), title set (25), remaining
            // details incomplete (0) gives 55. The screen shows "Your profile is 55% complete"
            // with the orange drawable.
            profileProgress.setProgress(percentProfileProgress);
            tvProfileProgress.setText("Your profile is "+percentProfileProgress+"% complete");

            // Colour bands: 0 to 30 is red, 31 to 70 is orange, and above 70 uses the default
            // drawable. Each band hides the scroll divider.
            if (percentProfileProgress <= 30) {
                profileProgress.setProgressDrawable(getResources().getDrawable(R.drawable.profileprogressdrawable_red));
                viewScrolLLine.setVisibility(View.GONE);
            } else if(percentProfileProgress > 30 && percentProfileProgress <=70) {
                profileProgress.setProgressDrawable(getResources().getDrawable(R.drawable.profileprogressdrawable_orange));
                viewScrolLLine.setVisibility(View.GONE);
            }else{
                profileProgress.setProgressDrawable(getResources().getDrawable(R.drawable.profileprogressdrawable));
                viewScrolLLine.setVisibility(View.GONE);
            }
            // At 100 the panel is hidden and the divider shown, the same as in the all-complete
            // branch.
            if(percentProfileProgress == 100){
            Log.d("Here", "at 100");
                viewOne.setVisibility(View.GONE);
                llProfilePercentage.setVisibility(View.GONE);
                viewScrolLLine.setVisibility(View.VISIBLE);
            }

        }else{
            Log.d("Here", "Logical");
            viewOne.setVisibility(View.GONE);
            llProfilePercentage.setVisibility(View.GONE);
            viewScrolLLine.setVisibility(View.VISIBLE);
        }

        // Employers always see the scroll divider, whatever the checklist branch set.
        if(settings.getString("activeValue", "").equalsIgnoreCase("employer")){
            viewScrolLLine.setVisibility(View.VISIBLE);
        }

        // Buy Services, like the All tile, clears sub_category_id and user_id and sets
        // servicefilterApplied to "0" before opening ServiceList. This replaces any values left by
        // an earlier category tap.
        llBuyServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putString("sub_category_id", "");
                editor.putString("user_id", "");
                editor.putString("servicefilterApplied", "0");
                editor.apply();
                Intent browseServicesIntent = new Intent(MainActivity.this,ServiceList.class);
                startActivity(browseServicesIntent);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });

        // Resets the contest filter so BrowseContest opens with filterAppliedContest "0" and an
        // empty category and empty bounds.
        llContests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("filterAppliedContest", "0");
                editor.putString("contestFilterCategory", "");
                editor.putString("contestFilterMaxVal","");
                editor.putString("contestFilterMinVal","");
                editor.apply();

                Intent browseContestIntent = new Intent(MainActivity.this, BrowseContest.class);
                startActivity(browseContestIntent);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });

        llFindProjects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                editor.putString("projectFilterSkills", "");
                // The project filter is reset to bounds "0" and "300000", with no skills, no
                // category and an empty filterApplied flag, before ProjectList opens.
                editor.putString("projectFilterMaxVal", "300000");
                editor.putString("projectFilterMinVal", "0");
                editor.putString("filterApplied", "");
                editor.putString("projectFilterCategory", "");
                editor.apply();

                Intent browseFreelancerssintent = new Intent(MainActivity.this, ProjectList.class);
                startActivity(browseFreelancerssintent);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });

        // All four checklist rows open EditProfile the same way.
        llAddProTitle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent editProfileIntent = new Intent(MainActivity.this, EditProfile.class);
                startActivity(editProfileIntent);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });

        llAddSkills.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent editProfileIntent = new Intent(MainActivity.this, EditProfile.class);
                startActivity(editProfileIntent);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });

        llAddProPicture.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent editProfileIntent = new Intent(MainActivity.this, EditProfile.class);
                startActivity(editProfileIntent);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });

        llCompleteProfile.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent editProfileIntent = new Intent(MainActivity.this, EditProfile.class);
                startActivity(editProfileIntent);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });

        llMembershipPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a Free membership navigates; for any other plan the tap does nothing.
                // membership holds the value read when this screen was built, not a fresh read.
                if(membership.equalsIgnoreCase("Free")){
                Intent membershipPlan = new Intent(MainActivity.this, MembershipPlan.class);
                startActivity(membershipPlan);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
            }
        });

        llWorkstream.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                Intent activeWorkstream = new Intent(MainActivity.this, Workstream.class);
                startActivity(activeWorkstream);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });
        llProjectInvitations.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                Intent Invitations = new Intent(MainActivity.this, ProjectInvitations.class);
                startActivity(Invitations);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });

        llProposalSent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent proposalSentIntent = new Intent(MainActivity.this, ProposalSent.class);
                startActivity(proposalSentIntent);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });

        llPostProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blanks isEdit, every edit_ key, postSkills and free_id, and sets isBack to "0".
                // PostProjectBasics therefore finds none of an earlier project's values in the
                // shared file.
                editor.putString("isEdit", "");
                editor.putString("edit_projecttitle", "");
                editor.putString("edit_projectcategory", "");
                editor.putString("edit_projectsubcat", "");
                editor.putString("postSkills", "");
                editor.putString("edit_projectID", "");
                editor.putString("edit_projectBudget", "");
                editor.putString("edit_projectCurrency", "");
                editor.putString("edit_projectjobtype", "");
                editor.putString("edit_projectDescription", "");
                editor.putString("edit_projectWorkHours", "");
                editor.putString("free_id", "");
                editor.putString("isBack", "0");
                editor.apply();

                Intent postProjectIntent = new Intent(MainActivity.this,
                        PostProjectBasics.class);
                startActivity(postProjectIntent);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });

        llPostContest.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // The same reset for contest posting: every contest_ and contestpost[...] key is
                // emptied before PostContestFirst opens.
                editor.putString("contest_category_detail", "");
                editor.putString("contest_category_des","");
                editor.putString("contest_category_id","");
                editor.putString("contest_editid","");
                editor.putString("contest_visibility", "");
                editor.putString("contest_end_date", "");
                editor.putString("contest_files","");
                editor.putString("contestpost[prize]", "");
                editor.putString("contestpost[prize_guaranteed]", "");
                editor.putString("contestpost[is_featured]", "");
                editor.putString("contestpost[is_sealed]", "");
                editor.putString("contestpost[is_topcontest]", "");
                editor.apply();

                Intent postContestIntent = new Intent(MainActivity.this, PostContestFirst.class);
                startActivity(postContestIntent);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });

        llMyProjects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myProjectsIntent = new Intent(MainActivity.this, MyProjects.class);
                startActivity(myProjectsIntent);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });

        llMyContest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myContestIntent = new Intent(MainActivity.this, MyContest.class);
                startActivity(myContestIntent);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });

        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                editor.putString("sub_category_id", "");
                editor.putString("user_id", "");
                editor.putString("servicefilterApplied", "0");
                editor.apply();

                Intent browseServicesIntent = new Intent(MainActivity.this,ServiceList.class);
                startActivity(browseServicesIntent);
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });


        // Each category tile writes the same id to sub_category_id and selectedCategoryID, sets
        // fromdashboard and servicefilterApplied to "1", then opens ServiceList without an
        // animation. The tiles use ids 1 to 10 in the order their listeners are set here, except
        // the music tile, which uses 145.
        llCatProgram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "1");
                editor.putString("selectedCategoryID", "1");
                editor.putString("fromdashboard", "1");
                editor.putString("servicefilterApplied", "1");
                editor.apply();
                
                Intent browseServicesIntent = new Intent(MainActivity.this,ServiceList.class);
                startActivity(browseServicesIntent);
            }
        });

        llCatGraphic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "2");
                editor.putString("selectedCategoryID", "2");
                editor.putString("fromdashboard", "1");
                editor.putString("servicefilterApplied", "1");
                editor.apply();
                
                Intent browseServicesIntent = new Intent(MainActivity.this,ServiceList.class);
                startActivity(browseServicesIntent);
            }
        });

        llCatContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "3");
                editor.putString("selectedCategoryID","3");
                editor.putString("fromdashboard", "1");
                editor.putString("servicefilterApplied", "1");
                editor.apply();
                
                Intent browseServicesIntent = new Intent(MainActivity.this,ServiceList.class);
                startActivity(browseServicesIntent);
            }
        });

        llCatDataEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "4");
                editor.putString("selectedCategoryID","4");
                editor.putString("fromdashboard", "1");
                editor.putString("servicefilterApplied", "1");
                editor.apply();
                
                Intent browseServicesIntent = new Intent(MainActivity.this,ServiceList.class);
                startActivity(browseServicesIntent);
            }
        });

        llCatFinance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "5");
                editor.putString("selectedCategoryID","5");
                editor.putString("fromdashboard", "1");
                editor.putString("servicefilterApplied", "1");
                editor.apply();
                
                Intent browseServicesIntent = new Intent(MainActivity.this,ServiceList.class);
                startActivity(browseServicesIntent);
            }
        });

        llCatSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "6");
                editor.putString("selectedCategoryID","6");
                editor.putString("fromdashboard", "1");
                editor.putString("servicefilterApplied", "1");
                editor.apply();
                
                Intent browseServicesIntent = new Intent(MainActivity.this,ServiceList.class);
                startActivity(browseServicesIntent);
            }
        });

        llCatCusSup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "7");
                editor.putString("selectedCategoryID","7");
                editor.putString("fromdashboard", "1");
                editor.putString("servicefilterApplied", "1");
                editor.apply();
                
                Intent browseServicesIntent = new Intent(MainActivity.this,ServiceList.class);
                startActivity(browseServicesIntent);
            }
        });

        llCatSEO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "8");
                editor.putString("selectedCategoryID","8");
                editor.putString("fromdashboard", "1");
                editor.putString("servicefilterApplied", "1");
                editor.apply();
                
                Intent browseServicesIntent = new Intent(MainActivity.this,ServiceList.class);
                startActivity(browseServicesIntent);
            }
        });

        llCatMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "9");
                editor.putString("selectedCategoryID","9");
                editor.putString("fromdashboard", "1");
                editor.putString("servicefilterApplied", "1");
                editor.apply();

                Intent browseServicesIntent = new Intent(MainActivity.this, ServiceList.class);
                startActivity(browseServicesIntent);
            }
        });

        llCatMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "145");
                editor.putString("selectedCategoryID","145");
                editor.putString("fromdashboard", "1");
                editor.putString("servicefilterApplied", "1");
                editor.apply();
                
                Intent browseServicesIntent = new Intent(MainActivity.this,ServiceList.class);
                startActivity(browseServicesIntent);
            }
        });

        llCatOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString("sub_category_id", "10");
                editor.putString("selectedCategoryID","10");
                editor.putString("fromdashboard", "1");
                editor.putString("servicefilterApplied", "1");
                editor.apply();
                Intent browseServicesIntent = new Intent(MainActivity.this,ServiceList.class);
                startActivity(browseServicesIntent);
            }
        });
    }

    /**
     * Builds the home screen, then asks a freelancer whose professionalTitle is blank after
     * trimming to complete the profile. Any exception from that check is printed, and the screen
     * stays as built.
     */
    private void displayView(int position) {
        displayHomePageView();

        try{
            // The empty branch means no prompt: either a title exists or the role is not
            // freelancer.
            if(settings.getString("professionalTitle", "").toString().trim().length() >0
                    || !settings.getString("activeValue", "").equalsIgnoreCase("freelancer")){

            }else{
                showEditProfileDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns two summary cards chosen by role. A freelancer gets this month's earnings and online
     * presence as a percent; anyone else gets active workstreams and posted projects. The values
     * are the strings getData stored; for example, onlinePresence "40" shows "40%".
     */
    private List<Fragment> getFragments() {

        List<Fragment> fList = new ArrayList<Fragment>();
        if (settings.getString("activeValue", "").equalsIgnoreCase("freelancer")) {
            String percentage = settings.getString("earning", "");
            String count = settings.getString("onlinePresence", "");
            String currency = settings.getString("currency", "");

            // tlConstants.currencySymbol turns the stored currency value into the prefix placed
            // before the earning, separated by one space.
            fList.add(MyFragment.newInstance("Earnings", "This month",
                    tlConstants.currencySymbol(currency)+" "+percentage));
            fList.add(MyFragment.newInstance("Online Presence", "This month", count + "%"));
        } else {
            String activeWorkstream = settings.getString("activeWorkstream", "");
            String projectPosted = settings.getString("projectPosted", "");
            settings.getString("currency", "");

            fList.add(MyFragment.newInstance("Active Workstreams", "Till Now", activeWorkstream));
            fList.add(MyFragment.newInstance("Posted Projects", "Till Now", projectPosted));

        }

        return fList;
    }

    /**
     * Shows the complete-your-profile dialog. Its button opens EditProfile and closes the dialog,
     * and setCancelable(true) also lets back dismiss it.
     */
    @SuppressLint("InflateParams")
    private void showEditProfileDialog() {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_profile, null);
        Button btnEdit = (Button) dialogView.findViewById(R.id.btn_edit_profile);
        TextView tvMsg = (TextView) dialogView.findViewById(R.id.tv_msg);
        tvMsg.setText("Please complete your profile.");

        builder.setView(dialogView);

        final android.app.AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        alertDialog.show();
        alertDialog.setCancelable(true);

        btnEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, EditProfile.class));
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the user's profile using the access token and the stored GCM_ID as notification_id.
     * On status 1, every field is copied into preferences and displayView builds the home screen.
     * Any other status shows the server message in a dialog whose OK logs the user out, and a JSON
     * error logs out at once.
     */
    private void getData() {
        String urlJsonObj = tlConstants.userBasic;
        HashMap<String, String> params = new HashMap<String, String>();

        HashMap<String, String> token = databaseHandler.getUserLoginAuthDetails();

        params.put("access_token", token.get("accesstoken"));
        params.put("notification_id", settings.getString("GCM_ID", ""));

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
                    // Every getString, getInt and getJSONObject below throws when its key is
                    // missing or of the wrong type. A response lacking any one field therefore
                    // goes to the catch block and logs out, rather than showing a partial screen.
                    if (status == 1) {

                        JSONObject experienceObject = object.getJSONObject("experience");
                        JSONObject frType = object.getJSONObject("freelancing_type");
                        JSONObject genderObject = object.getJSONObject("gender");
                        JSONObject activeRole = object.getJSONObject("active_role");
                        JSONObject membership = object.getJSONObject("membsership");
                        JSONObject country = object.getJSONObject("country");

                        String id = object.getString("id");
                        String fname = object.getString("fname");
                        String lname = object.getString("lname");
                        String message_count = object.getString("messagecount");
                        String notification_count = object.getString("notificationcount");

                        String code = country.getString("code");
                        String name = country.getString("name");
                        String flag = country.getString("flag");

                        String city = object.getString("city");
                        String location = object.getString("location");
                        String state = object.getString("state");
                        String professional_title = object.getString("professional_title");
                        String bio = object.getString("bio");
                        String picture = object.getString("pictureName");
                        int rate = object.getInt("rate");
                        String year = experienceObject.getString("year");
                        String month = experienceObject.getString("month");
                        String type_id = frType.getString("id");
                        String type_name = frType.getString("value");
                        String maxskills = object.getString("maxskills");
                        String bidsleft = object.getString("bidsleft");

                        String gender_id = genderObject.getString("id");
                        String gender_value = genderObject.getString("value");

                        String skype_username = object.getString("skype_username");
                        String skype_verified = object.getString("skype_verified");

                        String birthday = object.getString("birthday");

                        // skills is kept as a JSONArray so that its text form, "[]" when empty,
                        // can be stored and checked later in displayHomePageView.
                        JSONArray array = object.getJSONArray("skills");
                        int pp = object.getInt("projectPosted");

                        int endorsement = object.getInt("endorsement");
                        int profile_views = object.getInt("profileViews");
                        int online_presence = object.getInt("onlinePresence");
                        String earning = object.getString("earning");
                        String currency = object.getString("currency");
                        String mobile = object.getString("mobile");
                        String isdcode = object.getString("isdcode");

                        int email_verified = object.getInt("email_verified");
                        int mobile_verified = object.getInt("mobile_verified");
                        int activeworkstream = object.getInt("active_workstream");
                        int hasPhoto = object.getInt("picture");

                        int profile_percent = object.getInt("profile_percent");
                        int portfolio_count = object.getInt("portfolio_count");

                        String active_role_id = activeRole.getString("id");
                        String active_role_name = activeRole.getString("value");

                        String package_id = membership.getString("package_id");
                        String package_name = membership.getString("package_name");

                        Log.d("Membership", package_name);

                        // Values are written in batches, each closed by apply, and settings reads
                        // see them at once, which displayView relies on straight after. Numbers
                        // are stored as strings; for example, rate 25 becomes "25".
                        editor.putString("userID", id);
                        editor.putString("notificationcount", message_count);
                        editor.putString("messagecount", notification_count);
                        editor.apply();

                        editor.putString("fName", fname);
                        editor.putString("lName", lname);
                        editor.putString("maxskills", maxskills);
                        editor.putString("countryCode", code);
                        editor.putString("countryName", name);
                        editor.putString("countryFlag", flag);
                        editor.putString("city", city);
                        editor.putString("location", location);
                        editor.putString("state", state);
                        editor.putString("professionalTitle", professional_title);
                        editor.putString("bio", bio);
                        editor.apply();

                        editor.putString("picture", picture);
                        editor.apply();

                        editor.putString("mobilenumber", mobile);
                        editor.putString("isdcode", isdcode);

                        editor.putString("rate", String.valueOf(rate));
                        editor.putString("years", year);
                        editor.putString("bidsleft", bidsleft);
                        editor.putString("months", month);

                        editor.putString("genderId", gender_id);
                        editor.apply();
                        editor.putString("genderValue", gender_value);
                        editor.putString("availabilityId", type_id);
                        editor.putString("availabilityValue", type_name);

                        editor.putString("skypeUsername", skype_username);
                        editor.putString("skypeVerified", skype_verified);

                        editor.putString("skills", String.valueOf(array));
                        editor.putString("projectPosted", String.valueOf(pp));
                        editor.apply();

                        editor.putString("endorsements", String.valueOf(endorsement));
                        editor.putString("profileViews", String.valueOf(profile_views));
                        editor.putString("onlinePresence", String.valueOf(online_presence));
                        editor.putString("earning", earning);
                        editor.apply();

                        editor.putString("currency", currency);

                        editor.putString("emailVerified", String.valueOf(email_verified));
                        editor.putString("mobileVerified", String.valueOf(mobile_verified));
                        editor.putString("activeWorkstream", String.valueOf(activeworkstream));

                        editor.putString("hasPicture", String.valueOf(hasPhoto));
                        editor.apply();

                        editor.putString("profilePercent", String.valueOf(profile_percent));
                        editor.putString("portfolioCount", String.valueOf(portfolio_count));
                        editor.apply();

                        editor.putString("activeId", active_role_id);
                        // activeValue decides the role layout, the pager cards and the profile
                        // prompt.
                        editor.putString("activeValue", active_role_name);

                        editor.putString("membershipId", package_id);
                        editor.putString("membershipName", package_name);

                        editor.putString("birthday", birthday);
                        editor.apply();

                        // projectinvite is optional, and when it is absent the previous
                        // invite_count stays. Unlike the other values, it is stored as an int.
                        if (object.has("projectinvite")) {

                            editor.putInt("invite_count",
                                    Integer.parseInt(object.getString("projectinvite")));
                            editor.apply();
                        }

                        Log.d("JSON getData() result", "JSON Extracted successfully");
                        // Reached only after every field above has been read and stored.
                        displayView(0);
                    } else {

                        // For a status other than 1, shows the server's message in a dialog that
                        // cannot be cancelled, so OK is the only way out and it logs the user out.
                        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                                MainActivity.this);
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View dialogView = inflater.inflate(R.layout.dialog_ok_only, null);
                        final Button btnOK = (Button) dialogView.findViewById(R.id.btn_cancel);
                        TextView tvMsg = (TextView) dialogView.findViewById(R.id.tv_msg);
                        tvMsg.setText(object
                                .getString("message"));
                        builder.setView(dialogView);

                        final android.app.AlertDialog dialog = builder.create();
                        dialog.getWindow()
                                .setBackgroundDrawable(
                                        new ColorDrawable(
                                                Color.TRANSPARENT));
                        dialog.setCancelable(false);
                        dialog.show();

                        btnOK.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                dialog.dismiss();
                                // Logout: the login tables are reset, all preferences are cleared
                                // with commit, then this activity finishes and SplashActivity
                                // starts.
                                DatabaseHandler db = new DatabaseHandler(
                                        MainActivity.this);
                                db.resetTables();
                                editor.clear();
                                editor.commit();
                                Intent splashIntent = new Intent(MainActivity.this,
                                        SplashActivity.class);
                                finish();
                                startActivity(splashIntent);
                                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed or incomplete response also wipes login data and preferences,
                    // then tells the user and restarts at the splash screen.
                    DatabaseHandler db = new DatabaseHandler(MainActivity.this);
                    db.resetTables();
                    editor.clear();
                    // commit rather than apply blocks until the cleared file is written, before
                    // the splash screen starts.
                    editor.commit();
                    Log.d("JSON Exception", e.toString());
                    Toast.makeText(getApplicationContext(), "Something went wrong. Please login again.",
                            Toast.LENGTH_LONG).show();
                    Intent splashIntent = new Intent(MainActivity.this, SplashActivity.class);
                    finish();
                    startActivity(splashIntent);
                    overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
                }
            }
        }, urlJsonObj, params);
    }

    /**
     * Sends the old, new and confirmation passwords with the access token, and shows the server's
     * message through open. The progress dialog is dismissed right after makeAPIcall returns, not
     * in the callback. A response without a message key is only logged.
     */
    private void changePassword(String oldPass, String newPass,
                                String confirmPass) {
        String urlJsonObj = tlConstants.changePassword;

        HashMap<String, String> params = new HashMap<>();

        HashMap<String, String> token = databaseHandler.getUserLoginAuthDetails();

        params.put("access_token", token.get("accesstoken"));
        params.put("old_password", oldPass);
        params.put("new_password", newPass);
        params.put("new_confirmation_password", confirmPass);

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String message = object.getString("message");
                    open(message);
                } catch (JSONException e) {
                    Log.d("JSONException", "" + e);
                }
            }
        }, urlJsonObj, params);

        if(dialog!=null){
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


    /**
     * Degrees to radians; for example, 180 gives π.
     */
    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Great-circle distance between two latitude/longitude points given in degrees, computed by
     * the spherical law of cosines and returned in statute miles.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
                + Math.cos(deg2rad(lat1))
                * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        // acos gives the central angle in radians. For identical points, rounding can push the
        // cosine just past 1, and acos then returns NaN.
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        // Each degree of arc is 60 nautical miles, and 1.1515 converts nautical to statute miles.
        // Example: points 1 degree of latitude apart give 60 × 1.1515 ≈ 69.09 miles.
        dist = dist * 60 * 1.1515;

        return (dist);
    }

    /**
     * Plain platform dialog showing the given message. OK has an empty handler, and the dialog
     * still closes because a positive button dismisses it by default.
     */
    public void open(String message) {

        android.app.AlertDialog.Builder alertdialogbuilder = new android.app.AlertDialog.Builder(MainActivity.this);
        alertdialogbuilder.setMessage(message);
        alertdialogbuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertdialogbuilder.show();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Compares the new fix with the stored LATITUDE and LONGITUDE. When it is more than 5 miles
     * away, it stores the new coordinates and posts them through saveLocation.
     */
    private void getAddressFromLocation(Location location) {
        Boolean lastKnowUpdate=false;
        currentLat=location.getLatitude();
        currentLong=location.getLongitude();
        String latitude = settings.getString("LATITUDE", "");
        String longitude = settings.getString("LONGITUDE", "");
        // If no coordinates are stored yet, parsing the empty strings throws
        // NumberFormatException. The catch prints it, lastKnowUpdate stays false and nothing is
        // stored or sent.
        try{
            Double distance = distance(Double.parseDouble(latitude), Double.parseDouble(longitude),
                    currentLat,  currentLong);
            // Example: stored 0,0 and current 0,0.1 are about 6.9 miles apart, so this counts as
            // moved. A NaN distance compares false and counts as not moved.
            if(distance>5){
                Log.d("Location Update", "Location changed");
                lastKnowUpdate=true;
                editor.putString("LATITUDE", currentLat.toString());
                editor.putString("LONGITUDE", currentLong.toString());
                editor.apply();
            }else{
                Log.d("Location Update", "Location not changed");
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        if(lastKnowUpdate)
        saveLocation();

    }

    /**
     * Indicator colour while the pager scrolls. Moving forward (offset above 0), it blends the
     * next page's colour, weighted by the offset, with the current one; positions 7 and above
     * blend the current colour with itself. At offset 0 it blends the previous colour (the first
     * one for position 0) with weight 0, which returns the current colour unchanged.
     */
    private int getNewColor(int position, float positionOffset,
                            ArrayList<Integer> colorsForSkipText) {
        if (positionOffset > 0) {
            // Example: position 1 with offset 0.25 gives 25% of colour 2 and 75% of colour 1.
            if (position < 7)
                return blendColors(colorsForSkipText.get(position + 1),
                        colorsForSkipText.get(position), positionOffset);
            else
                return blendColors(colorsForSkipText.get(position),
                        colorsForSkipText.get(position), positionOffset);
        } else {
            if (position > 0)
                return blendColors(colorsForSkipText.get(position - 1),
                        colorsForSkipText.get(position), positionOffset);
            else
                return blendColors(colorsForSkipText.get(0),
                        colorsForSkipText.get(position), positionOffset);
        }

    }

    /**
     * Linear blend per channel: ratio weights from, 1 − ratio weights to, and each result is
     * truncated to int. Example: from red (255,0,0) to blue (0,0,255) at ratio 0.25 gives r 63 and
     * b 191, with full alpha.
     */
    public int blendColors(int from, int to, float ratio) {
        final float inverseRatio = 1f - ratio;

        final float r = Color.red(from) * ratio + Color.red(to) * inverseRatio;
        final float g = Color.green(from) * ratio + Color.green(to)
                * inverseRatio;
        final float b = Color.blue(from) * ratio + Color.blue(to)
                * inverseRatio;
        final float a = Color.alpha(from) * ratio + Color.alpha(to)
                * inverseRatio;

        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }


    /**
     * Runs on every scroll frame and sets fill and stroke to the same blended colour.
     * displayHomePageView assigns titleIndicator and colorsForSkipText right around registering
     * this activity as the listener.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

        titleIndicator.setFillColor(getNewColor(position, positionOffset,
                colorsForSkipText));
        titleIndicator.setStrokeColor(getNewColor(position, positionOffset,
                colorsForSkipText));

    }

    /**
     * Nothing is needed on selection; colour updates happen in onPageScrolled.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
