/*
 * Lets the user choose filter criteria (skills, countries, a rating range, a feedback range and a
 * free/paid group) and saves them in the "PREF_TALBETIX" shared preferences. onCreate builds skill
 * and country suggestions from two JSON files and a frequent-country list from an intent extra.
 * When "filterApplied" is "1", it also re-adds saved selections as tokens. The token callbacks
 * keep the comma-separated code strings skills and countries in step with the chips, choosing the
 * string by whichever view has focus. Apply writes every value, sets filterApplied to "1" and
 * closes the screen.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appyvet.materialrangebar.RangeBar;
import com.tokenautocomplete.TokenCompleteTextView;
import com.talbetix.app.R;
import com.talbetix.app.adapters.FrequentCountryAdapter;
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
 * Serves as the token listener for both completion views, and the callbacks tell them apart only
 * through getCurrentFocus. So whichever view holds focus when a token changes decides which code
 * string is edited.
 */
public class InviteFilter extends AppCompatActivity implements TokenCompleteTextView.TokenListener {
    public SkillsCompletionView completionCountryView;
    /**
     * Skill entries parsed from tlskills.json. Token text is matched against an entry's name, and
     * its email field is the id that gets stored.
     */
    ArrayList<Person> list;
    ArrayAdapter<Person> adapter;
    /**
     * Country entries parsed from tlcountries.json, matched the same way: name against token text,
     * email against stored codes.
     */
    ArrayList<Person> countrylist;
    ArrayAdapter<Person> countryadapter;
    SkillsCompletionView completionView;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    RangeBar rangeBarRating;
    RangeBar rangeBarFeedback;
    RecyclerView countryRecycler;
    FrequentCountryAdapter countryAdapter;
    /**
     * Frequent countries from the "countries" intent extra, shown in countryRecycler through
     * countryAdapter.
     */
    ArrayList<Person> frequentCountryList;
    TextView tvRating, tvFeedback;
    Button btnApply;
    RadioGroup radioGroup;

    /**
     * Comma-separated codes of the current selections, for example "IN,US". The first code added
     * to an empty string is stored without a leading comma.
     */
    String skills = "";
    String countries = "";
    /**
     * Feedback bounds start from the "minFeed" and "maxFeed" extras and then follow the feedback
     * range bar.
     */
    String feedbackMax, feedbackMin;
    /**
     * Defaults span 0 to 5, so Apply saves the full rating range if the bar is never moved.
     */
    String ratingMax = "5";
    String ratingMin = "0";
    /**
     * Set only when Apply is pressed, from the checked radio button.
     */
    String freeGroup;

    /**
     * Order matters here: the views are bound first, then suggestion lists are built, saved tokens
     * restored, the bars configured and the Apply button wired. Restoring needs the lists and
     * adapters to be in place already.
     */
    @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_filter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if no action bar exists; once it passes, the unchecked call on the
        // next line is safe to make.
        Objects.requireNonNull(getSupportActionBar()).setElevation(10);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        // One editor is kept for the activity and is used only by the Apply handler.
        editor = settings.edit();

        completionCountryView = findViewById(R.id.completionSkills_Country);
        completionView = findViewById(R.id.completionSkills_view);
        rangeBarRating = findViewById(R.id.rangeBarRating);
        rangeBarFeedback = findViewById(R.id.rangeBarFeedback);
        countryRecycler = findViewById(R.id.countryRecycler);
        tvRating = findViewById(R.id.tvRating);
        tvFeedback = findViewById(R.id.tvFeedback);
        btnApply = findViewById(R.id.btnApply);
        radioGroup = findViewById(R.id.radioGroup);

        // These extras are shown as text here and parsed as floats for the feedback bar below, so
        // both must be numeric strings.
        feedbackMin = getIntent().getStringExtra("minFeed");
        feedbackMax = getIntent().getStringExtra("maxFeed");
        tvFeedback.setText("Feedbacks: " + feedbackMin + "-" + feedbackMax);
        tvRating.setText("Rating: 0-5");


        countrylist = new ArrayList<>();
        frequentCountryList = new ArrayList<>();
        list = new ArrayList<>();
        // The adapter is created before getCountryList because that method fills
        // frequentCountryList and then attaches this adapter to the recycler.
        countryAdapter = new FrequentCountryAdapter(this, R.layout.frequent_country_item, frequentCountryList);
        getCountryList();

        // Load the JSON skill List
        String jsonSkill = new ReadWriteJSONfromFile(getApplicationContext()).readFromFile("tlskills.json");

