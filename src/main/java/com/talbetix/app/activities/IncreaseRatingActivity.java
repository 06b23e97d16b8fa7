/*
 * Lists the workstreams that still need feedback, taken from a JSON string passed in the launching
 * intent under pendingFeedbackResult. onCreate sets up the toolbar with an up button and the
 * RecyclerView, then loadListItems parses the workstreams array into title and id pairs and
 * attaches the adapter. The toolbar's home button returns to the previous screen.
 */
package com.talbetix.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.adapters.PendingfeedbackAdapter;
import com.talbetix.app.models.Person;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncreaseRatingActivity extends AppCompatActivity {
    private RecyclerView pendingFeedRecycler;
    private PendingfeedbackAdapter adapter;
    private ArrayList<Person> pendingFeedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pendingfeedbackdialog);
        Toolbar toolbar = findViewById(R.id.toolbar);
        pendingFeedRecycler = findViewById(R.id.pendingFeedRecycler);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pending Feedback");
        getSupportActionBar().setElevation(10f);
        pendingFeedList = new ArrayList<>();
        // The adapter holds the same list that loadListItems fills, so items added later show once
        // it is attached.
        adapter = new PendingfeedbackAdapter(this, pendingFeedList);
        pendingFeedRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        pendingFeedRecycler.setLayoutManager(layoutManager);
        // Runs last, after the adapter and layout manager exist.
        loadListItems();
    }

    private void loadListItems() {
        Intent intent = getIntent();
        String pendingFeedbackResult = intent.getStringExtra("pendingFeedbackResult");
        try {
            JSONObject jsonObject = new JSONObject(pendingFeedbackResult);
            // Each entry needs both title and id; a missing key throws and ends parsing.
            JSONArray array = jsonObject.getJSONArray("workstreams");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject1 = array.getJSONObject(i);
                String title = jsonObject1.getString("title");
                String id = jsonObject1.getString("id");
                pendingFeedList.add(new Person(title, id));
            }
            // Attached only after every item has parsed; on a JSON error it is never set, so the
            // list stays blank even for items already read.
            pendingFeedRecycler.setAdapter(adapter);
        } catch (JSONException e) {
            Log.d("TAG", "JSONError : " + e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.personinfomenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
