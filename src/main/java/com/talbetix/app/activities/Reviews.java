/*
 * Shows a freelancer's feedback list, fetched page by page and appended to one list. onCreate
 * stores any id from a VIEW link through onNewIntent and checks for a stored login. It then sets
 * up the list with a scroll listener and requests page 1. getList shows a progress dialog and
 * sends the access token, the freelancer_id preference and the page number; its callback parses
 * rows into persons, advances pageNumber and refreshes the adapter. The loading flag allows only
 * one further request per successful page and stays off after a non-success or unparsable
 * response.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.adapters.RVReviews;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.ReviewsGetSet;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an item touch listener, its methods let every touch pass through unchanged.
 */
public class Reviews extends AppCompatActivity implements RecyclerView.OnItemTouchListener {

    /**
     * Screen name used for the analytics screen-view hit.
     */
    String SCREEN_NAME = "Freelancer Feedbacks";
    private RecyclerView rv;
    /**
     * Holds rows from every page: each successful response appends to it, and nothing clears it.
     */
    private List<ReviewsGetSet> persons;
    RVReviews adapter;
    ProgressDialog dialog;
    TLAPI tlapi;
    TLConstants tlConstants;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    DatabaseHandler databaseHandler;
    HashMap<String, String> databaseUserMap;
    int id;
    TextView tvMessage, tvTotalFeedback, tvRating;
    LinearLayoutManager llm;
    /**
     * Scroll metrics refreshed on each downward scroll to tell when the last row is visible.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * True when a next page may be requested. It is cleared when a scroll starts a request and set
     * again only after a page with status 1 arrives, so repeated scroll events send no duplicate
     * requests.
     */
    private boolean loading = true;
    /**
     * Next page to request. It starts at 1 and advances only on success, so after page 1 loads it
     * is 2 and the next scroll asks for page 2.
     */
    int pageNumber = 1;

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews);

        // Sends one screen-view hit per creation and flushes queued hits only while in the
        // foreground.
        Tracker mTracker = ((TLApplication) getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if(new AppForegroundCheck().isAppOnForeground(Reviews.this)) {
            GoogleAnalytics.getInstance(Reviews.this).dispatchLocalHits();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        rv = findViewById(R.id.rv);
        tvMessage = findViewById(R.id.tvMessage);
        tvTotalFeedback = findViewById(R.id.tvTotalFeedback);
        tvRating = findViewById(R.id.tvRating);

        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Feedbacks");
        getSupportActionBar().setElevation(10);

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());

        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();

        Intent i = getIntent();

        // Called directly so a launching VIEW link updates freelancer_id before it is read below;
        // editor must already exist because onNewIntent writes through it.
        onNewIntent(i);
        databaseHandler = new DatabaseHandler(getApplicationContext());
        // With no login row, a toast and the walkthrough screen are started, but this activity
        // keeps setting up and still requests page 1.
        if (databaseHandler.getRowCountLoginAuth() <= 0) {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), WalkThrough.class));
            this.overridePendingTransition(R.anim.animation_leave,
                    R.anim.animation_enter);
        }

        // Read after onNewIntent may have updated it, defaulting to 0 when never stored.
        id = settings.getInt("freelancer_id", 0);

        rv.setHasFixedSize(true);

        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);
        // Only downward scrolls are checked. With 10 rows, the first visible at index 6 and 4 on
        // screen, 6 + 4 >= 10 starts the request for pageNumber.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    if (loading) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new data
                            String page = String.valueOf(pageNumber);
                            getList(page);
                        }
                    }
                }
            }
        });

        // persons must exist before the adapter is built on it; initializeData also issues the
        // page 1 request.
        initializeData();
        initializeAdapter();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only ACTION_VIEW intents with a data URI change the stored id. This method only stores
        // the id and does not reload the list.
        String action = intent.getAction();

        String data = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            // The text after the last "/" is stored when it is an integer. For example,
            // ".../1234" gives 1234. With no "/" at all, the whole string is parsed. Any other
            // text (e.g. a trailing "/") leaves the stored id in place.
            String recipeId = data.substring(data.lastIndexOf("/") + 1);
            try {
                editor.putInt("freelancer_id", Integer.parseInt(recipeId));
                editor.apply();
            } catch (NumberFormatException e) {
                Log.d("TAG", "onNewIntent: " + e);
            }
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

        // Looks up the row under the touch but discards it; returning false leaves every event to
        // the list and its children.
        rv.findChildViewUnder(e.getX(), e.getY());

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    /**
     * Creates the empty list before the first request so the response callback has somewhere to
     * add rows.
     */
    private void initializeData() {
        persons = new ArrayList<>();
        getList("1");
    }

    private void initializeAdapter() {
        adapter = new RVReviews(persons);
        rv.setAdapter(adapter);
    }

    /**
     * Redraws all rows; called once per successful page after its rows are added.
     */
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void getList(String page) {
        // Each request shows a new dialog and replaces the stored reference. The response callback
        // or onStop dismisses it.
        dialog = ProgressDialog.show(this, "", "Please Wait...", true);

        String url = tlConstants.userReviews;
        HashMap<String, String> mapString = new HashMap<>();
        HashMap<String, String> mapHeader = new HashMap<>();

        // Token and user details are read from the local database on every request, so a changed
        // login applies to the next page.
        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> databaseUserTokenMap = databaseHandler.getUserLoginAuthDetails();
        databaseUserMap = databaseHandler.getUserBasicDetails();

        // The access token goes in the header; the body carries userid from the freelancer_id
        // preference (0 if unset) and the page number.
        mapHeader.put("access_token", databaseUserTokenMap.get("accesstoken"));
        mapString.put("userid", String.valueOf(settings.getInt("freelancer_id", 0)));
        mapString.put("page", page);

        Log.d("Request Params", mapString.toString());

        tlapi.makeAPIcallWithHeaders(response -> {
                    Log.d("RESULT", "Feedback List:" + response);

                    // Dismissed first so the dialog closes even when parsing fails below.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        JSONObject obj = new JSONObject(response);
                        int status = obj.getInt("status");

                        if (status == 1) {
                            String id, rating;
                            String username, feedback, category, created, userImage, feedbackType;
                            // tvTotalFeedback shows the server total, while tvRating comes from
                            // the user_avgrating preference, not this response.
                            JSONObject jsonObject = obj.getJSONObject("feedbacks");
                            int total = jsonObject.getInt("total");
                            tvTotalFeedback.setText(String.valueOf(total));

                            tvRating.setText(settings.getString("user_avgrating", ""));

                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Each item needs user.shortName, user.picturename, id, rating,
                            // feedback, category, created_at and feedbackType. A missing key
                            // throws JSONException, which keeps rows already added but skips the
                            // loading reset, page increment and refresh.
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                JSONObject jsonObject1 = object.getJSONObject("user");
                                username = jsonObject1.getString("shortName");
                                id = object.getString("id");
                                rating = object.getString("rating");
                                feedback = object.getString("feedback");
                                category = object.getString("category");
                                created = object.getString("created_at");
                                userImage = jsonObject1.getString("picturename");
                                feedbackType = object.getString("feedbackType");

                                persons.add(new ReviewsGetSet(username, id, rating, feedback, category, created, userImage, feedbackType));
                            }

                            Log.d("Person Length", "" + persons.size());

                            // Reopens scroll loading and advances the page only after a full
                            // successful parse.
                            loading = true;
                            pageNumber++;

                            notifyAdapter();

                        } else {
                            // Non-success on the first page replaces the list with the server
                            // message; later pages only toast. Either way loading stays false, so
                            // scrolling requests nothing more.
                            if (pageNumber <= 1) {
                                rv.setVisibility(View.GONE);
                                tvMessage.setVisibility(View.VISIBLE);
                                tvMessage.setGravity(Gravity.CENTER);
                                tvMessage.setText(obj.getString("message"));
                            } else
                                Toast.makeText(getApplicationContext(), "No more data", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // Parse errors are only logged; loading stays false, so scrolling requests
                        // no further pages.
                        Log.d("Exception", e.toString());
                    }
                }

                , url, mapString, mapHeader);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == android.R.id.home) {
            // The home button acts as back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed when the screen stops so the dialog does not outlive the visible activity. The
        // reference is cleared so a later response skips its dismiss.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
