/*
 * Offers twelve ready-made job templates: tapping one writes a full set of job-post values into
 * shared preferences and then opens the job post screen through MainActivity. onCreateView calls
 * initViews to find the twelve tiles, and onViewCreated, which the fragment lifecycle runs
 * afterwards, attaches one click handler to each. Every handler writes the same seventeen keys.
 * Title, postSkills, colored_layout, category_id and sub_category_id vary by template; the edit_
 * keys and free_id are emptied, jobTemplate is "1" and isBack is "0".
 */
package com.talbetix.app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.talbetix.app.R;
import com.talbetix.app.activities.MainActivity;

public class JobTemplatesFragment extends Fragment {

    /**
     * The tile fields are filled by initViews and read only when onViewCreated sets their
     * listeners; a tile id missing from fragment_job_templates leaves its field null, and setting
     * that listener then fails.
     */
    private LinearLayout llAndroid;

    private LinearLayout llIos;

    private LinearLayout llEcommerce;

    private LinearLayout llWordpress;

    private LinearLayout llWebDevelopment;

    private LinearLayout llModeling;

    private LinearLayout llSeoConsultant;

    private LinearLayout llContentWriter;

    private LinearLayout llNdModeling;

    private LinearLayout llBranding;

    private LinearLayout llDataEntry;

    private LinearLayout llExplainer;

