/*
 * Shows the signed-in user's contests as a paged list, with two tabs that request "open" or
 * "closed" contests. onCreate checks for a stored login row, then wires up the tabs, the post
 * button and a scroll listener. Each tab change resets to page 1, builds a fresh list and calls
 * getList, which posts the access token, status and page number to the contest endpoint. The
 * callback appends rows to the shared persons list, advances pageNumber and re-arms the loading
 * flag, so scrolling asks for the next page only after the previous one has arrived. When the
 * first page comes back with a non-1 status, the list is hidden and the server message and post
 * button are shown instead.
 */
package com.talbetix.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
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

public class MyContest extends AppCompatActivity implements RecyclerView.OnItemTouchListener {

    private RecyclerView rv;
    /**
     * Backing list shared with the adapter. initializeData replaces it, so initializeAdapter must
     * run afterwards to bind the new list, and each response appends to whichever list the field
     * holds when it arrives.
     */
    private List<MyContestGetSet> persons;
    Button btnPostProject;
    TextView tvMessage;
    LinearLayoutManager llm;
    RVMyContest adapter;
    TextView tvCreated,tvUpdated;
    private OnItemClickListener mListener;
    GestureDetector mGestureDetector;
    /**
     * The scroll metrics are recomputed on every downward scroll, while total and current are
     * overwritten from each successful response's "total" and "current_page".
     */
    int visibleItemCount,totalItemCount,pastVisiblesItems,total;
    /**
     * True means another page may be requested. It is set false once the end of the list is
     * reached, and set back to true only after a page with status 1 has been parsed, so repeated
     * scroll events cannot start duplicate requests while one is pending.
     */
    private boolean loading=true;
    /**
     * pageNumber is the next page to request: it starts at 1, is reset to 1 by initializeData, and
     * goes up by one after each successful page.
     */
    int current,pageNumber=1;
    String appliedFilter="open";
    RelativeLayout rlPost;

    SharedPreferences settings;
    SharedPreferences.Editor editor;
    DatabaseHandler databaseHandler;
    HashMap<String,String> databaseUserMap;

    TLConstants tlConstants;

    ProgressDialog dialog;
    TLAPI tlapi;

