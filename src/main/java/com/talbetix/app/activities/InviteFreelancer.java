/*
 * Shows the freelancers who can be invited to the project whose id is in the PREF_TALBETIX
 * preferences, fetched page by page from a server. Loading runs in two steps: a filter request
 * returns feedback bounds, a country list and preselected skill ids, and its reply starts the
 * first list request, which combines those with filter values kept in shared preferences. Four
 * tabs (All, Invited, Favorite, Past Hires) set mutually exclusive flags that go out with every
 * list request. Rows are appended to persons, which is passed to a new adapter on each reload.
 * Scrolling to the end asks for the next page, and a request counter drops replies from superseded
 * requests.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.adapters.RVAdapterInvite;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.InviteFreePerson;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFreelancer extends AppCompatActivity {

    /**
     * Hidden in onCreate; no code here shows it again.
     */
    LinearLayout lls;
    /**
     * Rows for the adapter. initializeData recreates it, getList(1) clears it and each successful
     * page appends to it.
     */
    private List<InviteFreePerson> persons;
    private RecyclerView rv;
    RVAdapterInvite adapter;
    EditText etSearchFreelancer;
    /**
     * Skill ids sent as slist. They come from the keys of the filter reply, or from the
     * freeFilterSkills preference when onResume reloads.
     */
    String selectedSkills;
    /**
     * JSON text of the countries array from the filter reply, passed to the filter screen.
     */
    String countryArray;
    /**
     * Feedback bounds from the filter reply, kept as strings. getList sends them when no feedback
     * filter is saved, and the filter menu passes them on. They are null until that reply
     * succeeds.
     */
    String feedBackMax;
    String feedBackMin;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Scroll metrics refreshed on each downward scroll and compared to detect the end of the list.
     */
    int pastVisiblesItems;
    LinearLayoutManager llm;
    int visibleItemCount, totalItemCount;
    ProgressDialog dialog;
    TextView pastHire, tvMessage, tvInvited, favorite, tvAll;
    /**
     * Gates infinite scroll. It is cleared when a next page is requested and set back only by a
     * successful page. After a non-success or JSON error reply it stays false, so scrolling
     * requests no more pages until another getList succeeds.
     */
    private boolean loading = true;
    /**
     * Tab flags sent as request parameters. Each tab handler sets one of them to "1" and the rest
     * to "0". They all start at "0", so the first load sends all four as "0".
     */
    String onlyAquientis = "0";
    String invited = "0";
    String all = "0";
    String pasthired ="0";
    TLAPI tlapi;
    DatabaseHandler databaseHandler;
    TLConstants tlConstants;
    SharedPreferences.Editor editor;
    SharedPreferences settings;
    HashMap<String, String> databaseUserMap;
    /**
     * The next page to request. It is reset to 1 by initializeData and set to page + 1 after each
     * successful reply.
     */
    int pageNumber = 1;
    /**
     * Counts list requests so a reply can tell whether a newer request was made after it.
     */
    private int listRequest = 0;
    Button btnBrowse;
    ImageButton btnSearch;

    String SCREEN_NAME = "Invite Freelancer";

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_freelancer);
        Toolbar toolbar = findViewById(R.id.toolbar);

        rv = findViewById(R.id.rv);
        lls = findViewById(R.id.lls);
        etSearchFreelancer = findViewById(R.id.etSearchFreelancer);

        // Hidden from the start; nothing here makes it visible again.
        lls.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Invite Freelancers");
        etSearchFreelancer.clearFocus();

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        // These preferences carry project_id, type and the freeFilter* and filterApplied keys that
        // the requests read and write.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();
        dialog = new ProgressDialog(this);
        databaseHandler = new DatabaseHandler(getApplicationContext());

        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);

        pastHire = findViewById(R.id.pastHire);
        tvMessage = findViewById(R.id.tvMessage);
        tvInvited = findViewById(R.id.tvInvited);
        favorite = findViewById(R.id.favorite);
        tvAll = findViewById(R.id.tvAll);
        swipeContainer = findViewById(R.id.swipe);
        btnSearch = findViewById(R.id.btnSearch);
        btnBrowse = findViewById(R.id.btnBrowse);

        tvAll.setVisibility(View.VISIBLE);
        favorite.setText("Favorite");
        pastHire.setText("Past Hires");
        tvInvited.setText("Invited");
        // The All tab starts highlighted with text_color and the others are dimmed with
        // text_color_3. Each tab handler below repeats this pattern for its own tab.
        pastHire.setTextColor(getResources().getColor(R.color.text_color_3));
        tvAll.setTextColor(getResources().getColor(R.color.text_color));
        tvInvited.setTextColor(getResources().getColor(R.color.text_color_3));
        favorite.setTextColor(getResources().getColor(R.color.text_color_3));
        Tracker mTracker;
        mTracker = ((TLApplication) getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Queued analytics hits are dispatched right away only while the app is in the foreground.
        if (new AppForegroundCheck().isAppOnForeground(this)) {
            GoogleAnalytics.getInstance(this).dispatchLocalHits();
        }
        // This event's label is the current project id, or empty if none is stored.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("post_project")
                .setLabel(settings.getString("project_id", ""))
                .setAction("s_inviteF")
                .build());
        // The tab handlers reload from page 1 with the new flag. getList(1) clears persons before
        // initializeAdapter runs, so the new adapter starts empty until the reply appends rows.
        tvInvited.setOnClickListener(v -> {
            pastHire.setTextColor(getResources().getColor(R.color.text_color_3));
            tvAll.setTextColor(getResources().getColor(R.color.text_color_3));
            tvInvited.setTextColor(getResources().getColor(R.color.text_color));
            favorite.setTextColor(getResources().getColor(R.color.text_color_3));
            invited = "1";
            onlyAquientis = "0";
            all = "0";
            pasthired = "0";
            getList(1);
            initializeAdapter();
        });
        tvAll.setOnClickListener(v -> {
            pastHire.setTextColor(getResources().getColor(R.color.text_color_3));
            tvAll.setTextColor(getResources().getColor(R.color.text_color));
            tvInvited.setTextColor(getResources().getColor(R.color.text_color_3));
            favorite.setTextColor(getResources().getColor(R.color.text_color_3));
            invited = "0";
            onlyAquientis = "0";
            all = "1";
            pasthired = "0";
            getList(1);
            initializeAdapter();
        });
        favorite.setOnClickListener(v -> {
            pastHire.setTextColor(getResources().getColor(R.color.text_color_3));
            tvInvited.setTextColor(getResources().getColor(R.color.text_color_3));
            tvAll.setTextColor(getResources().getColor(R.color.text_color_3));
            favorite.setTextColor(getResources().getColor(R.color.text_color));
            invited = "0";
            onlyAquientis = "1";
            pasthired = "0";
            all = "0";
            getList(1);
            initializeAdapter();
        });
        // Browse is made visible only by a non-success list reply. It clears the search text and
        // the country, skills and filterApplied preferences, then reruns the full filter-then-list
        // load. freeFilterGroup and the feedback and rating keys are left as they are.
        btnBrowse.setOnClickListener(v -> {
            etSearchFreelancer.setText("");
            btnBrowse.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
            swipeContainer.setVisibility(View.VISIBLE);
            editor.putString("freeFilterCountry", "");
            editor.putString("freeFilterSkills", "");
            editor.putString("freeFilterMaxVal", "");
            editor.putString("filterApplied", "");
            editor.putString("freeFilterMinVal", "");
            editor.apply();
            initializeData();
            initializeAdapter();
        });
        pastHire.setOnClickListener(v -> {
            pastHire.setTextColor(getResources().getColor(R.color.text_color));
            tvInvited.setTextColor(getResources().getColor(R.color.text_color_3));
            favorite.setTextColor(getResources().getColor(R.color.text_color_3));
            tvAll.setTextColor(getResources().getColor(R.color.text_color_3));
            invited = "0";
            onlyAquientis = "0";
            all = "0";
            pasthired = "1";
            getList(1);
            initializeAdapter();
        });

        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(() -> {
            {
                // Unlike Browse, this sets the max and min values to "5000" and "0" instead of
                // empty. getList reads neither key; it uses the ...Feedback and ...Rating keys.
                etSearchFreelancer.setText("");
                editor.putString("freeFilterCountry", "");
                editor.putString("freeFilterSkills", "");
                editor.putString("filterApplied", "");
                editor.putString("freeFilterMaxVal", "5000");
                editor.putString("freeFilterMinVal", "0");
                editor.apply();
                initializeData();
                initializeAdapter();
            }
        });

        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolling can trigger paging.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    if (loading) {
                        // Example: 10 rows on screen, the first visible at position 40 and 50 in
                        // total gives 10 + 40 >= 50, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Scrolling");
                            // Cleared before the request so that further scroll events during
                            // loading do not send the same page again.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            // Asks for the next page, whose rows are added below the list.
                            getList(pageNumber);
                        }
                    }
                }
            }
        });

        // The first load goes through the filter request, which then asks for page 1.
        initializeData();
        initializeAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getList sets filterApplied to 1 whenever a reply contains slist. This check also runs
        // right after onCreate, so if the flag is still 1, a list request starts alongside the
        // filter request. The later getList(1) from the filter reply raises listRequest, so the
        // earlier reply is ignored.
        if (settings.getString("filterApplied", "").equalsIgnoreCase("1")) {
            selectedSkills = settings.getString("freeFilterSkills", "");
            getList(1);
            initializeAdapter();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog field is nulled here. getFreelancerFilters then skips its dialog, and getList
        // creates a new one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Resets to page 1. The list itself is requested only from the filter reply.
     */
    private void initializeData() {
        persons = new ArrayList<>();
        getFreelancerFilters();
        pageNumber = 1;
    }

    private void getFreelancerFilters() {
        // The dialog is shown only if the activity is not finishing and the field has not been
        // nulled by onStop.
        if (!isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.setMessage("Please wait...");
                dialog.setCancelable(true);
                dialog.show();
            }
        }
        String url = tlConstants.inviteFreelancerFilters;
        HashMap<String, String> parameters = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        // The access token comes from the stored login details and is sent as the authorization
        // header.
        headers.put("authorization", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        parameters.put("type", settings.getString("type", ""));
        parameters.put("typeid", settings.getString("project_id", ""));
        Log.d("TAG", "invite freelancers onSuccess: " + parameters);
        tlapi.makeAPIcallWithHeaders(response -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                JSONObject jsonArray = new JSONObject(response);
                // Only status 1 yields filters. Any other status shows a toast and sends no list
                // request.
                if (jsonArray.getInt("status") == 1) {
                    feedBackMin = jsonArray.getString("feedbackMin");
                    feedBackMax = jsonArray.getString("feedbackMax");
                    JSONObject Skilllist = jsonArray.getJSONObject("selectedskills");
                    JSONArray countryList = jsonArray.getJSONArray("countries");
                    countryArray = countryList.toString();
                    // The keys of selectedskills are the skill ids. Collected into a list, its
                    // toString gives a form like "[12, 7]", and stripping the brackets leaves "12,
                    // 7" for slist.
                    Iterator<String> keysToCopyIterator = Skilllist.keys();
                    List<String> keysList = new ArrayList<>();
                    while (keysToCopyIterator.hasNext()) {
                        String key = keysToCopyIterator.next();
                        keysList.add(key);
                    }
                    selectedSkills = (keysList.toString().split("\\[")[1]).split("]")[0];
                    // The list is requested only after the filter fields above are set, so the
                    // feedback bounds are available to getList.
                    getList(1);
                } else {
                    Toast.makeText(this, "No filters found", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A malformed reply is only logged, and no list request follows.
                Log.d("invite freelancer", "invite freelancer: " + e);
            }
        }, url, parameters, headers);
    }

    private void initializeAdapter() {
        adapter = new RVAdapterInvite(persons);
        rv.setAdapter(adapter);
    }

    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void getList(int page) {
        // A first page clears the list at once, before the response, so the adapter shows no rows
        // while loading. On a JSON error it stays empty.
        if (page == 1) persons.clear();
        // A new dialog replaces the field on every call, after any earlier one is dismissed.
        // getFreelancerFilters reuses whichever instance is current.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = ProgressDialog.show(this, "", "Please Wait...", true);
        dialog.setCancelable(true);
        String url = tlConstants.inviteFreelancer;
        HashMap<String, String> parameters = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        // A fresh DatabaseHandler supplies the access token for the header on each call.
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> userLoginAuthDetails = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();
        String FeedMax, FeedMin, rateMax, rateMin;
        // If both saved feedback bounds are empty, this uses the server bounds with a rating range
        // of 0 to 5. Otherwise it uses the saved values; if only one bound is saved, the other is
        // sent as an empty string. Saved ratings default to "0" and "5".
        if (settings.getString("freeFilterMinValFeedback", "").isEmpty() &&
                settings.getString("freeFilterMaxValFeedback", "").isEmpty()) {
            FeedMin = feedBackMin;
            FeedMax = feedBackMax;
            rateMin = "0";
            rateMax = "5";
        } else {
            FeedMin = settings.getString("freeFilterMinValFeedback", "");
            FeedMax = settings.getString("freeFilterMaxValFeedback", "");
            rateMin = settings.getString("freeFilterMinValRating", "0");
            rateMax = settings.getString("freeFilterMaxValRating", "5");
        }
        headers.put("authorization", userLoginAuthDetails.get("accesstoken"));
        parameters.put("type", settings.getString("type", ""));
        parameters.put("clist", settings.getString("freeFilterCountry", ""));
        parameters.put("slist", selectedSkills);
        parameters.put("id", settings.getString("project_id", ""));
        parameters.put("ratingMax", rateMax);
        parameters.put("feedbackMax", FeedMax);
        parameters.put("ratingMin", rateMin);
        parameters.put("feedbackMin", FeedMin);
        // Defaults to "all" when the filter screen has saved no group.
        parameters.put("freelancerGroup", settings.getString("freeFilterGroup", "all"));
        parameters.put("onlyAquientis", onlyAquientis);
        parameters.put("invited", invited);
        parameters.put("pasthired", pasthired);
        parameters.put("all", all);
        parameters.put("page", String.valueOf(page));
        String typeId = settings.getString("project_id", "");
        Log.d("Request Params", "invite freelancer" + parameters.toString());
        // Example: page 2 goes out as request 2, then a tab tap sends request 3. The page 2 reply
        // sees listRequest at 3 and returns without touching the dialog, the refresh spinner or
        // the rows.
        final int request = ++listRequest;
        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("RESULT", "invite freelancer" + response);
            if (request != listRequest) {
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            swipeContainer.setRefreshing(false);
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("status") == 1) {
                    JSONObject users = jsonObject.getJSONObject("users");
                    JSONArray personU = users.getJSONArray("data");


                    // Each id is put in front of the string built so far, which reverses the order
                    // and leaves a trailing comma: ["4","9"] becomes "4," and then "9,4,". Saving
                    // it with filterApplied at 1 makes onResume reload with these skills.
                    if (jsonObject.has("slist")) {
                        JSONArray slist = jsonObject.getJSONArray("slist");
                        String skillIds = "";
                        for (int k = 0; k < slist.length(); k++) {
                            skillIds = slist.getString(k) + "," + skillIds;
                        }
                        editor.putString("freeFilterSkills", skillIds);
                        editor.putString("filterApplied", "1");
                        editor.apply();
                    }

                    for (int i = 0; i < personU.length(); i++) {
                        JSONObject freelancer = personU.getJSONObject(i);

                        // uservice_type arrives as a string and is converted to an int below as
                        // the user type.
                        String userType = freelancer.getString("uservice_type");
                        String name = freelancer.getString("shortName");
                        String profilePicture = freelancer.getString("picturename");
                        // This local shadows the invited field inside the loop only. The field
                        // keeps its tab value for the next request.
                        Boolean invited = freelancer.getBoolean("invited");
                        int ratings = freelancer.getInt("ratings");
                        int totalFeedbacks = freelancer.getInt("total_feedbacks");
                        // A row with 12 feedbacks shows "/ 12 Feedbacks" next to its rating.
                        String feedFeed = "/ " + totalFeedbacks + " Feedbacks";
                        String headLine = freelancer.getString("headline");
                        int typeOfUser = Integer.parseInt(userType);
                        int id = freelancer.getInt("id");
                        String country = freelancer.getString("country");
                        String countryPicture = freelancer.getString("flag");
                        // The project id is stored on each row, and the final flag is always false
                        // here.
                        persons.add(
                                new InviteFreePerson(name, headLine, country, countryPicture, ratings, feedFeed,
                                        profilePicture, id, typeOfUser, typeId, invited, false));

                    }

                    Log.d("Person Length", "" + persons.size());
                    // Re-enables paging now that a page has arrived.
                    loading = true;
                    // pageNumber is the next page to ask for, after the one just shown.
                    pageNumber = page + 1;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // A successful page hides the empty-state message and Browse, and shows the
                    // list again.
                    tvMessage.setVisibility(View.GONE);
                    btnBrowse.setVisibility(View.GONE);
                    swipeContainer.setVisibility(View.VISIBLE);
                    notifyAdapter();
                } else {
                    // On a non-success status the server message and Browse replace the list. Rows
                    // already in persons stay but are hidden, and pageNumber and loading are left
                    // unchanged.
                    tvMessage.setVisibility(View.VISIBLE);
                    tvMessage.setText(jsonObject.getString("message"));
                    btnBrowse.setVisibility(View.VISIBLE);
                    swipeContainer.setVisibility(View.GONE);
                }

            } catch (JSONException E) {
                // On a JSON error the dialog has already been dismissed and the spinner stopped,
                // but the views stay as they were and no rows are added.
                Log.d("Exception", E.toString());
            }
        }, url, parameters, headers);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu contains the filter item handled below.
        getMenuInflater().inflate(R.menu.menu_freelancer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up navigation behaves like Back and then plays a slide-out-to-the-right transition.
        if (id == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
            return true;
        }
        // Opens the filter screen with the feedback bounds and country JSON. These are null if the
        // filter reply has not succeeded yet.
        if (id == R.id.filter) {
            Intent intent = new Intent(getApplicationContext(), InviteFilter.class);
            intent.putExtra("minFeed", feedBackMin);
            intent.putExtra("maxFeed", feedBackMax);
            intent.putExtra("countries", countryArray);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
