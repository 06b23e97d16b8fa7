/*
 * Shows the feedback entries for one service in a paged list and loads the next page when the user
 * scrolls to the end. The service id is read from preferences, where onNewIntent first stores the
 * last path segment of a VIEW link. getList builds the request URL from that id. Its callback
 * parses entries into persons, advances pageNumber, sets loading back to true and refreshes the
 * adapter. The scroll listener and getList share loading and pageNumber, so after a
 * scroll-triggered request no further page is asked for until a response with status 1 arrives.
 * Users with no stored login are sent to WalkThrough before any of this runs.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.adapters.RVServiceFeeadback;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.ServiceFeedbackGetSet;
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

public class ServiceFeedback extends AppCompatActivity{

    TLAPI tlapi;
    TLConstants tlConstants;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    DatabaseHandler databaseHandler;
    LinearLayoutManager llm;
    TextView tvMessage;
    private List<ServiceFeedbackGetSet> persons;

    private RecyclerView rv;
    /**
     * Scroll counts from the layout manager, refreshed on each downward scroll and compared to
     * decide whether the end of the list is visible.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Guards pagination: the scroll listener clears it before requesting a page, and only a
     * status-1 response sets it again.
     */
    private boolean loading = true;
    /**
     * Next page to request; starts at 1 and goes up by one after each successful response, so
     * after the first load it is 2.
     */
    int pageNumber = 1;
    RVServiceFeeadback adapter;
    /**
     * Service whose feedback is listed; read once in onCreate, after onNewIntent may have
     * overwritten it.
     */
    String id;

    /**
     * Shared by getList, which replaces it on each request, and onStop, which dismisses it.
     */
    ProgressDialog dialog;
    HashMap<String, String> databaseUserMap;

    String SCREEN_NAME="Service Feedback";

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_feedback);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        rv = findViewById(R.id.rv);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Feedbacks");
        getSupportActionBar().setElevation(10);
        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(getApplicationContext());
        tvMessage=findViewById(R.id.empty_view);
        // Must run after editor is assigned, because onNewIntent writes through it, and before the
        // service id is read, so a link whose data ends in /42 makes this screen load service 42.
        onNewIntent(getIntent());
        // Without a login row the screen redirects and returns early, so no list, tracker or
        // request is set up.
        if(databaseHandler.getRowCountLoginAuth()<=0) {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), WalkThrough.class));
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
            return;
        }
        id = settings.getString("service_id", "");
        llm= new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);

        // ANALYTICS TRACKING
        TLApplication application = (TLApplication) getApplication();
        Tracker defaultTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        defaultTracker.setScreenName("Screen~" + SCREEN_NAME);
        defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Queued analytics hits are sent only while the app is in the foreground.
        if (new AppForegroundCheck().isAppOnForeground(this)) {
            GoogleAnalytics.getInstance(this).dispatchLocalHits();
        }
        // Records the viewed service id as the event label; it is an empty string if none was
        // stored.
        defaultTracker.send(new HitBuilders.EventBuilder().setCategory("service").setLabel(id).setAction("viewed_feedbacks").build());

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (positive dy) can start a page load.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();
                    if (loading) {
                        // True once the last item is on screen; for example, with 5 visible
                        // children starting at position 15 and 20 items in total, 5 + 15 >= 20
                        // requests page pageNumber.
                        if ( visibleItemCount + pastVisiblesItems >= totalItemCount) {
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            // Do pagination.. i.e. fetch new data
                            String pageString=String.valueOf(pageNumber);
                            getList(pageString);

                        }
                    }
                }
            }
        });
        // Creates persons and sends the first request for page 1 before the adapter is built; the
        // callback later calls notifyAdapter on the adapter created next.
        initializeData();
        initializeAdapter();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        String action = intent.getAction();
        String data = intent.getDataString();
        if (Intent.ACTION_VIEW.equals(action) && data != null)
        {
            // Keeps only the text after the last slash; data with no slash is stored whole,
            // because lastIndexOf gives -1 and the substring starts at 0.
            String newID= data.substring(data.lastIndexOf("/") + 1);
            editor.putString("service_id", newID);
            editor.apply();
        }
    }

    private void initializeData(){
        persons = new ArrayList<>();
        String page= "1";
        getList(page);
    }

    private void initializeAdapter(){
        adapter = new RVServiceFeeadback(persons);
        rv.setAdapter(adapter);
    }
    private void notifyAdapter(){
        adapter.notifyDataSetChanged();
    }


    /**
     * Requests one page of feedback for the current id and appends the parsed entries to persons;
     * page is the page number as a string.
     */
    private void getList(String page)
    {

        dialog = ProgressDialog.show(ServiceFeedback.this, "", "Please Wait...", true);

        // URL is serviceDetail, then the service id, then serviceFeedback, joined without extra
        // separators.
        String addPostUrl=
                tlConstants.serviceDetail +
                        id +
                        tlConstants.serviceFeedback;
        //Creating parameters
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> loginAuthMap = databaseHandler.getUserLoginAuthDetails();
        databaseUserMap = databaseHandler.getUserBasicDetails();
        //Adding parameters
        params.put("authorization", loginAuthMap.get("accesstoken"));
        params.put("page", page);
        Log.d("Request Params", params.keySet().toString());
        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("RESULT", response);
            // The dialog is dismissed before parsing, so a parse failure still removes it.
            if(dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
            }
            try {
                JSONObject mainObject = new JSONObject(response);
                if (mainObject.getInt("status") == 1) {
                    // Entries are read from jobfeedbacks.data; each one needs created_at, client
                    // with country, and freelancer with country, all as objects.
                    JSONArray resultArray = mainObject.getJSONObject("jobfeedbacks").getJSONArray("data");

                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject jsonObject = resultArray.getJSONObject(i);
                        JSONObject createdObject = jsonObject.getJSONObject("created_at");
                        JSONObject clientObject = jsonObject.getJSONObject("client");
                        JSONObject clientCountryObject = clientObject.getJSONObject("country");
                        String freelancer_feedback = jsonObject.getString("freelancer_feedback");
                        String client_feedback = jsonObject.getString("client_feedback");
                        String createdAtText = createdObject.getString("time_ago");
                        String createdAtRawText = createdObject.getString("time_ago");
                        String client_shortname = clientObject.getString("shortName");
                        String client_picture = clientObject.getString("picturename");
                        String clientCountry = clientCountryObject.getString("name");
                        String clientCountryFlag = clientCountryObject.getString("flag");
                        JSONObject freelancerObject = jsonObject.getJSONObject("freelancer");
                        String freelancer_shortname = freelancerObject.getString("shortName");
                        String freelancer_picture = freelancerObject.getString("picturename");

                        JSONObject freelancerCountryObject = freelancerObject.getJSONObject("country");
                        String freelancerCountry = freelancerCountryObject.getString("name");
                        String freelancerCountryFlag = freelancerCountryObject.getString("flag");

                        // An entry missing any of these keys throws JSONException. Entries added
                        // before it stay in persons, but loading, pageNumber and the adapter are
                        // not updated.
                        persons.add(new ServiceFeedbackGetSet(client_picture, freelancer_picture, clientCountryFlag,freelancerCountryFlag, client_shortname, freelancer_shortname, clientCountry, freelancerCountry,createdAtText,createdAtRawText, client_feedback, freelancer_feedback));
                    }
                    Log.d("Person Length", "" + persons.size());
                    // Re-arms the scroll listener only after a successful page, so a failed or
                    // non-1 response leaves pagination stopped.
                    loading = true;
                    pageNumber++;
                    notifyAdapter();
                } else {
                    // A non-1 status on any page, not only the first, hides the whole list and
                    // shows the server message in its place.
                    rv.setVisibility(View.GONE);
                    tvMessage.setVisibility(View.VISIBLE); tvMessage.setText(mainObject.getString("message"));
                }
            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }, addPostUrl, params, headers);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses a dialog still showing when the screen stops; a dialog already dismissed is
        // left referenced.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }
}