        // Expects an object with a "skills" array of {id, tag} items. If a JSONException occurs,
        // entries parsed before it stay in list and the rest are skipped.
        try {
            JSONObject obj = new JSONObject(jsonSkill);
            JSONArray m_jArry = obj.getJSONArray("skills");
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                String id = jo_inside.getString("id");
                String tag = jo_inside.getString("tag");
                Person p = new Person(tag, id);
                list.add(p);
            }
        } catch (JSONException e) {
            Log.d("SkillsJSONException", e.toString());
        }

        adapter = new ArrayAdapter<Person>(this, android.R.layout.simple_list_item_1, list);
        completionView = findViewById(R.id.completionSkills_view);
        completionView.setTokenListener(this);
        completionView.setAdapter(adapter);
        completionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
        String freeFilterSkills = settings.getString("freeFilterSkills", "");
        Log.d("freeFilterSkills", freeFilterSkills);
        String freeFilterCountry = settings.getString("freeFilterCountry", "");
        Log.d("freeFilterCountry", freeFilterCountry);

        Log.d("TAG", "free filter check: " + settings.getString("filterApplied", ""));
        // Saved selections are restored only after Apply has been used at least once, since Apply
        // is what sets this flag to "1".
        if (settings.getString("filterApplied", "").equalsIgnoreCase("1")) {
            // Each saved id is compared with every skill entry. A match adds a token built from
            // the entry's name and the saved id, so an id with no matching entry adds nothing.
            List<String> savedSkills = new ArrayList<String>(Arrays.asList(freeFilterSkills.split(",")));
            for (int i = 0; i < savedSkills.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).email.equalsIgnoreCase(savedSkills.get(i))) {
                        String p = savedSkills.get(i);
                        String name = list.get(j).name;
                        Person person = new Person(name, p);
                        // Focus is moved to the skill view before each add because onTokenAdded
                        // routes by the focused view's id.
                        completionView.requestFocus();
                        completionView.addObjectAsync(person);
                    }
                }
            }
            // Reseeds skills from the saved string, so pressing Apply without edits writes the
            // same skills back.
            skills = settings.getString("freeFilterSkills", "");
        }

        // Load the JSON country list
        String jsonCountries = new ReadWriteJSONfromFile(getApplicationContext()).readFromFile("tlcountries.json");

        // Expects an object with a "countries" array of {code, name} items; a parse error keeps
        // whatever entries were read before it.
        try {
            JSONObject obj = new JSONObject(jsonCountries);
            JSONArray m_jArry = obj.getJSONArray("countries");
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                String code = jo_inside.getString("code");
                String name = jo_inside.getString("name");
                Person p = new Person(name, code);
                countrylist.add(p);
            }
        } catch (JSONException e) {
            Log.d("CountriesJSONException", e.toString());
        }

        countryadapter = new ArrayAdapter<Person>(this, android.R.layout.simple_list_item_1, countrylist);
        completionCountryView = findViewById(R.id.completionSkills_Country);
        completionCountryView.setTokenListener(this);
        completionCountryView.setAdapter(countryadapter);
        completionCountryView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);

        if (settings.getString("filterApplied", "").equalsIgnoreCase("1")) {
            Log.d("freeFilterCountry", freeFilterCountry);
            List<String> savedCountries = new ArrayList<String>(Arrays.asList(freeFilterCountry.split(",")));
            // Same nested match as for skills: each saved code is checked against every country
            // entry.
            for (int j = 0; j < savedCountries.size(); j++) {
                for (int i = 0; i < countrylist.size(); i++) {
                    if (countrylist.get(i).email.equalsIgnoreCase(savedCountries.get(j))) {
                        String identifier = savedCountries.get(j);
                        String name = countrylist.get(i).name;
                        Log.d("cToAdd", identifier + "--" + name);
                        Person p = new Person(name, identifier);

                        // Focus goes to the country view so any token callback is routed to the
                        // countries string.
                        completionCountryView.requestFocus();
                        completionCountryView.addObjectAsync(p);
                    }
                }
            }
        }

        // The tick range comes from the intent extras; Float.parseFloat throws if either one is
        // missing or not a number.
        rangeBarFeedback.setTickStart(Float.parseFloat(feedbackMin));
        rangeBarFeedback.setTickEnd(Float.parseFloat(feedbackMax));
        rangeBarFeedback.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

            @Override
            public void onTouchStarted(RangeBar rangeBar) {

            }

            @Override
            public void onTouchEnded(RangeBar rangeBar) {

            }

            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue) {

                // Pin values are kept as the strings the bar reports, and that is how Apply saves
                // them.
                feedbackMax = rightPinValue;
                feedbackMin = leftPinValue;
                tvFeedback.setText("Feedbacks: " + leftPinValue + "-" + rightPinValue);
            }
        });

        rangeBarRating.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

            @Override
            public void onTouchStarted(RangeBar rangeBar) {

            }

            @Override
            public void onTouchEnded(RangeBar rangeBar) {

            }

            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue) {
                // The rating bar uses its layout-defined ticks; only the chosen pins are stored.
                ratingMax = rightPinValue;
                ratingMin = leftPinValue;
                tvRating.setText("Ratings: " + leftPinValue + "-" + rightPinValue);
            }
        });

        btnApply.setOnClickListener(view -> {
            // Maps the checked button to the saved group: radioBtnFree gives "1", radioBtnPaid
            // gives "2", and no check or any other id gives "all".
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.radioBtnFree:
                    freeGroup = "1";
                    break;
                case R.id.radioBtnPaid:
                    freeGroup = "2";
                    break;
                default:
                    freeGroup = "all";
            }
            // Every filter key is written on each Apply, so values left untouched overwrite
            // earlier saves with their current field values.
            editor.putString("freeFilterCountry", countries);
            editor.putString("freeFilterSkills", skills);
            editor.putString("freeFilterMaxValRating", ratingMax);
            editor.putString("freeFilterMaxValFeedback", feedbackMax);
            editor.putString("freeFilterMinValRating", ratingMin);
            editor.putString("freeFilterMinValFeedback", feedbackMin);
            editor.putString("freeFilterGroup", freeGroup);
            // This flag makes the next opening of the screen restore the saved skills and
            // countries.
            editor.putString("filterApplied", "1");
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a reader opened right after finish sees the new values.
            editor.apply();

            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        });
    }

    /**
     * Parses the "countries" extra as a JSON array of {name, code} objects into
     * frequentCountryList. The recycler receives its layout manager and adapter only if the whole
     * array parses; on a JSONException the recycler is left without an adapter.
     */
    private void getCountryList() {
        try {
            JSONArray countryArray = new JSONArray(getIntent().getStringExtra("countries"));
            int len = countryArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject countryObject = countryArray.getJSONObject(i);
                String countryName = countryObject.getString("name");
                String countryCode = countryObject.getString("code");

                Person person = new Person(countryName, countryCode);
                frequentCountryList.add(person);
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(InviteFilter.this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            countryRecycler.setLayoutManager(layoutManager);
            countryRecycler.setAdapter(countryAdapter);

        } catch (JSONException e) {
            Log.d("TAG", "getCountryList: " + e);
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass call already finishes the activity; the slide animation is then applied
        // for the exit.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id;
        id = item.getItemId();

        // The toolbar up arrow goes through onBackPressed so it closes the screen with the same
        // animation as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onTokenAdded(Object o) {
        // The catch also covers getCurrentFocus returning null, so a token added with no focused
        // view is ignored, not a crash.
        try {
            switch (getCurrentFocus().getId()) {
                case R.id.completionSkills_Country:
                    // Codes are recorded only while the focused view has text, which includes the
                    // token just added.
                    if (completionCountryView.getText().length() > 0) {
                        for (int i = 0; i < countrylist.size(); i++) {
                            // Every entry whose name equals the token text, ignoring case, adds
                            // its code. For example, countries "IN" plus a token for an entry with
                            // code "US" gives "IN,US".
                            if (countrylist.get(i).name.equalsIgnoreCase(o.toString())) {
                                String cCode = countrylist.get(i).email;
                                if (countries.equalsIgnoreCase("")) {
                                    countries = cCode;
                                } else {
                                    countries = countries + "," + cCode;
                                }
                            }
                        }
                    }
                    break;
                case R.id.completionSkills_view:
                    // Same rule for skills: matching entries append their id, with a comma if
                    // skills is not empty.
                    if (completionView.getText().length() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).name.equalsIgnoreCase(o.toString())) {
                                String cCode = list.get(i).email;
                                if (skills.equalsIgnoreCase("")) {
                                    skills = cCode;
                                } else {
                                    skills = skills + "," + cCode;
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
        // Routing uses the focused view's id as in onTokenAdded, but here there is no try block
        // around the lookup.
        switch (getCurrentFocus().getId()) {
            case R.id.completionSkills_Country:
                // Every entry whose name matches the token text has its code removed. The three
                // branches below run the same removal and differ only in their log message.
                for (int i = 0; i < countrylist.size(); i++) {
                    if (countrylist.get(i).name.equalsIgnoreCase(o.toString())) {
                        String cCode = countrylist.get(i).email;
                        // The code is taken out as a whole entry with its comma. For example,
                        // "IN,US" minus "IN" gives "US", and "IN,US" minus "US" gives "IN".
                        if (countries.contains(cCode + ",")) {
                            Log.d("countryCode", "Its there with comma");
                            countries = Filter.removeToken(countries, cCode);
                        } else if (countries.contains(cCode)) {
                            Log.d("countryCode", "Its there without comma");
                            countries = Filter.removeToken(countries, cCode);
                        } else {
                            Log.d("countryCode", "Its blank");
                            countries = Filter.removeToken(countries, cCode);
                        }
                    }
                }
                break;
            case R.id.completionSkills_view:
                // Skill removal mirrors country removal: each matching entry's id is dropped from
                // skills through Filter.removeToken.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).name.equalsIgnoreCase(o.toString())) {
                        String cCode = list.get(i).email;
                        if (skills.contains(cCode + ",")) {
                            Log.d("Skills", "Its there with comma");
                            skills = Filter.removeToken(skills, cCode);
                        } else if (skills.contains(cCode)) {
                            Log.d("Skills", "Its there without comma");
                            skills = Filter.removeToken(skills, cCode);
                        } else {
                            Log.d("Skills", "Its blank");
                            skills = Filter.removeToken(skills, cCode);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onTokenIgnored(Object o) {
        // Ignored tokens are only logged and change neither code string.
        Log.d("TAG", "onTokenIgnored: " + o);
    }
}
