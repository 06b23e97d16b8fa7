/*
 * Builds the first step of posting or editing a project: a title field plus removable skill chips,
 * matched against a skill catalogue read from the local tlskills.json file into Person entries.
 * Chips come from three sources: ids saved under edit_projectSkills when editing or returning, ids
 * under postSkills restored in onResume, and picks from SkillSelectionBottomSheet delivered
 * through onSkillClicked. Each source goes through createChips, which keeps listId as the ordered
 * set of chosen ids. The Next handler joins listId, validates count and title, stores both in
 * PREF_TALBETIX and opens one of three activities chosen by the isEdit and jobTemplate flags.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.talbetix.app.R;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.PostProjectFirst;
import com.talbetix.app.activities.PostProjectFirstEdit;
import com.talbetix.app.activities.PostProjectThree;
import com.talbetix.app.adapters.SkillsAdapter;
import com.talbetix.app.bottomsheet.SkillSelectionBottomSheet;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.Person;
import com.talbetix.app.models.SkillByKeyWordModel;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.ReadWriteJSONfromFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * First post/edit project step: a title plus up to five skills shown as chips. On Next the title
 * and the joined skill ids are written to PREF_TALBETIX before the next screen opens.
 */
public class PostProjectFragment extends Fragment implements SkillsAdapter.OnSkillClickListener {

    /**
     * The "pref_category" preferences: wiped on every view creation, then given navToDash in
     * onResume.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * The "PREF_TALBETIX" preferences: read for the isEdit, isBack and jobTemplate flags and saved
     * skills, and written with the title and skills on Next.
     */
    SharedPreferences settingsactual;
    SharedPreferences.Editor editoractual;
    /**
     * Rebuilt from listId on each Next tap; chip clicks show this string, so it is empty until
     * Next has been pressed once.
     */
    String skillIds = "";
    EditText etProjectTitle;
    ArrayList<Person> list;
    /**
     * Chosen skill ids in the order they were added; createChips checks contains before adding, so
     * an id appears at most once.
     */
    ArrayList<Integer> listId;
    Button tvNext;
    String SCREEN_NAME = "Post Project 1";
    MaterialAutoCompleteTextView skillsCompletionView;
    ChipGroup skillsGroup;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_project, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        skillsCompletionView = view.findViewById(R.id.skillsCompletionView);
        skillsGroup = view.findViewById(R.id.skillsGroup);

        // Every key in pref_category is removed so values from an earlier visit do not carry into
        // this screen; onResume runs afterwards, so the navToDash it writes survives.
        settings = requireActivity().getSharedPreferences("pref_category", Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.clear();
        editor.apply();
        settingsactual = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editoractual = settingsactual.edit();

        // The flag is compared case-insensitively and a missing key reads as "", which selects the
        // Post Project title.
        if (settingsactual.getString("isEdit", "").equalsIgnoreCase("1")) {
            requireActivity().setTitle("Edit Project");
        } else {
            requireActivity().setTitle("Post Project");
        }
        etProjectTitle = view.findViewById(R.id.etProjectTitle);
        tvNext = view.findViewById(R.id.tvNext);

        // Sends a screen view and a "post_project"/"viewed" event; queued local hits are
        // dispatched only while the app is in the foreground.
        TLApplication application = (TLApplication) requireActivity().getApplication();
        Tracker mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        AppForegroundCheck check = new AppForegroundCheck();

        if (check.isAppOnForeground(requireActivity())) {
            GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits();
        }

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("post_project")
                .setAction("viewed")
                .build());
        list = new ArrayList<>();
        ReadWriteJSONfromFile rwf = new ReadWriteJSONfromFile(requireActivity());
        // If this text fails to parse, the exception is only logged and list stays empty, so no
        // saved or restored id can produce a chip.
        String config = rwf.readFromFile("tlskills.json");
        Log.d("Skills", config);

        try {
            JSONObject js = new JSONObject(config);

            JSONArray skills = js.getJSONArray("skills");

            for (int i = 0; i < skills.length(); i++) {
                JSONObject jsObj = skills.getJSONObject(i);
                String skillName = jsObj.getString("id");
                String skillTag = jsObj.getString("tag");
                Person p = new Person(skillTag, skillName);
                list.add(p);
            }
        } catch (JSONException e) {
            Log.d("SkillsJSONException", e.toString());
        }

