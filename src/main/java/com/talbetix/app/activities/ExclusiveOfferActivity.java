/*
 * Loads a membership offer from the server when the screen opens and shows it, with each price and
 * feature row showing the actual value struck through and then the discounted value. Either buy
 * button starts a checkout request. Both requests go through TLAPI.makeAPIcallWithHeaders with the
 * stored access token as the authorization header, and they share one ProgressDialog. A successful
 * checkout writes the returned membership id and the order type to the PREF_TALBETIX preferences
 * before opening TLOrder. Leaving the screen by back or by the toolbar asks for confirmation
 * first.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ExclusiveOfferActivity extends AppCompatActivity {

    TLAPI tlapi;
    TLConstants tlConstants;
    DatabaseHandler databaseHandler;
    /**
     * The same preferences file is read for the currency when the offer is shown and written
     * through the editor on checkout.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * These views are filled only when the offer response has status 1; otherwise they keep
     * whatever the layout defines.
     */
    private TextView actualPriceTxt,offerPriceTxt,serviceFeeTxt,
            proposalPPmTxt,skillsTxt,portfolioTxt,
            serviceListingsTxt,prioritySupportTxt,
            express_withdrawalsTxt,bidding_limit_proposalsTxt;

    /**
     * One dialog is shared by the offer load and the checkout, and each response callback
     * dismisses it before doing anything else.
     */
    private ProgressDialog dialog;
    MaterialToolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclusive_offer);
        toolbar = findViewById(R.id.toolbar);
        actualPriceTxt = findViewById(R.id.actualPrice);
        offerPriceTxt = findViewById(R.id.offerPrice);
        serviceFeeTxt = findViewById(R.id.tl_service_fee);
        proposalPPmTxt = findViewById(R.id.proposal_ppm);
        skillsTxt = findViewById(R.id.skills);
        ImageView testimonial1Img = findViewById(R.id.testimonial1);
        ImageView testimonial2Img = findViewById(R.id.testimonial2);
        ImageView testimonial3Img = findViewById(R.id.testimonial3);
        ImageView testimonial4Img = findViewById(R.id.testimonial4);
        portfolioTxt = findViewById(R.id.portfolio);
        serviceListingsTxt = findViewById(R.id.service_listings);
        prioritySupportTxt = findViewById(R.id.priority_support);
        express_withdrawalsTxt = findViewById(R.id.express_withdrawals);
        bidding_limit_proposalsTxt = findViewById(R.id.bidding_limit_proposals);
        Button buyButton1= findViewById(R.id.buyButton);
        Button buyButton2= findViewById(R.id.buyButton2);
        dialog = new ProgressDialog(this);
        setSupportActionBar(toolbar);
        // Toolbar navigation goes through onBackPressed, so the up arrow also shows the
        // leave-offer confirmation.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        tlapi = new TLAPI(this);
        tlConstants = new TLConstants(this);
        databaseHandler = new DatabaseHandler(this);
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();

        // The request only starts here; the views are filled later in the response callback, while
        // the testimonial images below load independently of it.
        getExclusiveOfferData();

        Picasso.get().load("https://static.marketplace.example/testimonials/testimonial1.png").into(testimonial1Img);
        Picasso.get().load("https://static.marketplace.example/testimonials/testimonial2.png").into(testimonial2Img);
        Picasso.get().load("https://static.marketplace.example/testimonials/testimonial3.png").into(testimonial3Img);
        Picasso.get().load("https://static.marketplace.example/testimonials/testimonial4.png").into(testimonial4Img);

        // Both buttons run the same checkout, so the same fixed package is bought from either
        // place on the screen.
        buyButton1.setOnClickListener(v -> checkOutOffer());

        buyButton2.setOnClickListener(v -> checkOutOffer());
    }

    /**
     * Sends a checkout request with fixed packageid and duration values, none of which come from
     * the loaded offer data. On status 1 it stores the membership id as actionID, sets ordertype
     * to membership and opens TLOrder; any other status shows the server's message in a toast.
     */
    private void checkOutOffer() {
        dialog.setMessage("Please wait...");
        dialog.setCancelable(true);
        dialog.show();
        String url = tlConstants.checkoutProMonthly;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        String accessToken = databaseHandler.getUserLoginAuthDetails().get("accesstoken");
        headers.put("authorization", accessToken);
        params.put("packageid","4");
        params.put("duration","1");

        tlapi.makeAPIcallWithHeaders(response -> {
            try {
                // The dismiss comes before parsing, so a response that is not valid JSON still
                // closes the dialog.
                if (dialog != null){
                    dialog.dismiss();
                }
                JSONObject resultJsonObj = new JSONObject(response);
                Log.d("EXCLUSIVE_OFFER_SCREEN", "checkOutOffer: "+response);
                // A missing status or membershipid key throws JSONException, which is only logged,
                // so the user sees no message on that path.
                int status = resultJsonObj.getInt("status");
                if (status == 1){
                    String actionID = resultJsonObj.getString("membershipid");
                    editor.putString("actionID",actionID);
                    editor.putString("ordertype","membership");
                    // The values are written before TLOrder is started, so they are in the
                    // preferences object by the time that screen opens.
                    editor.apply();
                    Intent i = new Intent(ExclusiveOfferActivity.this, TLOrder.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    String message = resultJsonObj.getString("message");
                    Toast.makeText(ExclusiveOfferActivity.this, ""+message, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e){
                Log.d("EXCLUSIVE_OFFER_SCREEN", "checkOutOffer: "+e);
            }
        }, url, params, headers);
    }

    /**
     * Lint is suppressed because the price text is built by string concatenation.
     */
    @SuppressLint("SetTextI18n")
    private void getExclusiveOfferData() {
        dialog.setMessage("Please wait...");
        dialog.setCancelable(true);
        dialog.show();
        String url = tlConstants.proexclusivemonthly;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        String accessToken = databaseHandler.getUserLoginAuthDetails().get("accesstoken");
        headers.put("authorization", accessToken);

        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("EXCLUSIVE_OFFER_SCREEN", "getExclusiveOfferData: "+response);
            if (dialog != null){
                dialog.dismiss();
            }
            try {
                JSONObject resultJsonObj = new JSONObject(response);
                int status = resultJsonObj.getInt("status");
                if (status == 1){
                    // Every key read below is required; if any one is missing, JSONException is
                    // thrown before the first setText, so the screen is left unfilled and the
                    // error is only logged.
                    JSONObject jsonObject = resultJsonObj.getJSONObject("data");
                    JSONObject tlFee = jsonObject.getJSONObject("tl_fee");
                    JSONObject proposal_ppm= jsonObject.getJSONObject("proposals");
                    JSONObject skills = jsonObject.getJSONObject("skills");
                    JSONObject portfolio = jsonObject.getJSONObject("portfolio");
                    String FULL_PRICE = jsonObject.getString("fullprice");
                    String DISCOUNTED_PRICE = jsonObject.getString("discountedprice");
                    String TLFEE_ACTUAL = tlFee.getString("actual");
                    String TLFEE_DISCOUNTED= tlFee.getString("discounted");
                    String PPM_ACTUAL= proposal_ppm.getString("actual");
                    String PPM_DISCOUNTED= proposal_ppm.getString("discounted");
                    String SKILLS_ACTUAL= skills.getString("actual");
                    String SKILLS_DISCOUNTED= skills.getString("discounted");
                    String PORTFOLIO_ACTUAL= portfolio.getString("actual");
                    String PORTFOLIO_DISCOUNTED= portfolio.getString("discounted");
                    String SERVICE_LISTINGS = jsonObject.getString("service_listing");
                    String PRIORITY_SUPPORT = jsonObject.getString("priority_support");
                    String EXPRESS_W= jsonObject.getString("express_withdrawal");
                    String BID_L= jsonObject.getString("bidding_limit");
                    // The currency code comes from preferences with an empty default and is turned
                    // into a display symbol by TLConstants.currencySymbol.
                    String CURRENCY = settings.getString("currency", "");
                    String Symbol = tlConstants.currencySymbol(CURRENCY);

                    // For example, a symbol "$" and a fullprice of "100" give "<strike>$
                    // 100</strike>", which Html.fromHtml renders as a struck-through "$ 100" next
                    // to the plain discounted price.
                    String fullprice = "<strike>"+ Symbol +" "+FULL_PRICE+ "</strike>";
                    actualPriceTxt.setText(Html.fromHtml(fullprice));
                    offerPriceTxt.setText(Symbol +" "+DISCOUNTED_PRICE);
                    // The fee, proposals, skills and portfolio rows use the same layout: the
                    // actual value wrapped in strike tags, then the discounted value as plain
                    // text.
                    serviceFeeTxt.setText(Html.fromHtml("<strike>"+TLFEE_ACTUAL+"</strike>  "+TLFEE_DISCOUNTED));
                    proposalPPmTxt.setText(Html.fromHtml("<strike>"+PPM_ACTUAL+"</strike>  "+PPM_DISCOUNTED));
                    skillsTxt.setText(Html.fromHtml("<strike>"+SKILLS_ACTUAL+"</strike>  "+SKILLS_DISCOUNTED));
                    portfolioTxt.setText(Html.fromHtml("<strike>"+PORTFOLIO_ACTUAL+"</strike>  "+PORTFOLIO_DISCOUNTED));
                    // These four values are shown exactly as the server sends them, with no markup
                    // or currency symbol.
                    serviceListingsTxt.setText(SERVICE_LISTINGS);
                    prioritySupportTxt.setText(PRIORITY_SUPPORT);
                    express_withdrawalsTxt.setText(EXPRESS_W);
                    bidding_limit_proposalsTxt.setText(BID_L);
                } else {
                    String message = resultJsonObj.getString("message");
                    Toast.makeText(ExclusiveOfferActivity.this, ""+message, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e){
                Log.d("EXCLUSIVE_OFFER_SCREEN", "getExclusiveOfferData: "+e);
            }

        }, url, params, headers);

    }
    /**
     * Pressing Yes calls the superclass handler, which leaves the screen. Pressing No only closes
     * the dialog and keeps the offer open.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setMessage("Do you really want to leave this offer?")
                .setPositiveButton("Yes", (dialogInterface, i) -> ExclusiveOfferActivity.super.onBackPressed())
                .setNegativeButton("No", (dialogInterface, i) -> { })
                .show();
    }
}
