/*
 * Collects a project title and a set of skills as the first step of posting or editing a project.
 * onCreate clears the pref_category preferences, loads the skill catalogue from tlskills.json into
 * list, and connects that list to a token autocomplete view. In edit or back mode it also restores
 * the title and skill tokens saved earlier in PREF_TALBETIX. The skills field is a comma-separated
 * string of skill ids that onTokenAdded and onTokenRemoved keep in step with the tokens shown. The
 * Next button checks the skill count and the title, saves both, and opens PostProjectFirstEdit or
 * PostProjectFirst depending on the isEdit flag.
 */
package com.talbetix.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tokenautocomplete.TokenCompleteTextView;
import com.talbetix.app.R;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.Person;
import com.talbetix.app.utility.ReadWriteJSONfromFile;
import com.talbetix.app.widgets.SkillsCompletionView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of posting or editing a project: a title plus up to 5 skills. The title and skill ids
 * are saved to PREF_TALBETIX before moving to the next step.
 */
public class PostProjectBasics extends AppCompatActivity implements TokenCompleteTextView.TokenListener {
    EditText etProjectTitle;
    /**
     * Comma-separated skill ids in the order their tokens were added, for example "3,8,15"; an
     * empty string means no skill is chosen.
     */
    String skills = "";
    Button tvNext;
    SharedPreferences.Editor editor;
    SharedPreferences.Editor editoractual;
    private Tracker mTracker;

    String SCREEN_NAME = "Post Project 1";

