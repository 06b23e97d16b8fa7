/*
 * Collects a rich-text description for a portfolio and posts it, along with the title, tags,
 * skills and comma-separated file list passed in through the arguments bundle, to the portfolio
 * endpoint using the stored access token. onViewCreated wires the toolbar, the formatting buttons
 * and the save button, and builds the helper objects that savePortFolio relies on. On a status of
 * 1 it leaves a navigation hint in shared preferences and opens the main screen; otherwise it
 * shows the server's message.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.talbetix.app.R;
import com.talbetix.app.activities.AddPortfolio;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;

import jp.wasabeef.richeditor.RichEditor;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPortfolioSecondFragment extends Fragment {
    RichEditor richEditor;
    TLConstants tlConstants;
    TLAPI tlapi;
    DatabaseHandler databaseHandler;
    Button savePortFolioBtn;
    public AddPortfolioSecondFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_portfolio_second, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.add_portfolio_second_toolbar);
        richEditor = view.findViewById(R.id.editor);
        savePortFolioBtn = view.findViewById(R.id.save_portfolio_btn);
        ((AddPortfolio)requireActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());
        // Must run after richEditor is assigned above, since the button listeners call it.
        setUpEditor(view);

        tlConstants = new TLConstants(requireActivity());
        tlapi = new TLAPI(requireActivity());
        databaseHandler = new DatabaseHandler(requireActivity());

        savePortFolioBtn.setOnClickListener(v -> {
            // The bundle must be set before the fragment is shown; an absent key yields null,
            // which is sent unchanged as that parameter's value.
            String title = getArguments().getString("title");
            String tags = getArguments().getString("tags");
            String skills = getArguments().getString("skills");
            String files = getArguments().getString("files");
            String description = richEditor.getHtml();
            // Only a null result blocks saving; an empty or whitespace-only HTML string still goes
            // to the server.
            if(description != null)
                savePortFolio(title, skills, tags, description, files);
            else
                Toast.makeText(requireActivity(), "Description Required", Toast.LENGTH_SHORT).show();
        });
    }

    private void savePortFolio(String title, String skills, String tags, String description, String files){
        String URL = tlConstants.savePortfolio;
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        // The token is sent as-is in the authorization header, with no prefix added.
        String accessToken = databaseHandler.getUserLoginAuthDetails().get("accesstoken");
        headers.put("authorization", accessToken);
        params.put("portfolio[title]", title);
        params.put("portfolio[description]", description);
        params.put("portfolio[tags]", tags);
        params.put("portfolio[skills]", skills);
        // Each comma-separated entry becomes an indexed key: "a.jpg,b.pdf" gives
        // attachments[0]=a.jpg and attachments[1]=b.pdf, while an empty string still yields one
        // attachments[0] with an empty value.
        if(files != null){
            String[] fileArray = files.split(",");
            for(int i=0; i<fileArray.length; i++){
                params.put("attachments["+i+"]", fileArray[i]);
            }
        }

        Log.d("TAG", "savePortFolio: "+params);

        tlapi.makeAPIcallWithHeaders(response -> {
            // A screen left before the reply has no activity to show it in.
            if (!isAdded()) return;
            try {
                Log.d("TAG", "savePortFolio: " + response);
                JSONObject jsonObject = new JSONObject(response);
                int apiStatusCode = jsonObject.getInt("status");
                // Any status other than 1, including 0 or a negative code, is treated as a failure
                // and shows the message.
                if (apiStatusCode == 1) {
                    // The hint is stored under navigateTo before MainActivity starts, and the host
                    // activity is finished so Back does not return to the form.
                    SharedPreferences prefs = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("navigateTo", "myProfile");
                    editor.apply();
                    Intent i = new Intent(requireActivity(), MainActivity.class);
                    startActivity(i);
                    requireActivity().finish();
                }
                else{
                    // If the reply lacks a message key, getString throws and the catch below only
                    // logs it, so the user sees nothing.
                    Toast.makeText(requireActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Log.d("TAG", "Exception: " + e);
            }

        }, URL, params, headers);
    }

    /**
     * Each button applies its formatting to the editor's current selection or insertion point.
     */
    private void setUpEditor(View view){
        view.findViewById(R.id.action_bold).setOnClickListener(v -> richEditor.setBold());
        view.findViewById(R.id.action_italic).setOnClickListener(v -> richEditor.setItalic());
        view.findViewById(R.id.action_strikethrough).setOnClickListener(v -> richEditor.setUnderline());
        view.findViewById(R.id.action_bul_list).setOnClickListener(v -> richEditor.setBullets());
        view.findViewById(R.id.action_num_list).setOnClickListener(v -> richEditor.setNumbers());
    }

}
