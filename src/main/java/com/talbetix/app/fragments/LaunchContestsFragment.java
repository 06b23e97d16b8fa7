/*
 * Shows a list of contest categories read from a locally stored JSON file and, when one is tapped,
 * saves that category to shared preferences and opens the next contest-posting screen.
 * onViewCreated sets up the RecyclerView and sends an analytics screen view plus a "com_step_1"
 * event. It then calls initializeData, which fills the persons list through displayCategory,
 * before initializeAdapter, so the adapter is built over the parsed entries. The editor field is
 * shared by the item click handler and onResume, and both write into the same "PREF_TALBETIX"
 * preference file.
 */
package com.talbetix.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.PostContestSecond;
import com.talbetix.app.adapters.RVCategory;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.ContestCatGetSet;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.ReadWriteJSONfromFile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchContestsFragment extends Fragment {

    String SCREEN_NAME = "Post Contest First";
    private List<ContestCatGetSet> persons;
    private RecyclerView rv;

    SharedPreferences settings;
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_launch_contests, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rv = view.findViewById(R.id.rv);
        rv.setHasFixedSize(true);

        // The editor is created here and reused later by onResume and the click handler, which
        // both run after onViewCreated, so it is already set when they use it.
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        LinearLayoutManager llm = new LinearLayoutManager(requireActivity());
        rv.setLayoutManager(llm);

//---------------------analytics---------------------------------------------

        Tracker mTracker = ((TLApplication) requireActivity().getApplication()).getDefaultTracker();

        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Queued analytics hits are pushed out right away only while the app is in the foreground.
        // Otherwise they stay queued for the library's normal dispatch.
        AppForegroundCheck appForegroundCheck = new AppForegroundCheck();
        if (appForegroundCheck.isAppOnForeground(requireActivity())) {
            GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits();
        }

        mTracker.send(new HitBuilders.EventBuilder().setCategory("post contest").
                setAction("com_step_1").build());

        // The order matters: the list must be filled before the adapter is created around it, or
        // the RecyclerView would start out empty.
        initializeData();
        initializeAdapter();

    }

    private void initializeData() {

        persons = new ArrayList<>();
        displayCategory();
    }

    private void initializeAdapter() {

        RVCategory adapter = new RVCategory(requireActivity(), persons);
        rv.setAdapter(adapter);

        adapter.setOnClickListener(position -> {

            // Both values come from the tapped entry and are saved together with a single apply,
            // so the next screen reads a matching id and detail pair.
            editor.putString("contest_category_id", persons.get(position).id);
            editor.putString("contest_category_detail", persons.get(position).details);
            editor.apply();

            Intent intent = new Intent(requireActivity(), PostContestSecond.class);
            startActivity(intent);
            requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });
    }

    public void displayCategory() {
        // If the file content is not valid JSON, or an entry lacks one of the four keys, the
        // JSONException is only logged. Entries parsed before the failure stay in the list, so a
        // bad third entry still leaves the first two shown.
        String mJsonResponse = new ReadWriteJSONfromFile(requireActivity()).readFromFile("tlconcat.json");

        try {

            JSONObject reader = new JSONObject(mJsonResponse);
            JSONArray categories = reader.getJSONArray("categories");

            for (int i = 0; i < categories.length(); i++) {
                JSONObject categoryObj = categories.getJSONObject(i);

                String category_id = categoryObj.getString("category_id");
                String categoryDet = categoryObj.getString("title");
                String id = categoryObj.getString("id");
                String detail = categoryObj.getString("detail");

                // The stored id combines both fields with a dash; for example, category_id "3" and
                // id "12" give "3-12".
                String c_id = category_id + "-" + id;

                persons.add(new ContestCatGetSet(categoryDet, c_id, detail));
            }

        } catch (JSONException e) {
            Log.d("CategoriesJSONException", e.toString());
        }

    }

    @Override
    public void onResume() {
        // The cast requires the host activity to be MainActivity, otherwise it throws
        // ClassCastException. Each resume also sets "navToDash" to "1" in the shared preferences.
        super.onResume();

        ((MainActivity) requireActivity()).unselectBottomNav();

        editor.putString("navToDash", "1");
        editor.apply();
    }

}
