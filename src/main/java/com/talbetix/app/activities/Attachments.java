/*
 * Lists the files shared in the current workstream. onCreate sets up the toolbar, an empty list
 * wrapped in an AttachmentAdapter, and the recycler's layout manager, then calls getSharedData.
 * getSharedData posts the stored "work_id" with the access token, and loadListItems parses the
 * reply. loadListItems converts each created_at value to the stored time zone, appends a row per
 * file, and only then attaches the adapter.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.adapters.AttachmentAdapter;
import com.talbetix.app.models.DepositGetSet;
import com.talbetix.app.utility.ConvertLocalTime;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Attachments extends AppCompatActivity {

    private RecyclerView attachmentRecycler;
    DatabaseHandler handler;
    TLConstants tlConstants;
    TLAPI tlapi;
    private AttachmentAdapter adapter;
    /**
     * The same list instance is given to the adapter, so rows appended in loadListItems appear
     * once the adapter is attached.
     */
    private ArrayList<DepositGetSet> sharedFileList;
    ConvertLocalTime convertLocalTime;
    /**
     * Opens the PREF_TALBETIX preferences, which supply "work_id" for the request and "tvTimeZone"
     * for time conversion.
     */
    private SharedPreferences settings;

    @Override
    @SuppressLint("CommitPrefEdits")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachments);
        tlConstants =new TLConstants(getApplicationContext());
        tlapi = new TLAPI(getApplicationContext());
        handler = new DatabaseHandler(getApplicationContext());
        convertLocalTime = new ConvertLocalTime();
        settings = getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        attachmentRecycler = findViewById(com.talbetix.app.R.id.attachmentRecycler);
        setSupportActionBar(mToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Shared Files");
        getSupportActionBar().setElevation(10);
        sharedFileList = new ArrayList<>();
        // Created while the list is empty; it is attached to the recycler only after parsing in
        // loadListItems.
        adapter = new AttachmentAdapter(this,sharedFileList);
        attachmentRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        attachmentRecycler.setLayoutManager(layoutManager);
        getSharedData();

    }

    private void getSharedData() {
            String url = tlConstants.attachments;
            HashMap<String, String> hm = new HashMap<>();
            HashMap<String, String> params = new HashMap<>();
            HashMap<String, String> login = handler.getUserLoginAuthDetails();
            String token = login.get("accesstoken");
            hm.put("authorization", token);
            // If no workstream ID is stored, an empty string is sent.
            params.put("workstream_id",settings.getString("work_id",""));
            tlapi.makeAPIcallWithHeaders(this::loadListItems,url,params,hm);
    }

    private void loadListItems(String response){
        // Defaults to an empty string when unset, and is passed as is to convertTime for every
        // row.
        String c_time = settings.getString("tvTimeZone", "");
        try {
            JSONObject mainObj = new JSONObject(response);
            // The expected shape is {"uploads":{"data":[{"fileLink","fileName","created_at"}]}}.
            // Any missing key throws JSONException, which is logged; the adapter is then never
            // attached, so nothing is shown, even rows already added.
            JSONObject fileObj = mainObj.getJSONObject("uploads");
            JSONArray arr = fileObj.getJSONArray("data");
            int count = arr.length();
            for (int i=0;i<count;i++){
                JSONObject obj = arr.getJSONObject(i);
                String fileLink = obj.getString("fileLink");
                String fileName = obj.getString("fileName");
                String time = obj.getString("created_at");
                String updated_time = convertLocalTime.convertTime(time, c_time);
                // Fields are file name, converted time and link, followed by two empty strings.
                sharedFileList.add(new DepositGetSet(fileName,updated_time,fileLink,"",""));
            }
            attachmentRecycler.setAdapter(adapter);
        } catch (JSONException e) {
            Log.d("TAG", "JSONError : " + e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts like Back and consumes the event.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
