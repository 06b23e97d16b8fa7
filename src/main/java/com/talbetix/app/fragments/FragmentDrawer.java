/*
 * Builds the side navigation menu for the signed-in user and routes each menu row to its screen.
 * The header shows the stored name, location, rating and picture from the PREF_TALBETIX file. The
 * stored user type and membership decide which rows are visible. Most row clicks first reset the
 * preference keys the target screen reads as filters or draft state, some log an analytics event,
 * and then they start that screen. Logout wipes local tables and preferences but keeps the push
 * token and device id, then restarts at the splash screen. onCreate must run before onCreateView,
 * because the preferences, database helper and tracker it creates are read there and in the click
 * handlers.
 */
package com.talbetix.app.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.activities.BlogWebView;
import com.talbetix.app.activities.BrowseContest;
import com.talbetix.app.activities.ContactUs;
import com.talbetix.app.activities.EditProfile;
import com.talbetix.app.activities.FindFreelancer;
import com.talbetix.app.activities.MembershipPlan;
import com.talbetix.app.activities.MyContest;
import com.talbetix.app.activities.MyProjects;
import com.talbetix.app.activities.Payments;
import com.talbetix.app.activities.PostContestFirst;
import com.talbetix.app.activities.PostProjectBasics;
import com.talbetix.app.activities.ProfileDetail;
import com.talbetix.app.activities.ProjectList;
import com.talbetix.app.activities.ReferAndEarn;
import com.talbetix.app.activities.ServiceList;
import com.talbetix.app.activities.SplashActivity;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

/**
 * Navigation drawer fragment. It fills the profile header from the PREF_TALBETIX preferences,
 * shows menu entries by user type, and starts the matching screens. The host must call setUp
 * before the drawer is opened or the dashboard entry is tapped.
 */
public class FragmentDrawer extends Fragment {

    /**
     * Log tag taken from the class's simple name, used by doLogout.
     */
    private static String TAG = FragmentDrawer.class.getSimpleName();

    TextView tvName, tvLocation, tvLogout, tvBlog, tvContact;
    TextView tvBrowseProjects, tvBrowseService, tvPostProject, drawerBtnUpgrade;
    /**
     * Static, so one copy is shared by every instance and overwritten on each onCreate from the
     * nav_drawer_labels array.
     */
    private static String[] titles = null;
    /**
     * Static like titles, and reloaded on each onCreate from the nav_drawer_icons array.
     */
    private static String[] icons = null;
    TextView myProfile, btnDashboard, btnMyProjects,btntvMyContest, btntvPostContest, btntvBrowseContest, btnFindFreelancers, btnServices, btnPostService, btnPayents, btnLogout, tvBtnPay;
    /**
     * Set only through setDrawerListener; the interface declares no methods, so nothing is called
     * on it here.
     */
    public FragmentDrawerListener drawerListener;
    /**
     * Stays null until setUp runs; the dashboard row and the drawer toggle both depend on it.
     */
    private DrawerLayout mDrawerLayout;
    TextView tvRefer, tvOverlay;
    private View containerView;
    private ActionBarDrawerToggle mDrawerToggle;
    RatingBar ratingBar;
    int flagprojectExpand = 1, flagserviceExpand = 1;
    /**
     * Built in onCreate with options asking for the server auth code, ID token, email and profile.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInAccount mGoogleSignInAccount;
    Button btnEditProfile;
    private ImageView profilePic;
    Bitmap imagebitmap = null;
    /**
     * Static, so the latest instance to run onCreate or onCreateView decides which preferences
     * object every listener reads.
     */
    static SharedPreferences settings;
    /**
     * Static editor shared by all click handlers and doLogout; each handler ends its puts with
     * apply or commit so its writes are saved.
     */
    static SharedPreferences.Editor editor;

    DatabaseHandler databaseHandler;
    TLAPI tlapi;
    TLConstants tlConstants;
    /**
     * Default analytics tracker from the application, used to log refer, find-freelancer and
     * contest-list events.
     */
    private Tracker mTracker;

