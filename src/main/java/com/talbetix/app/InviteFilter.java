/*
 * Lets the user choose skills, countries, hourly-rate, rating and feedback ranges and a group, and
 * saves them to shared preferences when Apply is pressed. onCreate loads the skill and country
 * choices from two JSON files into two token fields. If filterApplied is "1", it then rebuilds the
 * tokens, labels, pins and radio choice from the saved values. Token and range listeners keep the
 * comma-joined id strings and min/max fields current while the user edits. The Apply handler
 * writes all of these back before closing. The token callbacks tell the two fields apart only by
 * which view currently has focus.
 */
package com.talbetix.app;

import android.annotation.SuppressLint;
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.tokenautocomplete.TokenCompleteTextView;
import com.talbetix.app.widgets.SkillsCompletionView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter screen for the invite list. The chosen skills, countries, ranges and group are kept in
 * the "PREF_TALBETIX" preferences under the freeFilter* keys, and filterApplied is set to "1"
 * once Apply has been pressed.
 */
public class InviteFilter extends AppCompatActivity implements
        TokenCompleteTextView.TokenListener {


    SkillsCompletionView completionView,completionCountryView;
    ArrayAdapter<Person> adapter;
    RangeBar rangeBar,rangeBarRating,rangeBarFeedback;
    Button btnApply;
    RadioGroup radioGroup;
    TextView tvHourly,tvRating,tvFeedback;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Comma-joined ids (skills) and codes (countries), for example "X,Y". onTokenAdded appends to
     * them, onTokenRemoved trims them, and Apply saves them as they stand.
     */
    String skills="",countries="";
    /**
     * These defaults match the labels set in onCreate (0-5000, 0-227, 0-5). Apply saves them
     * unchanged if no pin moves and nothing is restored.
     */
    String maxVal = "5000";
    String minVal = "0";
    String feedbackMax = "227";
    String feedbackMin = "0";
    String ratingMax = "5";
    String ratingMin = "0";
    /**
     * Holds "all", "1" or "2" once Apply maps the checked radio button.
     */
    String freeGroup = "";
    /**
     * Each list holds one Person per JSON entry and is wrapped by the matching adapter as the
     * suggestion source for its token field.
     */
    ArrayList<Person> list;
    ArrayAdapter<Person> countryadapter;
    ArrayList<Person> countrylist;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_filter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_projects);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(10.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX",MODE_PRIVATE);        //here first is for setting name and second one is for private mode
        editor = settings.edit();           //Editor for editing

        completionCountryView = (SkillsCompletionView) findViewById(R.id.countrycomplete);
        completionView = (SkillsCompletionView) findViewById(R.id.searchView);
        rangeBar = (RangeBar) findViewById(R.id.rangebar);
        rangeBarRating = (RangeBar) findViewById(R.id.rangebarrating);
        rangeBarFeedback = (RangeBar) findViewById(R.id.rangebarfeedbacks);
        tvHourly = (TextView) findViewById(R.id.avtvhourlyrate);
        tvRating = (TextView) findViewById(R.id.avtvrating);
        tvFeedback= (TextView) findViewById(R.id.btvfeedbackrange);

        btnApply = (Button) findViewById(R.id.btnApply);

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        //default values

        tvHourly.setText("Hourly Rate: 0 "+settings.getString("currency","")+"-5000 "+settings.getString("currency",""));
        tvFeedback.setText("Feedbacks: 0-227");
        tvRating.setText("Ratings: 0-5");

        //skills
        list = new ArrayList<>();
        countrylist = new ArrayList<>();
        // Both files are read whole into strings before parsing. A JSONException in either parse
        // loop is only logged, so that list keeps just the entries added before the failure.
        String skilljson = new ReadWriteJSONfromFile(getApplicationContext()).readFromFile("tlskills.json");

        //country array
        String countryJson  = new ReadWriteJSONfromFile(getApplicationContext()).readFromFile("tlcountries.json");

        try {
            JSONObject jsonObject = new JSONObject(skilljson);
            JSONArray countryArray = jsonObject.getJSONArray("skills");
            for (int i = 0; i < countryArray.length(); i++) {
                JSONObject object = countryArray.getJSONObject(i);
                String temppid = object.getString("id");
                String tempname = object.getString("name");
                String skillt  = object.getString("tag");
                // Each skill becomes Person(tag, id). Restore and removal later compare saved ids
                // against the email field and token text against the name field.
                Person person = new Person(skillt, temppid);
                list.add(person);
            }

        } catch (JSONException e) {
            Log.d("SkillsJSONException",e.toString());

        }

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,list);

        completionView = (SkillsCompletionView) findViewById(R.id.searchView);
        completionView.setTokenListener(this);
        completionView.setAdapter(adapter);
        completionView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
        // Keeps the same token from appearing twice in this field.
        completionView.allowDuplicates(false);
        String cSkills = settings.getString("freeFilterSkills","");
        Log.d("freeFilterSkills",cSkills);
        String cCountry = settings.getString("freeFilterCountry","");
        Log.d("freeFilterCountry",cCountry);
        // Tokens are rebuilt only after a previous Apply. Each saved id is matched
        // case-insensitively against every entry's email and re-added as a token carrying that
        // entry's name.
        if(settings.getString("filterApplied","").equalsIgnoreCase("1")) {
            List<String> myList = new ArrayList<String>(Arrays.asList(cSkills.split(",")));
            for (int i = 0; i < myList.size(); i++) {
                for(int j=0; j < list.size() ;j++) {
                    if (list.get(j).email.equalsIgnoreCase(myList.get(i))) {
                        String cEmail = myList.get(i);
                        String cName = list.get(j).name;
                        Person person = new Person(cName, cEmail);
                        // onTokenAdded picks the string to update from the focused view, so focus
                        // must sit on this field before addObject for any callback to reach the
                        // skills branch.
                        completionView.requestFocus();
                        completionView.addObject(person);
                    }
                }
            }
            // Resets skills to exactly the saved string, so its value does not depend on whatever
            // the token callbacks appended during the restore loop.
            skills = settings.getString("freeFilterSkills","");

        }

        try {
            JSONObject jsonObject = new JSONObject(countryJson);
            JSONArray countryArray = jsonObject.getJSONArray("countries");
            for (int i = 0; i < countryArray.length(); i++) {
                JSONObject object = countryArray.getJSONObject(i);
                String cCode = object.getString("code");
                String cName = object.getString("name");
                // Countries are stored as Person(name, code), so countries holds codes while the
                // tokens show names.
                Person person = new Person(cName, cCode);
                countrylist.add(person);
            }

        } catch (JSONException e) {
            Log.d("CountriesJSONException",e.toString());

        }

        countryadapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,countrylist);

        completionCountryView = (SkillsCompletionView) findViewById(R.id.countrycomplete);
        completionCountryView.setTokenListener(this);
        completionCountryView.setAdapter(countryadapter);
        completionCountryView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
        completionCountryView.allowDuplicates(false);

        if(settings.getString("filterApplied","").equalsIgnoreCase("1")) {
            Log.d("freeFilterCountry",cCountry);
            // For example, a saved "X,Y" becomes the list [X, Y], and each entry whose code equals
            // X or Y ignoring case is added as a token.
            List<String> myList = new ArrayList<String>(Arrays.asList(cCountry.split(",")));
            for (int i = 0; i < myList.size(); i++) {
                for(int j=0; j < countrylist.size() ;j++) {
                    if (countrylist.get(j).email.equalsIgnoreCase(myList.get(i))) {
                        String cEmail = myList.get(i);
                        String cName = countrylist.get(j).name;
                        Log.d("cToAdd",cEmail+"--"+cName);
                        Person person = new Person(cName, cEmail);
                        completionCountryView.requestFocus();
                        completionCountryView.addObject(person);
                    }
                }
            }

        }

        if(settings.getString("filterApplied","").equalsIgnoreCase("1")) {


            try{
                 // A non-empty saved minimum feedback is taken as the sign that all range values
                 // were saved, so the labels show the saved values; otherwise the default labels
                 // are shown.
                 if(settings.getString("freeFilterMinValFeedback", "").length()>0){
                     tvFeedback.setText("Feedbacks: " + settings.getString("freeFilterMinValFeedback", "") + "-" + settings.getString("freeFilterMaxValFeedback", ""));
                     tvRating.setText("Ratings: " + settings.getString("freeFilterMinValRating", "") + "-" + settings.getString("freeFilterMaxValRating", ""));
                     tvHourly.setText("Hourly Rate: " + settings.getString("freeFilterMinVal", "")+settings.getString("currency","") + "-" + settings.getString("freeFilterMaxVal", "")+settings.getString("currency","") );
                 }else{
                     tvFeedback.setText("Feedbacks: 0-227");
                     tvRating.setText("Ratings: 0-5");
                     tvHourly.setText("Hourly Rate: 0 "+settings.getString("currency","")+"-5000 "+settings.getString("currency",""));
                 }

                // Float.parseFloat("") throws NumberFormatException. When no range was saved, the
                // outer catch therefore skips the pins, radio choice and field copies below, and
                // the defaults stay in place.
                rangeBarFeedback.setRangePinsByValue(Float.parseFloat(settings.getString("freeFilterMinValFeedback", "")), Float.parseFloat(settings.getString("freeFilterMaxValFeedback", "")));
                rangeBarRating.setRangePinsByValue(Float.parseFloat(settings.getString("freeFilterMinValRating", "")), Float.parseFloat(settings.getString("freeFilterMaxValRating", "")));
                rangeBar.setRangePinsByValue(Float.parseFloat(settings.getString("freeFilterMinVal", "")), Float.parseFloat(settings.getString("freeFilterMaxVal", "")));
                String currentGroup = "all";

                // SharedPreferences.getString throws ClassCastException if the key holds a
                // non-string. In that case currentGroup stays "all".
                try {
                    currentGroup = settings.getString("freeFilterGroup", "all");
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                // Any value other than "all", "1" or "2" falls back to the all button.
                switch (currentGroup) {
                    case "all":
                        radioGroup.check(R.id.groupall);
                        break;
                    case "1":
                        radioGroup.check(R.id.groupone);
                        break;
                    case "2":
                        radioGroup.check(R.id.grouptwo);
                        break;
                    default:
                        radioGroup.check(R.id.groupall);
                        break;
                }

                // These copies make a later Apply re-save the restored ranges unless the user
                // moves a pin.
                maxVal = settings.getString("freeFilterMaxVal", "");
                minVal = settings.getString("freeFilterMinVal", "");
                feedbackMax = settings.getString("freeFilterMaxValFeedback", "");
                feedbackMin = settings.getString("freeFilterMinValFeedback", "");
                ratingMax = settings.getString("freeFilterMaxValRating", "");
                ratingMin = settings.getString("freeFilterMinValRating", "");

                freeGroup = currentGroup;
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }

        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener()

        {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // Pin values arrive as strings and are kept as strings, since Apply stores them
                // with putString.
                maxVal = rightPinValue;
                minVal = leftPinValue;
                tvHourly.setText("Hourly Rate: " + leftPinValue+" "+settings.getString("currency","") + "-" + rightPinValue+" "+settings.getString("currency","") );
            }
        });

        rangeBarFeedback.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                feedbackMax = rightPinValue;
                feedbackMin = leftPinValue;
                tvFeedback.setText("Feedbacks: " + leftPinValue + "-" + rightPinValue);
            }
        });

        rangeBarRating.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                ratingMax = rightPinValue;
                ratingMin = leftPinValue;
                tvRating.setText("Ratings: " + leftPinValue + "-" + rightPinValue);
            }
        });

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The default case also covers no button being checked (-1), which saves "all".
                int checked = radioGroup.getCheckedRadioButtonId();
                switch (checked) {
                    case R.id.groupall:
                        freeGroup = "all";
                        break;
                    case R.id.groupone:
                        freeGroup = "1";
                        break;
                    case R.id.grouptwo:
                        freeGroup = "2";
                        break;
                    default:
                        freeGroup = "all";
                        break;
                }

                editor.putString("freeFilterCountry",countries);
                editor.putString("freeFilterSkills",skills);
                editor.putString("freeFilterMaxVal",maxVal);
                editor.putString("freeFilterMinVal",minVal);
                editor.putString("freeFilterMaxValRating",ratingMax);
                editor.putString("freeFilterMaxValFeedback",feedbackMax);
                editor.putString("freeFilterMinValRating",ratingMin);
                editor.putString("freeFilterMinValFeedback",feedbackMin);
                editor.putString("freeFilterGroup",freeGroup);
                // Setting this to "1" is what makes onCreate restore these values the next time
                // the screen opens.
                editor.putString("filterApplied","1");
                // apply() writes to disk asynchronously, so the values are already in memory for
                // any reader by the time finish() runs.
                editor.apply();

                finish();
                // Replaces the default exit transition with the slide pair used by every other
                // exit path of this screen.
                overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_right);
            }
        });

    }

    @Override
    public void onBackPressed() {
       // super.onBackPressed already finishes the activity, so the extra finish() does nothing
       // more. The override exists to set the slide animation.
       super.onBackPressed();
       finish();
       overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_right);

    }
    /**
     * Splits joined on commas, drops the first part equal to id ignoring case, and re-joins the
     * rest. For example, removeId("A,B,C", "b") gives "A,C"; an id that is not present leaves the
     * parts as they were.
     */
    private static String removeId(String joined, String id) {
        List<String> parts = new ArrayList<String>(Arrays.asList(joined.split(",")));
        for (int i = 0; i < parts.size(); i++) {
            if (parts.get(i).equalsIgnoreCase(id)) {
                // The break stops after one removal, so a second copy of the same id stays in the
                // string.
                parts.remove(i);
                break;
            }
        }
        return TextUtils.join(",", parts);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_inv_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The toolbar up arrow takes the same path as the back button.
        if(id==android.R.id.home){
            onBackPressed();
            overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_right);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onTokenAdded(Object token) {
        try {

            // What field is sending in the info?
            switch (this.getCurrentFocus().getId()) {
                case R.id.countrycomplete:
                    if (completionCountryView.getText().length() > 0) {
                        System.out.println("current index: "+token);
                        Log.d("country list array",""+ Arrays.toString(countrylist.toArray()));
                        // cIndex is only logged. The code is found by the name loop below.
                        int cIndex = countrylist.indexOf(token);
                        Log.d("cIndex",""+cIndex);
                        // Every entry whose name equals the token text appends its code. For
                        // example, countries "" becomes "X", then adding Y gives "X,Y".
                        for(int i=0; i < countrylist.size(); i++) {
                            if(countrylist.get(i).name.equalsIgnoreCase(token.toString())) {
                                String cCode = countrylist.get(i).email;
                                if(countries.equalsIgnoreCase("")) {
                                    countries = cCode;
                                }else {
                                    countries = countries + "," + cCode;
                                }
                            }
                        }

                    }
                    break;
                case R.id.searchView:
                    if (completionView.getText().length() > 0) {
                        if(skills.equalsIgnoreCase("")) {
                            // If token is not found, indexOf returns -1, get throws, and the catch
                            // leaves skills as it was.
                            skills = list.get(list.indexOf(token)).email;
                        }else{
                            skills = skills + "," + list.get(list.indexOf(token)).email;
                        }
                    }
                    break;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override

    public void onTokenRemoved(Object token) {

        // What field is sending in the info?

        switch (this.getCurrentFocus().getId()) {

            case R.id.countrycomplete:
                for(int i=0; i < countrylist.size(); i++) {
                    if(countrylist.get(i).name.equalsIgnoreCase(token.toString())) {
                        String cCode = countrylist.get(i).email;

                        // All three branches make the same removeId call, so only the log message
                        // differs between them.
                        if(countries.contains(cCode+",")){
                            Log.d("countryCode", "Its there with comma");
                            countries = removeId(countries, cCode);
                        } else  if(countries.contains(cCode)){
                            Log.d("countryCode","Its there without comma");
                            countries = removeId(countries, cCode);

                        }else{
                            Log.d("countryCode", "Its blank");
                            countries = removeId(countries, cCode);

                        }
                    }
                }


                break;
            case R.id.searchView:
                // The skill id is found by matching the token text against each entry's name, then
                // it is removed from skills with removeId.
                for(int i=0; i < list.size(); i++) {
                    if(list.get(i).name.equalsIgnoreCase(token.toString())) {
                        String em =list.get(i).email;

                        if(skills.contains(em+",")){
                            Log.d("Skills", "Its there with comma");
                            skills = removeId(skills, em);
                        } else  if(skills.contains(em)){
                            Log.d("Skills","Its there without comma");
                            skills = removeId(skills, em);

                        }else{
                            Log.d("Skills", "Its blank");
                            skills = removeId(skills, em);

                        }
                    }
                }


                break;

        }
    }
}
