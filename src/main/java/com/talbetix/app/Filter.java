/*
 * Lets the user filter freelancers by skills, countries and an hourly-rate range. onCreate reads
 * skill and country lists from local JSON files into two Person lists that feed the two token
 * fields. The token callbacks keep the picked ids in comma-separated strings, and the range bar
 * listener keeps the bounds. When a filter was applied before, the tokens, pins and label are
 * restored from the preferences. Apply writes the strings under the freeFilter keys, sets
 * filterApplied and closes the screen.
 */
package com.talbetix.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tokenautocomplete.TokenCompleteTextView;
import com.talbetix.app.widgets.SkillsCompletionView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Filter extends AppCompatActivity implements TokenCompleteTextView.TokenListener{

    /**
     * Comma-separated ids of the chosen skills, for example "12,40". The countries field holds
     * country codes in the same form.
     */
    String skills = "";
    /**
     * Rate bounds as the range bar's pin strings, starting at the full 0 to 5000 range.
     */
    String maxVal = "5000";
    String minVal = "0";
    RangeBar rangeBar;
    TextView tvHourly;
    Button btnApply;

    SkillsCompletionView completionView;
    SkillsCompletionView completionCountryView;
    ArrayAdapter<Person> adapter;
    ArrayAdapter<Person> countryadapter;
    /**
     * Each entry's id is read from its email field and its display text from its name field.
     */
    ArrayList<Person> list;
    ArrayList<Person> countrylist;

    SharedPreferences settings;
    SharedPreferences.Editor editor;

    private Tracker mTracker;
    String SCREEN_NAME = "Freelancer Filter";
    String countries = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);


        //actionBar setup starts here
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(10);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();
        completionCountryView = (SkillsCompletionView)findViewById(R.id.searchCountry);
        completionView = (SkillsCompletionView)findViewById(R.id.searchSkills);
        rangeBar= (RangeBar) findViewById(R.id.rangebar);
        tvHourly = (TextView)findViewById(R.id.tvRate);
        btnApply = (Button)findViewById(R.id.btnApply);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();

        // The currency comes from the preferences and follows both bounds.
        tvHourly.setText("Hourly Rate: 0 " + settings.getString("currency","") + "-5000 " + settings.getString("currency","") );
        editor.apply();


        list = new ArrayList<>();
        countrylist = new ArrayList<>();

        // skills json read
        String tlskillsJsonStr = new ReadWriteJSONfromFile(getApplicationContext()).readFromFile("tlskills.json");

        try {
            JSONObject jsonObj = new JSONObject(tlskillsJsonStr);
            JSONArray skillsArray = jsonObj.getJSONArray("skills");

            for (int i = 0; i < skillsArray.length(); i++) {

                JSONObject c = skillsArray.getJSONObject(i);

                String id = c.getString("id");
                // The value is discarded, but an item without a name still throws and ends the
                // loading.
                c.getString("name");
                String tag = c.getString("tag");

                // The tag becomes the shown text, and the id becomes the value that restore and
                // the callbacks match on.
                Person person = new Person(tag,id);

                list.add(person);

            }
        } catch (JSONException e)
        {
            Log.d("SkillsJSONException", e.toString());
        }


        adapter = new ArrayAdapter<Person>(this,
                android.R.layout.simple_list_item_1, list);
        completionView = (SkillsCompletionView)findViewById(R.id.searchSkills);
        // This activity listens to both token fields, and the callbacks tell them apart by which
        // view has focus.
        completionView.setTokenListener(this);
        completionView.setAdapter(adapter);
        completionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
        // The widget rejects an entry that is already a token in this field.
        completionView.allowDuplicates(false);

        // Only an earlier Apply sets this flag. Without it the token fields start empty and minVal
        // and maxVal keep 0 and 5000.
        if (settings.getString("filterApplied","").equalsIgnoreCase("1"))
        {
            String freeFilterSkills = settings.getString("freeFilterSkills","");
            Log.d("freeFilterSkills", freeFilterSkills);

            // For example, a stored "12,40" splits into "12" and "40". Each part is compared
            // case-insensitively with every list id, and ids that match no entry are dropped.
            List<String> skillsList = new ArrayList<>(Arrays.asList(freeFilterSkills.split(",")));
            for (int i = 0; i < skillsList.size(); i++)
            {
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).email.equalsIgnoreCase(skillsList.get(i)))
                    {
                        String email = skillsList.get(i);
                        String name = list.get(j).name;

                        Person cListPerson = new Person(name, email);

                        completionView.addObject(cListPerson);
                    }

                }
            }
        }

        // Same pattern for countries: a "countries" array whose items carry code and name, with
        // the code as the matched value.
        String tlcountriesJsonStr = new ReadWriteJSONfromFile(getApplicationContext()).readFromFile("tlcountries.json");

        try {
            JSONObject jsonObj = new JSONObject(tlcountriesJsonStr);
            JSONArray skillsArray = jsonObj.getJSONArray("countries");

            for (int i = 0; i < skillsArray.length(); i++) {

                JSONObject c = skillsArray.getJSONObject(i);

                String id = c.getString("code");
                String name = c.getString("name");

                Person person = new Person(name,id);

                countrylist.add(person);

            }
        } catch (final JSONException e) {
            Log.d("CountriesJSONException", e.toString());

        }

        countryadapter = new ArrayAdapter<Person>(this,
                android.R.layout.simple_list_item_1, countrylist);
        completionCountryView = (SkillsCompletionView)findViewById(R.id.searchCountry);
        completionCountryView.setTokenListener(this);
        completionCountryView.setAdapter(countryadapter);
        completionCountryView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
        completionCountryView.allowDuplicates(false);

        // Runs after the country tokens exist. The string and range restore below also happens
        // only under this flag.
        if (settings.getString("filterApplied","").equalsIgnoreCase("1")) {

            String freeFilterCountry = settings.getString("freeFilterCountry","");
            Log.d("freeFilterCountry", freeFilterCountry);

            List<String> skillsList = new ArrayList<>(Arrays.asList(freeFilterCountry.split(",")));
            for (int i = 0; i < skillsList.size(); i++) {
                for (int j = 0; j < countrylist.size(); j++) {
                    if (countrylist.get(j).email.equalsIgnoreCase(skillsList.get(i))) {
                        String countryEmail = skillsList.get(i);
                        String countryName = countrylist.get(j).name;

                        Log.d("cToAdd", countryEmail + "--" + countryName);

                        Person cListPerson = new Person(countryName, countryEmail);

                        completionCountryView.addObject(cListPerson);
                    }

                }
            }

            // These are assigned after the tokens are added, so skills and countries equal the
            // stored strings whatever the token callback appended during restore.
            skills = settings.getString("freeFilterSkills","");
            countries = settings.getString("freeFilterCountry","");

            // If parsing or setting the pins throws, the bar falls back to 0 to 5000. minVal and
            // maxVal then keep their initial values, because they are assigned only after the pins
            // are set.
            try {
                rangeBar.setRangePinsByValue(Float.parseFloat(settings.getString("freeFilterMinVal", "0")), Float.parseFloat(settings.getString("freeFilterMaxVal", "5000")));
                minVal = settings.getString("freeFilterMinVal", "0");
                maxVal = settings.getString("freeFilterMaxVal", "5000");
            } catch (Exception otherException) {
                rangeBar.setRangePinsByValue(0, 5000);
            }

            // The label uses the stored strings directly, so it is built the same way even when
            // the fallback above ran.
            tvHourly.setText("Hourly Rate: " + settings.getString("freeFilterMinVal", "0") + " " + settings.getString("currency", "") + "-" + settings.getString("freeFilterMaxVal", "5000") + " " + settings.getString("currency", ""));
        }




        // Pin strings are stored unchanged, with the right pin as the maximum, and the label
        // repeats them with the currency.
        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {

                maxVal = rightPinValue;
                minVal = leftPinValue;
                tvHourly.setText("Hourly Rate: " + leftPinValue + " " + settings.getString("currency","") + "-" + rightPinValue + " " + settings.getString("currency","") );
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Writes whatever the fields hold, so untouched controls save their restored or
                // initial values.
                editor.putString("freeFilterMaxVal", maxVal);
                editor.putString("freeFilterMinVal", minVal);
                editor.putString("freeFilterSkills", skills);
                editor.putString("freeFilterCountry", countries);
                editor.putString("filterApplied","1");

                editor.apply();

                // Cleared only after the values are queued in the editor, so the write above is
                // unaffected.
                countries = "";
                skills = "";


                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            }
        });
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Leaves without writing, so the last applied filter stays stored and edits made since
        // opening are dropped.
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {

            // The up arrow goes through onBackPressed, so it also closes without saving.
            onBackPressed();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The field that fired is taken from the focused view, not from the token. A token added while
     * another view has focus hits the default case, and one added while no view has focus (the
     * restore in onCreate) returns; neither is recorded.
     */
    @Override
    public void onTokenAdded(Object token) {

        if (getCurrentFocus() == null) return;
        switch(getCurrentFocus().getId()){
            case R.id.searchCountry:
                // Nothing is recorded when the field's text is empty.
                if (completionCountryView.getText().length() > 0) {

                    System.out.println("current index: " + token);
                    Log.d("country list array", ""+Arrays.toString(countrylist.toArray()));
                    // The index is only logged. The loop below matches by display name instead and
                    // appends the code of every entry whose name equals the token's string form,
                    // ignoring case. For example, adding codes AB then CD turns an empty string
                    // into "AB" and then "AB,CD".
                    int cIndex = countrylist.indexOf(token);
                    Log.d("cIndex", "" + cIndex);

                    for (int p = 0; p < countrylist.size(); p++) {
                        if (countrylist.get(p).name.equalsIgnoreCase(token.toString())) {
                            String countryToAdd = countrylist.get(p).email;


                            if (countries.equalsIgnoreCase("")) {
                                countries = countryToAdd;
                            } else
                                countries = countries + "," + countryToAdd;
                        }
                    }
                }


                break;
            case R.id.searchSkills:

                // indexOf compares the token with list entries through equals. A token equal to no
                // entry gives -1 and is skipped.
                if (completionView.getText().length() > 0 && list.indexOf(token) >= 0) {

                    // Adds the id of the matching list entry, with the same bare-then-comma rule
                    // as countries. A typed skill that is no list entry is not recorded.
                    if (skills.equalsIgnoreCase(""))
                    {
                        skills = list.get(list.indexOf(token)).email;
                    }
                    else
                        skills = skills + "," + list.get(list.indexOf(token)).email;
                }
                      break;

            default:
                break;
        }


    }

    /**
     * Removal takes the id out of the comma-separated id string as a whole entry, with its comma.
     * An id not found in the string, or a removal while no view has focus, leaves it as it is.
     */
    @Override
    public void onTokenRemoved(Object token) {

         if (getCurrentFocus() == null) return;
         // The field is chosen by focus, as in onTokenAdded.
         switch(getCurrentFocus().getId()){
            case R.id.searchCountry:


                for (int i = 0; i < countrylist.size(); i++)
                {
                    // Countries are matched by display name, so the removed token's code is looked
                    // up before it is taken out of the string.
                    if (countrylist.get(i).name.equalsIgnoreCase(token.toString()))
                    {
                        String ccRemove = countrylist.get(i).email;

                        // All three branches make the same removeId call. The contains checks only
                        // choose the log message.
                        if (countries.contains(ccRemove + ","))
                        {
                            Log.d("countryCode", "Its there with comma");
                            countries = removeId(countries, ccRemove);
                        }
                        else if (countries.contains(ccRemove))
                        {
                            Log.d("countryCode", "Its there without comma");
                            countries = removeId(countries, ccRemove);
                        }
                        else
                        {
                            Log.d("countryCode", "Its blank");
                            countries = removeId(countries, ccRemove);
                        }
                    }

                }


                break;
             case R.id.searchSkills:

                 // Same removal rule as for countries, applied to skill ids matched by display
                 // name.
                 for (int i = 0; i < list.size(); i++)
                 {
                     if (list.get(i).name.equalsIgnoreCase(token.toString()))
                     {
                         String ccRemove = list.get(i).email;

                         if (skills.contains(ccRemove + ","))
                         {
                             Log.d("Skills", "Its there with comma");
                             skills = removeId(skills, ccRemove);
                         }
                         else if (skills.contains(ccRemove))
                         {
                             Log.d("Skills", "Its there without comma");
                             skills = removeId(skills, ccRemove);
                         }
                         else
                         {
                             Log.d("Skills", "Its blank");
                             skills = removeId(skills, ccRemove);
                         }
                     }

                 }


                 break;


             default:
                break;
         }

    }

    /**
     * Splits on commas, drops the first part that equals id (case-sensitive, whole part only) and
     * rejoins. For example, "12,40,12" with id "12" gives "40,12", while id "4" leaves "12,40,12"
     * unchanged, since no part equals "4".
     */
    private static String removeId(String joined, String id) {
        List<String> parts = new ArrayList<String>(Arrays.asList(joined.split(",")));
        parts.remove(id);
        return TextUtils.join(",", parts);
    }
}
