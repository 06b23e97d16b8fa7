/*
 * Builds the filter screen where the user picks skills, countries and an hourly-rate range, and
 * keeps the choice in the "PREF_TALBETIX" preferences. onCreate reads skill and country lists from
 * JSON files into Person entries, with the label in name and the code in email. It feeds them to
 * two token views and, if a filter was saved before, restores its tokens, range and label. Both
 * token views report to this activity, which keeps skills and countries as comma-joined code
 * strings, while the range bar updates minVal and maxVal. Apply writes all four values plus the
 * filterApplied flag and closes the screen.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.appyvet.materialrangebar.RangeBar;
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the token listener for both completion views, so each callback must work out which
 * view fired by checking which one has focus.
 */
public class Filter extends AppCompatActivity implements TokenCompleteTextView.TokenListener {
    SkillsCompletionView completionView;
    SkillsCompletionView completionCountryView;
    /**
     * Skill entries built from tlskills.json; countrylist below holds the entries from
     * tlcountries.json.
     */
    ArrayList<Person> list;
    ArrayList<Person> countrylist;
    ArrayAdapter<Person> adapter;
    ArrayAdapter<Person> countryadapter;
    /**
     * Comma-joined codes, not labels, with "" meaning nothing selected; these strings are saved
     * verbatim on Apply.
     */
    String skills = "";
    String countries = "";
    RangeBar rangeBar;
    /**
     * Kept as the pin strings the range bar reports; the defaults match the initial 0-5000 label.
     */
    String maxVal = "5000";
    String minVal = "0";
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    TextView tvHourly;
    Button btnApply;
    String SCREEN_NAME = "Freelancer Filter";

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setElevation(10);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The same preference file is read and written by GetVerifyActivity.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();

        completionCountryView = findViewById(R.id.countries);
        completionView = findViewById(R.id.searchView);
        rangeBar = findViewById(R.id.rangebar);
        tvHourly = findViewById(R.id.tvHourly);
        btnApply = findViewById(R.id.bt_apply);

        // Sends a screen-view hit for this screen, then asks Analytics to dispatch queued hits
        // right away.
        Tracker t = ((TLApplication) getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        t.setScreenName("Screen~" + SCREEN_NAME);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(this);
        googleAnalytics.dispatchLocalHits();

        // Label for the untouched bar; the currency comes from preferences and is blank if none is
        // stored.
        tvHourly.setText("Hourly Rate: 0 " + settings.getString("currency", "") + "-5000 " + settings.getString("currency", ""));

        list = new ArrayList<>();
        countrylist = new ArrayList<>();
        ReadWriteJSONfromFile rwJson = new ReadWriteJSONfromFile(getApplicationContext());
        String jsondata = rwJson.readFromFile("tlskills.json");
        // If parsing fails, entries added before the failure stay in the list and the error is
        // only logged.
        try {
            JSONObject jobj = new JSONObject(jsondata);
            JSONArray jarr = jobj.getJSONArray("skills");
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject objInside = jarr.getJSONObject(i);
                String id = objInside.getString("id");
                String tag = objInside.getString("tag");

                // Person(tag, id) puts the id into email; every later lookup treats email as the
                // code and name as the label.
                Person p = new Person(tag, id);
                list.add(p);

            }
        } catch (JSONException e) {
            Log.d("SkillsJSONException", e.toString());
        }
        adapter = new ArrayAdapter<Person>(this, android.R.layout.simple_list_item_1, list);
        completionView = findViewById(R.id.searchView);
        completionView.setAdapter(adapter);
        completionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
        completionView.setTokenListener(this);
        //If the filter is already applied
        Log.d("TAG", "free filter check: " + settings.getString("filterApplied", ""));
        // "1" is only ever written by the Apply button, so this branch runs only after a filter
        // has been saved once.
        if (settings.getString("filterApplied", "").equalsIgnoreCase("1")) {
            String freeFilterSkills = settings.getString("freeFilterSkills", "");
            Log.d("freeFilterSkills", freeFilterSkills);
            // Example: a stored "12,40" splits to ["12","40"], and each code is matched
            // case-insensitively against list codes; an empty string splits to [""], which matches
            // nothing, so no tokens are restored.
            List<String> freeFilterSkillsArrayList = new ArrayList<>(Arrays.asList(freeFilterSkills.split(",")));
            for (int j = 0; j < freeFilterSkillsArrayList.size(); j++) {
                for (int i = 0; i < list.size(); i++) {
                    // Every list entry with a matching code adds a token, so duplicate codes in
                    // the JSON would add duplicate tokens.
                    if (list.get(i).email.equalsIgnoreCase(freeFilterSkillsArrayList.get(j))) {
                        String scToAdd = freeFilterSkillsArrayList.get(j);
                        String skToAdd = list.get(i).name;
                        Person p = new Person(skToAdd, scToAdd);
                        // The token is rebuilt with the label from the list, since only codes are
                        // stored.
                        completionView.addObjectAsync(p);

                    }
                }
            }
        }

