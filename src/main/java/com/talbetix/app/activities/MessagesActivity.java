/*
 * Lists the user's messages in a RecyclerView, loading them a page at a time. initializeData
 * requests page 1, and initializeAdapter binds the adapter to the shared persons list; each
 * successful page response appends to that list and then notifies the adapter. A scroll listener
 * requests pageNumber when the user scrolls down to the last item. The loading flag blocks more
 * requests until a page comes back with status 1.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.adapters.RVMessages;
import com.talbetix.app.models.MessagesGetSet;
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

public class MessagesActivity extends AppCompatActivity {

    //Variables
    private List<MessagesGetSet> persons;

    private RecyclerView rv;
    TextView tvMessage;
    HashMap<String, String> databaseUserMap;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    LinearLayoutManager llm;
    RVMessages adapter;
    ProgressDialog dialog;
    TLAPI tlapi;
    TLConstants tlConstants;

    /**
     * True when another page may be requested. It is cleared when a request starts and set again
     * only on status 1, so a failed page stops further paging.
     */
    private boolean loading = true;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Next page to fetch. The first load asks for "1" directly, and success moves this to 2, so
     * the first scroll to the end asks for "2".
     */
    int pageNumber = 1;


    @Override
    @SuppressLint("CommitPrefEdits")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        //Get Layouts
        Toolbar toolbar = findViewById(R.id.toolbar);
        rv = findViewById(R.id.messages_rv);
        tvMessage = findViewById(R.id.noMessages);

        //Declare API using tlapi
        tlapi = new TLAPI(getApplicationContext());

        //Declare constants
        tlConstants = new TLConstants(getApplicationContext());

        // Setup settings for preferences
        settings =  getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        // Set Toolbar
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Messages");
        getSupportActionBar().setElevation(10f);

        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can trigger loading the next page.
                if (dy > 0) {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    Log.d("Visible Item Count", "" + visibleItemCount);
                    Log.d("Total Item Count", "" + totalItemCount);
                    Log.d("Past Item Count", "" + pastVisiblesItems);

                    if (loading) {
                        // With 10 items, 6 on screen and the first at position 4, 6 + 4 ≥ 10
                        // starts the next request.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Scrolling");
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            String pn = String.valueOf(pageNumber);
                            getList(pn);
                        }
                    }
                }
            }
        });

        initializeData();
        initializeAdapter();
    }


    private void initializeData() {
        persons = new ArrayList<>();
        rv.setVisibility(View.VISIBLE);
        tvMessage.setVisibility(View.GONE);

        getList("1");
    }

    private void getList(String pNumber) {
        // Each call makes a new dialog that cannot be cancelled and replaces the field, so onStop
        // and the callback act on the latest one.
        dialog = ProgressDialog.show(MessagesActivity.this, "",
                "Please Wait...", true);

        String url = tlConstants.messages;

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();


        DatabaseHandler dbHandler = new DatabaseHandler(getApplicationContext());

        HashMap<String, String> loginDetails = dbHandler.getUserLoginAuthDetails();
        databaseUserMap = dbHandler.getUserBasicDetails();
        headers.put("authorization", loginDetails.get("accesstoken"));
        // Tells the server which page of messages to return.
        params.put("page", pNumber);

        Log.d("Request Params", params.toString());

        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("RESULT", result);
            // dismiss the progress bar
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            try {
                JSONObject JResult = new JSONObject(result);
                int success = JResult.getInt("status");

                if (success == 1) {
                    JSONObject ansData = JResult.getJSONObject("data");
                    // get the data from the json
                    JSONArray ans_array = ansData.getJSONArray("data");

                    // get the values from json array
                    for (int i = 0; i < ans_array.length(); i++) {
                        JSONObject c = ans_array.getJSONObject(i);
                        JSONObject detail = c.getJSONObject("detail");
                        String message = detail.getString("text");
                        // The server's time value gets the suffix " ago".
                        String time = c.getString("time") + " ago";
                        String link = detail.getString("btnlink");

                        persons.add(new MessagesGetSet(message, time, link));
                    }
                    Log.d("Person Length", "" + persons.size());
                    // Re-enabling loading and moving to the next page only after a page has been
                    // parsed keeps scrolling from asking for the same page twice.
                    loading = true;
                    pageNumber++;
                    notifyAdapter();
                } else if (persons.isEmpty()) {
                    // A status other than 1 hides the empty list and shows the server's message.
                    // Rows already loaded from earlier pages stay visible.
                    rv.setVisibility(View.GONE);
                    tvMessage.setVisibility(View.VISIBLE);
                    tvMessage.setText(JResult.getString("message"));
                }
            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }, url, params, headers);
    }

    private void initializeAdapter() {
        adapter = new RVMessages(persons);
        rv.setAdapter(adapter);
    }

    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Dismissing and clearing the dialog when the activity stops means a later response finds
        // it null and skips its own dismiss.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up finishes this screen like Back, with a fade transition.
            onBackPressed();
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