        listId = new ArrayList<>();
        // Editing or coming back restores the saved title and skills; isBack alone does not change
        // the window title.
        if (settingsactual.getString("isEdit", "").equalsIgnoreCase("1") || settingsactual.getString("isBack", "").equalsIgnoreCase("1")) {
            etProjectTitle.setText(settingsactual.getString("edit_projecttitle", ""));
            String projectSkills = settingsactual.getString("edit_projectSkills", "");
            Log.d("projectSkills", projectSkills);
            // For example "12,7" splits into "12" and "7"; each id is compared with every
            // catalogue entry's email field, and an id with no matching entry yields no chip.
            List<String> fixedLenghtList = Arrays.asList(projectSkills.split(","));
            ArrayList<String> items = new ArrayList<>(fixedLenghtList);

            for (int i = 0; i < items.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).email.equalsIgnoreCase(items.get(i))) {
                        String skillId = items.get(i);
                        createChips(list.get(j).name, skillId);
                    }
                }
            }
        }

        // Tapping the skills field opens the bottom sheet with this fragment as its listener, so
        // picks return through onSkillClicked.
        skillsCompletionView.setOnClickListener(v -> {
            SkillSelectionBottomSheet ssbs = new SkillSelectionBottomSheet("project", PostProjectFragment.this);
            ssbs.show(getChildFragmentManager(), "post_project");
        });

        tvNext.setOnClickListener(v -> {
            // Joins ids with ", ", e.g. listId [12, 7, 30] becomes "12, 7, 30".
            skillIds = "";
            for (int i = 0; i < listId.size(); i++) {
                if (skillIds.equalsIgnoreCase("")) {
                    skillIds = listId.get(i).toString();
                } else {
                    skillIds = skillIds + ", " + listId.get(i);
                }
            }
            // The skill count is commas plus one: "12, 7, 30" has 2 commas, so 3 skills. An empty
            // string counts as 1 here and is rejected by the length check below instead.
            int count = 0;
            for (int i = 0; i < skillIds.length(); i++) {
                if (skillIds.charAt(i) == ',') {
                    count++;
                }
            }
            if (count + 1 <= 5) {
                // Requires a non-empty title, a trimmed title of at most 100 characters, and at
                // least one skill.
                if (etProjectTitle.getText().toString().length() > 0 && etProjectTitle.getText().toString().trim().length() <= 100 && skillIds.length() > 0) {
                    // Each branch stores the same two keys before starting its activity; only the
                    // edit branch finishes the host, and the template branch opens
                    // PostProjectThree without the slide animation.
                    if (settingsactual.getString("isEdit", "").equalsIgnoreCase("1")) {
                        Intent intent = new Intent(requireActivity(), PostProjectFirstEdit.class);
                        editoractual.putString("etProjectTitle", etProjectTitle.getText().toString());
                        editoractual.putString("postSkills", skillIds);
                        editoractual.apply();
                        startActivity(intent);
                        requireActivity().finish();
                        requireActivity().overridePendingTransition(R.anim.slide_from_right,
                                R.anim.slide_to_left);
                    } else if (settingsactual.getString("jobTemplate", "").equalsIgnoreCase("1")) {
                        editoractual.putString("etProjectTitle", etProjectTitle.getText().toString());
                        editoractual.putString("postSkills", skillIds);
                        editoractual.apply();
                        Intent intent = new Intent(requireActivity(), PostProjectThree.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(requireActivity(), PostProjectFirst.class);
                        editoractual.putString("etProjectTitle", etProjectTitle.getText().toString());
                        editoractual.putString("postSkills", skillIds);
                        editoractual.apply();
                        startActivity(intent);
                        requireActivity().overridePendingTransition(R.anim.slide_from_right,
                                R.anim.slide_to_left);
                    }
                } else {
                    // A title over 20 characters (and at most 100 trimmed) means skills are what
                    // is missing, so a toast is shown; otherwise the error goes on the field. E.g.
                    // a 25-character title with no skills toasts, a 10-character title sets the
                    // error.
                    if (etProjectTitle.getText().toString().length() > 20 && etProjectTitle.getText().toString().trim().length() <= 100) {
                        Toast.makeText(requireActivity(), "Select Skills.", Toast.LENGTH_LONG).show();
                    } else {
                        etProjectTitle.setError("Project Title must have 20 characters long.");
                    }
                }
            } else {
                // Reached when six or more ids are joined.
                Toast.makeText(requireActivity(), "You cannot add more than 5 skills while posting a project.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * skillId must parse as an int, or Integer.parseInt throws NumberFormatException; that value also
     * becomes the chip's view id.
     */
    private void createChips(String name, String skillId) {
        Chip chip = new Chip(requireActivity());
        chip.setText(name);
        chip.setId(Integer.parseInt(skillId));
        chip.setChipBackgroundColorResource(R.color.tl_fill_color);
        chip.setCloseIconVisible(true);
        chip.setCloseIconTintResource(R.color.tl_blue);
        chip.setTextColor(getResources().getColor(R.color.tl_blue));
        // Closing removes the view and the id; Integer.valueOf makes this remove(Object), dropping
        // the value rather than the element at that index.
        chip.setOnCloseIconClickListener(v -> {
            // Handle the removal of this Chip here.
            skillsGroup.removeView(v);
            listId.remove(Integer.valueOf(Integer.parseInt(skillId)));
        });
        // A chip for an id already chosen is built but never added, so a repeated pick or a
        // restore on resume does not duplicate it.
        if (!listId.contains(Integer.parseInt(skillId))) {
            skillsGroup.addView(chip);
            listId.add(Integer.parseInt(skillId));
        }
        // Shows skillIds as last built by Next, not the current listId.
        chip.setOnClickListener(v -> Toast.makeText(requireActivity(), "" + skillIds, Toast.LENGTH_SHORT).show());
    }

    /**
     * Runs after onViewCreated and on every later resume; the cast requires the host to be
     * MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkIfUsingTemplate();
        ((MainActivity) requireActivity()).unselectBottomNav();
        editor.putString("navToDash", "1");
        editor.apply();
    }

    /**
     * When edit_projecttitle is non-empty, the title is overwritten and chips are re-added from
     * postSkills on every resume; duplicates are skipped by createChips, but a chip the user
     * closed returns if its id is still in postSkills.
     */
    private void checkIfUsingTemplate() {
        String temp = settingsactual.getString("edit_projecttitle", "");
        if (!temp.equalsIgnoreCase("")) {
            etProjectTitle.setText(temp);
            String projectSkills = settingsactual.getString("postSkills", "");
            List<String> fixedLenghtList = Arrays.asList(projectSkills.split(","));
            ArrayList<String> items = new ArrayList<>(fixedLenghtList);
            for (int i = 0; i < items.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).email.equalsIgnoreCase(items.get(i))) {
                        String skillId = items.get(i);
                        createChips(list.get(j).name, skillId);
                    }
                }
            }
        }
    }

    /**
     * The model's id goes straight to createChips, so it must parse as an int.
     */
    @Override
    public void onSkillClicked(SkillByKeyWordModel.Skills model) {
        createChips(model.getTagName(), model.getId());
    }
}
