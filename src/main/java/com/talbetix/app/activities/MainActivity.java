/*
 * Hosts the app's main screen: a drawer, a toolbar and one of two bottom navigation bars, all
 * driven by one NavController over the nav host fragment. onCreate builds the views, fills the
 * drawer header from the "PREF_TALBETIX" preferences, starts an immediate Play in-app update
 * check, reads the last device location and picks the drawer items and bottom bar for the user's
 * role. Location flows from the fused provider through getAddressFromLocation and distance into
 * preferences, then saveLocation posts it to the server. onResume and onBackPressed read flags in
 * the same preferences, left by other screens, to choose a destination.
 */
package com.talbetix.app.activities;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.databinding.ActivityMainBinding;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class MainActivity extends AppCompatActivity
        implements ViewPager.OnPageChangeListener {
    /**
     * Request code for the immediate update flow; onActivityResult matches it to recognise the
     * update result.
     */
    private final int REQUEST_CODE_UPDATE = 11;
    /**
     * Static and shared by every instance; sent as the accuracy parameter by saveLocation and 0 as
     * initialised here.
     */
    static Float accuracy = 0f;
    private ActivityMainBinding binding;
    NavController navController;
    SharedPreferences settings;
    private AppBarConfiguration mAppBarConfiguration;
    NavigationView navigationView;
    FloatingActionButton navHomeBtn;
    Menu nav_menu;
    Double currentLong, currentLat;
    /**
     * One editor opened on settings in onCreate and reused by the rating listener, the location
     * code and applyFilter; each write is followed by apply().
     */
    SharedPreferences.Editor editor;
    TextView tvOverlay, tvName, tvLocation;
    /**
     * Both location permissions; checkAndRequestPermissions asks only for those not yet granted.
     */
    private final String[] requiredPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    Button btnEditProfile;
    private FusedLocationProviderClient mFusedLocationClient;
    TLAPI tlapi;
    TLConstants tlConstants;
    DatabaseHandler databaseHandler;

    AppUpdateManager appUpdateManager;
    BottomNavigationView freelancer_bottom_nav_menu, client_bottom_nav_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.appBarMain.toolbar);
        DrawerLayout drawer = binding.drawerLayout;
        navigationView = binding.navView;
        View headerView = navigationView.getHeaderView(0);
        CircleImageView imgProfile = headerView.findViewById(R.id.imgProfile);
        tvOverlay = headerView.findViewById(R.id.tvOverlay);
        tvName = headerView.findViewById(R.id.tvName);
        tvLocation = headerView.findViewById(R.id.tvLocation);
        btnEditProfile = headerView.findViewById(R.id.btnEditProfile);
        navHomeBtn = findViewById(R.id.navHomeBtn);
        settings = getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();
        // Must run before the NavigationUI setup below, which binds both bottom bars and would get
        // null views otherwise.
        initViews();

        tlConstants = new TLConstants(MainActivity.this);
        tlapi = new TLAPI(MainActivity.this);
        databaseHandler = new DatabaseHandler(MainActivity.this);

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top-level destinations.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_myaccount_home, R.id.nav_dashboard,
                R.id.nav_postProject,
                R.id.nav_browse_jobs,
                R.id.nav_freelancers_list,
                R.id.nav_my_projects,
                R.id.nav_browse_contest,
                R.id.nav_launch_contest,
                R.id.nav_service_list,
                R.id.nav_contest_winners,
                R.id.nav_favourites,
                R.id.nav_referral,
                R.id.nav_contact,
                R.id.nav_blog
        )
                .setOpenableLayout(drawer)
                .build();
        NavHostFragment navHostFragment =
                (NavHostFragment) getSupportFragmentManager().findFragmentById(
                        R.id.nav_host_fragment_content_main);
        assert navHostFragment != null;
        navController = navHostFragment.getNavController();
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
        // Both bottom bars are bound to the controller; only one is made visible further down, by
        // user type.
        NavigationUI.setupWithNavController(client_bottom_nav_menu, navController);
        NavigationUI.setupWithNavController(freelancer_bottom_nav_menu, navController);

        // Set user profile
        String location = settings.getString("city", "") + ", " + settings.getString("country", "");
        String imgURL = settings.getString("picture", "");
        tvName.setText(settings.getString("fname", ""));
        tvLocation.setText(location);
        // Fallback initials shown when either name preference is empty, because charAt(0) then
        // throws and the catch keeps "TL"; for example fName "Ana" and lName "Lee" give "AL".
        String userInitials = "TL";
        try {
            userInitials = settings.getString("fName", "").charAt(0) +
                    "" + settings.getString("lName", "").charAt(0);
        } catch (Exception ignored) {

        }

        // A non-empty picture URL is loaded into the round image, with a placeholder on load
        // error; otherwise the initials overlay is shown.
        if (imgURL.length() > 0) {
            tvOverlay.setVisibility(View.GONE);
            imgProfile.setVisibility(View.VISIBLE);
            Picasso.get().load(imgURL).error(R.drawable.user_placeholder).into(imgProfile);
        } else {
            tvOverlay.setVisibility(View.VISIBLE);
            tvOverlay.setText(userInitials);
        }

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Updating app
        appUpdateManager = AppUpdateManagerFactory.create(this);
        // Asynchronous; when an update is available and the immediate type is allowed, a
        // full-screen update flow starts and its result arrives in onActivityResult with
        // REQUEST_CODE_UPDATE.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {

            if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE,
                            MainActivity.this, REQUEST_CODE_UPDATE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
        // Receives download progress; it is removed again in onStop.
        appUpdateManager.registerListener(installStateUpdatedListener);
        // The stored rating is restored before the change listener is attached, so restoring it
        // does not store the value again or open the store page.
        binding.ratingBar.setRating(settings.getFloat("apprating", 0f));
        binding.tvContact.setOnClickListener(view -> {
            navController.navigate(R.id.nav_contact);
            drawer.close();
        });

        binding.tvBlog.setOnClickListener(view -> {
            navController.navigate(R.id.nav_blog);
            drawer.close();
        });

        navHomeBtn.setOnClickListener(view -> navController.navigate(R.id.nav_dashboard));

        // Every change is saved under "apprating"; ratings of 4 or more also open the app's store
        // page, for example 4.5 opens it and 3.5 only saves.
        binding.ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            editor.putFloat("apprating", rating);
            editor.apply();
            if (rating >= 4.0f) {
                Intent playIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.talbetix.app"));
                startActivity(playIntent);
            }

        });

        // take location
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returns false after sending a request, in which case the location read happens later
            // in onRequestPermissionsResult.
            if (checkAndRequestPermissions()) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // getLastLocation may deliver null when the provider has no cached fix, so
                    // only a real location goes on.
                    mFusedLocationClient.getLastLocation().addOnSuccessListener(this, location1 -> {
                        if (location1 != null) {
                            getAddressFromLocation(location1); // inside method you access latitude and longitude
                        }
                    });
                }
            }
        } else {
            mFusedLocationClient.getLastLocation().addOnSuccessListener(this, location1 -> {
                if (location1 != null) {
                    getAddressFromLocation(location1); // inside method you access latitude and longitude
                }
            });
        }

        //Go to ProfileEdit
        btnEditProfile.setOnClickListener(view -> {
            startActivity(new Intent(MainActivity.this, EditProfile.class));
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        });
        // Only the "employer" type, case-insensitively, gets the client bottom bar; any other
        // value, including a missing one, gets the freelancer bar.
        if (settings.getString("userType", "").equalsIgnoreCase("employer")) {
            hideFreelancerMenuItem();
            freelancer_bottom_nav_menu.setVisibility(View.GONE);
            client_bottom_nav_menu.setVisibility(View.VISIBLE);
        } else {
            hideClientMenuItem();
            freelancer_bottom_nav_menu.setVisibility(View.VISIBLE);
            client_bottom_nav_menu.setVisibility(View.GONE);

        }

    }

    /**
     * Hides the drawer entries for browsing contests and jobs.
     */
    private void hideClientMenuItem() {
        nav_menu = navigationView.getMenu();
        nav_menu.findItem(R.id.nav_browse_contest).setVisible(false);
        nav_menu.findItem(R.id.nav_browse_jobs).setVisible(false);
    }

    /**
     * Hides the drawer entries for posting projects, my projects, launching contests, the service
     * list, contest winners and favourites.
     */
    private void hideFreelancerMenuItem() {
        nav_menu = navigationView.getMenu();
        nav_menu.findItem(R.id.nav_postProject).setVisible(false);
        nav_menu.findItem(R.id.nav_my_projects).setVisible(false);
        nav_menu.findItem(R.id.nav_launch_contest).setVisible(false);
        nav_menu.findItem(R.id.nav_service_list).setVisible(false);
        nav_menu.findItem(R.id.nav_contest_winners).setVisible(false);
        nav_menu.findItem(R.id.nav_favourites).setVisible(false);
    }

    /**
     * Once the update has downloaded, a snackbar offers to install it.
     */
    private final InstallStateUpdatedListener installStateUpdatedListener = installState -> {
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            showCompleteUpdate();
        }

    };
    //check update result

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // when user clicks update button
        if (requestCode == REQUEST_CODE_UPDATE) {
            Toast.makeText(this, "Start Download", Toast.LENGTH_SHORT).show();
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Update flow failed ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The "install" action calls completeUpdate, which installs the downloaded update and restarts
     * the app.
     */
    private void showCompleteUpdate() {

        Snackbar snackbar = Snackbar.make(
                findViewById(android.R.id.content),
                "New App Update",
                Snackbar.LENGTH_LONG);

        snackbar.setAction("install", view -> appUpdateManager.completeUpdate());
        snackbar.show();

    }

    @Override
    protected void onStop() {
        // The manager is created in onCreate, so it can only be null if onCreate did not reach
        // that point.
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
        super.onStop();
    }

    private void initViews() {
        freelancer_bottom_nav_menu = findViewById(R.id.bottom_nav_menu);
        client_bottom_nav_menu = findViewById(R.id.client_bottom_nav_menu);
    }

    /**
     * Compares the new fix with the coordinates stored under "LATITUDE" and "LONGITUDE"; only when
     * it lies more than 5 miles away are they overwritten and sent to the server, so small
     * movements cause no network call. A stored value that cannot be parsed throws, is caught and
     * printed, and leaves isLocationChanged false.
     */
    private void getAddressFromLocation(Location location) {

        currentLat = location.getLatitude();
        currentLong = location.getLongitude();

        String lastSavedLat = settings.getString("LATITUDE", "");
        String lastSavedLong = settings.getString("LONGITUDE", "");
        boolean isLocationChanged = false;
        try {
            double distances = distance(Double.parseDouble(lastSavedLat), Double.parseDouble(lastSavedLong), currentLat, currentLong);
            if (distances > 5.0) {
                Log.d("Location Update", "Location changed");
                isLocationChanged = true;
                editor.putString("LATITUDE", currentLat.toString());
                editor.putString("LONGITUDE", currentLong.toString());
                editor.apply();
            } else {
                Log.d("Location Update", "Location not changed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // saveLocation reads the coordinates back from preferences, so it must run after the
        // editor has applied them above.
        if (isLocationChanged) {
            saveLocation();
        }
    }


    /*
     *::	This function converts decimal degrees to radians						 :*
     */
    private double deg2rad(double deg) {
        return (deg * Math.PI / 180);
    }

    /*
     *::	This function converts radians to decimal degrees						 :*
     */
    private double rad2deg(double rad) {
        return (rad * 180 / Math.PI);
    }

    // Great-circle distance in miles
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        // Spherical law of cosines: acos gives the central angle in radians, which is turned into
        // degrees, then into nautical miles at 60 per degree and statute miles at 1.1515 per
        // nautical mile.
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        // For example lat1 0, lat2 1 and equal longitudes give an angle of 1 degree, so 1 × 60 ×
        // 1.1515 = 69.09 miles.
        dist = dist * 60 * 1.1515;
        return dist;
    }

    /**
     * Returns true only when both location permissions are already granted; otherwise it requests
     * the missing ones with code 333 and returns false.
     */
    private boolean checkAndRequestPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                listPermissionsNeeded.add(permission);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[0]), 333);
            return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 333) {
            // An empty result array means the request was interrupted, and nothing happens then.
            // Either permission is enough to read the location. If both are denied, a dialog
            // whose OK asks again is shown.
            if (grantResults.length > 0) {
                // The permissions are read again from the system instead of from grantResults, so
                // a permission granted earlier also counts.
                boolean coarsePermission = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
                boolean finePermission = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;

                if (coarsePermission || finePermission) {
                    mFusedLocationClient.getLastLocation().addOnSuccessListener(this, location1 -> {
                        if (location1 != null) {
                            getAddressFromLocation(location1); // inside method you access latitude and longitude
                        }
                    });
                } else {
                    // A plain OK re-runs the permission request, which again reports back to this
                    // method.
                    new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar).
                            setTitle("Permission Denied").setMessage("Please grant permission in order to make app work smoothly!").
                            setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    checkAndRequestPermissions();
                                }
                            }).show();
                }
            }
        }
    }

    /**
     * Posts the access token from the stored login details, the saved coordinates and the static
     * accuracy to the location endpoint; the reply is only logged.
     */
    private void saveLocation() {
        String url = tlConstants.saveIPLocation;
        HashMap<String, String> params = new HashMap<>();
        DatabaseHandler handler = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> usermap = handler.getUserLoginAuthDetails();
        String token = usermap.get("accesstoken");

        String latitude = settings.getString("LATITUDE", "");
        String longitude = settings.getString("LONGITUDE", "");
        String accuracyTemp = String.valueOf(accuracy);

        params.put("accesstoken", token);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("accuracy", accuracyTemp);
        Log.d("Params", "" + params);
        tlapi.makeAPIcall(result -> {
            Log.d("RESULT", result);
        }, url, params);

    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Selecting the bottom item as well keeps the freelancer bar's highlight in step with the
     * destination.
     */
    public void gotoJobList() {
        navController.navigate(R.id.nav_browse_jobs);
        freelancer_bottom_nav_menu.setSelectedItemId(R.id.nav_browse_jobs);
    }

    /**
     * Same as gotoJobList, but highlights the client bar.
     */
    public void gotoJobPost() {
        navController.navigate(R.id.nav_postProject);
        client_bottom_nav_menu.setSelectedItemId(R.id.nav_postProject);
    }

    public void gotoContestPost() {
        navController.navigate(R.id.nav_launch_contest);
    }

    public void gotoMyContest() {
        navController.navigate(R.id.nav_contest_winners);
    }

    public void gotoMyFavorite() {
        navController.navigate(R.id.nav_favourites);
    }

    public void gotoServiceList() {
        navController.navigate(R.id.nav_service_list);
    }

    public void gotoBrowseContests() {
        navController.navigate(R.id.nav_browse_contest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (settings.getString("navigateTo", "").equalsIgnoreCase("freelancers")) {
            gotoFreelancersList();
            applyFilter();
        }
        if (settings.getString("navigateTo", "").equalsIgnoreCase("projectList")) {
            gotoJobList();
            applyFilter();
        }
        if (settings.getString("navigateTo", "").equalsIgnoreCase("serviceList")) {
            gotoServiceList();
            applyFilter();
        }
        if (settings.getString("navigateTo", "").equalsIgnoreCase("projectInvitations")) {
            gotoProjectInvitations();
            applyFilter();
        }
        if (settings.getString("navigateTo", "").equalsIgnoreCase("myProjects")) {
            gotoMyProjects();
            applyFilter();
        }
        if (settings.getString("navigateTo", "").equalsIgnoreCase("proposalSent")) {
            gotoProposalSent();
            applyFilter();
        }
        if (settings.getString("navigateTo", "").equalsIgnoreCase("referAndEarn")) {
            navController.navigate(R.id.nav_referral);
            applyFilter();
        }
        if (settings.getString("navigateTo", "").equalsIgnoreCase("workstreamList")) {
            navController.navigate(R.id.nav_my_workstreams);
            applyFilter();
        }
        if (settings.getString("navigateTo", "").equalsIgnoreCase("postProjectBasic")) {
            gotoJobPost();
            applyFilter();
        }

        if (settings.getString("navigateTo", "").equalsIgnoreCase("myProfile")) {
            gotoMyProfile();
            applyFilter();
        }
        // navToDash is not cleared by applyFilter. While it equals "1", every resume ends on the
        // dashboard, after any earlier navigation in this method. The dashboard clears both flags
        // itself, after it has read dashBoardBProposal to open its buy sheet.
        if (settings.getString("navigateTo", "").equalsIgnoreCase("dashBoardBProposal") || (settings.getString("navToDash", "").equalsIgnoreCase("1"))) {
            gotoDashboard();
        }
    }

    private void gotoDashboard() {
        navController.navigate(R.id.nav_dashboard);
    }

    private void gotoMyProfile() {
        navController.navigate(R.id.nav_myaccount_home);
    }

    /**
     * Clears the one-shot "navigateTo" flag so the same redirect does not happen on the next
     * resume.
     */
    private void applyFilter() {
        editor.putString("navigateTo", "");
        editor.apply();
    }

    public void gotoProposalSent() {
        navController.navigate(R.id.nav_proposal_sent);
        freelancer_bottom_nav_menu.setSelectedItemId(R.id.nav_proposal_sent);
    }

    public void gotoMyProjects() {
        navController.navigate(R.id.nav_my_projects);
        client_bottom_nav_menu.setSelectedItemId(R.id.nav_my_projects);
    }

    public void gotoProjectInvitations() {
        navController.navigate(R.id.nav_project_invitation);
        freelancer_bottom_nav_menu.setSelectedItemId(R.id.nav_project_invitation);
    }

    public void gotoLaunchContests() {
        navController.navigate(R.id.nav_launch_contest);
    }

    public void gotoFreelancersList() {
        navController.navigate(R.id.nav_freelancers_list);
        client_bottom_nav_menu.setSelectedItemId(R.id.nav_freelancers_list);
    }

    /**
     * For employers the post-project item is checked and its view shown; for anyone else the
     * dashboard item is checked and its view hidden.
     */
    public void unselectBottomNav() {
        if (settings.getString("userType", "").equalsIgnoreCase("employer")) {
            client_bottom_nav_menu.getMenu().findItem(R.id.nav_postProject).setChecked(true);
            View view = client_bottom_nav_menu.findViewById(R.id.nav_postProject);
            view.setVisibility(View.VISIBLE);
        } else {
            freelancer_bottom_nav_menu.getMenu().findItem(R.id.nav_dashboard).setChecked(true);
            View view = freelancer_bottom_nav_menu.findViewById(R.id.nav_dashboard);
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // With a single fragment back-stack entry, back closes this activity and the activities
        // below it in the task instead of popping.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finishAffinity();
        } else {
            // Throws a NullPointerException at once if there is no action bar, before the title is
            // read.
            Objects.requireNonNull(getSupportActionBar()).getTitle();
            assert getSupportActionBar().getTitle() != null;
            String title = getSupportActionBar().getTitle().toString();
            Log.d("TAG", title + "onBackPressed: " + settings.getString("no_data_service", ""));
            // Back handling here depends on the toolbar title and the no_data_service flag. With
            // flag "1" or "0", "Buy Services" with "1" goes to favourites, "My Favorites" with "0"
            // goes to the dashboard, and any other title falls back to the default back
            // behaviour.
            if (settings.getString("no_data_service", "").equalsIgnoreCase("1") || settings.getString("no_data_service", "").equalsIgnoreCase("0")) {
                if (getSupportActionBar().getTitle().toString().equalsIgnoreCase("Buy Services") && settings.getString("no_data_service", "").equalsIgnoreCase("1")) {
                    navController.navigate(R.id.nav_favourites);
                } else if (getSupportActionBar().getTitle().toString().equalsIgnoreCase("My Favorites") && settings.getString("no_data_service", "").equalsIgnoreCase("0")) {
                    navController.navigate(R.id.nav_dashboard);
                } else {
                    super.onBackPressed();
                }

            } else {
                // With the flag "2", back on a screen with an empty title closes the task as well.
                if (getSupportActionBar().getTitle().toString().equalsIgnoreCase("") && settings.getString("no_data_service", "").equalsIgnoreCase("2")) {
                    finishAffinity();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }
}
