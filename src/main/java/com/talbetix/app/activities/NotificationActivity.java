/*
 * Shows the signed-in user's notifications in a RecyclerView and loads further pages as the list
 * is scrolled to its end. onCreate logs an analytics screen view and redirects to WalkThrough when
 * no login row exists. Otherwise it sets up the list and a scroll listener. initializeData creates
 * the persons list and requests page 1, and initializeAdapter gives that same list to
 * RVNotification, so getList's callback only appends and notifies. The loading flag and the
 * pageNumber counter keep page requests one at a time and in order.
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
import com.talbetix.app.adapters.RVNotification;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.NotificationGetSet;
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

public class NotificationActivity extends AppCompatActivity {

    private RecyclerView rv;
    private List<NotificationGetSet> persons;
    /**
     * True means another page may be requested. It is cleared when a scroll request starts and set
     * again only on a status-1 response, so after a non-1 status or a parse failure, scrolling
     * requests nothing more.
     */
    private boolean loading = true;

    RVNotification adapter;

    TLAPI tlapi;
    TextView tvMessage;
    /**
     * Next page to request on scroll. Page 1 is requested directly by initializeData, and each
     * success increments this, so the first scroll request asks for "2".
     */
    int pageNumber = 1;

    ProgressDialog dialog;
    int totalItemCount;
    int visibleItemCount;
    int pastVisiblesItems;
    HashMap<String, String> databaseUserMap;
    LinearLayoutManager llm;

    TLConstants tlConstants;
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    String SCREEN_NAME = "Notification Screen";

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        Tracker mTracker = ((TLApplication) this.getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        // The sent screen name is "Screen~Notification Screen".
        mTracker.setScreenName( "Screen" + "~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Queued analytics hits are dispatched immediately only while the foreground check passes.
        if (new AppForegroundCheck().isAppOnForeground(this)) {
            GoogleAnalytics.getInstance(this).dispatchLocalHits();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        rv = findViewById(R.id.rv);
        tvMessage = findViewById(R.id.tvMessage);
        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());

        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();

        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        int count = db.getRowCountLoginAuth();
        // Without a stored login row, the activity leaves for WalkThrough and returns before the
        // toolbar, list or request are set up.
        if (count <= 0) {
            Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), WalkThrough.class));
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
            return;
        }

        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notification");
        getSupportActionBar().setElevation(10);

        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls (dy > 0) can trigger a page load.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    Log.d("Visible Item Count", visibleItemCount + "");
                    Log.d("Total Item Count", totalItemCount + "");
                    Log.d("Past Item Count", pastVisiblesItems + "");

                    if (loading) {
                        // Fires when the last item is on screen. For example, with 10 visible
                        // children, the first visible at position 15 and 25 items in total, 10 +
                        // 15 >= 25 loads the next page.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            Log.v("...", "Scrolling");
                            loading = false;
                            Log.v("...", "Last Item Wow !");

                            //Do pagination.. i.e. fetch new data
                            String pNumber = String.valueOf(pageNumber);
                            getList(pNumber);
                        }
                    }
                }
            }
        });

        initializeData();
        initializeAdapter();
    }

    private void initializeData() {
        rv.setVisibility(View.VISIBLE);
        tvMessage.setVisibility(View.GONE);

        persons = new ArrayList<>();
        getList("1");
    }

    private void getList(String pNumber) {

        // A new dialog is created for every request and stored in the shared field.
        dialog = ProgressDialog.show(NotificationActivity.this, "", "Please Wait...", true);
        String requestUrl = tlConstants.notification;
        HashMap<String, String> body = new HashMap<>();
        HashMap<String, String> customHeaders = new HashMap<>();
        DatabaseHandler dbLogin = new DatabaseHandler(getApplicationContext());

        HashMap<String, String> apiParams = dbLogin.getUserLoginAuthDetails();
        databaseUserMap = dbLogin.getUserBasicDetails();
        customHeaders.put("authorization", apiParams.get("accesstoken"));
        body.put("page", pNumber);

        Log.d("Request Params", body.toString());

        tlapi.makeAPIcallWithHeaders(response -> {

            Log.d("RESULT", response);
            // The dialog is dismissed only while the activity is not finishing.
            // IllegalArgumentException is caught for a dialog whose window is no longer attached.
            if (!isFinishing()) {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    Log.d("TAG", "BadToken: " + e);
                }
            }

            try {

                JSONObject jObject = new JSONObject(response);
                int status = jObject.getInt("status");
                if (status == 1) {

                    // The notification list is nested as data.data in the response.
                    JSONObject data = jObject.getJSONObject("data");
                    JSONArray notificationArray = data.getJSONArray("data");

                    for (int i = 0; i < notificationArray.length(); i++) {

                        JSONObject notificationJsonObject = notificationArray.getJSONObject(i);

                        JSONObject detail = notificationJsonObject.getJSONObject("detail");
                        String locationText = detail.getString("text");
                        // The server time gets " ago" appended, so "5 min" becomes "5 min ago".
                        String time_ago = notificationJsonObject.getString("time") + " ago";

                        // Every row's button label is the fixed text "View". Only its link and
                        // type come from the response.
                        String buttonText = "View";
                        String buttonLink = detail.getString("btnlink");
                        String buttonType = detail.getString("btntype");
                        persons.add(new NotificationGetSet(locationText, time_ago, buttonText, buttonLink, buttonType));

                    }

                    Log.d("Person Length", String.valueOf(persons.size()));

                    // Re-enables scroll loading, advances to the next page and redraws the list
                    // with the appended rows.
                    loading = true;
                    pageNumber++;
                    notifyAdapter();

                } else {

                    // A non-1 status hides the list only when no notifications have been loaded.
                    if (persons.isEmpty()) {
                        rv.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                    }
                    // The message is written even while rows stay visible, but it is seen only
                    // when the list was empty. A missing "message" is only logged.
                    String message = jObject.getString("message");
                    tvMessage.setText(message);
                }

            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }, requestUrl, body, customHeaders);
    }

    private void initializeAdapter() {
        // The adapter holds the same persons instance that getList appends to, which is why
        // notifyDataSetChanged is enough to show new pages.
        adapter = new RVNotification(persons);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            // Plays a slide animation after going back from the up arrow.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