    @Override
    public void onStart() {
        super.onStart();
        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        mGoogleSignInAccount = GoogleSignIn.getLastSignedInAccount(requireActivity());

    }


    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    public FragmentDrawer() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same server client id is used both for the server auth code and for the ID token
        // request.
        String serverClientId = getString(R.string.serverClientId);

        // Configure sign-in to request the user's ID, email address, and basic profile. ID and
        // basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(serverClientId)
                .requestEmail()
                .requestProfile()
                .requestIdToken(serverClientId)
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso);

        // These helpers need a context, so they are created once the fragment is attached to its
        // activity.
        databaseHandler = new DatabaseHandler(requireActivity());
        tlapi = new TLAPI(requireActivity());
        tlConstants = new TLConstants(requireActivity());

        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        titles = requireActivity().getResources().getStringArray(R.array.nav_drawer_labels);
        // The cast assumes the app's Application class is TLApplication; any other class would
        // throw ClassCastException here.
        TLApplication application = (TLApplication) requireActivity().getApplication();
        mTracker = application.getDefaultTracker();
        icons = getResources().getStringArray(R.array.nav_drawer_icons);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_drawer, container, false);
        String name, location, javaPic;

        profilePic = view.findViewById(R.id.drawer_profile_pic);
        myProfile = view.findViewById(R.id.drawer_my_profile);
        btnDashboard = view.findViewById(R.id.drawer_dashboard);
        btntvBrowseContest = view.findViewById(R.id.tvBrowseContest);
        btnMyProjects = view.findViewById(R.id.drawer_my_projects);
        btnFindFreelancers = view.findViewById(R.id.drawer_find_freelancer);
        btnServices = view.findViewById(R.id.drawer_services);
        btnPayents = view.findViewById(R.id.drawer_payments);
        tvLogout = view.findViewById(R.id.drawer_logout);
        btntvPostContest= view.findViewById(R.id.tvPostContest);
        btntvMyContest= view.findViewById(R.id.tvMyContest);
        tvContact = view.findViewById(R.id.tvContacts);
        tvBlog = view.findViewById(R.id.tvBLog);
        tvOverlay = view.findViewById(R.id.drawer_overlay_profile_pic);
        drawerBtnUpgrade = view.findViewById(R.id.drawer_upgrade);
        tvBtnPay = view.findViewById(R.id.drawer_payments);
        tvRefer = view.findViewById(R.id.drawer_refer_earn);
        btnPostService = view.findViewById(R.id.drawer_post_a_service);
        btnLogout = view.findViewById(R.id.drawer_logout);
        btnEditProfile = view.findViewById(R.id.btnEditProfile);
        tvPostProject = view.findViewById(R.id.drawer_post_a_project);
        tvBrowseProjects = view.findViewById(R.id.drawer_browse_projects);
        tvBrowseService = view.findViewById(R.id.drawer_browse_services);
        tvName = view.findViewById(R.id.drawer_username);
        tvLocation = view.findViewById(R.id.drawer_url);
        ratingBar = view.findViewById(R.id.drawer_rating_bar);
        // Preferences are fetched again here so the header reflects the file's current contents
        // each time the view is built.
        editor = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE).edit();
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        databaseHandler.getUserBasicDetails();
        // Missing keys read as empty, so a user with only fName "Ana" gets "Ana " and a user with
        // no stored city or country gets ", ".
        name = settings.getString("fName", "") + " " + settings.getString("lName", "");
        location = settings.getString("city", "") + ", " + settings.getString("country", "");
        javaPic = settings.getString("picture", "");
        tvName.setText(name);
        tvLocation.setText(location);
        // Defaults to 0 stars when no rating has been saved yet.
        ratingBar.setRating(settings.getFloat("apprating", 0));
        // "TL" is the fallback initials used when a name part is missing.
        String tempName = "TL";
        try {
            // The leading "" makes this string concatenation, not char addition; "Ana" and "Lee"
            // give "AL", while an empty fName or lName makes charAt(0) throw, leaving "TL".
            tempName = "" + settings.getString("fName", "").toString().charAt(0) + settings.getString("lName", "").toString().charAt(0);
        } catch (Exception er) {
        }
        // A stored picture URL is loaded with the app icon as the error image; with no URL, the
        // initials overlay is shown instead.
        if (javaPic.length() > 0) {
            tvOverlay.setVisibility(View.GONE);
            profilePic.setVisibility(View.VISIBLE);
            Picasso.get().load(javaPic).error(R.mipmap.app_icon).into(profilePic);
        } else {
            tvOverlay.setVisibility(View.VISIBLE);
            tvOverlay.setText(tempName);
        }

        // Case-insensitive match, so "Freelancer" also counts; any other value, including a
        // missing userType, takes the else branch.
        if (settings.getString("userType", "").equalsIgnoreCase("freelancer")) {
            // Freelancers see post-project, my-projects, post-contest and my-contest, while the
            // browse-projects and browse-contest rows are hidden.
            tvPostProject.setVisibility(View.VISIBLE);
            btnMyProjects.setVisibility(View.VISIBLE);
            tvBrowseProjects.setVisibility(View.GONE);
                btntvPostContest.setVisibility(View.VISIBLE);
                btntvBrowseContest.setVisibility(View.GONE);
                btntvMyContest.setVisibility(View.VISIBLE);
            // The upgrade row is shown only when the stored plan name equals "Free", ignoring
            // case.
            if (settings.getString("membershipName","").equalsIgnoreCase("Free")) {
                drawerBtnUpgrade.setVisibility(View.VISIBLE);

            } else {
                drawerBtnUpgrade.setVisibility(View.GONE);
            }
        } else {
            // Non-freelancers lose the posting, my-projects, browse-service, upgrade and
            // contest-management rows but keep browse contest.
            tvPostProject.setVisibility(View.GONE);
            btnMyProjects.setVisibility(View.GONE);
            tvBrowseService.setVisibility(View.GONE);
            drawerBtnUpgrade.setVisibility(View.GONE);
            btntvMyContest.setVisibility(View.GONE);
            btntvPostContest.setVisibility(View.GONE);
            btntvBrowseContest.setVisibility(View.VISIBLE);
        }

        // The listener is attached after setRating above, so setting the initial value does not
        // fire it.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Every change is saved as apprating; a rating of 3.5 is only saved, while 4.0 or
                // more also opens the store listing with ACTION_VIEW.
                editor.putFloat("apprating", rating);
                editor.apply();
                if (rating >= 4) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.talbetix.app"));
                    startActivity(intent);
                }
            }
        });


        drawerBtnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(requireActivity(), MembershipPlan.class);
                startActivity(i);
                requireActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

            }
        });


        tvRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs a refer_earn "viewed" event labelled navigation_drawer before opening the
                // refer screen.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("refer_earn")
                        .setLabel("navigation_drawer")
                        .setAction("viewed")
                        .build());

                Intent referNearn = new Intent(getContext(), ReferAndEarn.class);
                startActivity(referNearn);
            }
        });

        tvBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), Payments.class);
                startActivity(i);
            }
        });


        btntvMyContest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(requireActivity(), MyContest.class);
                startActivity(i);
                requireActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

            }
        });

        myProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id defaults to 0 when missing and is passed as a string extra, so 0 is sent
                // as "0".
                int profileid = settings.getInt("my_profile_id", 0);

                Intent i = new Intent(requireActivity(), ProfileDetail.class);
                Bundle b = new Bundle();
                b.putString("my_profile_id", String.valueOf(profileid));
                i.putExtras(b);
                startActivity(i);
                requireActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

            }
        });

        btnFindFreelancers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a find_freelancers "viewed_list" event before the list opens.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("find_freelancers")
                        .setLabel("navigation_drawer")
                        .setAction("viewed_list")
                        .build());

                // Empties every freelancer filter key so the list opens unfiltered instead of with
                // the last search.
                editor.putString("freeFilterCountry", "");
                editor.putString("freeFilterSkills", "");
                editor.putString("freeFilterMaxVal", "");
                editor.putString("filterApplied", "");
                editor.putString("freeFilterMinVal", "");
                editor.apply();

                Intent i = new Intent(getContext(), FindFreelancer.class);
                startActivity(i);
            }
        });

        btntvBrowseContest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a contest_list "viewed_list" event before opening the contest browser.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("contest_list")
                        .setLabel("navigation_drawer")
                        .setAction("viewed_list")
                        .build());

                // Resets the contest-entry filters to their defaults: all entries, not shortlisted
                // only, rejected hidden ("1"), and a rating range of 0 to 5.
                editor.putString("entriesshortlisted", "0");
                editor.putString("entriesshow", "all");
                editor.putString("entriesdontshowreject", "1");
                editor.putString("entriesFilterMaxValRating", "5");
                editor.putString("entriesFilterMinValRating", "0");
                editor.putString("filterAppliedEntries", "");
                editor.apply();

                Intent i = new Intent(getContext(), BrowseContest.class);
                startActivity(i);
            }
        });


        btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), EditProfile.class);
                startActivity(i);
                requireActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

            }
        });

        tvPostProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every edit-draft key and sets isBack to "0", so PostProjectBasics starts
                // a new project rather than editing a stored one.
                editor.putString("isEdit", "");
                editor.putString("edit_projecttitle", "");
                editor.putString("edit_projectcategory", "");
                editor.putString("edit_projectsubcat", "");
                editor.putString("edit_projectID", "");
                editor.putString("postSkills", "");
                editor.putString("edit_projectBudget", "");
                editor.putString("edit_projectCurrency", "");
                editor.putString("edit_projectjobtype", "");
                editor.putString("edit_projectDescription", "");
                editor.putString("edit_projectWorkHours", "");
                editor.putString("free_id", "");
                editor.putString("isBack", "0");
                editor.apply();


                Intent i = new Intent(getContext(), PostProjectBasics.class);
                startActivity(i);
            }
        });

        tvBrowseProjects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets project filters to no skills and no category, with a budget range of 0 to
                // 300000.
                editor.putString("projectFilterSkills", "");
                editor.putString("projectFilterMaxVal", "300000");
                editor.putString("projectFilterMinVal", "0");
                editor.putString("filterApplied", "");
                editor.putString("projectFilterCategory", "");
                editor.apply();
                Intent i = new Intent(getContext(), ProjectList.class);
                startActivity(i);

            }
        });


        btnMyProjects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), MyProjects.class);
                startActivity(i);
            }
        });

        btnDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dashboard only closes the drawer and leaves the current screen in place.
                mDrawerLayout.closeDrawers();
            }
        });

        tvBrowseService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the service category, user filter and filter flag so the service list
                // opens unfiltered.
                editor.putString("sub_category_id", "");
                editor.putString("user_id", "");
                editor.putString("servicefilterApplied", "0");
                editor.apply();
                Intent i = new Intent(getContext(), ServiceList.class);
                startActivity(i);
            }
        });

        btntvPostContest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clears the contest draft fields, including the bracketed prize and flag keys, so
                // the contest wizard starts empty.
                editor.putString("contest_category_detail", "");
                editor.putString("contest_category_des", "");
                editor.putString("contest_category_id", "");
                editor.putString("contest_editid", "");
                editor.putString("contest_visibility", "");
                editor.putString("contest_end_date", "");
                editor.putString("contest_files", "");

                editor.putString("contestpost[prize]", "");
                editor.putString("contestpost[prize_guaranteed]", "");
                editor.putString("contestpost[is_featured]", "");
                editor.putString("contestpost[is_sealed]", "");
                editor.putString("contestpost[is_topcontest]", "");
                editor.apply();

                Intent i = new Intent(requireActivity(), PostContestFirst.class);
                startActivity(i);
                requireActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

            }
        });


        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation uses a custom layout; the local btnLogout shadows the field of
                // the same name.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());
                LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.layout_logout_dialog, null);
                Button btnLogout = dialogView.findViewById(R.id.btnLogOut);
                Button btnCancel = dialogView.findViewById(R.id.btnCancel);
                dialogBuilder.setView(dialogView);

                final AlertDialog dialogLogOut = dialogBuilder.create();
                // A transparent window background lets the custom layout's own shape show;
                // getWindow is called after create, once the dialog exists.
                dialogLogOut.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialogLogOut.show();
                // Confirm dismisses the dialog before logging out; cancel only dismisses it.
                btnLogout.setOnClickListener(view -> {
                    dialogLogOut.dismiss();
                    doLogout();
                });
                btnCancel.setOnClickListener(view -> dialogLogOut.dismiss());

            }

        });

        tvBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent blogWebView = new Intent(requireActivity(), BlogWebView.class);
                // The target URL is handed to BlogWebView through the shared preferences key
                // "URL", not through an intent extra.
                editor.putString("URL","https://blog.marketplace.example");
                editor.apply();
                startActivity(blogWebView);
                // The host activity is finished after launch, so pressing back from the blog does
                // not return to it.
                requireActivity().finish();

            }
        });

        tvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent contactUs = new Intent(requireActivity(), ContactUs.class);
                startActivity(contactUs);
                // As with the blog, the host activity is finished so back does not return to it.
                requireActivity().finish();
            }
        });


        return view;
    }

    private void doLogout() {
        // settings.getInt returns 0 when no userId is stored.
        Log.d(TAG, "doLogout: "+settings.getInt("userId",0));
        TLApplication application = (TLApplication) requireActivity().getApplication();
        // The current user id is handed to the application before its listener is disconnected;
        // with no stored id, "0" is sent.
        application.putSessionUserId(String.valueOf(settings.getInt("userId", 0)));

        application.disconnectListener();

        DatabaseHandler dbHandler = new DatabaseHandler(getContext());
        // Local database tables are reset so the next user starts with no cached data.
        dbHandler.resetTables();

        // Keep the push token and device id across logout
        String token = settings.getString("GCM_ID", "");
        String deviceId = settings.getString("device_id", "");
        // clear plus commit empties the file synchronously before the two saved values are written
        // back; an empty token is restored as "".
        editor.clear();
        editor.commit();
        editor.putString("GCM_ID", token);
        editor.putString("device_id", deviceId);
        editor.apply();

        Log.d("==================", "FragmentDrawer: "+settings.getString("device_id", ""));

        // The splash screen is started as a fresh entry point, and the current activity is
        // finished so back cannot return to the signed-in screen.
        Intent splash = new Intent(requireActivity(), SplashActivity.class);
        requireActivity().finish();
        startActivity(splash);
        requireActivity().overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);

    }

    /**
     * fragmentId must be a view id inside the host activity; the drawer layout and toolbar are
     * tied together through an ActionBarDrawerToggle.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = requireActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // The toggle drives the toolbar's menu icon and uses drawer_open and drawer_close as
        // accessibility descriptions.
        mDrawerToggle = new ActionBarDrawerToggle(requireActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // The picture is reloaded on open only when photoUpdated is "1" and a URL exists;
                // the flag is not reset here, so later opens load it again.
                String javaPic = settings.getString("picture", "");
                String checkIfImageUpdated = settings.getString("photoUpdated", "");
                if (checkIfImageUpdated.equalsIgnoreCase("1")) {
                    if (javaPic.length() > 0) {
                        tvOverlay.setVisibility(View.GONE);
                        profilePic.setVisibility(View.VISIBLE);
                        Picasso.get().load(javaPic).into(profilePic);

                    }
                }

                // Asks the host to rebuild its options menu so it can differ between the open and
                // closed states.
                requireActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                requireActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

            }
        };
        // Registers the toggle so it receives the drawer's open, close and slide callbacks.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the layout has restored the drawer state, keeping
        // the toolbar icon in step with the drawer.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

    }

    /**
     * Declares no methods; hosts pass an implementation only through setDrawerListener.
     */
    public interface FragmentDrawerListener {
    }
}
