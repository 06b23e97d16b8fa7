/*
 * Lets the user search skills by keyword and pick one from a bottom sheet. initViews sets the
 * title from skillType, prepares the API client and preferences, runs a first search and then
 * watches the search field. Each edit calls loadSkills, unless a request is still pending, in
 * which case a single repeat is queued. Each successful reply installs a new SkillsAdapter with
 * this sheet as its listener, so onSkillClicked hands the chosen skill to the caller's listener
 * and closes the sheet.
 */
package com.talbetix.app.bottomsheet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.talbetix.app.R;
import com.talbetix.app.adapters.SkillsAdapter;
import com.talbetix.app.databinding.SkillSelectionBottomSheetBinding;
import com.talbetix.app.models.SkillByKeyWordModel;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class    SkillSelectionBottomSheet extends BottomSheetDialogFragment implements SkillsAdapter.OnSkillClickListener {
    private SkillSelectionBottomSheetBinding binding;
    /**
     * True from sending a search until its reply is handled; edits made in that time only set
     * callApiAgain.
     */
    private boolean isApiCalling = false;
    /**
     * Several edits during one request collapse into a single repeat. For example, if "j" is
     * pending and the user types "a" and "v", only one more request goes out, with "jav".
     */
    private boolean callApiAgain = false;
    private String skillType;
    private ArrayList<SkillByKeyWordModel.Skills> skillsArrayList = new ArrayList<>();
    private SkillsAdapter.OnSkillClickListener listener;
    HashMap<String, String> databaseUserMap;
    TLAPI tlapi;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    TLConstants tlConstants;
    private SkillsAdapter skillsAdapter;

    public SkillSelectionBottomSheet(){

    }
    /**
     * skillType is needed in initViews, and a sheet without it or the listener closes itself, so
     * this constructor must be used.
     */
    public SkillSelectionBottomSheet(String skillType, SkillsAdapter.OnSkillClickListener listener) {
        this.skillType = skillType;
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.skill_selection_bottom_sheet,container,false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (skillType == null || listener == null) {
            dismiss();
            return;
        }
        initViews();
    }

    private void initViews() {
        // skillType is compared case-insensitively, and any value not listed gets the generic
        // title.
        if(skillType.equalsIgnoreCase("primary")){
            binding.title.setText(R.string.select_primary_skills);
        }else if(skillType.equalsIgnoreCase("contest")){
            binding.title.setText("Select Contest Skills");
        }else if(skillType.equalsIgnoreCase("project")){
            binding.title.setText("Select Project Skills");
        } else if(skillType.equalsIgnoreCase("portfolio")){
            binding.title.setText("Select Your Skills");
        }else{
            binding.title.setText(R.string.select_skills);
        }
        tlapi = new TLAPI(requireActivity());
        tlConstants = new TLConstants(requireActivity());
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX",
                Context.MODE_PRIVATE);

        editor = settings.edit();

        // The first search runs before any typing, using whatever the field holds at that moment.
        loadSkills();

        binding.searchSkillEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString() != null) {
                    // A request is in flight: search again once it returns
                    if (isApiCalling) {
                        callApiAgain = true;
                    } else {
                        loadSkills();
                    }
                }
            }
        });
    }

    private void loadSkills() {
        // A new list, not a clear: the adapter still shows the old one, whose rows stay tappable
        // until the reply brings a new adapter.
        skillsArrayList = new ArrayList<>();
        String urlFetchData;
        urlFetchData = tlConstants.getSkillsByKeyword;
        HashMap<String, String> params = new HashMap<>();
        DatabaseHandler handler = new DatabaseHandler(requireActivity());
        HashMap<String, String> userdetails = handler
                .getUserLoginAuthDetails();
        this.databaseUserMap = handler.getUserBasicDetails();
        HashMap<String, String> headers = new HashMap<>();
        // The field is read when the request is sent, so a queued repeat searches the latest text.
        String search = binding.searchSkillEdt.getText().toString();
        headers.put("authorization", userdetails.get("accesstoken"));
        params.put("search", search);
        Gson gson = new Gson();
        // This flag is cleared by any response, so a failed search does not block later ones.
        isApiCalling = true;
        tlapi.makeAPIcallWithHeaders(result -> {
            Log.d("FirebaseCrashlytics", "loadSkills: "+result);
            // The sheet may have closed (a skill was picked) while the search was on its way.
            if (!isAdded()) {
                return;
            }
            isApiCalling = false;
            SkillByKeyWordModel keyWordModel;
            // A null result or a status other than 1 leaves the previous adapter and rows in
            // place.
            if (result != null) {
                keyWordModel = gson.fromJson(result, SkillByKeyWordModel.class);
                if (keyWordModel.getStatus() == 1) {
                    skillsArrayList = keyWordModel.getSkills();
                    skillsAdapter = new SkillsAdapter(requireActivity(), skillsArrayList, this);
                    binding.timezoneRecycler.setAdapter(skillsAdapter);
                }
            }
            // The repeat is sent only after this reply is handled, and loadSkills marks a request
            // as pending again.
            if (callApiAgain) {
                callApiAgain = false;
                loadSkills();
            }
        }, urlFetchData, params, headers);
    }

    @Override
    public void onSkillClicked(SkillByKeyWordModel.Skills skills) {
        // The caller's listener gets the skill first, and then the sheet closes.
        listener.onSkillClicked(skills);
        dismiss();
    }
}