    SharedPreferences settings;
    SharedPreferences settingsactual;
    /**
     * Skill catalogue in file order; each Person is built from a skill's tag and id, and the code
     * reads its name field as the shown tag and its email field as the id.
     */
    ArrayList<Person> list;
    ArrayAdapter<Person> adapter;
    SkillsCompletionView completionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_second);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Defining Toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(10);

        // clear the stored category preferences
        settings = getSharedPreferences("pref_category", Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.clear();
        editor.apply();

        settingsactual = getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editoractual = settingsactual.edit();

        // The flag is compared case-insensitively with "1"; a missing key defaults to "", which
        // gives the Post Project title.
        if (settingsactual.getString("isEdit", "").equalsIgnoreCase("1")) {
            getSupportActionBar().setTitle("Edit Project");
        } else {
            getSupportActionBar().setTitle("Post Project");
        }

        // Defining Widgets and View
        etProjectTitle = findViewById(R.id.etProjectTitle);
        tvNext = findViewById(R.id.tvNext);

        // Obtain the shared Tracker instance.
        TLApplication application = (TLApplication) getApplication();
        mTracker = application.getDefaultTracker();

        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        mTracker.send(new HitBuilders.EventBuilder()
            .setCategory("post_project")
            .setAction("viewed")
            .build());

        //fetch from JSON skills
        list = new ArrayList<>();

        ReadWriteJSONfromFile readWriteJSONfromFile = new ReadWriteJSONfromFile(getApplicationContext());
        String jsonString = readWriteJSONfromFile.readFromFile("tlskills.json");
        Log.d("Skills", jsonString);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("skills");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                String skill_id = jo.getString("id");
                // The value is discarded, but getString still throws when "name" is missing, so
                // such an entry ends loading just as any other missing key does.
                jo.getString("name");
                String skill_tag = jo.getString("tag");
                Person p = new Person(skill_tag, skill_id);
                list.add(p);
            }
        } catch (JSONException e) {
            // Loading stops at the failing entry; skills read before it stay in list and remain
            // selectable.
            Log.d("SkillsJSONException", e.toString());
        }


        adapter = new ArrayAdapter<Person>(this, android.R.layout.simple_list_item_1, list);
        completionView = findViewById(R.id.searchView);
        completionView.setTokenListener(this);
        completionView.setAdapter(adapter);
        completionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
        // Keeps the view from holding the same skill token twice.
        completionView.allowDuplicates(false);

        //EDIT or IS BACK CASE
        if(settingsactual.getString("isEdit", "").equalsIgnoreCase("1") || settingsactual.getString("isBack", "").equalsIgnoreCase("1")) {
            etProjectTitle.setText(settingsactual.getString("edit_projecttitle", ""));
            String edit_projectSkills = settingsactual.getString("edit_projectSkills", "");
            Log.d("projectSkills", edit_projectSkills);
            List<String> skillsidArray;
            // "3,8" splits into ["3","8"]; an empty saved value splits into [""], which matches no
            // id, so no tokens are added.
            skillsidArray = new ArrayList<String>(Arrays.asList(edit_projectSkills.split(",")));
            // For each saved id the whole catalogue is scanned, and every entry whose id matches
            // case-insensitively adds a token. Ids not in the catalogue are dropped silently.
            for (int i=0; i<skillsidArray.size(); i++) {
                for (int m=0; m<list.size(); m++) {
                    if (list.get(m).email.equalsIgnoreCase(skillsidArray.get(i))) {
                        String sIndex = skillsidArray.get(i);
                        String sName = list.get(m).name;
                        Person p = new Person(sName, sIndex);
                        completionView.addObjectAsync(p);
                    }
                }
            }
        }

        // Set OnClickListeners
        tvNext.setOnClickListener(new View.OnClickListener() {
            // Start new Intent
            @Override
            public void onClick(View v) {
                // The number of chosen skills is the comma count plus one, so "3,8,15,21,30,42"
                // has 5 commas, counts as 6 and is rejected. An empty skills string counts as 1
                // here but fails the skills.length() check below.
                int count = 0;
                for (int i = 0; i < skills.length(); i++) {
                    if (skills.charAt(i) == ',') {
                        count++;
                    }
                }
                if ((count + 1) > 5) {
                    Toast.makeText(getApplicationContext(), "You cannot add more than 5 skills while posting a project." , Toast.LENGTH_LONG).show();
                } else {
                    // Proceeds only with a non-empty title, a trimmed title of at most 100
                    // characters, and at least one skill.
                    if (etProjectTitle.getText().toString().length() > 0 && etProjectTitle.getText().toString().trim().length() <= 100 && skills.length() > 0) {
                        if (settingsactual.getString("isEdit", "").equalsIgnoreCase("1")) {
                            Intent intent = new Intent(getApplicationContext(), PostProjectFirstEdit.class);
                            // Both branches save the same keys and differ only in the next screen
                            // they open.
                            editoractual.putString("etProjectTitle", etProjectTitle.getText().toString());
                            editoractual.putString("postSkills", skills);
                            editoractual.apply();
                            startActivity(intent);
                            // Finishing after starting the next step drops this screen from the
                            // back stack.
                            finish();
                            overridePendingTransition(R.anim.enter_right, R.anim.exit_left);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), PostProjectFirst.class);
                            editoractual.putString("etProjectTitle", etProjectTitle.getText().toString());
                            editoractual.putString("postSkills", skills);
                            editoractual.apply();
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.enter_right, R.anim.exit_left);
                        }
                    } else if (etProjectTitle.getText().toString().length() > 20 && etProjectTitle.getText().toString().trim().length() <= 100) {
                        Toast.makeText(getApplicationContext(), "Select Skills.", Toast.LENGTH_LONG).show();
                    } else {
                        etProjectTitle.setError("Project Title must have 20 characters long.");
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            // The back animation runs in the opposite direction to the one used when moving
            // forward.
            overridePendingTransition(R.anim.enter_left, R.anim.exit_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTokenAdded(Object token) {
        try {
            // The catalogue is searched by tag, case-insensitively, and each matching entry's id
            // is appended; with skills "3", adding the token for id 8 gives "3,8".
            if (completionView.getText().length() > 0) {
                System.out.println("current index: " + token);
                Log.d("skills list array", "" + Arrays.toString(list.toArray()));
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).name.equalsIgnoreCase(token.toString())) {
                        String sIndex = list.get(i).email;
                        Log.d("sIndex", sIndex);
                        if (skills.equalsIgnoreCase("")) {
                            skills = sIndex;
                        } else {
                            skills += "," + sIndex;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTokenRemoved(Object token) {
        try {
            // Each catalogue entry whose tag matches the removed token has its id taken out of
            // skills.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).name.equalsIgnoreCase(token.toString())) {
                    String sIndex = list.get(i).email;
                    // The id is matched only as a whole entry between commas, so no stray comma is
                    // left behind. Removing 8 from "3,8,15" gives "3,15"; removing 15 gives "3,8";
                    // removing the only id gives "".
                    String padded = "," + skills + ",";
                    if (padded.contains("," + sIndex + ",")) {
                        Log.d("Skills", "Its there with comma");
                        padded = padded.replace("," + sIndex + ",", ",");
                        skills = padded.length() > 1 ? padded.substring(1, padded.length() - 1) : "";
                    } else {
                        Log.d("Skills", "Its blank");
                        skills = "";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTokenIgnored(Object token) {
        // Ignored tokens are only logged; skills is not changed.
        Log.d("TAG", "onTokenIgnored: " + token);
    }
}
