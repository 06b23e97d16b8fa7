/*
 * Shows a paged list of the signed-in user's sent proposals. Pages come from the sentProposals
 * endpoint through TLAPI, and each response is parsed into ProposalSentGetSet rows that
 * RVSentProposals renders. onCreate logs a Google Analytics screen view, sends users with no
 * stored login to WalkThrough, wires a scroll listener and requests page 1. The fields pageNumber
 * and loading are shared by the scroll listener and the response callback: the listener fires one
 * request when the last row comes into view, and only a successful response re-arms it and
 * advances the page. An empty first page replaces the list with a message and a button that opens
 * ProjectList with reset filters.
 */
package com.talbetix.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProposalSent extends AppCompatActivity implements RecyclerView.OnItemTouchListener {
    private RecyclerView rv;
    /**
     * Rows backing the adapter. The same list instance is given to RVSentProposals, so responses
     * append to it and then call notifyAdapter instead of building a new list.
     */
    private List<ProposalSentGetSet> persons;
    RVSentProposals adapter;
    GestureDetector mGestureDetector;
    private ProposalSent.OnItemClickListener mListener;
    TLAPI tlapi;
    ProgressDialog dialog;
    HashMap<String, String> databaseUserMap;
    DatabaseHandler databaseHandler;
    TextView tvMessage;
    Button btnProjectList;
    RelativeLayout rlButton;
    TLConstants tlConstants;
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    // Google Analytics
    private Tracker mTracker;
    String SCREEN_NAME = "Proposal Sent";

    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Lets the scroll listener start at most one page request at a time. It is cleared when a
     * request is fired and set again only after a response with status 1, so scroll events during
     * the wait send no duplicate requests.
     */
    private boolean loading = true;
    /**
     * Next page to request on scroll. It starts at 1 because onCreate fetches page 1 directly; the
     * first successful response raises it to 2, so the first scroll request asks for page 2.
     */
    int pageNumber = 1;

    LinearLayoutManager llm;
    /**
     * Returns false so the RecyclerView keeps handling its own scrolls and taps. A click reaches
     * mListener only when a row lies under the touch, a listener is set and the gesture detector
     * consumes the event; the position comes from getChildAdapterPosition for the touched child.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());

        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.proposal_sent);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // [START screen_view_hit]
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // [END screen_view_hit]
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        Toolbar toolbar = findViewById(R.id.tool_bar);
        rv = findViewById(R.id.rv);
        tvMessage = findViewById(R.id.tvMessege);
        btnProjectList = findViewById(R.id.btnProjectList);
        rlButton = findViewById(R.id.rl7);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Proposals Sent");
        getSupportActionBar().setElevation(10);
        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0); // 0 - for private mode
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(getApplicationContext());
        // With no stored login row the activity leaves for WalkThrough and returns early, so no
        // list setup or page request runs without an access token.
        if(databaseHandler.getRowCountLoginAuth() <= 0){
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            Intent i = new Intent(getApplicationContext(), WalkThrough.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.enter, R.anim.exit);
            return;
        }

        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);

        btnProjectList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the saved project filters to no skills, no category, a value range of 0
                // to 300000 and no filter flag before opening ProjectList.
                editor.putString("projectFilterSkills", "");
                editor.putString("projectFilterMaxVal", "300000");
                editor.putString("projectFilterMinVal", "0");
                editor.putString("filterApplied", "");
                editor.putString("projectFilterCategory", "");
                editor.apply();
                Intent i = new Intent(ProposalSent.this, ProjectList.class);
                startActivity(i);
                overridePendingTransition(R.anim.enterleft, R.anim.exitleft);
            }
        });

        /* This listener loads the next page when the recyclerview
         * is scrolled down to its last item
         */
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls (dy > 0) can trigger a load; upward scrolls and layout
                // passes with dy 0 are ignored.
                if(dy > 0){
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();
                    Log.d("Visible Item Count", "" + visibleItemCount);
                    Log.d("Total Item Count", "" + totalItemCount);
                    Log.d("Past Item Count", "" + pastVisiblesItems);
                    if (loading) {
                        // True once the last row is on screen. For example, 5 visible children
                        // starting at position 15 of 20 items gives 5 + 15 = 20 >= 20, so the next
                        // page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Scrolling");
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            String pageNumberString = String.valueOf(pageNumber);
                            getList(pageNumberString);
                        }
                    }
                }
            }
        });


        initializeData();
        initializeAdapter();
    }

    /**
     * Puts the screen in list mode, hiding the empty-state views, and starts a fresh list with a
     * request for page 1.
     */
    private void initializeData(){
        rv.setVisibility(View.VISIBLE);
        tvMessage.setVisibility(View.GONE);
        btnProjectList.setVisibility(View.GONE);
        rlButton.setVisibility(View.GONE);
        persons = new ArrayList<>();
        getList("1");
    }

    private void initializeAdapter(){
        adapter = new RVSentProposals(persons);
        rv.setAdapter(adapter);
    }

    private void notifyAdapter(){
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts the access token and page number behind a progress dialog. On status 1 it appends one
     * row per entry in sentproposal.data, re-arms loading, advances pageNumber and refreshes the
     * adapter. Any other status shows the empty state or a toast and leaves loading false, so
     * scrolling sends no further requests.
     */
    private void getList(String page){
        // Each call replaces the dialog field; the response handler and onStop dismiss whichever
        // dialog it holds at that time.
        dialog = ProgressDialog.show(ProposalSent.this, "", "Please Wait...", true);
        final String url = tlConstants.sentProposals;

        HashMap<String, String> params = new HashMap<>();
        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> databaseUserAuthMap = databaseHandler.getUserLoginAuthDetails();
        databaseUserMap = databaseHandler.getUserBasicDetails();

        params.put("access_token", databaseUserAuthMap.get("accesstoken"));
        params.put("page", page);
        Log.d("Request Params", params.toString());

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                // Dismissed before parsing so the dialog closes even when the JSON handling below
                // throws.
                if(dialog != null){
                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if(status == 1){
                        JSONObject jobj = jsonObject.getJSONObject("sentproposal");
                        JSONArray jsonArray = jobj.getJSONArray("data");
                        // Job status becomes the row's top text and colour, proposal status the
                        // bottom pair, sentdate the timeAgo text and jobid the projectID. A
                        // missing key throws JSONException; rows already added stay in the list,
                        // but the page bump and adapter refresh are skipped.
                        for(int i=0; i<jsonArray.length(); i++){
                            JSONObject results = jsonArray.getJSONObject(i);
                            JSONObject jobStatus = results.getJSONObject("jobstatus");
                            JSONObject proposalStatus = results.getJSONObject("proposalstatus");
                            String jobStatusValue = jobStatus.getString("value");
                            String jobStatusColor = jobStatus.getString("color");
                            String proposalStatusName = proposalStatus.getString("status_name");
                            String proposalStatusColor = proposalStatus.getString("color");
                            String title = results.getString("title");
                            String sentDate = results.getString("sentdate");
                            String pID = results.getString("jobid");
                            persons.add(new ProposalSentGetSet(jobStatusValue, jobStatusColor, proposalStatusName, proposalStatusColor, title, sentDate, pID));
                        }
                        Log.d("Person Length", "" + persons.size());
                        loading = true;
                        pageNumber = pageNumber + 1;
                        notifyAdapter();
                    }else {
                        // pageNumber still at 1 means the first page came back without data, so
                        // the whole screen switches to the empty state. On later pages only a
                        // toast is shown and the rows already loaded stay.
                        if(pageNumber <= 1){
                            rv.setVisibility(View.GONE);
                            tvMessage.setVisibility(View.VISIBLE);
                            // On this branch sentproposal holds a text message, not an object, and
                            // it is shown as is.
                            tvMessage.setText(jsonObject.getString("sentproposal"));
                            btnProjectList.setVisibility(View.VISIBLE);
                            rlButton.setVisibility(View.VISIBLE);
                        }else {
                            Toast.makeText(getApplicationContext(), "No more data", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    Log.d("Exception", e.toString());
                }
            }
        }, url, params);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dismisses a showing progress dialog when the activity stops so it is not left on a window
     * that is going away. A dialog that is not showing stays in the field.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(dialog != null){
            if(dialog.isShowing()){
                dialog.dismiss();
                dialog = null;
            }
        }
    }
}
