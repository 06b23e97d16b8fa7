/*
 * Fetches the membership plans and shows each as a page in a swiping pager with a circle
 * indicator. getList sends the stored access token, builds one MyMembershipFragment per plan,
 * marks the plan whose id equals the current plan's package_id as active, and opens the pager at
 * the recommended plan. colorsForSkipText gets one entry per plan, and onPageScrolled blends those
 * entries to colour the indicator while pages move. Both the Up button and Back finish with a fade
 * transition.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talbetix.app.R;
import com.talbetix.app.adapters.MyPageAdapter;
import com.talbetix.app.fragments.MyMembershipFragment;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.widgets.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembershipPlan extends AppCompatActivity implements
        ViewPager.OnPageChangeListener {

    //Variables
    ViewPager pager;
    ProgressDialog dialog;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    TLAPI tlapi;
    TLConstants tlConstants;
    HashMap<String, String> databaseUserMap;
    MyPageAdapter pageAdapter;
    List<Fragment> fragments;
    CirclePageIndicator titleIndicator;
    private ArrayList<Integer> colorsForSkipText;
    /**
     * Index of the last plan flagged recommended; stays 0 when none is, so the pager then opens on
     * the first page.
     */
    int pos = 0;
    /**
     * Becomes 1 at the current plan and never resets, so fragments before it get 0 and those from
     * it onward get 1.
     */
    int showBtn = 0;
    /**
     * Fragments accumulate here across the parsing loop; getFragments hands the same list to the
     * adapter.
     */
    List<Fragment> fList = new ArrayList<>();

    @Override
    @SuppressLint("CommitPrefEdits")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_plan);

        //Set Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Upgrade Membership");
        getSupportActionBar().setElevation(10f);

        // Locate the ViewPager
        pager = findViewById(R.id.pager);
        tlapi = new TLAPI(getApplicationContext());

        tlConstants = new TLConstants(getApplicationContext());

        //SharedPref
        settings =  getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        colorsForSkipText = new ArrayList<>();

        getList();
    }

    private List<Fragment> getFragments() {
        return fList;
    }

    private void getList() {
        // ProgressDialog.show with these arguments gives an indeterminate dialog that the user
        // cannot cancel, so only the response callback closes it.
        dialog = ProgressDialog.show(MembershipPlan.this, "",
                "Please Wait...", true);

        String url = tlConstants.memberships;

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();


        DatabaseHandler dbHandler = new DatabaseHandler(getApplicationContext());

        HashMap<String, String> loginDetails = dbHandler.getUserLoginAuthDetails();
        databaseUserMap = dbHandler.getUserBasicDetails();
        headers.put("authorization", loginDetails.get("accesstoken"));

        // params stays empty; the request carries only the authorization header.
        Log.d("Request Params", params.toString());

        tlapi.makeAPIcallWithHeaders(result -> {

            Log.d("RESULTMEMBERSHIP", result);
            // dismiss the progress bar
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            try {
                JSONObject JResult = new JSONObject(result);
                int success = JResult.getInt("status");

                if (success == 1) {

                    JSONArray data = JResult.getJSONArray("data");

                    // get the values from json array
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject plan = data.getJSONObject(i);
                        String isrecommended = plan.getString("isrecommended");
                        String name = plan.getString("name").trim();
                        String amount = plan.getString("amount");
                        String currency = plan.getString("currency");
                        String pro_fee = plan.getString("pro_fee");
                        String proposals = plan.getString("proposals");
                        String skills = plan.getString("skills");
                        String portfolio = plan.getString("portfolio");
                        String ex_withdrawals = plan.getString("ex_withdrawals");
                        String reward = plan.getString("reward");
                        String invoicing = plan.getString("invoicing");
                        String listing = plan.getString("listing");
                        // currentplan is read from the top-level response, so every plan gets the
                        // same object and the same duration, the current plan's.
                        JSONObject currrentplan = JResult.getJSONObject("currentplan");
                        String verifiedaccount = plan.getString("verifiedaccount");
                        String duration = currrentplan.getString("duration");
                        String id = plan.getString("id");
                        String totalamount = plan.getString("totalamount");
                        String active;
                        // The value passed on is pos at that step. With plans A, B (recommended)
                        // and C, A gets 0 and B and C get 1.
                        if (isrecommended.equalsIgnoreCase("1"))
                            pos = i;
                        String package_id = currrentplan.getString("package_id");
                        // With three plans and the current plan at index 1, the fragments get
                        // showBtn 0, 1 and 1, and only index 1 gets active "1".
                        if (package_id.equals(id)) {
                            active = "1";
                            showBtn = 1;
                        } else {
                            active = "0";
                        }
                        fList.add(MyMembershipFragment.newInstance(amount, duration, name, isrecommended, pro_fee, proposals, skills, portfolio, ex_withdrawals, reward, invoicing, listing, tlConstants.currencySymbol(currency), active, id, totalamount, pos, showBtn, verifiedaccount));
                        // Adds one colour per plan, so the list length equals the page count that
                        // getNewColor indexes; all entries are the same colour.
                        colorsForSkipText.add(getResources().getColor(R.color.blue_grey_200));
                    }
                    fragments = getFragments();

                    pageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments);
                    // Turning off clipping and adding 50 px of side padding lets the neighbouring
                    // pages show at the edges, with 20 px between pages.
                    pager.setClipToPadding(false);
                    pager.setPadding(50, 0, 50, 0);
                    pager.setPageMargin(20);
                    pager.setAdapter(pageAdapter);
                    // Opens on the recommended plan rather than the first.
                    pager.setCurrentItem(pos);
                    titleIndicator = findViewById(R.id.titles);
                    titleIndicator.setViewPager(pager);
                    // The indicator is found and the listener is registered only after a
                    // successful load, so onPageScrolled runs only once titleIndicator is set.
                    titleIndicator.setOnPageChangeListener(this);
                }
            } catch (JSONException e) {
                // A parse error, like any status other than 1, leaves the pager without an
                // adapter, so no plans show.
                Log.d("Exception", e.toString());
            }
        }, url, params, headers);
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Update the fill and stroke colors based on position and offset
        titleIndicator.setFillColor(getNewColor(position, positionOffset, colorsForSkipText));
        titleIndicator.setStrokeColor(getNewColor(position, positionOffset, colorsForSkipText));

    }

    /**
     * Chooses the neighbour colour to blend toward. A positive offset means the next page is
     * coming in, unless position is 3 or more, where it keeps the current colour. Position 1 with
     * offset 0.25 gives 25 % of colour 2 and 75 % of colour 1. At offset 0 the ratio is 0, so the
     * result is the current colour.
     */
    private int getNewColor(int position, float positionOffset, ArrayList<Integer> colorsForSkipText) {
        int colorToBlendWith;
        if (positionOffset > 0) {
            colorToBlendWith = (position < 3) ? colorsForSkipText.get(position + 1) : colorsForSkipText.get(position);
        } else {
            colorToBlendWith = (position > 0) ? colorsForSkipText.get(position - 1) : colorsForSkipText.get(0);
        }
        return blendColors(colorToBlendWith, colorsForSkipText.get(position), positionOffset);
    }

    /**
     * Mixes each ARGB channel linearly, where ratio 1 gives color1 and ratio 0 gives color2. Red
     * values 200 and 100 at ratio 0.25 give 200×0.25 + 100×0.75 = 125. The casts cut off any
     * fraction.
     */
    public int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        float a = (Color.alpha(color1) * ratio) + (Color.alpha(color2) * inverseRatio);
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }


    @Override
    public void onPageSelected(int position) {
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blank, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The Up arrow behaves like Back, including the fade transition.
        if (id == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

}
