/*
 * Shows one user's profile overview as a set of collapsible sections: about, skills, stats,
 * education, experience and portfolio. A profile JSON string from the fragment arguments fills the
 * about text and the skill chips, and picks the buyer or seller stats child fragment. The
 * education, experience and portfolio lists are fetched through tlapi.makeAPIcallWithHeaders.
 * Those callbacks append parsed entries to list fields and then call a notify helper on the
 * adapter that initializeAdapter built. When the viewed user id matches the stored
 * "my_profile_id", add buttons appear, and their dialogs send new entries and then clear and
 * refetch the list. Each section remembers whether it is open only through its header text, so
 * every toggle compares that text with an exact prompt string.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.talbetix.app.R;
import com.talbetix.app.activities.AddPortfolio;
import com.talbetix.app.adapters.ExperienceAdapter;
import com.talbetix.app.adapters.MyEducationAdapter;
import com.talbetix.app.adapters.PortfolioAdapter;
import com.talbetix.app.models.EducationModel;
import com.talbetix.app.models.ExperienceModel;
import com.talbetix.app.models.PortfolioModel;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;
import com.whiteelephant.monthpicker.MonthPickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverviewsFragment extends Fragment {
    /**
     * Buyer stats instance used by the buyer tab button; the same instance is placed again on
     * every tap of that tab.
     */
    Fragment fragment = new BuyerStats();
    /**
     * Seller stats instance used by the seller tab button, placed under the same "fragment" tag as
     * the buyer one.
     */
    Fragment fragmentnext = new SellerStats();
    private ImageButton educationBtn, experienceBtn, portfolio_btn, stats_btn;
    private ImageButton aboutBtn, skillsBtn;
    private TextView text_about, educationTxt, experienceTxt, skills_txt, statsTxt, portfolioTxt;
    private RelativeLayout experienceLayout, educationLayout, aboutLayout, skillsLayout, statsLayout, portfolioLayout;
    private RecyclerView educationList, experienceRecyc, portfolioRecyclerView;
    /**
     * Education rows of the viewed user; getEducationList appends to it, so callers clear it
     * before refetching to avoid duplicate rows.
     */
    List<EducationModel> educationModels = new ArrayList<EducationModel>();
    /**
     * Last values read from the add education dialog; they are written only when Save is tapped
     * and are then sent as the request fields.
     */
    String digreeName, instituteNames, fieldsName, yearStart, yearEnd;
    private LinearLayout statsView, educationView, experienceView;
    /**
     * Private "PREF_TALBETIX" preferences, read for "my_profile_id" to decide whether this profile
     * belongs to the signed in user.
     */
    SharedPreferences settings;
    MyEducationAdapter myEducationAdapter;

    SharedPreferences.Editor editor;
    /**
     * Experience rows; filled by getExperienceList and trimmed by the delete handler at the tapped
     * position.
     */
    List<ExperienceModel> experienceModels = new ArrayList<ExperienceModel>();
    /**
     * Portfolio rows; loadPortfolio appends to it and the delete handler removes from it.
     */
    ArrayList<PortfolioModel> portfolioModels = new ArrayList<>();
    ExperienceAdapter experienceAdapter;
    PortfolioAdapter portfolioAdapter;
    /**
     * Grid that holds one TextView chip per skill, built in getSkillsArray; it is shown or hidden
     * by the skills toggle.
     */
    private GridLayout llSkills;
    private TextView btnBuyerStat, btnSellerStat;
    private TextView addEducation, addExperience, addPortfolio;
    /**
     * Id of the user whose profile is shown, taken from the "user_id" argument; it is sent to
     * every list fetch and compared with "my_profile_id" to allow editing.
     */
    int id;
    /**
     * Raw JSON text of the profile's "skills" value, kept after parsing in getOverviewData.
     */
    String skillsArray;
    /**
     * Profile bio as HTML, or "No data found." when the server sends an empty one; the about
     * toggle shows it again when reopened.
     */
    String bio;
    private DatabaseHandler databaseHandler;
    private TLAPI tlapi;
    private TLConstants tlConstants;
    /**
     * Shared progress dialog. The add education flow reaches it as this.dialog, and saveExperience
     * replaces it with a new one on each save.
     */
    private ProgressDialog dialog;


    /**
     * Builds the view, reads the arguments, fills the header sections, starts the list fetches and
     * wires every click handler. Everything that touches a view runs after initViews.
     * initializeAdapter runs before the list fetches start, so the adapters exist by the time any
     * fetch callback calls a notify helper.
     */
    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_overview, container, false);
        tlConstants = new TLConstants(requireActivity());
        tlapi = new TLAPI(requireActivity());
        databaseHandler = new DatabaseHandler(requireActivity());
        // Reads from the application context's preferences, so the values do not depend on this
        // activity.
        settings = requireActivity().getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        // Built once here, but saveExperience swaps in its own ProgressDialog, so after an
        // experience save this field points to that newer dialog.
        dialog = new ProgressDialog(requireActivity());
        initViews(rootView);
        // The arguments must hold "result", the profile JSON, and "user_id". Without arguments b
        // is null and the next line throws a NullPointerException.
        Bundle b = this.getArguments();
        String result = b.getString("result");
        // A missing "user_id" reads as 0, and if "my_profile_id" is also unset its default is 0,
        // so the two match and the profile counts as the user's own.
        id = b.getInt("user_id");
        if (id == settings.getInt("my_profile_id", 0)) {
            // Stores the signed in user's id under "freelancer_id" only when the user opens their
            // own profile; other profiles leave that key as it was.
            editor.putInt("freelancer_id", settings.getInt("my_profile_id", 0));
            editor.apply();
            addEducation.setVisibility(View.VISIBLE);
            addExperience.setVisibility(View.VISIBLE);
        } else {
            addExperience.setVisibility(View.GONE);
            addEducation.setVisibility(View.GONE);
        }
        // Parses the profile JSON before the lists are fetched, so the role check can hide the
        // education and experience sections early.
        getOverviewData(result);
        initializeAdapter();
        // Both fetches use the viewed user's id, not the signed in user's, so the lists always
        // belong to the profile on screen.
        getEducationList(id);
        getExperienceList(id);

        // Marks the lists as fixed size, so item changes do not cause these RecyclerViews to be
        // measured again.
        educationList.setHasFixedSize(true);
        LinearLayoutManager educationLayoutManager = new LinearLayoutManager(requireActivity().getApplicationContext());
        educationList.setLayoutManager(educationLayoutManager);

        experienceRecyc.setHasFixedSize(true);
        LinearLayoutManager jobExperiencelayoutManager = new LinearLayoutManager(requireActivity().getApplicationContext());
        experienceRecyc.setLayoutManager(jobExperiencelayoutManager);

        // The portfolio list uses the activity as context, unlike the two lists above, which use
        // the application context.
        LinearLayoutManager portfolioLayoutManager = new LinearLayoutManager(requireActivity());
        portfolioRecyclerView.setLayoutManager(portfolioLayoutManager);

        // The about text doubles as the open or closed state. Any text other than the prompt
        // counts as open, so the first tap after getOverviewData fills the bio closes the section
        // and a second tap renders the bio again through Html.fromHtml.
        aboutLayout.setOnClickListener(view -> {
            if (!text_about.getText().toString().equalsIgnoreCase("Click here to see about me...")) {
                text_about.setText("Click here to see about me...");
                aboutBtn.setBackground(requireActivity().getResources().getDrawable(R.drawable.down_arrow_img));
            } else {
                text_about.setText(Html.fromHtml(bio));
                aboutBtn.setBackground(requireActivity().getResources().getDrawable(R.drawable.up_arrow_img));
            }
        });
        // Open when the skills text equals the prompt, closed otherwise. If getSkillsArray set "No
        // Data Available", the first tap takes the else branch and shows the prompt, and only the
        // second tap reveals the grid.
        skillsLayout.setOnClickListener(view -> {
            if (skills_txt.getText().toString().equalsIgnoreCase("Click here to see my skills...")) {
                llSkills.setVisibility(View.VISIBLE);
                skills_txt.setVisibility(View.GONE);
                skills_txt.setText("");
                skillsBtn.setBackground(requireActivity().getResources().getDrawable(R.drawable.up_arrow_img));
            } else {
                llSkills.setVisibility(View.GONE);
                skills_txt.setVisibility(View.VISIBLE);
                skills_txt.setText("Click here to see my skills...");
                skillsBtn.setBackground(requireActivity().getResources().getDrawable(R.drawable.down_arrow_img));
            }
        });
        // Stats uses the same text-as-state toggle, moved out to statsAction.
        statsLayout.setOnClickListener(view -> statsAction());
        // Colors the buyer tab as selected and the seller tab as not, then swaps the child
        // container to the buyer stats with a slide from the left.
        btnBuyerStat.setOnClickListener(view -> {
            btnBuyerStat.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnBuyerStat.setTextColor(getResources().getColor(R.color.white));
            btnSellerStat.setBackgroundColor(getResources().getColor(R.color.white));
            btnSellerStat.setTextColor(getResources().getColor(R.color.colorPrimary));
            final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
            // replace removes whatever sits in fragment_container, including the fragment that
            // getOverviewData added without a tag, and puts the stored buyer instance there under
            // tag "fragment".
            fragmentTransaction.replace(R.id.fragment_container, fragment, "fragment");
            fragmentTransaction.commit();
        });
        // Mirror of the buyer tab: seller colored as selected, container swapped to the stored
        // seller instance with a slide from the right.
        btnSellerStat.setOnClickListener(view -> {
            btnBuyerStat.setBackgroundColor(getResources().getColor(R.color.white));
            btnBuyerStat.setTextColor(getResources().getColor(R.color.colorPrimary));
            btnSellerStat.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            btnSellerStat.setTextColor(getResources().getColor(R.color.white));
            final FragmentTransaction fragmentTransaction1 = getChildFragmentManager().beginTransaction();
            fragmentTransaction1.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
            fragmentTransaction1.replace(R.id.fragment_container, fragmentnext, "fragment");
            fragmentTransaction1.commit();
        });
        // Opening shows the list, and it blanks the header text when there are rows or shows a
        // centered "No Data Found" when there are none. Any text other than the prompt counts as
        // open, so the next tap restores the prompt and left alignment.
        educationLayout.setOnClickListener(view -> {
            if (educationTxt.getText().toString().equalsIgnoreCase("Click here to see my educational background...")) {
                educationView.setVisibility(View.VISIBLE);
                educationBtn.setBackground(requireActivity().getResources().getDrawable(R.drawable.up_arrow_img));
                // The row count is checked at tap time, so opening before the education fetch
                // returns shows "No Data Found" even if rows arrive later.
                if (educationModels.size() > 0) {
                    educationTxt.setText("");
                } else {
                    educationTxt.setText("No Data Found");
                    educationTxt.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
            } else {
                educationBtn.setBackground(requireActivity().getResources().getDrawable(R.drawable.down_arrow_img));
                educationView.setVisibility(View.GONE);
                educationTxt.setText("Click here to see my educational background...");
                educationTxt.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            }
        });
        // Opens a form for one education entry; the button is visible only on the user's own
        // profile.
        addEducation.setOnClickListener(view -> {
            final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            LayoutInflater inflater1 = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View educationDialogView = inflater1.inflate(R.layout.add_info_of_education_details, null);
            final TextInputEditText institute = educationDialogView.findViewById(R.id.et_id_institute);
            final TextInputEditText field = educationDialogView.findViewById(R.id.et_id_field);
            final TextInputEditText degree = educationDialogView.findViewById(R.id.et_id_degree);
            final TextInputEditText startYear = educationDialogView.findViewById(R.id.startYear);
            final TextInputEditText endYear = educationDialogView.findViewById(R.id.endYear_);
            final Button CancelBtn = educationDialogView.findViewById(R.id.cancelBtn);
            final Button btnSave = educationDialogView.findViewById(R.id.btn_id_save);
            // Not cancelable, so a back press or an outside tap leaves the form open; only Cancel
            // or a server reply closes it.
            builder.setCancelable(false);
            builder.setView(educationDialogView);
            // This local dialog is the form and shadows the field, which is why the progress
            // dialog below is reached as this.dialog.
            final AlertDialog dialog = builder.create();
            dialog.show();
            // Checks fields in order institute, field, degree, start year, end year. Only the
            // first empty one is flagged, so with institute and degree both empty only institute
            // shows "Required" until it is filled.
            btnSave.setOnClickListener(v -> {
                instituteNames = Objects.requireNonNull(institute.getText()).toString();
                fieldsName = Objects.requireNonNull(field.getText()).toString();
                digreeName = Objects.requireNonNull(degree.getText()).toString();
                yearStart = Objects.requireNonNull(startYear.getText()).toString();
                yearEnd = Objects.requireNonNull(endYear.getText()).toString();

                if (instituteNames.isEmpty()) {
                    institute.setError("Required");
                } else if (fieldsName.isEmpty()) {
                    field.setError("Required");
                } else if (digreeName.isEmpty()) {
                    degree.setError("Required");
                } else if (yearStart.isEmpty()) {
                    startYear.setError("Required");
                } else if (yearEnd.isEmpty()) {
                    endYear.setError("Required");
                } else {
                    this.dialog.setMessage("Please wait...");
                    this.dialog.show();
                    // Set cancelable after show, so the user can back out of the wait while the
                    // request is still pending.
                    this.dialog.setCancelable(true);
                    String url = tlConstants.addEducation;
                    HashMap<String, String> headers = new HashMap<>();
                    HashMap<String, String> keyValuePairs = new HashMap<>();
                    // Sends the access token stored by DatabaseHandler as the "authorization"
                    // header.
                    headers.put("authorization", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
                    keyValuePairs.put("school", instituteNames);
                    keyValuePairs.put("field", fieldsName);
                    keyValuePairs.put("degree", digreeName);
                    keyValuePairs.put("startYear", yearStart);
                    keyValuePairs.put("endYear", yearEnd);
                    Log.d("TAG", "Add Education: " + keyValuePairs);
                    // Any reply is treated as done: the reply body is only logged and never
                    // parsed, so a server refusal still closes the form and refetches the list.
                    tlapi.makeAPIcallWithHeaders(result1 -> {
                        if (this.dialog != null) {
                            if (this.dialog.isShowing()) {
                                this.dialog.dismiss();
                            }
                        }
                        Log.d("Add_Education", "line 280 onSuccess: " + result1);
                        // Cleared first because getEducationList appends; without this each save
                        // would list every entry twice.
                        educationModels.clear();
                        getEducationList(id);
                        // This closes the form dialog captured from the click handler, not the
                        // progress dialog.
                        dialog.dismiss();
                    }, url, keyValuePairs, headers);
                }
            });
            CancelBtn.setOnClickListener(v -> dialog.dismiss());
            // Year-only picker from 1950 up to the current year. The confirm callback passed to
            // the builder is empty, so the field is written only by the year-changed listener.
            startYear.setOnClickListener(view1 -> {
                int year;
                final Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                MonthPickerDialog.Builder builderyear = new MonthPickerDialog.Builder(requireActivity(),
                        (selectedMonth, selectedYear) -> {

                        }, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH));
                builderyear.setMinYear(1950);
                builderyear.setActivatedYear(year);
                builderyear.setMaxYear(year);
                builderyear.setTitle("Select Year");
                builderyear.showYearOnly();
                builderyear.setOnYearChangedListener(selectedYear -> startYear.setText(Integer.toString(selectedYear)));

                builderyear.build().show();
            });

            // End year picker from 1950 up to five years past the current year, so a degree still
            // in progress can carry an expected end.
            endYear.setOnClickListener(view12 -> {
                int year;
                final Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                MonthPickerDialog.Builder builderyear = new MonthPickerDialog.Builder(requireActivity(),
                        (selectedMonth, selectedYear) -> {

                        }, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH));
                builderyear.setMinYear(1950);
                builderyear.setActivatedYear(year);
                builderyear.setMaxYear(year + 5);
                builderyear.setTitle("Select Year");
                builderyear.showYearOnly();
                builderyear.setOnYearChangedListener(selectedYear -> {
                    // A year of 0 is ignored. The end year is written only when a start year is
                    // already in the field and is not greater than the picked year, so the start
                    // year must be picked first. For example, with start 2015, picking 2012 shows
                    // the toast and picking 2018 writes "2018".
                    if (selectedYear != 0) {
                        if (!Objects.requireNonNull(startYear.getText()).toString().equalsIgnoreCase("")) {
                            int year_start = Integer.parseInt(startYear.getText().toString());
                            if (year_start > selectedYear) {
                                Toast.makeText(requireActivity(), "End year should be greater then start year", Toast.LENGTH_SHORT).show();
                            } else {
                                endYear.setText(Integer.toString(selectedYear));
                            }
                        }
                    }
                });
                builderyear.build().show();
            });
        });

        // Opens a form for one job entry. The currently working checkbox decides whether end month
        // and end year are required and which flag is sent.
        addExperience.setOnClickListener(v -> {
            LayoutInflater dialogInflater = getLayoutInflater();
            @SuppressLint("InflateParams") final View experianceDialogView = dialogInflater.inflate(R.layout.add_job_details, null);
            final RelativeLayout layout = experianceDialogView.findViewById(R.id.layoutSwitch);
            final TextInputEditText company = experianceDialogView.findViewById(R.id.et_id_company);
            final TextInputEditText designation = experianceDialogView.findViewById(R.id.et_id_designation);
            final TextInputEditText location = experianceDialogView.findViewById(R.id.et_id_location);
            final TextInputEditText startYear = experianceDialogView.findViewById(R.id.et_id_startYear);
            final TextInputEditText endYear = experianceDialogView.findViewById(R.id.et_id_endYear);
            final TextInputEditText endMonth = experianceDialogView.findViewById(R.id.et_id_endMonth);
            final TextInputEditText startMonth = experianceDialogView.findViewById(R.id.et_id_startMonth);
            CheckBox check = experianceDialogView.findViewById(R.id.currentlyWorking);
            Spinner spinnerType = experianceDialogView.findViewById(R.id.spType);
            final Button CancelBtn = experianceDialogView.findViewById(R.id.cancelBtn);
            final Button btnSave = experianceDialogView.findViewById(R.id.btn_id_save);
            // One-element arrays let the listeners below write values, since lambdas and anonymous
            // classes may only capture effectively final locals.
            final String[] spinnerEmploymentType = new String[1];
            final int[] currentlyWorkingValue = new int[1];

            final AlertDialog.Builder builder1 = new AlertDialog.Builder(requireActivity());
            builder1.setCancelable(false);
            builder1.setView(experianceDialogView);
            // Local form dialog that shadows the progress dialog field; Save and Cancel close this
            // one.
            final AlertDialog dialog = builder1.create();
            dialog.show();
            // Checking hides the layoutSwitch section and unchecking shows it again; the save
            // handler reads check.isChecked() itself.
            check.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (check.isChecked()) {
                    currentlyWorkingValue[0] = 1;
                    layout.setVisibility(View.GONE);
                } else {
                    currentlyWorkingValue[0] = 0;
                    layout.setVisibility(View.VISIBLE);
                }
            });
            String endMonthValue = Objects.requireNonNull(endMonth.getText()).toString();
            String startMonthValue = Objects.requireNonNull(startMonth.getText()).toString();
            // Keeps the employment type current whenever the user picks another spinner item.
            spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id2) {
                    spinnerEmploymentType[0] = adapterView.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Seeds the employment type with the initial selection, so saving without touching the
            // spinner still sends a value.
            spinnerEmploymentType[0] = spinnerType.getSelectedItem().toString();
            // Start year picker from 1950 up to the current year; as in the education form, only
            // the year-changed listener fills the field.
            startYear.setOnClickListener(view13 -> {
                int year;
                final Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                MonthPickerDialog.Builder builderyear = new MonthPickerDialog.Builder(requireActivity(),
                        (selectedMonth, selectedYear) -> {

                        }, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH));
                builderyear.setMinYear(1950);
                builderyear.setActivatedYear(year);
                builderyear.setMaxYear(year);
                builderyear.setTitle("Select Year");
                builderyear.showYearOnly();
                builderyear.setOnYearChangedListener(selectedYear -> startYear.setText(Integer.toString(selectedYear)));

                builderyear.build().show();

            });
            // End year picker capped at the current year, unlike the education end year, since a
            // finished job cannot end in the future.
            endYear.setOnClickListener(view14 -> {
                int year;
                final Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                MonthPickerDialog.Builder builderyear = new MonthPickerDialog.Builder(requireActivity(),
                        (selectedMonth, selectedYear) -> {

                        }, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH));
                builderyear.setActivatedYear(year);
                builderyear.setMinYear(1950);
                builderyear.setMaxYear(year);
                builderyear.setTitle("Select Year");
                builderyear.showYearOnly();
                // Same rule as the education end year: 0 is ignored, nothing is written while the
                // start year is empty, and a year before the start year only shows a toast.
                builderyear.setOnYearChangedListener(selectedYear -> {
                    if (selectedYear != 0) {
                        if (!Objects.requireNonNull(startYear.getText()).toString().equalsIgnoreCase("")) {
                            int year_start = Integer.parseInt(startYear.getText().toString());
                            if (year_start > selectedYear) {
                                Toast.makeText(requireActivity(), "End year should be greater than start year", Toast.LENGTH_SHORT).show();
                            } else {
                                endYear.setText(String.valueOf(selectedYear));
                            }
                        }
                    }
                });
                builderyear.build().show();
            });

            // Month-only picker. The listener gets a 0-based month index despite its parameter
            // name, so adding 1 gives the calendar month, which maps to a three-letter name, for
            // example 0 becomes 1 and then "Jan", and 11 becomes 12 and then "Dec".
            startMonth.setOnClickListener(view15 -> {
                int year;
                final Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                MonthPickerDialog.Builder builderyear = new MonthPickerDialog.Builder(requireActivity(),
                        (selectedMonth, selectedYear) -> {
                        }, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH));
                builderyear.setActivatedYear(year);
                builderyear.setMinYear(1900);
                builderyear.setMaxYear(calendar.get(Calendar.YEAR));
                builderyear.setTitle("Select Month");
                builderyear.setMinMonth(0);
                builderyear.setMaxMonth(11);
                builderyear.showMonthOnly();
                builderyear.setOnMonthChangedListener(selectedYear -> {

                    int currentMonth = selectedYear + 1;
                    Objects.requireNonNull(startYear.getText()).toString();
                    int CurrentYear = calendar.get(Calendar.YEAR);

                    if (currentMonth == 1) {
                        startMonth.setText("Jan");
                    }
                    if (currentMonth == 2) {
                        startMonth.setText("Feb");
                    }
                    if (currentMonth == 3) {
                        startMonth.setText("Mar");
                    }
                    if (currentMonth == 4) {
                        startMonth.setText("Apr");
                    }
                    if (currentMonth == 5) {
                        startMonth.setText("May");
                    }
                    if (currentMonth == 6) {
                        startMonth.setText("Jun");
                    }
                    if (currentMonth == 7) {
                        startMonth.setText("Jul");
                    }
                    if (currentMonth == 8) {
                        startMonth.setText("Aug");
                    }
                    if (currentMonth == 9) {
                        startMonth.setText("Sep");
                    }
                    if (currentMonth == 10) {
                        startMonth.setText("Oct");
                    }
                    if (currentMonth == 11) {
                        startMonth.setText("Nov");
                    }
                    if (currentMonth == 12) {
                        startMonth.setText("Dec");
                    }
                });

                builderyear.build().show();
            });
            // Same month picker for the end month, writing the three-letter name into endMonth.
            endMonth.setOnClickListener(view16 -> {
                int year;
                final Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                MonthPickerDialog.Builder builderyear = new MonthPickerDialog.Builder(requireActivity(),
                        (selectedMonth, selectedYear) -> {

                        }, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH));
                builderyear.setActivatedYear(year);
                builderyear.setMinYear(1900);
                builderyear.setMaxYear(calendar.get(Calendar.YEAR));
                builderyear.setTitle("Select Month");
                builderyear.setMinMonth(0);
                builderyear.setMaxMonth(11);
                builderyear.showMonthOnly();
                builderyear.setOnMonthChangedListener(selectedYear -> {
                    int currentMonth = selectedYear + 1;
                    int CurrentYear = calendar.get(Calendar.YEAR);
                    if (currentMonth == 1) {
                        endMonth.setText("Jan");
                    }
                    if (currentMonth == 2) {
                        endMonth.setText("Feb");
                    }
                    if (currentMonth == 3) {
                        endMonth.setText("Mar");
                    }
                    if (currentMonth == 4) {
                        endMonth.setText("Apr");
                    }
                    if (currentMonth == 5) {
                        endMonth.setText("May");
                    }
                    if (currentMonth == 6) {
                        endMonth.setText("Jun");
                    }
                    if (currentMonth == 7) {
                        endMonth.setText("Jul");
                    }
                    if (currentMonth == 8) {
                        endMonth.setText("Aug");
                    }
                    if (currentMonth == 9) {
                        endMonth.setText("Sep");
                    }
                    if (currentMonth == 10) {
                        endMonth.setText("Oct");
                    }
                    if (currentMonth == 11) {
                        endMonth.setText("Nov");
                    }
                    if (currentMonth == 12) {
                        endMonth.setText("Dec");
                    }
                });

                builderyear.build().show();
            });

            // Reads every field at tap time. Month names come from the pickers, and the employment
            // type comes from the spinner holder.
            btnSave.setOnClickListener(v12 -> {
                String companyValue = Objects.requireNonNull(company.getText()).toString();
                String designationValue = Objects.requireNonNull(designation.getText()).toString();
                String locationValue = Objects.requireNonNull(location.getText()).toString();
                String employmentType = spinnerEmploymentType[0];
                String yearStartValues = Objects.requireNonNull(startYear.getText()).toString();
                String monthStartValue = startMonth.getText().toString();
                String yearEndValue = Objects.requireNonNull(endYear.getText()).toString();
                String monthEndValue = endMonth.getText().toString();
                // Each empty field gets its own error marker, and any empty required field stops
                // the save below.
                boolean filled = !companyValue.isEmpty() && !designationValue.isEmpty() && !locationValue.isEmpty()
                        && !yearStartValues.isEmpty() && !monthStartValue.isEmpty();
                if (company.getText().toString().isEmpty()) {
                    company.setError("Required");
                }
                if (designation.getText().toString().isEmpty()) {
                    designation.setError("Required");
                }
                if (location.getText().toString().isEmpty()) {
                    location.setError("Required");
                }
                if (startYear.getText().toString().isEmpty()) {
                    startYear.setError("Required");
                }
                if (startMonth.getText().toString().isEmpty()) {
                    startMonth.setError("Required");
                }
                // When not currently working, the end month and end year are required too.
                if (!check.isChecked()) {
                    if (endYear.getText().toString().isEmpty()) {
                        endYear.setError("Required");
                    }
                    if (endMonth.getText().toString().isEmpty()) {
                        endMonth.setError("Required");
                    } else if (filled && !yearEndValue.isEmpty()) {
                        // Reached only when the end month is filled; the all-fields flag and a
                        // non-empty end year must also hold. The "0" flag tells the server the job
                        // has ended.
                        saveExperience(companyValue, designationValue, locationValue, employmentType, monthStartValue,
                                yearStartValues, monthEndValue, yearEndValue, "0");
                        // The form closes right after the request starts, without waiting for a
                        // reply; saveExperience shows its own progress dialog meanwhile.
                        dialog.dismiss();
                    }
                } else if (filled) {
                    // With the box checked, the end fields are not validated and are sent as they
                    // stand, which may be empty, together with the "1" flag.
                    saveExperience(companyValue, designationValue, locationValue, employmentType, monthStartValue,
                            yearStartValues, monthEndValue, yearEndValue, "1");
                    dialog.dismiss();

                }

            });
            CancelBtn.setOnClickListener(v1 -> dialog.dismiss());
        });

        // Opens a separate activity to add a portfolio item; onResume does not reload the
        // portfolio, so this list changes only when the fragment's view is built again.
        addPortfolio.setOnClickListener(view -> {
            Intent intent = new Intent(requireActivity(), AddPortfolio.class);
            startActivity(intent);
        });
        // Same open or closed toggle as education, driven by experienceModels at tap time.
        experienceLayout.setOnClickListener(view -> {
            if (experienceTxt.getText().toString().equalsIgnoreCase("Click here to see my experience...")) {
                experienceView.setVisibility(View.VISIBLE);
                experienceBtn.setBackground(requireActivity().getResources().getDrawable(R.drawable.up_arrow_img));
                if (experienceModels.size() > 0) {
                    experienceTxt.setText("");
                } else {
                    experienceTxt.setText("No Data Found");
                    experienceTxt.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
            } else {
                experienceView.setVisibility(View.GONE);
                experienceTxt.setText("Click here to see my experience...");
                experienceTxt.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                experienceBtn.setBackground(requireActivity().getResources().getDrawable(R.drawable.down_arrow_img));
            }
        });
        // The portfolio is fetched once per view creation, after the adapters exist.
        loadPortfolio();
        // The prompt ends with the single ellipsis character "…", not three dots, and
        // equalsIgnoreCase needs an exact match, so the layout text and this literal must use the
        // same character.
        portfolioLayout.setOnClickListener(view -> {
            if (portfolioTxt.getText().toString().equalsIgnoreCase("Click here to see portfolio…")) {
                portfolioRecyclerView.setVisibility(View.VISIBLE);
                // The add button shows only on the user's own profile and only while the section
                // is open; closing always hides it.
                if (id == settings.getInt("my_profile_id", 0)) {
                    addPortfolio.setVisibility(View.VISIBLE);
                } else {
                    addPortfolio.setVisibility(View.GONE);
                }
                portfolio_btn.setBackground(requireActivity().getResources().getDrawable(R.drawable.up_arrow_img));
                if (portfolioModels.size() > 0) {
                    portfolioTxt.setText("");
                } else {
                    // An empty list keeps the RecyclerView hidden even while the section is open,
                    // and "No Data Found" takes its place.
                    portfolioRecyclerView.setVisibility(View.GONE);
                    portfolioTxt.setText("No Data Found");
                    portfolioTxt.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
            } else {
                portfolioRecyclerView.setVisibility(View.GONE);
                addPortfolio.setVisibility(View.GONE);
                portfolioTxt.setText("Click here to see portfolio…");
                portfolioTxt.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                portfolio_btn.setBackground(requireActivity().getResources().getDrawable(R.drawable.down_arrow_img));
            }
        });
        return rootView;
    }

    /**
     * Fetches the viewed user's portfolio and appends it to portfolioModels; the list is not
     * cleared here. On status 1 the adapter is refreshed. Otherwise the server's message is
     * toasted, and JSON errors are only logged. A reply after the profile is left is dropped.
     */
    private void loadPortfolio() {
        String url = tlConstants.userPortfolio;
        HashMap<String, String> keyValuePairs = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        // Asks for the viewed user's items with "record" set to "4" and an empty "page" value,
        // exactly as the server expects them here.
        keyValuePairs.put("userid", String.valueOf(id));
        keyValuePairs.put("record", "4");
        keyValuePairs.put("page", "");

        Log.d("OVERVIEW_DATA", "loadPortfolio: " + keyValuePairs);
        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("OVERVIEW_DATA", "loadPortfolio: " + result);
            if (!isAdded()) return;
            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    JSONObject portfolios = jsonObject.getJSONObject("portfolios");
                    JSONArray jsonArray = portfolios.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // This local id shadows the profile id field, which is why the delete flag
                        // below uses this.id.
                        int id = jsonObject1.getInt("id");
                        String title = jsonObject1.getString("title");
                        String description = jsonObject1.getString("description");
                        String avg_rating = jsonObject1.getString("avg_rating");
                        String portfolioThumbnail = jsonObject1.getString("thumbnail");
                        String total_ratings = jsonObject1.getString("total_ratings");
                        JSONArray jsonSkillsArray = jsonObject1.getJSONArray("skills");
                        // Builds a display string with a trailing separator. For example, skills
                        // named "ui_design" and "java" give "Skills: ui design, java, ".
                        String skills = "Skills: ";
                        for (int j = 0; j < jsonSkillsArray.length(); j++) {
                            JSONObject jsonSkillObject = jsonSkillsArray.getJSONObject(j);
                            String name = jsonSkillObject.getString("name").replace("_", " ");
                            skills = skills + name + ", ";
                        }
                        // Items can be deleted only on the user's own profile, decided again for
                        // each item from the stored preference.
                        boolean allowDelete = this.id == settings.getInt("my_profile_id", 0);
                        PortfolioModel portfolioModel = new PortfolioModel(id, title, portfolioThumbnail, skills, description
                                , avg_rating, total_ratings, allowDelete);
                        portfolioModels.add(portfolioModel);
                    }
                    notifyPortfolioAdapter();
                } else {
                    String message = jsonObject.getString("message");
                    Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Log.d("OVERVIEW_DATA", "loadPortfolio: " + e);
            }
        }, url, keyValuePairs, headers);
    }

    /**
     * Hides the list when it has no rows, then asks the adapter to redraw every row, since rows
     * may have been added or removed anywhere.
     */
    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    private void notifyPortfolioAdapter() {
        if (portfolioModels.size() <= 0) {
            portfolioRecyclerView.setVisibility(View.GONE);
        }
        portfolioAdapter.notifyDataSetChanged();
    }

    /**
     * Sends one experience entry and then refetches the whole list, without parsing the reply or
     * checking isAdded. The progress dialog field is replaced here, so the callback dismisses this
     * new dialog and not the one built in onCreateView.
     */
    private void saveExperience(String companyName, String designationName,
                                String location, String selectedItem, String startMonthValue,
                                String yearStart, String endMonthValue, String endYear, String currentlyWorking) {
        dialog = ProgressDialog.show(requireActivity(), "",
                "Please Wait...", true);
        String url = tlConstants.addExperience;
        Log.d("TAG", "onSuccess: line 368: " + url);
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> keyValuePairs = new HashMap<>();
        String accessToken = databaseHandler.getUserLoginAuthDetails().get("accesstoken");
        headers.put("authorization", accessToken);
        keyValuePairs.put("company", companyName);
        keyValuePairs.put("designation", designationName);
        keyValuePairs.put("location", location);
        keyValuePairs.put("employmentType", selectedItem);
        keyValuePairs.put("startMonth", startMonthValue);
        keyValuePairs.put("startYear", yearStart);
        keyValuePairs.put("endMonth", endMonthValue);
        keyValuePairs.put("endYear", endYear);
        keyValuePairs.put("currentlyWorking", currentlyWorking);
        Log.d("TAG", "Experience: 724 " + keyValuePairs);
        // The reply is only logged; any reply, including an error, clears and reloads the list for
        // the profile id field.
        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("TAG", "onSuccess: line 368: " + result);
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            // Cleared before refetching because getExperienceList appends to the list.
            experienceModels.clear();
            getExperienceList(id);
        }, url, keyValuePairs, headers);
    }

    /**
     * Sends the given user id and, on status 1, appends each entry under experiences.data and
     * refreshes the adapter. Any other status changes nothing, and a JSON error is logged after
     * the rows parsed so far have been added.
     */
    private void getExperienceList(int id) {
        String url = tlConstants.getExperience;
        HashMap<String, String> loginData = databaseHandler.getUserLoginAuthDetails();
        HashMap<String, String> keyValuePairs = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", loginData.get("accesstoken"));
        // The parameter shadows the profile id field, so the request uses whatever id the caller
        // passes.
        keyValuePairs.put("user_id", String.valueOf(id));
        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("TAG", "experience onSuccess: " + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("experiences");
                    JSONArray jsonArray = jsonObject1.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        int id1 = jsonObject2.getInt("id");
                        String company = jsonObject2.getString("company");
                        String designation = jsonObject2.getString("designation");
                        String location = jsonObject2.getString("location");
                        String employmentType = jsonObject2.getString("employmentType");
                        String startYear = jsonObject2.getString("startYear");
                        String endYear = jsonObject2.getString("endYear");
                        String startMonth = jsonObject2.getString("startMonth");
                        String endMonth = jsonObject2.getString("endMonth");
                        String currentlyWorking = jsonObject2.getString("currentlyWorking");
                        // The model takes months before years, in a different order from the JSON
                        // reads above, so keep this argument order if the fields change.
                        ExperienceModel experienceModel = new ExperienceModel(id1, company, designation, location,
                                employmentType, startMonth, startYear, endMonth, endYear, currentlyWorking);
                        experienceModels.add(experienceModel);
                    }
                    notifyExperAdapter();
                }
            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }, url, keyValuePairs, headers);
    }

    /**
     * Binds the three lists to their adapters and sets each adapter's delete callback. The fetch
     * and delete callbacks then change these same list fields and call the matching notify helper
     * to redraw.
     */
    @SuppressLint("SetTextI18n")
    private void initializeAdapter() {
        myEducationAdapter = new MyEducationAdapter(requireActivity(), educationModels);
        educationList.setAdapter(myEducationAdapter);
        experienceAdapter = new ExperienceAdapter(requireActivity(), experienceModels);
        experienceRecyc.setAdapter(experienceAdapter);
        portfolioAdapter = new PortfolioAdapter(requireActivity(), portfolioModels);
        portfolioRecyclerView.setAdapter(portfolioAdapter);
        // Delete handlers remove by the adapter position passed at tap time, and only after the
        // server answers with status 1. Any other reply shows the server's message, and a reply
        // after the profile is left is dropped.
        myEducationAdapter.setOnClickListener((id1, position) -> {
            String url = tlConstants.deleteEducation;
            HashMap<String, String> login = databaseHandler.getUserLoginAuthDetails();
            HashMap<String, String> keyValuePairs = new HashMap<>();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("authorization", login.get("accesstoken"));
            keyValuePairs.put("id", String.valueOf(id1));
            tlapi.makeAPIcallWithHeaders(result -> {
                if (!isAdded()) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        Toast.makeText(requireActivity(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        // Removes by the position captured at tap time. If rows shifted before the
                        // reply arrives, another row is removed locally.
                        educationModels.remove(position);
                        notifyAdapter();
                    } else {
                        Toast.makeText(requireActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.d("OVERVIEW_DATA", "delete education: " + e);
                }
            }, url, keyValuePairs, headers);
        });
        experienceAdapter.setOnClickListener((value, position) -> {
            String url = tlConstants.deleteExperience;
            HashMap<String, String> login = databaseHandler.getUserLoginAuthDetails();
            HashMap<String, String> keyValuePairs = new HashMap<>();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("authorization", login.get("accesstoken"));
            keyValuePairs.put("id", String.valueOf(value));
            tlapi.makeAPIcallWithHeaders(result -> {
                if (!isAdded()) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        Toast.makeText(requireActivity(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        experienceModels.remove(position);
                        notifyExperAdapter();
                    } else {
                        Toast.makeText(requireActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.d("OVERVIEW_DATA", "delete experience: " + e);
                }
            }, url, keyValuePairs, headers);
        });
        // Portfolio delete differs from the other two: it shows no success toast, and when the
        // list is already empty it shows "No Data Found" in place of removing a row.
        portfolioAdapter.setOnClickListener((integer, position) -> {
            String url = tlConstants.deletePortfolio;
            HashMap<String, String> keyValuePairs = new HashMap<>();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("authorization", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
            keyValuePairs.put("id", String.valueOf(integer));
            tlapi.makeAPIcallWithHeaders(result -> {
                Log.d("OVERVIEW_DATA", "portfolio result: " + result);
                if (!isAdded()) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        if (portfolioModels.size() <= 0) {
                            portfolioRecyclerView.setVisibility(View.GONE);
                            portfolioTxt.setText("No Data Found");
                        } else {
                            portfolioModels.remove(position);
                        }
                        // Runs after the removal, so when the last item goes the helper sees size
                        // 0 and hides the list.
                        notifyPortfolioAdapter();
                    } else {
                        String message = jsonObject.getString("message");
                        Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.d("OVERVIEW_DATA", "Exception Portfolio: " + e);
                }
            }, url, keyValuePairs, headers);
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void notifyExperAdapter() {
        experienceAdapter.notifyDataSetChanged();
    }

    /**
     * Open when the stats text equals the prompt: this shows the buyer and seller buttons and
     * blanks the text. Any other text closes the section and restores the prompt.
     */
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    private void statsAction() {
        if (statsTxt.getText().toString().equalsIgnoreCase("Click here to see my stats...")) {
            statsView.setVisibility(View.VISIBLE);
            statsTxt.setText("");
            stats_btn.setBackground(requireActivity().getResources().getDrawable(R.drawable.up_arrow_img));
        } else {
            statsView.setVisibility(View.GONE);
            statsTxt.setText("Click here to see my stats...");
            stats_btn.setBackground(requireActivity().getResources().getDrawable(R.drawable.down_arrow_img));
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void notifyAdapter() {
        myEducationAdapter.notifyDataSetChanged();
    }

    /**
     * Finds every view by id in the inflated layout and must run before any listener or adapter
     * setup. addExperience and the portfolio views are looked up here along with the others.
     */
    private void initViews(View rootView) {
        /*About view*/
        text_about = rootView.findViewById(R.id.text_about_me);
        aboutBtn = rootView.findViewById(R.id.aboutBtn);
        aboutLayout = rootView.findViewById(R.id.layout_about);

        /*Skills view*/
        skillsLayout = rootView.findViewById(R.id.layout_skillsBtn);
        skillsBtn = rootView.findViewById(R.id.SkillsImgBtn);
        llSkills = rootView.findViewById(R.id.llSkills);
        skills_txt = rootView.findViewById(R.id.skills_txt);

        /*Start stats*/
        statsLayout = rootView.findViewById(R.id.layout_statBtn);
        statsTxt = rootView.findViewById(R.id.txt_stats);
        statsView = rootView.findViewById(R.id.statButtons);
        btnBuyerStat = rootView.findViewById(R.id.btnBuyerStats);
        btnSellerStat = rootView.findViewById(R.id.btnSellerStats);
        stats_btn = rootView.findViewById(R.id.statBtn);

        /*Start Education view*/
        educationTxt = rootView.findViewById(R.id.txt_education);
        educationLayout = rootView.findViewById(R.id.education_layout);
        educationBtn = rootView.findViewById(R.id.educationBtn);
        educationList = rootView.findViewById(R.id.education_recycler);
        educationView = rootView.findViewById(R.id.view_education);
        addEducation = rootView.findViewById(R.id.addEducation);
        addExperience = rootView.findViewById(R.id.addExperience);

        /*Experience view*/
        portfolioTxt = rootView.findViewById(R.id.txt_portfolio);
        addPortfolio = rootView.findViewById(R.id.add_portfolio);
        experienceRecyc = rootView.findViewById(R.id.experience_recycler);
        portfolioRecyclerView = rootView.findViewById(R.id.portfolioRecyclerView);
        experienceLayout = rootView.findViewById(R.id.Experience_Layout);
        portfolioLayout = rootView.findViewById(R.id.portfolio_layout);
        experienceBtn = rootView.findViewById(R.id.experienceBtn);
        portfolio_btn = rootView.findViewById(R.id.portfolioBtn);
        experienceView = rootView.findViewById(R.id.view_experience);
        experienceTxt = rootView.findViewById(R.id.txt_experience);
    }

    /**
     * Reads data.user.active_role.id, data.skills and data.profile.bio from the profile JSON. A
     * missing key throws at that point and skips every later step, so for example a missing
     * "skills" key leaves the bio and the stats fragment unset.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void getOverviewData(String result) {
        Log.d("OVERVIEW_DATA", "getOverviewData: " + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            JSONObject userDatObject = dataObject.getJSONObject("user");
            JSONObject activeRoleObject = userDatObject.getJSONObject("active_role");
            JSONObject profileDataObject = dataObject.getJSONObject("profile");
            skillsArray = dataObject.getString("skills");
            String roleId = activeRoleObject.getString("id");
            // Role id "2" is compared as a string, so a numeric 2 in the JSON still matches
            // through getString.
            if (roleId.equalsIgnoreCase("2")) {
                btnSellerStat.setVisibility(View.GONE);
            }
            // Chips are built before the bio is read. A bad skills array is caught inside
            // getSkillsArray and does not stop the rest of this method.
            getSkillsArray(skillsArray);
            bio = profileDataObject.getString("bio");
            if (bio.equalsIgnoreCase("")) {
                bio = "No data found.";
            }
            // The bio is rendered as HTML, so tags in it show as formatting, not as text.
            text_about.setText(Html.fromHtml(bio));

            // Role "2" hides the seller tab and the skills, education and experience sections and
            // adds a new BuyerStats; any other role adds a new SellerStats. These are fresh
            // instances, not the fragment fields that the tab buttons use.
            final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            if (roleId.equalsIgnoreCase("2")) {
                btnSellerStat.setVisibility(View.GONE);
                skillsLayout.setVisibility(View.GONE);
                educationLayout.setVisibility(View.GONE);
                experienceLayout.setVisibility(View.GONE);
                fragmentTransaction.add(R.id.fragment_container, new BuyerStats());
            } else {
                fragmentTransaction.add(R.id.fragment_container, new SellerStats());
            }
            // Allows the commit even after the state is saved, so the stats fragment can still be
            // attached when this runs late in the lifecycle.
            fragmentTransaction.commitAllowingStateLoss();
            // Shows the up arrow because the bio is already visible when the page opens.
            aboutBtn.setBackground(requireActivity().getResources().getDrawable(R.drawable.up_arrow_img));
        } catch (JSONException e) {
            Log.d("OVERVIEW_DATA", "getOverviewData: " + e);
        }
    }

    /**
     * Expects a JSON array of objects that each have a "name". Each name is upper-cased with
     * underscores turned to spaces and added to the skills grid as a chip whose column span
     * depends on its length. The builder only records whether any element was read; it is not used
     * for display.
     */
    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    private void getSkillsArray(String myResult) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            JSONArray jsonArray = new JSONArray(myResult);
            for (int i = 0; i < jsonArray.length(); i++) {
                stringBuilder.append(jsonArray.getString(i)).append(",");
                TextView textView = new TextView(requireActivity());
                textView.setPadding(10, 10, 10, 10);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextSize(12);
                textView.setBackground(getResources().getDrawable(R.drawable.skill_button_background));
                // A non-object element throws here, the exception is logged, and the chips added
                // before it stay in the grid.
                String name = jsonArray.getJSONObject(i).getString("name");
                name = name.toUpperCase().replace("_", " ");
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setText(name);
                // Spans depend on the name length after conversion: more than 10 spans 6, exactly
                // 9 spans 4, exactly 7 spans 3, exactly 5 spans 2, and any other length spans 1.
                // For example "ANDROID" has 7 characters and spans 3, while "WEB DESIGN" has 10
                // and spans 1.
                if (name.length() > 10) {
                    GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                    param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 6);
                    textView.setLayoutParams(param);
                    llSkills.addView(textView);
                } else if (name.length() == 9) {
                    GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                    param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 4);
                    textView.setLayoutParams(param);
                    llSkills.addView(textView);
                } else if (name.length() == 7) {
                    GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                    param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 3);
                    textView.setLayoutParams(param);
                    llSkills.addView(textView);
                } else if (name.length() == 5) {
                    GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                    param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 2);
                    textView.setLayoutParams(param);
                    llSkills.addView(textView);
                } else {
                    GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                    param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1);
                    textView.setLayoutParams(param);
                    llSkills.addView(textView);
                }
            }
            // An empty array sets "No Data Available", which then makes the first skills tap show
            // the prompt rather than the empty grid.
            if (stringBuilder.length() <= 0) {
                skills_txt.setText("No Data Available");
            }

        } catch (JSONException e) {
            Log.d("OVERVIEW_DATA", "getSkillsArray: " + e);
        }
    }

    /**
     * Sends the given user id and, on status 1, appends each entry under educations.data and
     * redraws the education adapter. Other statuses leave the list untouched, and a JSON error is
     * logged after the rows parsed so far have been added.
     */
    private void getEducationList(int id) {
        String url = tlConstants.getEducation;
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> loginData = databaseHandler.getUserLoginAuthDetails();
        HashMap<String, String> keyValuePairs = new HashMap<>();
        headers.put("authorization", loginData.get("accesstoken"));
        // The parameter shadows the profile id field; callers pass either the field or the same id
        // after a save.
        keyValuePairs.put("user_id", String.valueOf(id));
        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("TAG", "education_list onSuccess: " + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("educations");
                    JSONArray jsonArray = jsonObject1.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        int id1 = jsonObject2.getInt("id");
                        String school = jsonObject2.getString("school");
                        String field = jsonObject2.getString("field");
                        String degree = jsonObject2.getString("degree");
                        String startYear = jsonObject2.getString("startYear");
                        String endYear = jsonObject2.getString("endYear");
                        EducationModel educationModel = new EducationModel(id1, school, field, degree,
                                startYear, endYear);
                        educationModels.add(educationModel);
                    }
                    notifyAdapter();
                }
            } catch (JSONException e) {
                Log.d("Exception", e.toString());
            }
        }, url, keyValuePairs, headers);
    }

    /**
     * Only calls the superclass, so returning from the add portfolio activity does not refresh any
     * list here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
