/*
 * Shows one membership plan as a page built from the arguments that newInstance packs, with a
 * button that starts an order for that plan. onCreateView reads the arguments, fills the views and
 * decides the button's label and visibility. It also creates tlapi, tlConstants, settings and
 * editor, which chooseMembershipPlan and createOrder use later, so those methods need onCreateView
 * to have run first. Pressing the button on the "Intro" plan orders a 12-month duration at once;
 * other plans open a dialog where the user picks 1 or 12 months. createOrder sends the package id,
 * duration and access token through TLAPI; on status 1 it stores the returned membership id and
 * opens TLOrder, and otherwise it shows the server's message.
 */
package com.talbetix.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMembershipFragment extends Fragment {

    /**
     * showBtn is 1 when the upgrade button may be shown; id is the plan's package id sent with the
     * order.
     */
    int showBtn;
    String id;
    ProgressDialog dialog;
    TLAPI tlapi;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    TLConstants tlConstants;
    /**
     * Months chosen in the duration dialog, 1 or 12; it stays 0 until a choice is made.
     */
    int duration = 0;




    /**
     * Flag values such as recommend, exwithdrawls, reward, verified and current are compared with
     * "1" in onCreateView; the capacity of 1 given to Bundle is only an initial size, and the
     * bundle grows to hold every extra.
     */
    public static final MyMembershipFragment newInstance(String amount,
                                                   String memname,
                                                   String recommend,
                                                   String profee,
                                                   String proposal,
                                                   String skills,
                                                   String portfolio,
                                                     String exwithdrawls,
                                                     String reward,
                                                   String invoicing,
                                                   String listing,
                                                   String currency,
                                                   String current,
                                                   String id,
                                                   String totalamt,
                                                   int pos,
                                                         int showBtn,
                                                        String verified) {
        MyMembershipFragment f = new MyMembershipFragment();
        Bundle bdl = new Bundle(1);
        bdl.putString("EXTRA_AMOUNT", amount);
        bdl.putInt("EXTRA_POS", pos);
        bdl.putString("EXTRA_MEM_NAME", memname);
        bdl.putString("EXTRA_RECOMMEND", recommend);
        bdl.putString("EXTRA_CURRENT", current);
        bdl.putString("EXTRA_TOTALAMOUNT", totalamt);
        bdl.putString("EXTRA_ID", id);
        bdl.putString("EXTRA_PROFEE", profee);
        bdl.putString("EXTRA_PROPOSAL", proposal);
        bdl.putString("EXTRA_SKILLS", skills);
        bdl.putString("EXTRA_PORTFOLIO", portfolio);
        bdl.putString("EXTRA_EXWITHDRAWLS", exwithdrawls);
        bdl.putString("EXTRA_REWARD", reward);
        bdl.putString("EXTRA_INVOICING", invoicing);
        bdl.putString("EXTRA_LISTING", listing);
        bdl.putString("EXTRA_CURRENCY", currency);
        bdl.putInt("EXTRA_SHOWBTN", showBtn);
        bdl.putString("EXTRA_VERIFIED", verified);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // getString gives null for an absent key, while memname, current, totalamt, exwithdrawls,
        // verified, reward and recommend are dereferenced below, so callers must pass non-null
        // values for them.
        String amount = getArguments().getString("EXTRA_AMOUNT");
        String memname = getArguments().getString("EXTRA_MEM_NAME");
        String recommend = getArguments().getString("EXTRA_RECOMMEND");
        String profee = getArguments().getString("EXTRA_PROFEE");
        String proposal = getArguments().getString("EXTRA_PROPOSAL");
        String skills = getArguments().getString("EXTRA_SKILLS");
        String portfolio = getArguments().getString("EXTRA_PORTFOLIO");
        String exwithdrawls = getArguments().getString("EXTRA_EXWITHDRAWLS");
        String reward = getArguments().getString("EXTRA_REWARD");
        String invoicing = getArguments().getString("EXTRA_INVOICING");
        String listing = getArguments().getString("EXTRA_LISTING");
        String currency = getArguments().getString("EXTRA_CURRENCY");
        String verified = getArguments().getString("EXTRA_VERIFIED");

        id = getArguments().getString("EXTRA_ID");
        showBtn = getArguments().getInt("EXTRA_SHOWBTN");
        String totalamt = getArguments().getString("EXTRA_TOTALAMOUNT");
        String current = getArguments().getString("EXTRA_CURRENT");


        View v = inflater.inflate(R.layout.membership_plan_pop_up, container, false);
        TextView txtAmount = (TextView) v.findViewById(R.id.txtAmount);
        TextView txtMemName = (TextView) v.findViewById(R.id.txtMemName);
        TextView txtRecommend = (TextView) v.findViewById(R.id.txtRecommend);
        ImageView imgRecommend = (ImageView) v.findViewById(R.id.imgRecommend);
        TextView txtProfee = (TextView) v.findViewById(R.id.txtProfee);
        TextView txtFeeCurrency = (TextView) v.findViewById(R.id.txtFeeCurrency);
        TextView txtProposal = (TextView) v.findViewById(R.id.txtProposal);
        TextView txtSkills = (TextView) v.findViewById(R.id.txtSkills);
        TextView txtPortfolio = (TextView) v.findViewById(R.id.txtPortfolio);
        ImageView imgExwithdrawls = (ImageView) v.findViewById(R.id.imgExwithdrawls);
        ImageView imgReward = (ImageView) v.findViewById(R.id.imgReward);
        ImageView imgCurrent = (ImageView) v.findViewById(R.id.imgCurrent);
        TextView txtInvoicing = (TextView) v.findViewById(R.id.txtInvoicing);
        TextView txtListing = (TextView) v.findViewById(R.id.txtListing);

        // Created here rather than in a constructor because they need the hosting activity;
        // chooseMembershipPlan and createOrder rely on them.
        tlapi = new TLAPI(getActivity());
        tlConstants = new TLConstants(getActivity());
        settings = getActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        Button btnUpgradeMembership = (Button)v.findViewById(R.id.btnUpgradeMembership);

        txtAmount.setText(amount);
        txtMemName.setText(memname);
        // Example: currency "USD" and totalamt "99" label the Intro button "Pay (USD 99/Year)";
        // every other plan reads "Upgrade Membership".
        if(memname.equalsIgnoreCase("Intro")){
            btnUpgradeMembership.setText("Pay ("+currency+" "+totalamt+"/Year)");
        } else {
            btnUpgradeMembership.setText("Upgrade Membership");
        }
        txtProfee.setText(profee);
        txtProposal.setText(proposal);
        txtSkills.setText(skills);
        txtPortfolio.setText(portfolio);
        txtInvoicing.setText(invoicing);
        txtListing.setText(listing);
        txtFeeCurrency.setText(currency);

        // Precedence: the current plan or a total of "0" always hides the button; otherwise
        // showBtn == 1 shows it and any other value hides it.
        if(current.equalsIgnoreCase("1") || totalamt.equalsIgnoreCase("0")){
            btnUpgradeMembership.setVisibility(View.GONE);
        } else {

            if(showBtn == 1){
                btnUpgradeMembership.setVisibility(View.VISIBLE);
            } else {
                btnUpgradeMembership.setVisibility(View.GONE);
            }
        }


        if(current.equalsIgnoreCase("1")) {
            imgCurrent.setVisibility(View.VISIBLE);
        } else {
            imgCurrent.setVisibility(View.GONE);
        }

        // Only the exact value "1", in any case, gives the green check; "0", an empty string or
        // anything else shows the red cross.
        if(exwithdrawls.equalsIgnoreCase("1")) {
            imgExwithdrawls.setImageDrawable(getResources().getDrawable(R.drawable.check_circle_green));
        } else {
            imgExwithdrawls.setImageDrawable(getResources().getDrawable(R.drawable.cancle_red));
        }

        // The icon beside the recommend row follows verified, while the "recommended" text below
        // follows recommend.
        if(verified.equalsIgnoreCase("1")) {
            imgRecommend.setImageDrawable(getResources().getDrawable(R.drawable.check_circle_green));
        } else {
            imgRecommend.setImageDrawable(getResources().getDrawable(R.drawable.cancle_red));
        }

        if(reward.equalsIgnoreCase("1")){
            imgReward.setImageDrawable(getResources().getDrawable(R.drawable.check_circle_green));
        } else {
            imgReward.setImageDrawable(getResources().getDrawable(R.drawable.cancle_red));
        }

        if(recommend.equalsIgnoreCase("1")){
           txtRecommend.setVisibility(View.VISIBLE);
        } else {
            txtRecommend.setVisibility(View.GONE);
        }

        btnUpgradeMembership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Intro skips the duration dialog and always orders 12 months, matching the yearly
                // price shown on its button.
                if(memname.equalsIgnoreCase("Intro")){
                    createOrder(id, "12");
                } else {
                    chooseMembershipPlan(id, totalamt, amount, memname);
                }
            }
        });
        return v;
    }

    /**
     * Opens a dialog offering a monthly and a yearly price for the plan; the value passed as
     * yearlyamt is shown with "/Month" and totalamt with "/Year", each prefixed by the symbol
     * tlConstants gives for the stored "currency".
     */
    public void chooseMembershipPlan(String id, String totalamt, String yearlyamt, String mname) {


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.membership_duration, null);

        TextView txtPackageName = (TextView) dialogView.findViewById(R.id.txtPackageName);
        final LinearLayout llMonthly = (LinearLayout) dialogView.findViewById(R.id.llMonthly);
        final LinearLayout llYearly = (LinearLayout) dialogView.findViewById(R.id.llYearly);
        TextView txtMonthlyAmount = (TextView) dialogView.findViewById(R.id.txtMonthlyAmount);
        TextView txtYearlyAmount = (TextView) dialogView.findViewById(R.id.txtYearlyAmount);
        Button btnContinue = (Button) dialogView.findViewById(R.id.btnContinue);
        txtPackageName.setText(mname + " Membership");
        txtMonthlyAmount.setText(tlConstants.currencySymbol(settings.getString("currency", "")) + yearlyamt + "/Month");
        txtYearlyAmount.setText(tlConstants.currencySymbol(settings.getString("currency", "")) + totalamt + "/Year");

        final AlertDialog d;



        // Each row sets duration, highlights itself and dims the other; Continue appears only
        // after a pick, so duration is 1 or 12 when it is pressed.
        llMonthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                duration = 1;
                llYearly.setBackground(getResources().getDrawable(R.drawable.non_active_date_slot_two));
                llMonthly.setBackground(getResources().getDrawable(R.drawable.active_date_slot_two));
                btnContinue.setVisibility(View.VISIBLE);
            }
        });

        llYearly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                duration = 12;
                llYearly.setBackground(getResources().getDrawable(R.drawable.active_date_slot_two));
                llMonthly.setBackground(getResources().getDrawable(R.drawable.non_active_date_slot_two));
                btnContinue.setVisibility(View.VISIBLE);
            }
        });

        dialogBuilder.setView(dialogView);
        d = dialogBuilder.create();

        // A transparent window background lets the layout's own drawables set the dialog's shape.
        d.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        d.show();

        // The listener is attached after show(); the button stays hidden until a row is picked, so
        // no click can arrive before that.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder(id, Integer.toString(duration));
            }
        });
    }

    /**
     * Shows a non-cancelable "Please Wait..." dialog and sends the order; the progress dialog is
     * closed only in onSuccess.
     */
    private void createOrder(String id, String durattion){
        dialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);
        String url = tlConstants.membershipsOrder;
        DatabaseHandler requestParams = new DatabaseHandler(getActivity());
        // The stored login details supply the access token under "accesstoken".
        HashMap<String, String> userdetails = requestParams.getUserLoginAuthDetails();
        HashMap<String, String> params =  new HashMap<>();
        params.put("access_token", userdetails.get("accesstoken"));
        params.put("packageid", id);
        params.put("duration", durattion);

        Log.d("Request Params", params.toString());

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                // Checked before dismissing, since the field may already have been replaced or
                // dismissed.
                if(dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject jObject = new JSONObject(result);
                    // getInt throws JSONException when "status" is missing or not a number, which
                    // lands in the catch below, so only a log line results.
                    Integer status = jObject.getInt("status");

                    if(status == 1){
                        // These are the same actionID and ordertype keys the notification path
                        // writes before opening TLOrder; the second value is "membership".
                        editor.putString("actionID", jObject.getString("membershipid"));
                        editor.putString("ordertype", "membership");
                        editor.apply();
                        Intent next = new Intent(getActivity(), TLOrder.class);
                        startActivity(next);
                        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    }else{
                        open(jObject.getString("message"));
                    }
                } catch (JSONException parseException) {
                    // JSON error
                    Log.d("Exception", parseException.toString());
                }
            }
        }, url, params);
    }

    /**
     * Shows msg in a plain alert; the OK button's empty listener still closes the dialog, as
     * AlertDialog buttons close it by default.
     */
    public void open(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }



}