    /**
     * Uses the same "PREF_TALBETIX" file as the other screens, so the job post screen reads what
     * these handlers write.
     */
    SharedPreferences.Editor editor;
    SharedPreferences settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_job_templates, container, false);

        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        // One editor is created per view and shared by all twelve handlers; each handler's apply()
        // commits the batch of puts it just made.
        editor = settings.edit();
        initViews(view);
        return view;
    }



    /**
     * Lookups only, with no other setup; each id must exist in the inflated layout.
     */
    private void initViews(View view) {
        llAndroid = view.findViewById(R.id.llAndroid);
        llIos = view.findViewById(R.id.llIos);
        llEcommerce = view.findViewById(R.id.llEcommerce);
        llWordpress = view.findViewById(R.id.llWordpress);
        llWebDevelopment = view.findViewById(R.id.llWebDevelopment);
        llModeling = view.findViewById(R.id.llModeling);
        llSeoConsultant = view.findViewById(R.id.llSeoConsultant);
        llContentWriter = view.findViewById(R.id.llContentWriter);
        llNdModeling = view.findViewById(R.id.llNdModeling);
        llBranding = view.findViewById(R.id.llBranding);
        llDataEntry = view.findViewById(R.id.llDataEntry);
        llExplainer = view.findViewById(R.id.llExplainer);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        llAndroid.setOnClickListener(view1 -> {
            // isEdit is set to an empty string rather than removed, so a reader gets "" whatever
            // default it passes.
            editor.putString("isEdit", "");
            editor.putString("jobTemplate", "1");
            editor.putString("edit_projecttitle", "Need a Android App developer");
            // The text category fields are blanked; only the numeric category_id and
            // sub_category_id carry the template's category.
            editor.putString("edit_projectcategory", "");
            editor.putString("edit_projectsubcat", "");
            // postSkills is one string of comma-separated numbers; this template has two entries.
            editor.putString("postSkills", "353,1653");
            editor.putString("colored_layout", "llMobileApp");
            editor.putString("category_id", "9");
            editor.putString("sub_category_id", "134");
            // Blanking edit_projectID together with the budget, currency, job type, description
            // and work hours keeps values from a project previously opened for editing out of this
            // new post.
            editor.putString("edit_projectID", "");
            editor.putString("edit_projectBudget", "");
            editor.putString("edit_projectCurrency", "");
            editor.putString("edit_projectjobtype", "");
            editor.putString("edit_projectDescription", "");
            editor.putString("edit_projectWorkHours", "");
            editor.putString("free_id", "");
            // isBack goes back to "0" on every template tap.
            editor.putString("isBack", "0");
            // apply() writes to disk in the background but updates the in-memory preferences at
            // once, so the screen opened by gotoJobPost reads these values straight away.
            editor.apply();

            goToPostProject();
        });

        // Same group as the Android tile (colored_layout llMobileApp, category_id 9); only the
        // title, a three-entry postSkills and sub_category_id 135 differ.
        llIos.setOnClickListener(view1 -> {
            editor.putString("isEdit", "");
            editor.putString("jobTemplate", "1");
            editor.putString("edit_projecttitle", "Need a Native iOS App");
            editor.putString("edit_projectcategory", "");
            editor.putString("edit_projectsubcat", "");
            editor.putString("postSkills", "1314,1317,1318");
            editor.putString("colored_layout", "llMobileApp");
            editor.putString("category_id", "9");
            editor.putString("sub_category_id", "135");
            editor.putString("edit_projectID", "");
            editor.putString("edit_projectBudget", "");
            editor.putString("edit_projectCurrency", "");
            editor.putString("edit_projectjobtype", "");
            editor.putString("edit_projectDescription", "");
            editor.putString("edit_projectWorkHours", "");
            editor.putString("free_id", "");
            editor.putString("isBack", "0");
            editor.apply();

            goToPostProject();
        });

        // First of three tiles under colored_layout llITProgramming and category_id 1; this one
        // has sub_category_id 13 and five postSkills entries.
        llEcommerce.setOnClickListener(view1 -> {
            editor.putString("isEdit", "");
            editor.putString("jobTemplate", "1");
            editor.putString("edit_projecttitle", "Need an E-Commerce Website");
            editor.putString("edit_projectcategory", "");
            editor.putString("edit_projectsubcat", "");
            editor.putString("postSkills", "62,42,113,120,210");
            editor.putString("colored_layout", "llITProgramming");
            editor.putString("category_id", "1");
            editor.putString("sub_category_id", "13");
            editor.putString("edit_projectID", "");
            editor.putString("edit_projectBudget", "");
            editor.putString("edit_projectCurrency", "");
            editor.putString("edit_projectjobtype", "");
            editor.putString("edit_projectDescription", "");
            editor.putString("edit_projectWorkHours", "");
            editor.putString("free_id", "");
            editor.putString("isBack", "0");
            editor.apply();

            goToPostProject();
        });

        // Shares category_id 1 and sub_category_id 15 with the custom-website tile below, so the
        // title and the single postSkills entry are the only values that tell the two apart.
        llWordpress.setOnClickListener(view1 -> {
            editor.putString("isEdit", "");
            editor.putString("jobTemplate", "1");
            editor.putString("edit_projecttitle", "Need a Wordpress Website");
            editor.putString("edit_projectcategory", "");
            editor.putString("edit_projectsubcat", "");
            editor.putString("postSkills", "42");
            editor.putString("colored_layout", "llITProgramming");
            editor.putString("category_id", "1");
            editor.putString("sub_category_id", "15");
            editor.putString("edit_projectID", "");
            editor.putString("edit_projectBudget", "");
            editor.putString("edit_projectCurrency", "");
            editor.putString("edit_projectjobtype", "");
            editor.putString("edit_projectDescription", "");
            editor.putString("edit_projectWorkHours", "");
            editor.putString("free_id", "");
            editor.putString("isBack", "0");
            editor.apply();

            goToPostProject();
        });

        // Same category pair as the WordPress tile, with four postSkills entries.
        llWebDevelopment.setOnClickListener(view1 -> {
            editor.putString("isEdit", "");
            editor.putString("jobTemplate", "1");
            editor.putString("edit_projecttitle", "Need a custom Website.");
            editor.putString("edit_projectcategory", "");
            editor.putString("edit_projectsubcat", "");
            editor.putString("postSkills", "39,191,225,218");
            editor.putString("colored_layout", "llITProgramming");
            editor.putString("category_id", "1");
            editor.putString("sub_category_id", "15");
            editor.putString("edit_projectID", "");
            editor.putString("edit_projectBudget", "");
            editor.putString("edit_projectCurrency", "");
            editor.putString("edit_projectjobtype", "");
            editor.putString("edit_projectDescription", "");
            editor.putString("edit_projectWorkHours", "");
            editor.putString("free_id", "");
            editor.putString("isBack", "0");
            editor.apply();

            goToPostProject();
        });

        // First tile under llGraphicMul with category_id 2; its sub_category_id 39 is shared with
        // the explainer-video tile.
        llModeling.setOnClickListener(view1 -> {
            editor.putString("isEdit", "");
            editor.putString("jobTemplate", "1");
            editor.putString("edit_projecttitle", "Need a Freelance 3D Animator to create a video");
            editor.putString("edit_projectcategory", "");
            editor.putString("edit_projectsubcat", "");
            editor.putString("postSkills", "114,134,241,281");
            editor.putString("colored_layout", "llGraphicMul");
            editor.putString("category_id", "2");
            editor.putString("sub_category_id", "39");
            editor.putString("edit_projectID", "");
            editor.putString("edit_projectBudget", "");
            editor.putString("edit_projectCurrency", "");
            editor.putString("edit_projectjobtype", "");
            editor.putString("edit_projectDescription", "");
            editor.putString("edit_projectWorkHours", "");
            editor.putString("free_id", "");
            editor.putString("isBack", "0");
            editor.apply();

            goToPostProject();
        });

        // The only template with colored_layout llSEO, using category_id 8 and sub_category_id
        // 131.
        llSeoConsultant.setOnClickListener(view1 -> {
            editor.putString("isEdit", "");
            editor.putString("jobTemplate", "1");
            editor.putString("edit_projecttitle", "Need SEO Expert to  grow traffic of website");
            editor.putString("edit_projectcategory", "");
            editor.putString("edit_projectsubcat", "");
            editor.putString("postSkills", "127,2227,2229");
            editor.putString("colored_layout", "llSEO");
            editor.putString("category_id", "8");
            editor.putString("sub_category_id", "131");
            editor.putString("edit_projectID", "");
            editor.putString("edit_projectBudget", "");
            editor.putString("edit_projectCurrency", "");
            editor.putString("edit_projectjobtype", "");
            editor.putString("edit_projectDescription", "");
            editor.putString("edit_projectWorkHours", "");
            editor.putString("free_id", "");
            editor.putString("isBack", "0");
            editor.apply();

            goToPostProject();
        });

        // The only template with llContentWriting: category_id 3, sub_category_id 45 and three
        // postSkills entries.
        llContentWriter.setOnClickListener(view1 -> {
            editor.putString("isEdit", "");
            editor.putString("jobTemplate", "1");
            editor.putString("edit_projecttitle", "Need Content Writers to write articles.");
            editor.putString("edit_projectcategory", "");
            editor.putString("edit_projectsubcat", "");
            editor.putString("postSkills", "100,101,107");
            editor.putString("colored_layout", "llContentWriting");
            editor.putString("category_id", "3");
            editor.putString("sub_category_id", "45");
            editor.putString("edit_projectID", "");
            editor.putString("edit_projectBudget", "");
            editor.putString("edit_projectCurrency", "");
            editor.putString("edit_projectjobtype", "");
            editor.putString("edit_projectDescription", "");
            editor.putString("edit_projectWorkHours", "");
            editor.putString("free_id", "");
            editor.putString("isBack", "0");
            editor.apply();

            goToPostProject();
        });

        // Graphics group again (llGraphicMul, category_id 2), but with its own sub_category_id 26
        // and five postSkills entries.
        llNdModeling.setOnClickListener(view1 -> {
            editor.putString("isEdit", "");
            editor.putString("jobTemplate", "1");
            editor.putString("edit_projecttitle", "Looking for an Expert in Product Design 3D,  Auto Cad, Animation, Modelling.");
            editor.putString("edit_projectcategory", "");
            editor.putString("edit_projectsubcat", "");
            editor.putString("postSkills", "217,237,238,91,1155");
            editor.putString("colored_layout", "llGraphicMul");
            editor.putString("category_id", "2");
            editor.putString("sub_category_id", "26");
            editor.putString("edit_projectID", "");
            editor.putString("edit_projectBudget", "");
            editor.putString("edit_projectCurrency", "");
            editor.putString("edit_projectjobtype", "");
            editor.putString("edit_projectDescription", "");
            editor.putString("edit_projectWorkHours", "");
            editor.putString("free_id", "");
            editor.putString("isBack", "0");
            editor.apply();

            goToPostProject();
        });

        // One of four llGraphicMul tiles; sub_category_id 38 separates it from the two tiles at 39
        // and the one at 26.
        llBranding.setOnClickListener(view1 -> {
            editor.putString("isEdit", "");
            editor.putString("jobTemplate", "1");
            editor.putString("edit_projecttitle", "Need a Logo & Brand Identity Set");
            editor.putString("edit_projectcategory", "");
            editor.putString("edit_projectsubcat", "");
            editor.putString("postSkills", "32,35,593,769");
            editor.putString("colored_layout", "llGraphicMul");
            editor.putString("category_id", "2");
            editor.putString("sub_category_id", "38");
            editor.putString("edit_projectID", "");
            editor.putString("edit_projectBudget", "");
            editor.putString("edit_projectCurrency", "");
            editor.putString("edit_projectjobtype", "");
            editor.putString("edit_projectDescription", "");
            editor.putString("edit_projectWorkHours", "");
            editor.putString("free_id", "");
            editor.putString("isBack", "0");
            editor.apply();

            goToPostProject();
        });

        // The only template under colored_layout llDataEntry, with category_id 4 and
        // sub_category_id 66.
        llDataEntry.setOnClickListener(view1 -> {
            editor.putString("isEdit", "");
            editor.putString("jobTemplate", "1");
            editor.putString("edit_projecttitle", "Need a Data Entry Specialist");
            editor.putString("edit_projectcategory", "");
            editor.putString("edit_projectsubcat", "");
            editor.putString("postSkills", "104,117,129");
            editor.putString("colored_layout", "llDataEntry");
            editor.putString("category_id", "4");
            editor.putString("sub_category_id", "66");
            editor.putString("edit_projectID", "");
            editor.putString("edit_projectBudget", "");
            editor.putString("edit_projectCurrency", "");
            editor.putString("edit_projectjobtype", "");
            editor.putString("edit_projectDescription", "");
            editor.putString("edit_projectWorkHours", "");
            editor.putString("free_id", "");
            editor.putString("isBack", "0");
            editor.apply();

            goToPostProject();
        });

        // Same category_id 2 and sub_category_id 39 as the 3D animator tile; postSkills shares 114
        // and 134 with it and differs in its last two entries.
        llExplainer.setOnClickListener(view1 -> {
            editor.putString("isEdit", "");
            editor.putString("jobTemplate", "1");
            editor.putString("edit_projecttitle", "Need an animated explainer video of 60 seconds");
            editor.putString("edit_projectcategory", "");
            editor.putString("edit_projectsubcat", "");
            editor.putString("postSkills", "114,134,236,135");
            editor.putString("colored_layout", "llGraphicMul");
            editor.putString("category_id", "2");
            editor.putString("sub_category_id", "39");
            editor.putString("edit_projectID", "");
            editor.putString("edit_projectBudget", "");
            editor.putString("edit_projectCurrency", "");
            editor.putString("edit_projectjobtype", "");
            editor.putString("edit_projectDescription", "");
            editor.putString("edit_projectWorkHours", "");
            editor.putString("free_id", "");
            editor.putString("isBack", "0");
            editor.apply();

            goToPostProject();
        });

    }

    /**
     * The cast requires the host activity to be MainActivity; any other host throws
     * ClassCastException on tap, after the preferences have already been applied.
     */
    private void goToPostProject() {
        ((MainActivity) requireActivity()).gotoJobPost();
    }
}
