/*
 * Shows the user's messages as a paginated RecyclerView list, loaded from the messages endpoint.
 * onCreate sets up the toolbar, the list and a scroll listener, then requests page 1. The scroll
 * listener asks for the next page once the last row is on screen and the loading flag allows it.
 * getList's callback turns each entry into a MessagesGetSet row and appends it, then advances
 * pageNumber and re-arms loading. onStop closes any progress dialog still showing.
 */
package com.talbetix.app;

import android.app.ProgressDialog;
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
import android.widget.TextView;

import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesActivity extends AppCompatActivity implements RecyclerView.OnItemTouchListener{

    /**
     * Rows for the adapter. This list is only appended to, so pages accumulate in the order they
     * arrive.
     */
    private List<MessagesGetSet> persons;
    private RecyclerView rv;
    ProgressDialog dialog;
    TLConstants tlConstants;
    TLAPI tlapi;
    HashMap<String, String> databaseUserMap;
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    LinearLayoutManager llm;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Cleared just before a page request and set again only by a status 1 response, so at most one
     * scroll-triggered request is pending. A refusal or a parse error stops further paging.
     */
    private boolean loading = true;
    RVMessages adapter;
    /**
     * Page for the next scroll-triggered request. Page 1 is requested directly at start, and each
     * successful page adds one.
     */
    int pageNumber = 1;

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // A row tap reaches mListener only when a row is under the touch, a listener is set and
        // the gesture detector reports the event. Returning false keeps normal scrolling.
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if(childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        return false;
    }

    GestureDetector mGestureDetector;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    TextView tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_notifications);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        rv = (RecyclerView)findViewById(R.id.rv);
        // Message view used when there are no messages to show. initializeData hides it at start.
        tvMessage = (TextView)findViewById(R.id.tv_message);

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());

        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Messages");
        getSupportActionBar().setElevation(10);

        rv.setHasFixedSize(true);

        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls are checked.
                if(dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();
                    Log.d("Visible Item Count", visibleItemCount+"");
                    Log.d("Total Item Count", totalItemCount+"");
                    Log.d("Past Item Count", pastVisiblesItems+"");

                    if (loading)
                    {
                        // The end is reached when the first visible index plus the visible count
                        // covers the total. For example, 15 + 5 >= 20 requests the next page.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            Log.v("...", "Scrolling");
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            String pageNum = pageNumber+"";
                            getList(pageNum);
                            //Do pagination.. i.e. fetch new data
                        }
                    }
                }
            }
        });

        initializeData();
        initializeAdapter();
    }

    private void initializeData(){
        persons = new ArrayList<>();
        // Resets the screen to list mode before the first request, so the message view starts
        // hidden.
        rv.setVisibility(View.VISIBLE);
        tvMessage.setVisibility(View.GONE);
        String pageNum = 1+"";
        getList(pageNum);
    }

    private void initializeAdapter(){
        adapter = new RVMessages(persons);
        rv.setAdapter(adapter);
    }

    private void notifyAdapter(){
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches one page of messages using the stored access token. A progress dialog blocks the
     * screen until the callback runs.
     */
    private void getList(final String page){

        dialog = ProgressDialog.show(this, "", "Please Wait...", true);

        String API = tlConstants.messages;

        HashMap<String,String> hParam = new HashMap<String, String>();

        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());

        final HashMap<String, String> userLoginAuthDetails = databaseHandler.getUserLoginAuthDetails();
        databaseUserMap = databaseHandler.getUserBasicDetails();

        hParam.put("access_token", userLoginAuthDetails.get("accesstoken"));
        hParam.put("page", page);
        Log.d("Request Params", hParam.toString());

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                // The null check pairs with onStop, which dismisses and nulls the dialog if the
                // activity stops before the response arrives.
                if(dialog != null && dialog.isShowing())
                    dialog.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(result);

                    int status = jsonObject.getInt("status");

                    if(status == 1){
                        // Inner Array
                        JSONArray arrData = jsonObject.getJSONObject("data").getJSONArray("data");

                        // Rows sit in data.data. Each entry's detail object supplies the text and
                        // the btnlink, and the entry's time gets " ago" appended.
                        for (int a=0; a<arrData.length(); a++){

                            JSONObject objMessages = arrData.getJSONObject(a);

                            JSONObject objDetail = objMessages.getJSONObject("detail");

                            String tvDetail = objDetail.getString("text");
                            String tvTimeAgo = objMessages.getString("time") + " ago";
                            // btnlink is kept as the row's work_id.
                            String work_id = objDetail.getString("btnlink");

                            persons.add(new MessagesGetSet(tvDetail, tvTimeAgo, work_id));
                        }

                        Log.d("Person Length", persons.size()+"");

                        // Paging advances only after a page has parsed successfully.
                        loading = true;
                        pageNumber = pageNumber+1;

                        notifyAdapter();
                    }
                    else if (persons.isEmpty()) {
                        // A status other than 1 hides the empty list and shows the server's
                        // message. Rows already loaded from earlier pages stay visible.
                        rv.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText(jsonObject.getString("message"));
                    }

                } catch (JSONException e) {
                    // Parse errors are only logged. loading stays false, so no later page is
                    // requested.
                    Log.d("Exception", e.toString());
                }
            }
        }, API, hParam);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the dialog from outliving the stopped activity. Nulling it makes
        // the guard in a late callback skip it.
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog=null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up arrow behaves as back and plays the slide animation.
            case android.R.id.home:
                onBackPressed();
                overridePendingTransition(R.anim.anim_slide_out_right, R.anim.anim_slide_in_left);
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
