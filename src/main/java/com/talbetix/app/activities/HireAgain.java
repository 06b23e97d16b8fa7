/*
 * Shows a hire form for the freelancer whose id is stored in shared preferences under
 * freelancer_id, and sends a hire request with a job brief, deposit and chosen skills. On start it
 * binds views, loads the skill catalog file and the skill limit, then fetches the freelancer's
 * profile to fill the header and the currency label. Skills picked from the selection sheet arrive
 * through onSkillClicked and become chips, with their ids kept in listId. The hire button's
 * enabled state follows the terms checkbox; a click validates the form, joins the ids into one
 * string and calls payAndHire, which posts the request and opens TLOrder on success.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.adapters.SkillsAdapter;
import com.talbetix.app.bottomsheet.SkillSelectionBottomSheet;
import com.talbetix.app.models.Person;
import com.talbetix.app.models.SkillByKeyWordModel;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.ReadWriteJSONfromFile;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HireAgain extends AppCompatActivity implements SkillsAdapter.OnSkillClickListener {
    CircleImageView profilePic;
    ImageView tvFlag;
    ImageButton backBtn;

    Button pay_and_hire_btn;
    EditText jobBriefEdt, priceEdt;
    TextView text_count_txt, tvCurrency, tvCountry, personName, feedbackCount;
    /**
     * Comma-separated skill ids, rebuilt from listId on each hire click; the chip click toast
     * shows whatever was last built here.
     */
    String skillIds = "";
    CheckBox tandcCheck;
    SharedPreferences settings;
    /**
     * Single editor on settings; payAndHire writes the order keys through it.
     */
    SharedPreferences.Editor editor;
    TLConstants tlConstants;
    TLAPI tlapi;

    /**
     * Skill catalog read from tlskills.json in init, as name and id pairs.
     */
    ArrayList<Person> list;
    /**
     * Ids of the selected skills in selection order, one per chip in skillsGroup; createChips adds
     * entries and a chip's close icon removes them.
     */
    ArrayList<Integer> listId;
    /**
     * Most skills allowed per hire, from the maxskills preference, or 10 when that value is
     * missing or not a number.
     */
    int maxskills;
    MaterialAutoCompleteTextView skillsCompletionView;
    ChipGroup skillsGroup;
    RatingBar ratingBar;
    /**
     * Id of the freelancer being hired, read from preferences in onCreate; sent as user_id for the
     * profile lookup and as jobpost[senderid] for the hire.
     */
    int freelancer_id;

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hireaagain);
        // Same preferences file that supplies freelancer_id, currency and maxskills and later
        // receives the order keys.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();
        // init only binds views and reads local data, so it can run before tlConstants and tlapi
        // exist.
        init();

        freelancer_id = settings.getInt("freelancer_id", 0);
        backBtn = findViewById(R.id.back_ib);
        tlConstants = new TLConstants(getApplicationContext());
        tlapi = new TLAPI(getApplicationContext());

        // Needs tlConstants and tlapi from the lines above; the profile arrives through a
        // callback, so the header fills in after the form is shown.
        getHireInfo(freelancer_id);

        backBtn.setOnClickListener(v -> onBackPressed());

        jobBriefEdt.addTextChangedListener(new TextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // Only displays the count against 150 and does not block longer text, e.g. typing
                // "Logo design" shows "11/150 chars typed".
                int text_length = s.length();
                text_count_txt.setText(text_length + "/150 chars typed");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Enabled state is set from the checkbox on every change, so the button tracks whether the
        // terms are agreed.
        tandcCheck.setOnCheckedChangeListener((buttonView, isChecked) -> pay_and_hire_btn.setEnabled(tandcCheck.isChecked()));

        pay_and_hire_btn.setOnClickListener(v -> {
            // An empty brief stops the click here, while an empty price only marks the field and
            // the flow goes on, since the price is checked again before payAndHire.
            if (jobBriefEdt.getText().toString().isEmpty()) {
                jobBriefEdt.setError("Required");
                return;
            }
            if (priceEdt.getText().toString().isEmpty()) {
                priceEdt.setError("Required");
            }

            // With no chips selected the skills field gets an error and nothing is sent.
            if (listId.size() <= 0) {
                skillsCompletionView.setError("required");
            } else {

                // Reset first so ids from a previous click are not appended a second time.
                skillIds = "";
                // Joins with ", ", e.g. listId [12, 34, 56] gives "12, 34, 56".
                for (int s = 0; s < listId.size(); s++) {
                    if (skillIds.equalsIgnoreCase("")) {
                        skillIds = listId.get(s).toString();
                    } else {
                        skillIds = skillIds + ", " + listId.get(s);
                    }
                }

                if (skillIds.length() > 0) {

                    // Drops a trailing comma, if present, before the separators are counted.
                    if (skillIds.substring(skillIds.length() - 1).equals(",")) {
                        skillIds = skillIds.substring(0, skillIds.length() - 1);
                    }

                    // Counts separators, e.g. "12, 34, 56" has 2 commas, and adding one gives 3
                    // skills, which is compared with maxskills.
                    int count = 0;
                    for (int i = 0; i < skillIds.length(); i++) {
                        if (skillIds.charAt(i) == ',') {
                            count += 1;
                        }
                    }

                    count = count + 1;
                    if (count <= maxskills) {

                        // The price must be non-empty to send; otherwise the field is marked
                        // again.
                        if (!priceEdt.getText().toString().equalsIgnoreCase("")) {
                            payAndHire(jobBriefEdt.getText().toString(),
                                    priceEdt.getText().toString(), skillIds
                            );
                        } else {
                            priceEdt.setError("required");
                        }

                    } else {
                        // Shown when the selected count exceeds the limit, e.g. 11 skills with
                        // maxskills 10.
                        Toast.makeText(getApplicationContext(), "You cannot add more than " + maxskills + " skills.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (skillIds.length() <= 0) {
                        Toast.makeText(getApplicationContext(), "Please add some skills", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * Checks the minimum deposit for the currency shown, then posts the hire request with the
     * login access token. amount goes through Integer.parseInt, so it must be whole-number text.
     * INR needs at least 200 (150 is rejected), USD at least 5 (5 passes), and any other currency
     * label has no minimum here.
     */
    private void payAndHire(String jobTitle, String amount, String skills) {
        if (tvCurrency.getText().toString().equals("INR")) {
            if (Integer.parseInt(amount) < 200) {
                priceEdt.setError("Amount should be greater than 199");
                return;
            }
        }
        if (tvCurrency.getText().toString().equals("USD")) {
            if (Integer.parseInt(amount) < 5) {
                priceEdt.setError("Amount should be greater than $5");
                return;
            }
        }
        String hireAgainUrl = tlConstants.hireAgain;
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> user = db.getUserLoginAuthDetails();
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        String accessToken = user.get("accesstoken");
        // The access token from the local login record goes in the authorization header.
        headers.put("authorization", accessToken);
        params.put("jobpost[title]", jobTitle);
        params.put("jobpost[senderid]", String.valueOf(freelancer_id));
        // The currency sent comes from preferences, the same value getHireInfo puts into
        // tvCurrency.
        params.put("jobpost[currency]", settings.getString("currency", ""));
        params.put("jobpost[deposit]", amount);
        params.put("jobpost[skills]", skills);

        Log.d("HIRE_INFO", "payAndHire: " + params);

        // On status 1 the returned proposalId is saved as actionID with ordertype "proposal"
        // before TLOrder starts; any other status, or a response that is not valid JSON, leaves
        // the user on this screen with only log output.
        tlapi.makeAPIcallWithHeaders(result -> {

            Log.d("HIRE_INFO", "onSuccess: line 181 :" + result);
            try {
                JSONObject dataObj = new JSONObject(result);
                int status = dataObj.getInt("status");
                if (status == 1) {
                    String proposalId = dataObj.getString("proposalId");
                    editor.putString("ordertype", "proposal");
                    editor.putString("actionID", proposalId);
                    // apply updates the in-memory preferences at once, so the values are readable
                    // by the time TLOrder starts.
                    editor.apply();
                    Intent intent = new Intent(HireAgain.this, TLOrder.class);
                    startActivity(intent);
                }

            } catch (JSONException e) {
                Log.d("HIRE_INFO", "onSuccess: " + e);
            }

        }, hireAgainUrl, params, headers);
    }


    /**
     * Binds views, loads the skill catalog from tlskills.json into list, makes the skills field
     * open the selection sheet, and reads maxskills. A malformed file is logged and leaves list
     * empty or partly filled.
     */
    private void init() {
        profilePic = findViewById(R.id.profile_image);
        tvFlag = findViewById(R.id.tvFlag);
        tandcCheck = findViewById(R.id.tandcCheck);
        jobBriefEdt = findViewById(R.id.jobBriefEdt);
        personName = findViewById(R.id.personName);
        text_count_txt = findViewById(R.id.text_count_txt);
        tvCurrency = findViewById(R.id.tvCurrency);
        tvCountry = findViewById(R.id.tvCountry);
        feedbackCount = findViewById(R.id.feedbackCount);
        ratingBar = findViewById(R.id.ratingBar);
        pay_and_hire_btn = findViewById(R.id.pay_and_hire_btn);
        priceEdt = findViewById(R.id.priceEdt);

        skillsCompletionView = findViewById(R.id.skills_completion_textview);

        skillsGroup = findViewById(R.id.skillsChipGroup);

        listId = new ArrayList<>();
        list = new ArrayList<>();

        ReadWriteJSONfromFile myJson = new ReadWriteJSONfromFile(getApplicationContext());
        String strJson = myJson.readFromFile("tlskills.json");
        try {
            JSONObject jsonRootObject = new JSONObject(strJson);

            //Get the instance of JSONArray that contains JSONObjects

            JSONArray jsonArray = jsonRootObject.getJSONArray("skills");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                //Retrieve each JSONObject based on its position
                String strSkillId = jsonObject.getString("id");
                String strSkillName = jsonObject.getString("tag");
                Person person = new Person(strSkillName, strSkillId);
                list.add(person);
            }
        } catch (JSONException e) {
            Log.d("SkillsJSONException", e.toString());
        }

        // Tapping the field opens the selection sheet instead of typing; picked skills come back
        // through onSkillClicked.
        skillsCompletionView.setOnClickListener(v -> new SkillSelectionBottomSheet("project", HireAgain.this)
                .show(getSupportFragmentManager(), "post_project"));

        // Get the Max number of skills that can be selected, defaulting to 10.
        try {
            // A missing preference yields "", which makes parseInt throw and selects the default
            // of 10.
            maxskills = Integer.parseInt(settings.getString("maxskills", ""));
        } catch (Exception e) {
            maxskills = 10;
            e.printStackTrace();
        }
    }


    /**
     * Adds one removable chip for a skill and records its id, skipping ids already in listId.
     * skillId must be numeric text, since it becomes both the chip's view id and the stored
     * Integer.
     */
    private void createChips(String skillName, final String skillId) {

        // Create new chip
        Chip skillsChip = new Chip(this);
        skillsChip.setText(skillName);
        skillsChip.setId(Integer.parseInt(skillId));

        // Change the Background color of chip
        skillsChip.setChipBackgroundColorResource(R.color.skillChipBGColor);

        // Show the close icon and change its tint
        skillsChip.setCloseIconVisible(true);
        skillsChip.setCloseIconTintResource(R.color.skillChipFGColor);
        skillsChip.setTextColor(getResources().getColor(R.color.skillChipFGColor));

        // Remove the chip and its skill id when the close icon is clicked
        skillsChip.setOnCloseIconClickListener(v -> {
            skillsGroup.removeView(v);
            // Integer.valueOf makes this remove the id by value; passing a plain int would remove
            // by index instead.
            listId.remove(Integer.valueOf(Integer.parseInt(skillId)));
        });


        // Duplicate guard: picking the same skill twice leaves one chip and one id.
        if (!listId.contains(Integer.parseInt(skillId))) {
            skillsGroup.addView(skillsChip);
            listId.add(Integer.parseInt(skillId));
        }

        // Shows skillIds, which stays empty until the hire button has been pressed.
        skillsChip.setOnClickListener(v -> Toast.makeText(HireAgain.this, "" + skillIds, Toast.LENGTH_SHORT).show());
    }


    /**
     * Fetches the freelancer's profile and fills the photo, flag, name, country, feedback count,
     * rating and currency label. Any missing key throws JSONException, which is logged and leaves
     * the header as the layout set it; a status other than 1 changes nothing.
     */
    private void getHireInfo(int freel_id) {
        String hireInfoUrl = tlConstants.hireInfo;
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> user = db.getUserLoginAuthDetails();
        String accessToken = user.get("accesstoken");

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", accessToken);

        params.put("user_id", String.valueOf(freel_id));

        tlapi.makeAPIcallWithHeaders(result -> {

            Log.d("HIRE_INFO", "onSuccess: " + result);
            try {
                JSONObject dataObj = new JSONObject(result);
                int status = dataObj.getInt("status");
                if (status == 1) {
                    JSONObject defObj = dataObj.getJSONObject("data");
                    JSONObject defCountry = defObj.getJSONObject("country");
                    JSONObject defProfile = defObj.getJSONObject("profile");
                    String profilePicUrl = defObj.getString("picturename");
                    String defFlag = defCountry.getString("flag");
                    String defName = defCountry.getString("name");
                    String defFreelancerName = defObj.getString("fullName");
                    String defFeedbackCount = defProfile.getString("total_rating");
                    Double defRatingCount = defProfile.getDouble("avg_rating");
                    Picasso.get().load(profilePicUrl).into(profilePic);
                    Picasso.get().load(defFlag).into(tvFlag);
                    personName.setText(defFreelancerName);
                    tvCountry.setText(defName);
                    feedbackCount.setText(defFeedbackCount);
                    // avg_rating goes from Double to string to float, e.g. 4.5 becomes 4.5f for
                    // the RatingBar.
                    ratingBar.setRating(Float.parseFloat(String.valueOf(defRatingCount)));
                    // This label decides which minimum payAndHire applies.
                    tvCurrency.setText(settings.getString("currency", ""));

                }

            } catch (JSONException e) {
                Log.d("HIRE_INFO", "onException: " + e);
            }

        }, hireInfoUrl, params, headers);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSkillClicked(SkillByKeyWordModel.Skills skills) {
        createChips(skills.getTagName(), skills.getId());
    }
}
