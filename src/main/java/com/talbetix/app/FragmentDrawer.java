/*
 * Builds the side navigation drawer: it shows the user's name, location, avatar or initials and
 * app rating from the shared preferences file, shows or hides menu entries by the stored role and
 * membership name, and starts another screen for each tapped entry. Many entries first write reset
 * values into shared preferences and then start their screen. The host activity must call setUp
 * after the fragment is attached, because the toggle, the drawer-open refresh and the dashboard
 * entry all depend on the layout it passes in. Logout goes from a confirm dialog to doLogout, then
 * an optional Google sign-out, then a server call. When the server reports success, the local
 * database and preferences are wiped, except GCM_ID and device_id, and the app restarts at
 * SplashActivity.
 */
package com.talbetix.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.squareup.picasso.Picasso;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDrawer extends Fragment {
    /**
     * settings and editor are static, so every instance of this fragment shares them. Each
     * onCreate and onCreateView reassigns both, always to the same "PREF_TALBETIX" file, and every
     * click handler below writes through whichever editor was assigned last.
     */
    static SharedPreferences settings;
    static SharedPreferences.Editor editor;
    Button btnEditProfile;
    DatabaseHandler databaseHandler;
    /**
     * tvBtnPay and btnPayents are looked up from the same view id, and so are tvLogout and
     * btnLogout, so each pair refers to one view.
     */
    TextView tvName, tvLocation, tvPostProject, tvBrowseProjects, tvBrowseService, btnFindFreelancers, btnDashboard,
            btnMyProjects, btnServices, tvBtnPay, btnPayents, tvLogout, drawerBtnUpgrade, tvBlog, tvContact, btnLogout,
            btntvPostContest, tvRefer, btntvBrowseContest, btntvMyContest, tvOverlay, btnPostService;
    TLAPI tlapi;
    TLConstants tlConstants;
    ProgressDialog dialog;
    private Tracker mTracker;
    private GoogleSignInClient mGoogleSignInClient;
    RatingBar ratingBar;
    int flagprojectExpand = 1;
    int flagserviceExpand = 1;
    /**
     * Static arrays filled in onCreate from the drawerNavigation and drawer_icons string-array
     * resources.
     */
    private static String[] titles;
    private static String[] icons;
    Bitmap imagebitmap = null;
    /**
     * Set in onStart to the last Google account signed in on this device, or null when there is
     * none. A null value makes doLogout skip the Google sign-out step.
     */
    private GoogleSignInAccount mGoogleSignInAccount;
    private ImageView profilePic;
    private View containerView;
    public FragmentDrawerListener drawerListener;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    public void onStart() {
        super.onStart();
        mGoogleSignInAccount = GoogleSignIn.getLastSignedInAccount(getActivity());
    }

    /**
     * Stores the listener. FragmentDrawerListener declares no methods, so this class never calls
     * back through it.
     */
    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same server client id is used to request both the server auth code and the ID token.
        String serverClientId = getString(R.string.server_client_id);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(serverClientId)
                .requestEmail()
                .requestProfile()
                .requestIdToken(serverClientId)
                .build();
        // Built once per fragment creation; doLogout uses it only to sign the account out.
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        databaseHandler = new DatabaseHandler(getActivity());
        tlapi = new TLAPI(getActivity());
        tlConstants = new TLConstants(getActivity());
        // Mode 0 is Context.MODE_PRIVATE. The same file name is opened again in onCreateView.
        settings = getActivity().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();
        // drawer labels
        titles = getActivity().getResources().getStringArray(R.array.drawerNavigation);
        // This cast requires the application class to be AnalyticsApplication; any other
        // Application subclass throws ClassCastException here.
        mTracker = ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker();
        // Sidebar Icons
        icons = getResources().getStringArray(R.array.drawer_icons);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        profilePic = (ImageView) layout.findViewById(R.id.profilePic);
        btnDashboard = (TextView) layout.findViewById(R.id.btnDashboard);
        btntvBrowseContest = (TextView) layout.findViewById(R.id.btntvBrowseContest);
        btnMyProjects = (TextView) layout.findViewById(R.id.btnMyProjects);
        btnFindFreelancers = (TextView) layout.findViewById(R.id.btnFindFreelancers);
        btnServices = (TextView) layout.findViewById(R.id.btnServices);
        btnPayents = (TextView) layout.findViewById(R.id.btnPayents);
        tvLogout = (TextView) layout.findViewById(R.id.btnLogout);
        btntvPostContest = (TextView) layout.findViewById(R.id.btntvPostContest);
        btntvMyContest = (TextView) layout.findViewById(R.id.btntvMyContest);
        tvContact = (TextView) layout.findViewById(R.id.tvContact);
        tvBlog = (TextView) layout.findViewById(R.id.tvBlog);
        tvOverlay = (TextView) layout.findViewById(R.id.tvOverlay);
        drawerBtnUpgrade = (TextView) layout.findViewById(R.id.drawerBtnUpgrade);
        tvBtnPay = (TextView) layout.findViewById(R.id.btnPayents);
        tvRefer = (TextView) layout.findViewById(R.id.tvRefer);
        btnPostService = (TextView) layout.findViewById(R.id.btnPostService);
        btnLogout = (TextView) layout.findViewById(R.id.btnLogout);
        btnEditProfile = (Button) layout.findViewById(R.id.btnEditProfile);
        tvPostProject = (TextView) layout.findViewById(R.id.tvPostProject);
        tvBrowseProjects = (TextView) layout.findViewById(R.id.tvBrowseProjects);
        tvBrowseService = (TextView) layout.findViewById(R.id.tvBrowseService);
        tvName = (TextView) layout.findViewById(R.id.tvName);
        tvLocation = (TextView) layout.findViewById(R.id.tvLocation);
        ratingBar = (RatingBar) layout.findViewById(R.id.ratingBar);
        // Reassigns the shared static fields so that the editor used by the handlers below belongs
        // to the activity now hosting this view.
        settings = getActivity().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();
        databaseHandler.getUserBasicDetails();
        // Missing keys default to empty strings. A user with no stored names shows a single space,
        // and one with no location shows ", ".
        String currentUser = settings.getString("fName", "") + " " + settings.getString("lName", "");
        String currentLocation = settings.getString("city", "") + ", " + settings.getString("countryName", "");
        String picture = settings.getString("picture", "");
        tvName.setText(currentUser);
        tvLocation.setText(currentLocation);
        ratingBar.setRating(settings.getFloat("apprating", 0));
        // "TL" stays as the fallback whenever either name is empty, because charAt(0) then throws
        // StringIndexOutOfBoundsException and the catch keeps the old value. Example: fName "Ana"
        // and lName "Ruiz" give "AR"; fName "Ana" with no lName keeps "TL".
        String chars = "TL";
        try {
            chars = "" + settings.getString("fName", "").toString().charAt(0) + settings.getString("lName", "").toString().charAt(0);
        } catch (Exception e) {

        }
        // A non-empty picture URL is loaded into profilePic with Picasso and the initials overlay
        // is hidden. Otherwise the overlay shows the initials, and profilePic keeps whatever
        // visibility the layout gives it.
        if (picture.length() > 0) {
            tvOverlay.setVisibility(View.GONE);
            profilePic.setVisibility(View.VISIBLE);
            Picasso.get().load(picture).into(profilePic);
        } else {
            tvOverlay.setVisibility(View.VISIBLE);
            tvOverlay.setText(chars);
        }

        // The role is compared without regard to case, and any other value, including an empty
        // one, takes the else branch. The freelancer branch shows the post and "my" entries; the
        // other branch shows only contest browsing among these entries.
        if (settings.getString("activeValue", "").equalsIgnoreCase("freelancer")) {
            tvPostProject.setVisibility(View.VISIBLE);
            btnMyProjects.setVisibility(View.VISIBLE);
            tvBrowseProjects.setVisibility(View.GONE);
            btntvPostContest.setVisibility(View.VISIBLE);
            btntvBrowseContest.setVisibility(View.GONE);
            btntvMyContest.setVisibility(View.VISIBLE);
            // The upgrade entry appears only when the stored membership name equals "Free",
            // ignoring case; any other name, or an empty one, hides it.
            if (settings.getString("membershipName", "").equalsIgnoreCase("Free")) {
                drawerBtnUpgrade.setVisibility(View.VISIBLE);
            } else {
                drawerBtnUpgrade.setVisibility(View.GONE);
            }
        } else {
            tvPostProject.setVisibility(View.GONE);
            btnMyProjects.setVisibility(View.GONE);
            tvBrowseService.setVisibility(View.GONE);
            drawerBtnUpgrade.setVisibility(View.GONE);
            btntvMyContest.setVisibility(View.GONE);
            btntvPostContest.setVisibility(View.GONE);
            btntvBrowseContest.setVisibility(View.VISIBLE);
        }
        // The listener is attached after setRating above, so restoring the saved rating does not
        // fire it. Every later change is saved at once, whether or not fromUser is true.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                editor.putFloat("apprating", rating);
                editor.apply();
                // A rating of 4.0 or higher also opens the store listing with ACTION_VIEW. For
                // example, 4.5 saves and opens the listing, while 3.5 is only saved.
                if (rating >= (float) 4) {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.talbetix.app"));
                    startActivity(goToMarket);
                }
            }
        });
        drawerBtnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MembershipPlan.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        tvRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a Google Analytics event before starting the screen; the category, action
                // and label are fixed strings.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("refer_earn")
                        .setLabel("navigation_drawer")
                        .setAction("viewed")
                        .build());
                Intent intent = new Intent(getContext(), ReferAndEarn.class);
                startActivity(intent);
            }
        });
        tvBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), Payments.class);
                startActivity(intent);
            }
        });
        btntvMyContest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyContest.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        btnFindFreelancers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("find_freelancers")
                        .setLabel("navigation_drawer")
                        .setAction("viewed_list")
                        .build());
                // Empties the freelancer filter keys and the shared filterApplied key in one apply
                // before FindFreelancer starts. tvBrowseProjects also empties filterApplied.
                editor.putString("freeFilterCountry", "");
                editor.putString("freeFilterSkills", "");
                editor.putString("freeFilterMaxVal", "");
                editor.putString("filterApplied", "");
                editor.putString("freeFilterMinVal", "");
                editor.apply();
                Intent intent = new Intent(getContext(), FindFreelancer.class);
                startActivity(intent);
            }
        });
        btntvBrowseContest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("contest_list")
                        .setLabel("navigation_drawer")
                        .setAction("viewed_list")
                        .build());
                // Resets the entries keys to fixed values: shortlisted "0", show "all",
                // don't-show-rejected "1", rating range "0" to "5", and no filter applied.
                editor.putString("entriesshortlisted", "0");
                editor.putString("entriesshow", "all");
                editor.putString("entriesdontshowreject", "1");
                editor.putString("entriesFilterMaxValRating", "5");
                editor.putString("entriesFilterMinValRating", "0");
                editor.putString("filterAppliedEntries", "");
                editor.apply();
                Intent intent = new Intent(getContext(), BrowseContest.class);
                startActivity(intent);
            }
        });
        btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), EditProfile.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        tvPostProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blanks isEdit, every edit_ key, postSkills and free_id, and sets isBack to "0",
                // so PostProjectBasics opens with empty project values.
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
                Intent intent = new Intent(getContext(), PostProjectBasics.class);
                startActivity(intent);
            }
        });
        tvBrowseProjects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putString("projectFilterSkills", "");
                // Unlike the other filter keys, the budget range is reset to the numbers "0" and
                // "300000" rather than to empty strings.
                editor.putString("projectFilterMaxVal", "300000");
                editor.putString("projectFilterMinVal", "0");
                editor.putString("filterApplied", "");
                editor.putString("projectFilterCategory", "");
                editor.apply();
                Intent intent = new Intent(getContext(), ProjectList.class);
                startActivity(intent);
            }
        });
        btnMyProjects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MyProjects.class);
                startActivity(intent);
            }
        });
        btnDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mDrawerLayout is set only in setUp; if setUp has not been called, this throws
                // NullPointerException.
                mDrawerLayout.closeDrawers();
            }
        });
        tvBrowseService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the sub-category and user keys, and sets servicefilterApplied to "0"
                // rather than to an empty string.
                editor.putString("sub_category_id", "");
                editor.putString("user_id", "");
                editor.putString("servicefilterApplied", "0");
                editor.apply();
                Intent intent = new Intent(getContext(), ServiceList.class);
                startActivity(intent);
            }
        });
        btntvPostContest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every contest draft key before PostContestFirst starts. The bracketed
                // contestpost[...] names are plain preference keys, not arrays.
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
                Intent intent = new Intent(getActivity(), PostContestFirst.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the confirm dialog from the logoutpopup layout. ColorDrawable(0) is fully
                // transparent, so only the layout's own background shows.
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.logoutpopup, null);
                final Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
                final Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
                builderSingle.setView(dialogView);
                final AlertDialog alertDialog = builderSingle.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                alertDialog.show();

                // The dialog is dismissed first, so once doLogout opens its progress dialog, it is
                // the only dialog on screen.
                btnOk.setOnClickListener(
                        (View v2) -> {
                            alertDialog.dismiss();
                            doLogout();
                        }
                );

                btnCancel.setOnClickListener(
                        (View v2) -> {
                            alertDialog.dismiss();
                        }
                );
            }
        });
        tvBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BlogWebView.class);
                editor.putString("URL", "http://www.freelance-site.example/blog/");
                editor.apply();
                startActivity(intent);
                getActivity().finish();
            }
        });
        tvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ContactUs.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        return layout;
    }

    /**
     * ProgressDialog.show is static, so calling it through the null dialog field is valid. With
     * true as the last argument it shows an indeterminate spinner that stays up until a successful
     * server reply dismisses it. Both branches below send the same logout request; the first does
     * so only after Google sign-out finishes.
     */
    private void doLogout() {
        dialog = dialog.show(getActivity(), "", "Logging Out...", true);

        if (mGoogleSignInAccount != null) {
            // onComplete runs whether the sign-out succeeded or failed, so the server logout is
            // sent either way. Because the listener is bound to the activity, it is removed if
            // that activity stops first.
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            String URL = tlConstants.logout;
                            HashMap<String, String> params = new HashMap<>();
                            // The access token comes from the local login table; HashMap accepts a
                            // null value, so a missing token is sent as null.
                            HashMap<String, String> user = databaseHandler.getUserLoginAuthDetails();
                            params.put("access_token", user.get("accesstoken"));
                            params.put("notification_id", settings.getString("GCM_ID", ""));
                            params.put("device_id", settings.getString("device_id", ""));
                            Log.d("==================", "FragmentDrawer: " + settings.getString("device_id", ""));
                            params.put("device_name", settings.getString("DEVICE_MODEL", ""));
                            params.put("os_version", settings.getString("DEVICE_OS", ""));
                            PackageInfo pInfo = null;
                            // If the package lookup throws, appversion is left out of the request
                            // and the stack trace is printed.
                            try {
                                pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                                params.put("appversion", pInfo.versionName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.d("Params", "" + params.keySet());
                            // Only onSuccess is overridden; the progress dialog is dismissed on
                            // the first line, before the reply is parsed.
                            tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Log.d("RESULT", result);
                                    JSONObject jsonObject;
                                    try {
                                        jsonObject = new JSONObject(result);
                                        // A status of 1 means success. Any other status shows the
                                        // server's message through open. A missing key or a reply
                                        // that is not JSON throws JSONException, which is only
                                        // logged.
                                        if (jsonObject.getInt("status") == 1) {
                                            DatabaseHandler db = new DatabaseHandler(getContext());
                                            db.resetTables();
                                            // GCM_ID and device_id are read before clearing. clear
                                            // is then committed synchronously, and the two values
                                            // are written back, so they are the only keys that
                                            // survive logout.
                                            String GCMID = settings.getString("GCM_ID", "");
                                            String DeviceID = settings.getString("device_id", "");
                                            editor.clear();
                                            editor.commit();
                                            editor.putString("GCM_ID", GCMID);
                                            editor.putString("device_id", DeviceID);
                                            editor.apply();
                                            Log.d("==================", "FragmentDrawer: " + settings.getString("device_id", ""));
                                            // finish only marks the activity as finishing, and it
                                            // stays attached, so startActivity and
                                            // overridePendingTransition on the next lines still
                                            // work.
                                            Intent i = new Intent(getActivity(), SplashActivity.class);
                                            getActivity().finish();
                                            startActivity(i);
                                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                        } else {
                                            open(jsonObject.getString("message"));
                                        }
                                    } catch (JSONException e) {
                                        Log.d("JSON Exception", e.toString());
                                    }
                                }
                            }, URL, params);
                        }
                    });
        } else {
            // Used when no Google account is signed in; it builds the same parameters as the
            // branch above from the database and preferences.
            String URL = tlConstants.logout;
            HashMap<String, String> params = new HashMap<>();
            HashMap<String, String> user = databaseHandler.getUserLoginAuthDetails();
            params.put("access_token", user.get("accesstoken"));
            params.put("notification_id", settings.getString("GCM_ID", ""));
            params.put("device_id", settings.getString("device_id", ""));
            Log.d("==================", "FragmentDrawer: " + settings.getString("device_id", ""));
            params.put("device_name", settings.getString("DEVICE_MODEL", ""));
            params.put("os_version", settings.getString("DEVICE_OS", ""));
            PackageInfo pInfo = null;
            try {
                pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                params.put("appversion", pInfo.versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("Params", "" + params.keySet());
            // Same reply handling as the Google branch: dismiss the progress dialog, then wipe and
            // restart on status 1, or show the server message otherwise.
            tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Log.d("RESULT", result);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("status") == 1) {
                            DatabaseHandler db = new DatabaseHandler(getContext());
                            db.resetTables();
                            // Same preservation order as above: read the two ids, commit clear,
                            // then put them back and apply.
                            String GCMID = settings.getString("GCM_ID", "");
                            String DeviceID = settings.getString("device_id", "");
                            editor.clear();
                            editor.commit();
                            editor.putString("GCM_ID", GCMID);
                            editor.putString("device_id", DeviceID);
                            editor.apply();
                            Log.d("==================", "FragmentDrawer: " + settings.getString("device_id", ""));
                            Intent i = new Intent(getActivity(), SplashActivity.class);
                            getActivity().finish();
                            startActivity(i);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        } else {
                            open(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        Log.d("JSON Exception", e.toString());
                    }
                }
            }, URL, params);
        }
    }

    /**
     * Shows a plain alert with the given text and one OK button whose handler is empty, so tapping
     * it only closes the alert.
     */
    public void open(String textMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(textMessage);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The host must call this after the fragment is attached, because getActivity is used right
     * away. It passes the drawer container id, the DrawerLayout, and the toolbar that shows the
     * toggle icon.
     */
    public void setUp(int fragmentContainerId, DrawerLayout drawerLayout, Toolbar mToolBar) {
        containerView = getActivity().findViewById(fragmentContainerId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, mToolBar, R.string.openMenu, R.string.closeMenu) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                String picture = settings.getString("picture", "");
                if (settings.getString("photoUpdated", "").equalsIgnoreCase("1") && picture.length() > 0) {
                    tvOverlay.setVisibility(View.GONE);
                    profilePic.setVisibility(View.VISIBLE);
                    Picasso.get().load(picture).into(profilePic);
                }
                // Rebuilds the host's options menu each time the drawer opens, and again when it
                // closes.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };

        // Registering the toggle as the drawer listener lets its open and close callbacks run, and
        // lets its icon follow the drawer's movement.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the DrawerLayout has laid out and restored its
        // state, keeping the toolbar icon matched to the drawer being open or closed.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

    }

    /**
     * Declares no methods; setDrawerListener only stores an instance of it.
     */
    public interface FragmentDrawerListener {

    }

}