    //GA
    private Tracker mTracker;
    String SCREEN_NAME="My Contest";

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The row under the touch point is looked up first, and a click is forwarded only when a
        // listener is set and the gesture detector reports the event. Returning false lets the
        // RecyclerView keep handling scrolls and flings itself.
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if(childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

    public interface OnItemClickListener{
        public void onItemClick(View view, int position);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_contest);


        //<GA>
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // One screen view is sent when the screen is created, and dispatchLocalHits pushes queued
        // hits out right away instead of waiting for the next scheduled dispatch.
        mTracker = application.getDefaultTracker();

        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        //</GA>

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar1);
        rv=(RecyclerView)findViewById(R.id.rv);
        rlPost=(RelativeLayout)findViewById(R.id.linearlayout_post_job_three);
        tvMessage=(TextView)findViewById(R.id.textview_myproject_message);
        btnPostProject=(Button)findViewById(R.id.button_myproject_postproject);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Contest");
        getSupportActionBar().setElevation(10);

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());

        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        databaseHandler = new DatabaseHandler(getApplicationContext());

        // With no stored login-auth row there is no access token for the request, so the user is
        // sent to WalkThrough and this activity is finished.
        if(databaseHandler.getRowCountLoginAuth()<=0){
            Toast.makeText(getApplicationContext(),"Please login",Toast.LENGTH_LONG).show();
            Intent i = new Intent(getApplicationContext(),WalkThrough.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        }

        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);
        tvCreated=(TextView)findViewById(R.id.tvCreated);
        tvUpdated=(TextView)findViewById(R.id.tvUpdated);

        btnPostProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Reset the SharedPreferences before redirecting
                editor.putString("contest_category_detail","");
                editor.putString("contest_category_des","");
                editor.putString("contest_category_id","");
                editor.putString("contest_editid","");
                editor.putString("contest_visibility","");
                editor.putString("contest_end_date","");
                editor.putString("contest_files","");
                editor.putString("contestpost[prize]","");
                editor.putString("contestpost[prize_guaranteed]","");
                editor.putString("contestpost[is_featured]","");
                editor.putString("contestpost[is_sealed]","");
                editor.putString("contestpost[is_topcontest]","");
                editor.apply();

                Intent i = new Intent(MyContest.this,PostContestFirst.class);
                startActivity(i);
                overridePendingTransition(R.anim.activityin,R.anim.activityout);
            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // Only downward scrolls (dy > 0) can trigger loading another page.
                if(dy>0){

                    visibleItemCount=llm.getChildCount();
                    totalItemCount=llm.getItemCount();
                    pastVisiblesItems=llm.findFirstVisibleItemPosition();

                    Log.d("Visible Item Count",""+visibleItemCount);
                    Log.d("Total Item Count",""+totalItemCount);
                    Log.d("Past Item Count",""+pastVisiblesItems);

                    if(loading){
                        // This is the end-of-list test. For example, with 5 rows on screen, the
                        // first visible row at position 15 and 20 items in total, 5 + 15 >= 20
                        // holds and the next page is considered.
                        if((visibleItemCount+pastVisiblesItems)>=totalItemCount){
                            Log.v("...", "Scrolling");
                            loading=false;
                            Log.v("...", "Last Item Wow !");

                            //<GA>
                            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                            GoogleAnalytics.getInstance(getApplicationContext()).dispatchLocalHits();
                            //</GA>

                            if(current<total){
                                getList(appliedFilter);
                            }
                        }
                    }
                }


            }
        });

        tvCreated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads from page 1 with the "open" status, then disables this tab so tapping it
                // again cannot refetch, and styles it as selected.
                appliedFilter="open";
                initializeData(appliedFilter);
                initializeAdapter();

                tvCreated.setEnabled(false);
                tvUpdated.setEnabled(true);
                tvCreated.setTextColor(getResources().getColor(R.color.tl_orange));
                tvCreated.setTypeface(null, Typeface.BOLD);
                tvUpdated.setTextColor(getResources().getColor(R.color.darkgray));
                tvUpdated.setTypeface(null, Typeface.NORMAL);
            }
        });

        tvUpdated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mirror of the open tab: reloads with "closed", disables this tab and re-enables
                // the other one.
                appliedFilter="closed";
                initializeData(appliedFilter);
                initializeAdapter();

                tvCreated.setEnabled(true);
                tvUpdated.setEnabled(false);
                tvCreated.setTextColor(getResources().getColor(R.color.darkgray));
                tvCreated.setTypeface(null, Typeface.NORMAL);
                tvUpdated.setTextColor(getResources().getColor(R.color.tl_orange));
                tvUpdated.setTypeface(null, Typeface.BOLD);
            }
        });

        // The first load uses the default "open" filter.
        initializeData(appliedFilter);
        initializeAdapter();
    }

    /**
     * Restores the list view that an earlier empty result may have hidden, resets to page 1 with a
     * new list, and then requests data. getList is asynchronous, so the caller's initializeAdapter
     * binds the still-empty list, and the callback fills it later and refreshes the adapter.
     */
    public void initializeData(String status){

        rv.setVisibility(View.VISIBLE);
        tvMessage.setVisibility(View.GONE);
        rlPost.setVisibility(View.GONE);
        btnPostProject.setVisibility(View.GONE);
        pageNumber=1;

        persons = new ArrayList<>();
        getList(status);
    }

    /**
     * A new adapter is created on each call so that it wraps the persons list currently held in
     * the field.
     */
    public void initializeAdapter(){
        adapter = new RVMyContest(persons);
        rv.setAdapter(adapter);
    }

    /**
     * Triggers a full refresh after each page, not a ranged insert, so every visible row is
     * rebound.
     */
    private void notifyAdapter(){
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_projects, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.nooverlapfadein,R.anim.nooverlapfadeout);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a modal progress dialog, reads the access token from the login-auth table, and sends
     * the status and current pageNumber. The response is parsed into rows and appended to persons.
     */
    private void getList(final String status){

        // Kept in a field so that both the callback and onStop can dismiss it; a second call
        // replaces the reference.
        dialog = ProgressDialog.show(MyContest.this, "", "Please Wait...", true);
        String ApiUrl = tlConstants.myContest;

        HashMap<String,String> params = new HashMap<>();

        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
        HashMap<String,String> databaseAuthMap = databaseHandler.getUserLoginAuthDetails();
        databaseUserMap = databaseHandler.getUserBasicDetails();

        // The "accesstoken" value from the login-auth map is sent as access_token; if that key is
        // absent, the map lookup gives null.
        params.put("access_token",databaseAuthMap.get("accesstoken"));
        params.put("status",status);
        params.put("page",String.valueOf(pageNumber));

        Log.d("Request Params",params.toString());

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT",result);

                // The dialog is dismissed before parsing, so it closes even if the JSON turns out
                // to be malformed.
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }

                JSONObject object;

                try {
                    object=new JSONObject(result);
                    int responseStatus = object.getInt("status");

                    if(responseStatus==1){
                        JSONObject objectContest = object.getJSONObject("contests");
                        // Both values arrive as strings and are parsed with Integer.parseInt. A
                        // non-numeric value throws NumberFormatException, which the JSONException
                        // handler below does not catch.
                        total = Integer.parseInt(objectContest.getString("total"));
                        current = Integer.parseInt(objectContest.getString("current_page"));

                        JSONArray dataContest = objectContest.getJSONArray("data");

                        // Each element becomes one MyContestGetSet. Display strings get suffixes,
                        // so total_views 12 becomes "12 Views", and jobStatus is always "1".
                        for(int i=0;i<dataContest.length();i++){
                            JSONObject objectData = dataContest.getJSONObject(i);
                            JSONObject objectStatus = objectData.getJSONObject("conteststatus");
                            JSONObject endDate = objectData.getJSONObject("end_date");
                            String total_views = objectData.getString("total_views") + " Views";
                            String tvStatusColor = objectStatus.getString("color");
                            String tvTitle = objectData.getString("title");
                            String tvProposals = objectData.getString("total_entries") + " Entries";
                            String id = objectData.getString("id");
                            String tvTime = endDate.getString("time_ago");
                            String jobStatus="1";

                            // When the requested status is "active", the server color is replaced
                            // by white.
                            if(status.equalsIgnoreCase("active")){
                                tvStatusColor="#ffffff";
                            }

                            // This is the same "end_date" object as endDate: its "time_ago" is
                            // used for display and its "date" is stored as the end date.
                            JSONObject objectEndDate = objectData.getJSONObject("end_date");

                            // Category and subcategory ids are joined with a hyphen, so 3 and 7
                            // give "3-7".
                            String catsubcat=objectData.getString("category_id") + "-" + objectData.getString("subcategory_id");
                            String desc=objectData.getString("description");
                            String prize=objectData.getString("prize");
                            String guranteed=objectData.getString("prize_guaranteed");
                            String featured=objectData.getString("is_featured");
                            String sealed=objectData.getString("is_sealed");
                            String contestStatus=objectData.getString("status");
                            String topcontest=objectData.getString("is_topcontest");
                            String enddate=objectEndDate.getString("date");
                            String visibility=objectData.getString("visibility");

                            // contestStatus is passed last, matching the constructor's final
                            // parameter rather than the order of the fields.
                            persons.add(new MyContestGetSet(total_views, tvStatusColor,tvTitle,tvProposals,tvTime,id,jobStatus,catsubcat,desc,prize,guranteed,featured,sealed,topcontest,enddate,visibility,contestStatus));
                        }

                        Log.d("Person Length",""+persons.size());

                        // The order matters: loading is re-armed and the page advanced before the
                        // refresh, so the next scroll-triggered call asks for the following page.
                        loading=true;
                        pageNumber+=1;
                        notifyAdapter();
                    }
                    else if(pageNumber<=1){
                        rv.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        btnPostProject.setVisibility(View.VISIBLE);
                        rlPost.setVisibility(View.VISIBLE);
                        tvMessage.setText(object.getString("message"));
                        // An empty "active" result switches to the open tab and reloads it, with
                        // the same styling a tap on that tab would apply.
                        if(status.equalsIgnoreCase("active")){
                            appliedFilter="open";
                            initializeData(appliedFilter);
                            initializeAdapter();

                            tvCreated.setEnabled(false);
                            tvUpdated.setEnabled(true);
                            tvCreated.setTextColor(getResources().getColor(R.color.tl_orange));
                            tvCreated.setTypeface(null, Typeface.BOLD);
                            tvUpdated.setTextColor(getResources().getColor(R.color.darkgray));
                            tvUpdated.setTypeface(null, Typeface.NORMAL);

                        }
                    }
                    else{
                        Toast.makeText(MyContest.this,"No More Data",Toast.LENGTH_SHORT).show();
                    }



                } catch (JSONException e) {
                    Log.d("Exception",e.toString());
                }
            }
        },ApiUrl,params);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is dismissed so it does not outlive the visible activity, and the field is
        // nulled so the callback's null check skips a later dismiss.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
            dialog=null;
        }
    }

}