        //Countries to select from
        ReadWriteJSONfromFile rcJSON = new ReadWriteJSONfromFile(getApplicationContext());
        String jsonCounData = rcJSON.readFromFile("tlcountries.json");
        try {
            JSONObject jobj = new JSONObject(jsonCounData);
            JSONArray jarr = jobj.getJSONArray("countries");
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject objInside = jarr.getJSONObject(i);
                // Country entries use "code" as the code and "name" as the label, mirroring the
                // skill entries.
                String email = objInside.getString("code");
                String name = objInside.getString("name");
                Person p = new Person(name, email);
                countrylist.add(p);

            }
        } catch (JSONException e) {
            Log.d("CountriesJSONException", e.toString());
        }

        countryadapter = new ArrayAdapter<Person>(this, android.R.layout.simple_list_item_1, countrylist);
        completionCountryView = findViewById(R.id.countries);
        completionCountryView.setAdapter(countryadapter);
        completionCountryView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
        completionCountryView.setTokenListener(this);
        //If the filter is already applied
        if (settings.getString("filterApplied", "").equalsIgnoreCase("1")) {
            String freeFilterCountries = settings.getString("freeFilterCountry", "");
            Log.d("freeFilterCountry", freeFilterCountries);
            List<String> freeFilterCountriesArrayList = new ArrayList<>(Arrays.asList(freeFilterCountries.split(",")));
            for (int j = 0; j < freeFilterCountriesArrayList.size(); j++) {
                for (int i = 0; i < countrylist.size(); i++) {
                    if (countrylist.get(i).email.equalsIgnoreCase(freeFilterCountriesArrayList.get(j))) {
                        String ccToAdd = freeFilterCountriesArrayList.get(j);
                        String coToAdd = countrylist.get(i).name;
                        Log.d("cToAdd", ccToAdd + "--" + coToAdd);
                        Person p = new Person(coToAdd, ccToAdd);
                        completionCountryView.addObjectAsync(p);

                    }
                }
            }

            //Also show other values

            skills = settings.getString("freeFilterSkills", "");
            countries = settings.getString("freeFilterCountry", "");

            // If parsing or pin placement throws, the bar falls back to the full 0-5000 range and
            // minVal and maxVal keep their defaults.
            try {
                float storedMin = Float.parseFloat(settings.getString("freeFilterMinVal", "0"));
                float storedMax = Float.parseFloat(settings.getString("freeFilterMaxVal", "5000"));
                rangeBar.setRangePinsByValue(storedMin, storedMax);
                minVal = settings.getString("freeFilterMinVal", "0");
                maxVal = settings.getString("freeFilterMaxVal", "5000");
            } catch (Exception e) {
                rangeBar.setRangePinsByValue(0, 5000);
            }
            // Shows the raw stored strings, even when the fallback above was taken.
            tvHourly.setText("Hourly Rate: " + settings.getString("freeFilterMinVal", "0") + " " + settings.getString("currency", "") + "-" + settings.getString("freeFilterMaxVal", "5000") + " " + settings.getString("currency", ""));
        }


        // Registered after the restore, which is why the stored values are copied into minVal and
        // maxVal explicitly above instead of through this callback.
        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // Each pin move overwrites both ends, so Apply always saves the latest pair.
                maxVal = rightPinValue;
                minVal = leftPinValue;
                tvHourly.setText("Hourly Rate: " + leftPinValue + " " + settings.getString("currency", "") + "-" + rightPinValue + " " + settings.getString("currency", ""));

            }

            @Override
            public void onTouchStarted(RangeBar rangeBar) {

            }

            @Override
            public void onTouchEnded(RangeBar rangeBar) {

            }
        });

        // Saves the current selections and marks the filter as applied; apply() updates the
        // in-memory preferences at once and writes to disk in the background.
        btnApply.setOnClickListener(view -> {

            //Saving the filter for later use
            editor.putString("freeFilterMaxVal", maxVal);
            editor.putString("freeFilterMinVal", minVal);
            editor.putString("freeFilterSkills", skills);
            editor.putString("freeFilterCountry", countries);
            //Set it to apply.
            editor.putString("filterApplied", "1");
            editor.apply();
            Log.d("TAG", countries + "country and skills check: " + skills);
            finish();
            overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);

        });
    }

    @Override
    public void onBackPressed() {
        // Calls finish() again after the base handling so the custom exit animation can be set.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed, so the exit transition is set twice on
        // this path.
        if (id == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onTokenAdded(Object o) {
        try {
            switch (getCurrentFocus().getId()) {

                case R.id.countries:
                    // Skips recording while the view's text is empty.
                    if (completionCountryView.getText().length() > 0) {
                        for (int i = 0; i < countrylist.size(); i++) {
                            if (countrylist.get(i).name.equalsIgnoreCase(o.toString())) {
                                String sToAdd = countrylist.get(i).email;

                                if (countries.equalsIgnoreCase("")) {
                                    countries = sToAdd;
                                } else {
                                    countries = countries + "," + sToAdd;
                                }

                            }
                        }
                    }
                    break;
                case R.id.searchView:
                    if (completionView.getText().length() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).name.equalsIgnoreCase(o.toString())) {
                                String sToAdd = list.get(i).email;

                                if (skills.equalsIgnoreCase("")) {
                                    skills = sToAdd;
                                } else {
                                    skills = skills + "," + sToAdd;
                                }

                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onTokenRemoved(Object o) {
        // Uses the same focus-based routing as onTokenAdded but without a try block. All three
        // branches call removeToken in the same way and differ only in what they log.
        switch (getCurrentFocus().getId()) {

            case R.id.countries:

                for (int i = 0; i < countrylist.size(); i++) {
                    if (countrylist.get(i).name.equalsIgnoreCase(o.toString())) {
                        String cToRem = countrylist.get(i).email;
                        if (countries.contains(cToRem + ",")) {
                            Log.d("countryCode", "Its there with comma");
                            countries = removeToken(countries, cToRem);
                        } else if (countries.contains(cToRem)) {
                            Log.d("countryCode", "Its there without comma");
                            countries = removeToken(countries, cToRem);
                        } else {
                            Log.d("countryCode", "Its blank");
                            countries = removeToken(countries, cToRem);
                        }


                    }
                }

                break;
            case R.id.searchView:

                // For each skill whose name matches the removed token, one occurrence of its code
                // is dropped from skills.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).name.equalsIgnoreCase(o.toString())) {
                        String cToRem = list.get(i).email;
                        if (skills.contains(cToRem + ",")) {
                            Log.d("Skills", "Its there with comma");
                            skills = removeToken(skills, cToRem);
                        } else if (skills.contains(cToRem)) {
                            Log.d("Skills", "Its there without comma");
                            skills = removeToken(skills, cToRem);
                        } else {
                            Log.d("Skills", "Its blank");
                            skills = removeToken(skills, cToRem);
                        }


                    }
                }


                break;

        }
    }

    @Override
    public void onTokenIgnored(Object o) {
        Log.d("TAG", "onTokenIgnored: " + o);
    }

    /** The comma-joined list without its first entry equal to token. */
    static String removeToken(String joined, String token) {
        List<String> parts = new ArrayList<>(Arrays.asList(joined.split(",")));
        parts.remove(token);
        return TextUtils.join(",", parts);
    }
}
