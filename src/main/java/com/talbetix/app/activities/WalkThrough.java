/*
 * Runs the onboarding walkthrough and, alongside it, collects the device's location. The pager has
 * four pages, or one when the is_inside extra is set, and its background, indicator and skip-text
 * colours are blended between per-page colours as the user swipes. Two buttons open Login or
 * Signup and finish this screen. For location, onCreate checks the GPS provider and permissions,
 * onStart connects a GoogleApiClient whose onConnected builds the LocationRequest, and
 * showLocationSettingsDialogNew then starts fused updates. Each update is reverse-geocoded, and
 * the address, time zone and coordinates are written to the PREF_TALBETIX preferences; onStop
 * removes updates and disconnects, so the chain repeats on every start.
 */
package com.talbetix.app.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager.BadTokenException;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.fragments.WalkThroughFragment;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.LocationProgressView;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.utility.TalbetixTimeZone;
import com.talbetix.app.widgets.CirclePageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as its own click, page-change and Play services connection listener, so the buttons, the
 * pager indicator and googleApiClient all call back into this one instance.
 */
public class WalkThrough extends AppCompatActivity implements OnClickListener,
        OnPageChangeListener, ConnectionCallbacks, OnConnectionFailedListener {

    ViewPager viewPager;
    CirclePageIndicator titleIndicator;
    LinearLayout signupButtons, progressLayout, buttonsMainContainer;
    TextView skipLogin, facebookLogin, googlePlusLogin;
    FrameLayout mainLayout;
    /**
     * Sent to the analytics tracker with a "Screen~" prefix, giving "Screen~Walkthrough".
     */
    String SCREEN_NAME = "Walkthrough";
    int screenWidth;
    /**
     * Zero until the first layout pass of signupButtons, when the self-removing listener in
     * onCreate stores its measured height once.
     */
    float heightOfButtonsLayout;
    /**
     * Only read in getAddressFromLocation, as the fallback source of a country code when the
     * geocoder returns an empty one.
     */
    TLConstants tlConstants;
    TimeZone tz;
    SharedPreferences settings;
    /**
     * Created once in onCreate and shared with getAddressFromLocation, which writes every location
     * field through it.
     */
    SharedPreferences.Editor editor;
    /**
     * Both come from launch extras ("isLogOut" and "is_inside"); isSkipHidden collapses the pager
     * adapter to a single page.
     */
    boolean isLogout, isSkipHidden;
    private GoogleApiClient googleApiClient;
    private ArrayList<Integer> colorsForBackground, colorsForSkipText;
    /**
     * True from onCreate and onResume until onPause.
     */
    boolean isActivityRunning;
    private LocationManager locationManager;
    /**
     * Stays null until onConnected runs with GPS enabled; showLocationSettingsDialogNew returns
     * early while it is null.
     */
    private LocationRequest locationRequest;
    private LocationProgressView locationProgressView;
    /**
     * Assigned in onCreate only when the GPS provider is on, and again inside the settings-check
     * listener; onStop null-checks it because neither assignment may have happened.
     */
    FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Both coarse and fine are listed; checkAndRequestPermissions asks only for the ones not yet
     * granted.
     */
    private final String[] requiredPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * The editor is created here but committed later in getAddressFromLocation, which the
     * CommitPrefEdits lint check cannot see.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walkthrough_main);
        // Lets the layout draw behind the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        locationProgressView = new LocationProgressView();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        skipLogin = findViewById(R.id.skip_login);
        skipLogin.setVisibility(View.GONE);
        mainLayout = findViewById(R.id.main_layout);
        viewPager = findViewById(R.id.viewpager);
        // Keeps the pages on each side of the current one alive, so a swipe to a neighbour does
        // not recreate its fragment.
        viewPager.setOffscreenPageLimit(1);
        isSkipHidden = getIntent().getBooleanExtra("is_inside", false);
        isLogout = getIntent().getBooleanExtra("isLogOut", false);
        progressLayout = findViewById(R.id.progress_layout);

        skipLogin.setOnClickListener(this);
        facebookLogin = findViewById(R.id.facebook_login);
        facebookLogin.setOnClickListener(this);
        googlePlusLogin = findViewById(R.id.googleplus_login);
        googlePlusLogin.setOnClickListener(this);
        // Only built here; connect happens in onStart, and onConnected is where locationRequest
        // gets created.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        // One background colour per page, in page order, because getNewColor indexes this list by
        // pager position.
        colorsForBackground = new ArrayList<Integer>();
        colorsForBackground.add((getResources().getColor(R.color.walkthrough_first)));
        colorsForBackground.add((getResources().getColor(R.color.walkthrough_second)));
        colorsForBackground.add((getResources().getColor(R.color.walkthrough_third)));
        colorsForBackground.add((getResources().getColor(R.color.walkthrough_fourth)));

        // Four identical entries keep the list the same length as the page count, so the shared
        // indexing works while the blended colour never changes.
        colorsForSkipText = new ArrayList<Integer>();
        colorsForSkipText.add((getResources().getColor(R.color.walkthrough_skiptext)));
        colorsForSkipText.add((getResources().getColor(R.color.walkthrough_skiptext)));
        colorsForSkipText.add((getResources().getColor(R.color.walkthrough_skiptext)));
        colorsForSkipText.add((getResources().getColor(R.color.walkthrough_skiptext)));
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The private mScroller field is replaced by reflection; any failure, such as the field
        // not existing, is printed and the pager keeps its default scroller.
        try {
            // Swap the pager's scroller for one with a decelerating interpolator
            Field viewPagerDecclaredField = ViewPager.class.getDeclaredField("mScroller");
            viewPagerDecclaredField.setAccessible(true);
            Scroller scroller = new Scroller(this,
                    new DecelerateInterpolator(), true);
            viewPagerDecclaredField.set(viewPager, scroller);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // A screen-view hit is sent each time onCreate runs, including after a configuration
        // change.
        Tracker tracker = ((TLApplication) getApplication()).getDefaultTracker();
        // [START screen_view_hit]
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        tracker.setScreenName("Screen~" + SCREEN_NAME);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // [END screen_view_hit]
        if (new AppForegroundCheck().isAppOnForeground((this))) {
            GoogleAnalytics.getInstance(this).dispatchLocalHits();
        }
        titleIndicator = findViewById(R.id.titles);

        // The indicator is bound to the pager and forwards scroll events to this activity, which
        // is what drives onPageScrolled and the colour blending.
        titleIndicator.setViewPager(viewPager);
        titleIndicator.setOnPageChangeListener(this);
        buttonsMainContainer = findViewById(R.id.buttons_mainContainer);
        signupButtons = findViewById(R.id.signup_buttons);
        // The listener removes itself on its first call, so the height is read once, right after
        // signupButtons has been measured.
        signupButtons.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                signupButtons.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                heightOfButtonsLayout = signupButtons.getHeight();
            }
        });

        // Removes itself on the first layout pass without doing anything else; the isAlive check
        // avoids calling remove on a dead observer.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(viewPager.getViewTreeObserver().isAlive()) {
                    viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // The location details are later stored in this same preferences
        // file.
        settings = getApplicationContext().getSharedPreferences(
                "PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        // A stored non-empty userID finishes the screen, but finish() does not return early, so
        // the rest of onCreate still runs.
        if (settings.getString("userID", "").length() > 0) {
            finish();
        }

        isActivityRunning = true;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With GPS on and every permission already granted, devices below API 23 are sent to the
        // system location settings, and later ones run the settings check. That check does nothing
        // until onConnected has built locationRequest. When permissions are missing,
        // checkAndRequestPermissions has already launched the request and
        // onRequestPermissionsResult continues the flow.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

            if (checkAndRequestPermissions()) {
                if (Build.VERSION.SDK_INT < 23) {
                    Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(callGPSSettingIntent);
                } else {
                    showLocationSettingsDialogNew();

                }
            }
        } else {

            // With GPS off, a non-cancelable dialog offers two ways on: Yes finishes this screen
            // and opens the location settings, and No moves to justAskForLocation.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder
                    .setMessage(
                            "Your GPS is disabled, Kindly enable it to use the app. We use your location during account creation.")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            (dialog, id) -> {
                                // if this button is clicked, close
                                // current activity

                                Toast.makeText(WalkThrough.this, "Trying to enable the GPS", Toast.LENGTH_SHORT).show();
                                // Finishing before opening settings means this instance is gone
                                // from the back stack when the user returns.
                                finish();
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            })
                    .setNegativeButton("No", (dialog, id) -> justAskForLocation());
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        }

    }

    /**
     * Last prompt before giving up: Ok re-runs the permission check, whose grant arrives later in
     * onRequestPermissionsResult, and Cancel finishes the activity.
     */
    private void justAskForLocation() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder
                .setMessage(
                        "Location permission is important to use this application. We use location to curate the jobs and freelancers for you. Please enable it.")
                .setCancelable(false)
                .setPositiveButton("Ok",
                        (dialog, id) -> {
                            checkAndRequestPermissions();
                        })
                .setNegativeButton("Cancel",
                        (dialog, id) -> finish());
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }

    /**
     * Checks the device's location settings against locationRequest and starts fused updates once
     * the check completes. Because this is a complete listener, updates are requested after both
     * success and failure, as long as either location permission is held. Updates go to
     * mLocationCallback, the same instance onStop removes.
     */
    private void showLocationSettingsDialogNew() {
        if (locationRequest == null) {
            // onConnected builds the request and calls this method again.
            return;
        }

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Asks the settings check to also require Bluetooth LE scanning to be enabled.
        builder.setNeedBle(true);
        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        result.addOnCompleteListener(task -> {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(WalkThrough.this);
            // Returns only when both permissions are missing; coarse alone or fine alone is enough
            // to continue.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Task listeners without an executor run on the main thread, so Looper.myLooper() here
            // is the main looper and callbacks arrive on the UI thread.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.myLooper());
        });
    }

    /**
     * Called after googleApiClient.connect() in onStart, so this runs again on every start of the
     * activity.
     */
    @Override
    public void onConnected(Bundle arg0) {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            // Location Request Object Used to config the location request
            locationRequest = LocationRequest.create();

            // High accuracy, with both the normal and fastest interval at 5000 ms and a 10 m
            // minimum displacement: an update comes at most every 5 seconds, and only after the
            // device has moved at least 10 metres.
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(5000);
            locationRequest.setFastestInterval(5000);
            // Set the minimum displacement
            final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
            locationRequest.setSmallestDisplacement(MIN_DISTANCE_CHANGE_FOR_UPDATES);

            showLocationSettingsDialogNew();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder
                    .setMessage(
                            "Your GPS is disabled, Kindly enable it to use the app. We use your location during account creation.")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            (dialog, id) -> {
                                // if this button is clicked, close
                                // current activity
                                finish();
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            })
                    .setNegativeButton("Cancel", (dialog, id) -> justAskForLocation());
            AlertDialog alertDialog = alertDialogBuilder.create();
            // The dialog is skipped while finishing, and a BadTokenException from a window that is
            // already gone is logged instead of crashing.
            if (!isFinishing()) {
                try {
                    alertDialog.show();
                } catch (BadTokenException e) {
                    Log.d("TAG", "onConnected: " + e);
                }
            }

        }
    }

    /**
     * Kept in a single field so that onStop's removeLocationUpdates and the requests in
     * showLocationSettingsDialogNew and onActivityResult all refer to the same callback object.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Log.d("============", "onLocationResult: LOCATION UPDATED!!!");
            super.onLocationResult(locationResult);
            // Hides the progress view shown in onActivityResult; errors from the view are only
            // logged.
            if (!isFinishing()) {
                try {
                    locationProgressView.hideProgress();
                } catch (Exception e) {
                    Log.d("TAG", "Exception: " + e);
                }
            }
            // getLastLocation is the most recent fix in the delivered batch, and each batch
            // overwrites the stored address fields.
            getAddressFromLocation(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude());
        }
    };

    @Override
    public void onConnectionSuspended(int arg0) {
        Toast.makeText(this, "Location services suspended", Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each connect leads to onConnected, which rebuilds the request and starts updates again.
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Updates are requested again through onConnected after the next connect in onStart.
        if (fusedLocationProviderClient != null) {
            // Must pass the same callback instance used to request updates, or the registration
            // would not be found.
            fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        }
        if (googleApiClient.isConnected()) {

            googleApiClient.disconnect();
        }
    }

    /**
     * Returns true only when every entry of requiredPermissions is already granted. Otherwise it
     * requests just the missing ones with request code 333 and returns false, with the answer
     * arriving later in onRequestPermissionsResult. Example: coarse granted and fine denied leads
     * to a request for fine only, and the method returns false.
     */
    private boolean checkAndRequestPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();

        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
            }
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[0]),
                    333);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The real permission state is re-read instead of trusting grantResults, and either coarse
        // or fine is enough. An empty grantResults means the request was interrupted, and it is
        // ignored.
        if (requestCode == 333 && grantResults.length > 0) {
            boolean permissionToAcceptForCoarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean permissionToAcceptFForFine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            // Either grant restarts the settings check and updates.
            if (permissionToAcceptForCoarse || permissionToAcceptFForFine) {
                showLocationSettingsDialogNew();

            } else {
                // When both are still denied, the dialog's OK re-requests permissions on API 23
                // and above and opens the location settings on older devices.
                new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
                        .setTitle("Permission Denied")
                        .setMessage("Please grant permission in order to make app work smoothly!")
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            if (Build.VERSION.SDK_INT >= 23) {
                                checkAndRequestPermissions();

                            } else {
                                Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);

                            }
                        }).show();
            }
        }
    }

    /**
     * Reverse-geocodes the coordinates to at most one address and saves its parts plus a time zone
     * name into PREF_TALBETIX. Any exception, including an I/O failure from the Geocoder or an
     * empty result list at get(0), is printed, and in that case nothing from this call is written.
     */
    @SuppressWarnings("deprecation")
    private void getAddressFromLocation(final double mLattitude,
                                        final double mLongitude) {

        Log.d("================", "getAddressFromLocation: ");

        try {
            Geocoder gcd = new Geocoder(this, Locale.getDefault());
            List<Address> addresses;
            addresses = gcd.getFromLocation(mLattitude, mLongitude, 1);


            // The second address line is saved as LOCALITY, the sub-admin area as CITY and the
            // admin area as STATE.
            String localityName = addresses.get(0).getAddressLine(1);
            String cityName = addresses.get(0).getSubAdminArea();
            String countryName = addresses.get(0).getCountryName();
            String countryCode = addresses.get(0).getCountryCode();
            String cityName2 = addresses.get(0).getAdminArea();
            // The address locale as text, for example "en_US", saved under LOCALE.
            String locale = addresses.get(0).getLocale().toString();

            Log.d("TAG", "getAddressFromLocation: "+locale);
            Log.d("TAG", "getAddressFromLocation: "+ addresses);
            Log.d("TAG", "getAddressFromLocation: "+ cityName);
            // An empty country code is replaced by the one from tlConstants, but only when that
            // value is non-empty.
            if (countryCode.length() == 0) {

                String countryCode2 = tlConstants.GetCountryCodeFromCallmanager();
                countryCode = (countryCode2.length() > 0) ? countryCode2
                        : countryCode;
            }
            // The zone is the device's default time zone, not one derived from the geocoded
            // location.
            tz = TimeZone.getDefault();

            TalbetixTimeZone tzName = new TalbetixTimeZone();
            // The short display name has a form like "GMT+05:30"; a name without a sign, such as
            // "IST", is replaced by that form built from the zone's offset. The text from the first
            // '+', or from '-' when there is no '+', is passed on, here "+05:30".
            String gmtDifference = tz.getDisplayName(false, TimeZone.SHORT);
            if (!gmtDifference.contains("+") && !gmtDifference.contains("-")) {
                // Uses the raw offset, which leaves out daylight saving. Example: -18000000 ms
                // gives 300 minutes and then "GMT-05:00", so "-05:00" is passed on.
                int minutes = Math.abs(tz.getRawOffset()) / 60000;
                gmtDifference = String.format(Locale.US, "GMT%s%02d:%02d", tz.getRawOffset() < 0 ? "-" : "+", minutes / 60, minutes % 60);
            }
            // After the fallback above, the name always contains a sign, so the index points at
            // the '+' or '-' that starts the offset.
            int indexOfPositive = gmtDifference.contains("+") ? gmtDifference
                    .indexOf("+") : gmtDifference.indexOf("-");
            String timeZoneString = tzName.getTimeZone(gmtDifference
                    .substring(indexOfPositive));

            // The first batch is written synchronously with commit(). device_id is written back
            // with its own stored value, which becomes "" when no value was stored.
            editor.putString("TIMEZONE", timeZoneString);
            editor.putString("COUNTRY_CODE", countryCode);
            editor.putString("CITY", cityName);
            editor.putString("STATE", cityName2);
            editor.putString("LOCALITY", localityName);
            editor.putString("LOCALE", locale);
            editor.putString("device_id",settings.getString("device_id", ""));

            editor.commit();


            System.out.println("Locality: " + localityName);
            System.out.println("CityName: " + cityName);
            System.out.println("CountryName: " + countryName);
            System.out.println("Country Code: " + countryCode);
            System.out.println("State Name: " + cityName2);
            System.out.println("Locale: " + locale);
            System.out.println("device_id: " + settings.getString("device_id", ""));
            Log.d("==================", "Walkthrough: "+ settings.getString("device_id", ""));
            // Coordinates are stored as decimal strings from Double.toString, and isSecondLaunch
            // is set to "1". This second batch is written asynchronously by apply().
            editor.putString("LATITUDE", Double.toString(mLattitude));
            editor.putString("LONGITUDE", Double.toString(mLongitude));
            editor.putString("isSecondLaunch", "1");
            editor.apply();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Supplies WalkThroughFragment pages whose "pos" argument is the pager position. With
     * isSkipHidden there is a single page that always gets pos 3, and getItem also hides the
     * indicator.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            if (isSkipHidden) {
                bundle.putInt("pos", 3);
                titleIndicator.setVisibility(View.GONE);
            } else
                bundle.putInt("pos", position);
            return WalkThroughFragment.newInstance(bundle);
        }

        @Override
        public int getCount() {
            if (isSkipHidden)
                return 1;
            return 4;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * firstPage is the left page of the pair on screen and mPositionOffset runs from 0 to 1 across
     * the swipe. Every frame recolours the background, the indicator fill and stroke, and the skip
     * text.
     */
    @Override
    public void onPageScrolled(int firstPage, float mPositionOffset, int arg2) {

        mainLayout.setBackgroundColor(getNewColor(firstPage, mPositionOffset,
                colorsForBackground));
        titleIndicator.setFillColor(getNewColor(firstPage, mPositionOffset,
                colorsForSkipText));
        titleIndicator.setStrokeColor(getNewColor(firstPage, mPositionOffset,
                colorsForSkipText));
        skipLogin.setTextColor(getNewColor(firstPage, mPositionOffset,
                colorsForSkipText));

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    protected void onResume() {
        isActivityRunning = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isActivityRunning = false;
        super.onPause();
    }

    /**
     * Chooses the neighbour to blend toward: the next page while the offset is positive, otherwise
     * the previous page (or 0). With an offset of 0 the ratio gives exactly firstPage's colour.
     * Example: firstPage 1 at offset 0.25 gives nextPage 2, a mix of 25% of page 2's colour and
     * 75% of page 1's.
     */
    private int getNewColor(int firstPage, float mPositionOffset,
                            ArrayList<Integer> colorsForBackground) {
        int nextPage = mPositionOffset > 0 ? (firstPage < 7 ? firstPage + 1
                : firstPage) : (firstPage > 0) ? firstPage - 1 : 0;
        int newColor = blendColors(colorsForBackground.get(nextPage),
                colorsForBackground.get(firstPage), mPositionOffset);
        return newColor;
    }

    /**
     * Interpolates each ARGB channel linearly and truncates to int: ratio 0 gives color2 and ratio
     * 1 gives color1. Example: red channels 200 and 100 at ratio 0.25 give 200×0.25 + 100×0.75 =
     * 125.
     */
    public int blendColors(int color1, int color2, float ratio) {
        float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio)
                + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio)
                + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio)
                + (Color.blue(color2) * inverseRatio);
        float a = (Color.alpha(color1) * ratio)
                + (Color.alpha(color2) * inverseRatio);
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    /**
     * Each handled button starts its screen and finishes this one, so back does not return to the
     * walkthrough. overridePendingTransition comes right after startActivity and finish, where it
     * applies to that transition.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.facebook_login:
                startActivity(new Intent(WalkThrough.this, Login.class));
                finish();
                overridePendingTransition(R.anim.activityopenenteranimation,
                        R.anim.activityopenexitanimation);
                break;
            case R.id.googleplus_login:
                startActivity(new Intent(WalkThrough.this, Signup.class));
                finish();
                overridePendingTransition(R.anim.activityopenenteranimation,
                        R.anim.activityopenexitanimation);
                break;


            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes this activity and those below it in the same task affinity, closing them
        // together instead of returning to a previous screen.
        finishAffinity();
    }

    /**
     * For request code 222, RESULT_OK with either permission held restarts the progress view and
     * requests updates with the existing locationRequest. Hiding before showing avoids stacking
     * two progress views, and request errors are only printed. RESULT_CANCELED re-runs the
     * settings check, whose complete listener requests updates regardless of the outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 222:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        if (!isFinishing()) {
                            try {
                                locationProgressView.hideProgress();
                                locationProgressView.showProgress(WalkThrough.this);
                            } catch (Exception e) {
                                Log.d("TAG", "Exception: " + e);
                            }
                        }

                        try {
                            fusedLocationProviderClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.myLooper());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        showLocationSettingsDialogNew();
                        break;
                }
                break;
        }
    }
}
