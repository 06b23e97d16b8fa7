/*
 * Lets the user swipe through membership plans, one pager page per plan, fetched from the
 * memberships endpoint when the activity is created. getList builds a MyMembershipFragment for
 * each plan and hands the list to a MyPageAdapter on the ViewPager. It then opens the pager on the
 * recommended plan and attaches a circle indicator. While pages scroll, the indicator's fill and
 * stroke colours are blended between the current and neighbouring entries of colorsForSkipText.
 * Leaving by back or by the toolbar's up arrow returns to MainActivity.
 */
package com.talbetix.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.widgets.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembershipPlan extends AppCompatActivity implements  ViewPager.OnPageChangeListener{

    SharedPreferences settings;
    SharedPreferences.Editor editor;
    TLConstants tlConstants;
    TLAPI tlapi;
    ProgressDialog dialog;
    HashMap<String, String> databaseUserMap;

    MyPageAdapter pageAdapter;
    List<Fragment> fragments;
    ViewPager pager;
    CirclePageIndicator titleIndicator;
    /**
     * One colour per plan, added in the same loop as the fragments, so index i here matches page i
     * of the pager.
     */
    private ArrayList<Integer> colorsForSkipText;
    /**
     * Index of the recommended plan. It stays 0 if no plan is flagged, and the last flagged plan
     * wins if several are.
     */
    int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_wizard);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Upgrade Membership");
        getSupportActionBar().setElevation(10);

        pager = (ViewPager)findViewById(R.id.myviewpager);

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());

        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();

        colorsForSkipText = new ArrayList<>();

        getList();
    }

    /**
     * Filled by getList's callback. getFragments returns this same list, not a copy.
     */
    List<Fragment> fList = new ArrayList<>();
    private List<Fragment> getFragments(){
        return fList;
    }

    /**
     * Becomes 1 once the user's current plan has appeared in the response and is never reset to 0.
     */
    int showBtn = 0;

    private void getList(){

        // The modal progress dialog covers the screen until the plan list arrives, and the pager
        // has no adapter until then.
        dialog = ProgressDialog.show(this, "", "Please Wait...", true);

        String API = tlConstants.memberships;

        HashMap<String,String> hParam = new HashMap<String, String>();

        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());

        final HashMap<String, String> userLoginAuthDetails = databaseHandler.getUserLoginAuthDetails();
        databaseUserMap = databaseHandler.getUserBasicDetails();

        // Only the access token is sent. This endpoint gets no page parameter.
        hParam.put("access_token", userLoginAuthDetails.get("accesstoken"));
        Log.d("Request Params", hParam.toString());

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                // The guarded dismiss leaves the dialog alone if it is no longer showing when the
                // response arrives.
                if(dialog != null && dialog.isShowing())
                    dialog.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(result);

                    int status = jsonObject.getInt("status");

                    // A status other than 1 leaves the pager empty and shows no message.
                    if(status == 1)
                    {
                        JSONArray objData = jsonObject.getJSONArray("data");

                        for(int a=0; a<objData.length(); a++) {
                            JSONObject objQ = objData.getJSONObject(a);

                            String isRecommended = objQ.getString("isrecommended");
                            String name = objQ.getString("name").trim();
                            String amount = objQ.getString("amount");
                            String currency = objQ.getString("currency");
                            String pro_fee = objQ.getString("pro_fee");
                            String proposals = objQ.getString("proposals");
                            String skills = objQ.getString("skills");
                            String portfolio = objQ.getString("portfolio");
                            String ex_withdrawals = objQ.getString("ex_withdrawals");
                            String reward = objQ.getString("reward");
                            String invoicing = objQ.getString("invoicing");
                            String listing = objQ.getString("listing");
                            String currentplan = objQ.getString("currentplan");
                            String verifiedAccount = objQ.getString("verifiedaccount");
                            String id = objQ.getString("id");
                            String total_amount = objQ.getString("totalamount");
                            // pos and showBtn are passed to each fragment with the values reached
                            // so far in the loop. For example, plans [A, B current, C] give A
                            // showBtn 0 and give B and C showBtn 1. Likewise, a plan listed before
                            // the recommended one gets the earlier pos.
                            if(currentplan.equalsIgnoreCase("1")){
                                showBtn = 1;
                            }
                            if(isRecommended.equalsIgnoreCase("1")){
                                pos = a;
                            }

                            // TLConstants turns the currency code into a symbol before it is
                            // handed to the fragment.
                            fList.add(MyMembershipFragment.newInstance(amount, name, isRecommended, pro_fee, proposals, skills, portfolio, ex_withdrawals, reward, invoicing, listing, tlConstants.currencySymbol(currency) , currentplan, id, total_amount, pos, showBtn, verifiedAccount));
                            colorsForSkipText.add(getResources().getColor(R.color.green));

                        }

                        fragments = getFragments();
                        pageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments);

                        // Side padding with clipping turned off lets the edges of the neighbouring
                        // plan pages show beside the current one, with 20 pixels between pages.
                        pager.setClipToPadding(false);
                        pager.setPadding(50, 0, 50, 0);
                        pager.setPageMargin(20);

                        pager.setAdapter(pageAdapter);
                        // The pager opens on the recommended plan, or on the first plan if none is
                        // flagged.
                        pager.setCurrentItem(pos);

                        titleIndicator = (CirclePageIndicator)findViewById(R.id.titles);
                        titleIndicator.setViewPager(pager);
                        // The page-change listener is registered only once the indicator exists,
                        // because onPageScrolled writes to it.
                        titleIndicator.setOnPageChangeListener(MembershipPlan.this);

                    }
                } catch (JSONException e) {
                    Log.d("Exception", e.toString());
                }
            }
        }, API, hParam);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Fill and stroke use the same blend, so the indicator stays one colour throughout a
        // swipe.
        titleIndicator.setFillColor(getNewColor(position, positionOffset, colorsForSkipText));
        titleIndicator.setStrokeColor(getNewColor(position, positionOffset, colorsForSkipText));
    }

    @Override
    public void onPageSelected(int position) {

    }

    // Blends the current page's colour with its neighbour's
    private int getNewColor(int position, float positionOffset, ArrayList<Integer> colorsForText) {
        // The neighbour is the next page when swiping forward and the previous page otherwise. At
        // position 7 or above going forward, and at position 0 going back, the page blends with
        // itself. With an offset of 0 the blend returns the current page's colour unchanged.
        int nextPosition;

        if (positionOffset > 0)
        {
            if (position < 7) {
                nextPosition = position + 1;
            }
            else {
                nextPosition = position;
            }
        }
        else {
            if (position > 0) {
                nextPosition = position - 1;
            }
            else {
                nextPosition = 0;
            }
        }

        return blendColors(colorsForText.get(nextPosition), colorsForText.get(position), positionOffset);
    }
    public int blendColors(int to, int from, float ratio) {
        // Each ARGB channel is mixed linearly: ratio 0 gives from and ratio 1 gives to. For
        // example, ratio 0.25 with red 255 in to and red 0 in from gives 63.75, which the int cast
        // truncates to 63.
        final float inverseRatio = 1f - ratio;

        final float r = Color.red(to) * ratio + Color.red(from) * inverseRatio;
        final float g = Color.green(to) * ratio + Color.green(from) * inverseRatio;
        final float b = Color.blue(to) * ratio + Color.blue(from) * inverseRatio;
        final float a = Color.alpha(to) * ratio + Color.alpha(from) * inverseRatio;

        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up arrow goes through onBackPressed, so it also returns to MainActivity.
            case android.R.id.home:
                onBackPressed();
                overridePendingTransition(R.anim.anim_slide_out_right, R.anim.anim_slide_in_left);
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity. MainActivity is then started
        // explicitly and the slide animation is applied.
        super.onBackPressed();
        Intent i = new Intent(MembershipPlan.this, MainActivity.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.anim_slide_out_right, R.anim.anim_slide_in_left);
    }
}
