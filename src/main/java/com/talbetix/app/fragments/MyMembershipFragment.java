/*
 * Shows the details of one membership plan and lets the user pay for it or upgrade to it.
 * newInstance packs the plan's values into the argument Bundle, and onCreateView reads them back,
 * fills the layout and decides whether the action button is shown. Tapping the button either
 * orders the "Intro" plan for 12 months at once, or opens a chooser dialog that records a monthly
 * or yearly period in the int field and then orders with it. createOrder posts the package id and
 * period with the stored access token. On status 1 it saves the membership id in shared
 * preferences and opens TLOrder; otherwise it shows the server's message. onCreateView must run
 * before an order is placed, because it creates the API helper, constants and preference editor
 * that createOrder uses.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talbetix.app.R;
import com.talbetix.app.activities.TLOrder;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMembershipFragment extends Fragment {
    TLConstants tlConstants;
    SharedPreferences.Editor editor;
    SharedPreferences settings;
    TLAPI tlapi;
    ProgressDialog dialog;
    /**
     * duration holds the period in months picked in the chooser dialog (1 or 12) and is 0 until a
     * pick; showBtn is the flag passed in through newInstance.
     */
    int duration = 0, showBtn;
    String id;
    public MyMembershipFragment() {
    }
    /**
     * Every value goes into the Bundle under a fixed EXTRA_ key, which onCreateView reads back.
     * amid is stored as EXTRA_ID, and pos and showBtn as ints. The Bundle's capacity of 1 is only
     * an initial size, and it grows as keys are added.
     */
    public static MyMembershipFragment newInstance(String amount, String pack_duration, String mem_name, String recommendflag, String proposalpay, String proposal_limit, String Skillselect, String portfolioupload, String withdrawals, String accessprime, String primarysupport, String listingcountplan, String currency, String current, String amid,String totalAmount,int pos,int showBtn,String verifiedAcc) {
        MyMembershipFragment wsDetailFragment = new MyMembershipFragment();

        Bundle args = new Bundle(1);
        args.putString("EXTRA_AMOUNT",amount);
        args.putString("EXTRA_DURATION",pack_duration);
        args.putInt("EXTRA_POS",pos);
        args.putString("EXTRA_MEM_NAME",mem_name);
        args.putString("EXTRA_RECOMMEND",recommendflag);
        args.putString("EXTRA_CURRENT",current);
        args.putString("EXTRA_TOTALAMOUNT",totalAmount);
        args.putString("EXTRA_ID",amid);
        args.putString("EXTRA_PROFEE",proposalpay);
        args.putString("EXTRA_PROPOSAL",proposal_limit);
        args.putString("EXTRA_SKILLS",Skillselect);
        args.putString("EXTRA_PORTFOLIO",portfolioupload);
        args.putString("EXTRA_EXWITHDRAWLS",withdrawals);
        args.putString("EXTRA_ACCESS_PRIME",accessprime);
        args.putString("EXTRA_PRIORITY_SUPPORT",primarysupport);
        args.putString("EXTRA_LISTING",listingcountplan);
        args.putString("EXTRA_CURRENCY",currency);
        args.putInt("EXTRA_SHOWBTN",showBtn);
        args.putString("EXTRA_VERIFIED",verifiedAcc);
        wsDetailFragment.setArguments(args);
        return wsDetailFragment;
    }
    @SuppressLint({"CommitPrefEdits", "SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the fragment was built through newInstance, since getArguments() is dereferenced
        // directly. The string values compared below (mem_name, current, totalAmount, the feature
        // flags, recommend) must be non-null, or equalsIgnoreCase throws.
        String amount = getArguments().getString("EXTRA_AMOUNT");
        // This local String duration hides the int field of the same name inside onCreateView; the
        // click listener below passes this string on, not the field.
        String duration = getArguments().getString("EXTRA_DURATION");
        String mem_name = getArguments().getString("EXTRA_MEM_NAME");
        String recommend = getArguments().getString("EXTRA_RECOMMEND");
        String proposalpay = getArguments().getString("EXTRA_PROFEE");
        String proposal_limit = getArguments().getString("EXTRA_PROPOSAL");
        String skills = getArguments().getString("EXTRA_SKILLS");
        String portfolio = getArguments().getString("EXTRA_PORTFOLIO");
        String ex_withdrawals = getArguments().getString("EXTRA_EXWITHDRAWLS");
        String access_prime = getArguments().getString("EXTRA_ACCESS_PRIME");
        String prime_support = getArguments().getString("EXTRA_PRIORITY_SUPPORT");
        String listing_count = getArguments().getString("EXTRA_LISTING");
        String currency = getArguments().getString("EXTRA_CURRENCY");
        String verified_acc = getArguments().getString("EXTRA_VERIFIED");

        id = getArguments().getString("EXTRA_ID");
        showBtn = getArguments().getInt("EXTRA_SHOWBTN");
        String totalAmount = getArguments().getString("EXTRA_TOTALAMOUNT");
        String current = getArguments().getString("EXTRA_CURRENT");
        View view = inflater.inflate(R.layout.membership_details_screen, container,false);
        TextView price = view.findViewById(R.id.price);
        TextView plan_name = view.findViewById(R.id.my_plan_type);
        TextView preffered = view.findViewById(R.id.preffered);
        TextView verified_text = view.findViewById(R.id.verified_text);
        ImageView verifiedImage = view.findViewById(R.id.verifiedImage);
        TextView prop_text = view.findViewById(R.id.limit_text);
        TextView currencyy = view.findViewById(R.id.currency);
        TextView prop_limit = view.findViewById(R.id.proposal_value);
        TextView skill_select = view.findViewById(R.id.skill_select);
        TextView portfolio_upload = view.findViewById(R.id.pf_count_value);
        ImageView withdrawals = view.findViewById(R.id.withdrawal_img);
        ImageView accessPrime = view.findViewById(R.id.access_prime_img);
        ImageView currentText = view.findViewById(R.id.current_text);
        ImageView primeSupport = view.findViewById(R.id.prime_support_img);
        TextView listingCount = view.findViewById(R.id.li_limit_value);
        tlapi = new TLAPI(getActivity());
        tlConstants = new TLConstants(getActivity());
        // The editor is created here and used later by createOrder to save the order details, so
        // ordering before this line has run would fail.
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        Button btn_proceed = view.findViewById(R.id.btn_membership_proceed);
            price.setText(amount);
            plan_name.setText(mem_name);
        // The "Intro" plan label shows the yearly total, e.g. currency "USD" and totalAmount "120"
        // give "Pay (USD 120/Year)".
        if (mem_name.equalsIgnoreCase("Intro")) {
            btn_proceed.setText("Pay (" + currency + " " + totalAmount + "/Year)");
        }
        else{btn_proceed.setText("Upgrade Membership");
        }
        prop_text.setText(proposalpay);
            prop_limit.setText(proposal_limit);
            skill_select.setText(skills);
            portfolio_upload.setText(portfolio);
            listingCount.setText(listing_count);
            currencyy.setText(currency);
            // The button is hidden for the current plan or a zero total. It comes back only when
            // the plan is monthly, showBtn is 1 and the total is not "0". For example, current
            // "1", duration "Monthly", showBtn 1 and total "120" shows it, while the same with
            // total "0" hides it. For other plans, showBtn alone decides.
            if (current.equalsIgnoreCase(("1"))||(totalAmount.equalsIgnoreCase("0"))){
                btn_proceed.setVisibility(View.GONE);
                if (duration.equalsIgnoreCase("monthly")){
                    if (showBtn==1) {
                        if (!totalAmount.equalsIgnoreCase("0")) {
                            btn_proceed.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }else{
                if (showBtn == 1) {
                    btn_proceed.setVisibility(View.VISIBLE);
                } else
                    btn_proceed.setVisibility(View.GONE);
            }
            if (current.equalsIgnoreCase("1")) {
                currentText.setVisibility(View.VISIBLE);
            } else
                currentText.setVisibility(View.GONE);

            // Feature flags use "1" for the positive icon and any other value for the negative
            // one.
            if (ex_withdrawals.equalsIgnoreCase("1")) {
                withdrawals.setImageDrawable(getResources().getDrawable(R.drawable.pos_image));
            } else {
                withdrawals.setImageDrawable(getResources().getDrawable(R.drawable.neg_img));
            }
            // Only the "1" case changes the label text; otherwise the text from the layout stays
            // as it is.
            if (verified_acc.equalsIgnoreCase("1")) {
                verified_text.setText("Verified Account:(Annual Plan)");
                verifiedImage.setImageDrawable(getResources().getDrawable(R.drawable.pos_image));
            } else {
                verifiedImage.setImageDrawable(getResources().getDrawable(R.drawable.neg_img));
            }
            if (access_prime.equalsIgnoreCase("1")) {
                accessPrime.setImageDrawable(getResources().getDrawable(R.drawable.pos_image));
            } else {
                accessPrime.setImageDrawable(getResources().getDrawable(R.drawable.neg_img));
            }
            // This test is inverted compared with the others: only "0" gives the negative icon, so
            // any other value, including an empty string, shows the positive one.
            if (prime_support.equalsIgnoreCase("0")) {
                primeSupport.setImageDrawable(getResources().getDrawable(R.drawable.neg_img));
            } else {
                primeSupport.setImageDrawable(getResources().getDrawable(R.drawable.pos_image));
            }
            if (recommend.equalsIgnoreCase("1")) {
                preffered.setVisibility(View.VISIBLE);
            } else
                preffered.setVisibility(View.GONE);

        // "Intro" skips the period chooser and always orders a 12-month period; other plans open
        // the chooser with the plan's current state.
        btn_proceed.setOnClickListener(view1 -> {
            if (mem_name.equalsIgnoreCase("Intro")) {
                createOrder(id, "12");
            }
            else{
                chooseMembershipPlan(id,totalAmount,amount,mem_name,duration,current);
            }

        });

        return view;

    }
    @SuppressLint({"InflateParams", "SetTextI18n", "UseCompatLoadingForDrawables"})
    public void chooseMembershipPlan(String id,String totalAmount,String amount,String name,String duration,String current) {

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.choose_membership_plan, null);
        TextView title = dialogView.findViewById(R.id.title);
        final LinearLayout monthly = dialogView.findViewById(R.id.monthly);
        final LinearLayout yearly = dialogView.findViewById(R.id.yearly);

        TextView pricetoPay = dialogView.findViewById(R.id.pricetopay);
        TextView actualPrice = dialogView.findViewById(R.id.actualprice);

        Button proceed = dialogView.findViewById(R.id.membership_proceed);
        // When this plan is the user's current monthly plan, only the yearly option is offered.
        if (duration.equalsIgnoreCase("monthly")&&current.equalsIgnoreCase("1")){
            monthly.setVisibility(View.GONE);
        }

        title.setText(name + " Membership");
        // The currency symbol comes from the "currency" preference, with an empty default, not
        // from the plan's currency argument.
        actualPrice.setText(tlConstants.currencySymbol(settings.getString("currency", ""))+totalAmount+"/Year");
        pricetoPay.setText(tlConstants.currencySymbol(settings.getString("currency", ""))+amount+"/Month");

        // The chosen plan length in months is kept in the field, not the duration parameter
        monthly.setOnClickListener(view -> {

            this.duration = 1;
            yearly.setBackground(getResources().getDrawable(R.drawable.light_rectangular_margin_8));
            monthly.setBackground(getResources().getDrawable(R.drawable.yellow_rectangular_rounded_borders));
            // Proceed is made visible only after one of the two options has been tapped.
            proceed.setVisibility(View.VISIBLE);

        });
        yearly.setOnClickListener(view -> {

            this.duration = 12;
            yearly.setBackground(getResources().getDrawable(R.drawable.yellow_rectangular_rounded_borders));
            monthly.setBackground(getResources().getDrawable(R.drawable.light_rectangular_margin_8));
            proceed.setVisibility(View.VISIBLE);

        });

        dialogBuilder.setView(dialogView);
        // This local dialog hides the ProgressDialog field of the same name; the field is still
        // the one createOrder shows and dismisses.
        final Dialog dialog = dialogBuilder.create();

        // A transparent window background means only the inflated layout's own background is drawn
        // around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        proceed.setOnClickListener(view -> {

           // The field is sent as text, so the server receives "1" or "12" depending on the last
           // option tapped.
           createOrder(id, Integer.toString(this.duration));

        });

    }

    /**
     * Posts packageid and duration to the membership order endpoint with the stored access token
     * as the authorization header. The JSON reply is handled on the callback.
     */
    private void createOrder(String id, String duration) {

        // The progress dialog is kept in the field so the callback can find and dismiss it.
        dialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);
        String url = tlConstants.membershipsOrder;
        HashMap<String, String> param = new HashMap<>();
        HashMap<String, String> hashMap = new HashMap<>();
        DatabaseHandler db = new DatabaseHandler(getActivity());
        // The login details come from the local database; the "accesstoken" value is sent as the
        // authorization header.
        HashMap<String, String> token = db.getUserLoginAuthDetails();
        hashMap.put("authorization", token.get("accesstoken"));

        param.put("packageid",id);
        param.put("duration",duration);
        Log.d("Request Params",param.toString());

        tlapi.makeAPIcallWithHeaders(result -> {
            //result will be available here i.e. response from the server

            Log.d("RESULT", result);
            // The spinner is closed first, so it is cleared whatever the reply contains.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                // On status 1, actionID and ordertype are written with apply before TLOrder
                // starts; any other status shows the server's "message" text.
                if (status == 1) {
                    editor.putString("actionID", jsonObject.getString("membershipid"));
                    editor.putString("ordertype","membership");
                    editor.apply();

                    Intent intent = new Intent(getActivity(), TLOrder.class);
                    startActivity(intent);
                    requireActivity().overridePendingTransition(com.talbetix.app.R.anim.slide_to_left, com.talbetix.app.R.anim.slide_from_right);
                }else{
                    String message = jsonObject.getString("message");
                    open(message);
                }
            } catch (JSONException e) {
                Log.d("Exception",e.toString());

            }

        }, url, param, hashMap);

    }

    public void open(String message)
    {
        // Shows a plain alert whose OK button does nothing beyond closing it.
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton("OK", (dialog, which) -> {});

        builder.show();
    }
}
