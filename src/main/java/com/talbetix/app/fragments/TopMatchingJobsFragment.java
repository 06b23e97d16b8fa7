/*
 * Fills a short list of skill-matched projects from the server, and offers a link that resets the
 * saved job filters and opens the full job list. onCreateView finds the views and creates the
 * helpers and the row list. It then calls initAdapter and getTopMatchingJobsList in that order, so
 * the adapter exists before any reply is handled. The reply handler parses the JSON into
 * ProjectGetSet rows with formatted budget, proposal and skill text, appends them to the list and
 * notifies the adapter. When no rows arrive, it hides the heading, the list and the link.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.adapters.MatchingJobsAdapter;
import com.talbetix.app.models.ProjectGetSet;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopMatchingJobsFragment extends Fragment {
    private TLAPI tlapi;
    private TLConstants tlConstants;
    private DatabaseHandler handler;
    private RecyclerView topJobsRecyclerView;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * The reply handler appends rows here and then calls notifyDataSetChanged on the adapter that
     * initAdapter built from this list.
     */
    private List<ProjectGetSet> persons;
    private MatchingJobsAdapter adapter;
    private TextView viewAllJobs, topMatchTxt;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.top_matching_jobs, container, false);

        topJobsRecyclerView = v.findViewById(R.id.recyclerViewTopJobs);
        viewAllJobs = v.findViewById(R.id.viewMoreJobs);
        topMatchTxt = v.findViewById(R.id.matchText);

        tlapi = new TLAPI(requireActivity());
        tlConstants = new TLConstants(requireActivity());
        handler = new DatabaseHandler(requireActivity());
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        // Must be created before initAdapter, which passes this list to the adapter.
        persons = new ArrayList<>();

        initAdapter();
        getTopMatchingJobsList();

        // Clears the saved project filter before switching screens: empty skills, category and
        // applied flag, and a budget range of 0 to 300000. The cast requires the host to be
        // MainActivity.
        viewAllJobs.setOnClickListener(v1 -> {
            editor.putString("projectFilterSkills", "");
            editor.putString("projectFilterMaxVal", "300000");
            editor.putString("projectFilterMinVal", "0");
            editor.putString("filterApplied", "");
            editor.putString("projectFilterCategory", "");
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so readers of the same preferences see the reset values immediately.
            editor.apply();

            ((MainActivity) requireActivity()).gotoJobList();
        });
        return v;
    }

    private void initAdapter() {
        adapter = new MatchingJobsAdapter(requireActivity(), persons);

        topJobsRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        topJobsRecyclerView.setHasFixedSize(true);
        topJobsRecyclerView.setAdapter(adapter);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void getTopMatchingJobsList() {
        final String url = tlConstants.projectList;
        HashMap<String, String> postParam = new HashMap<>();
        Map<String, String> headerMap = new HashMap<String, String>();

        // The stored access token goes in the authorization header.
        headerMap.put("authorization", handler.getUserLoginAuthDetails().get("accesstoken"));

        // Both parameters are sent as strings, as the HashMap<String, String> requires.
        postParam.put("skill_matching", "1");
        postParam.put("record", "2");

        tlapi.makeAPIcallWithHeaders(response -> {
            // A screen left before the reply has no activity to show it in.
            if (!isAdded()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.d("TOP_MATCHING_JOBS", "getTopMatchingJobsList: " + response);

                // getInt throws JSONException when status is missing or not numeric; the catch
                // below only logs it, so the list stays as it was.
                int status = jsonObject.getInt("status");

                if (status == 1) {
                    String id, title, budget, proposals;

                    JSONObject projData = jsonObject.getJSONObject("projects");

                    final JSONArray jobsData = projData.getJSONArray("data");

                    // An empty data array hides the whole section. The later persons.size() check
                    // hides it again if no rows were added.
                    if (jobsData.length() <= 0) {
                        topJobsRecyclerView.setVisibility(View.GONE);
                        viewAllJobs.setVisibility(View.GONE);
                        topMatchTxt.setVisibility(View.GONE);
                    }

                    for (int i = 0; i < jobsData.length(); i++) {
                        JSONObject obj = jobsData.getJSONObject(i);
                        title = obj.getString("title");
                        id = obj.getString("id");
                        proposals = "Proposals: " + obj.getString("total_proposals");
                        // Read for each row with a default of "", which is passed to
                        // currencySymbol as is.
                        String currency = settings.getString("currency", "");
                        // For a budget of "500" the row shows "Budget: " followed by the symbol, a
                        // space and "500".
                        budget = "Budget: " + tlConstants.currencySymbol(currency) + " " + obj.getString("budget");

                        StringBuilder builder = new StringBuilder();

                        JSONArray jsonArray = obj.getJSONArray("skills");

                        // Tags are joined with ", " and underscores become spaces. For example,
                        // "web_design" and "php" give "web design, php, " before trimming.
                        for (int indx = 0; indx < jsonArray.length(); indx++) {
                            JSONObject r = jsonArray.getJSONObject(indx);
                            String skill = r.getString("tag");
                            builder.append(skill.replace("_", " "));
                            builder.append(", ");
                        }
                        // The regex removes only a trailing ", " at the very end, turning "web
                        // design, php, " into "web design, php". An empty skills array gives "".
                        StringBuilder res = new StringBuilder(builder.toString().replaceAll(", $", ""));

                        // The five fields after id are passed as empty strings.
                        ProjectGetSet project = new ProjectGetSet(title, budget, proposals, res.toString(), id, "", "", "",
                                "", "");
                        persons.add(project);
                    }

                    // Rows are added only in the loop above, so a positive size here means at
                    // least one project was parsed.
                    if (persons.size() > 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        topMatchTxt.setVisibility(View.GONE);
                        viewAllJobs.setVisibility(View.GONE);
                        topJobsRecyclerView.setVisibility(View.GONE);
                    }

                } else {
                    // Any status other than 1 shows a toast and leaves the list and section
                    // unchanged.
                    Toast.makeText(requireActivity(), "Something went wrong!!", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                Log.d("TOP_MATCHING_JOBS", "Top Matching Jobs Exception: " + e);
            }

        }, url, postParam, headerMap);
    }
}
