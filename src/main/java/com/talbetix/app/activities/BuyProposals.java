/*
 * Lets the user pick a proposal package from a list the server supplies, then buy it. onCreate
 * calls addNumbersOnSpinner once, which fills the parallel numList/priceList and the spinner. The
 * selection listener stores the chosen index in j and shows that package's price in the saved
 * currency. The buy button passes j to buyProposal, which sends that package's number and price.
 * On success the purchase id and order type are saved to shared preferences and TLOrder opens;
 * otherwise the server message is shown in a dialog.
 */
package com.talbetix.app.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talbetix.app.R;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyProposals extends AppCompatActivity {

    Spinner spinProposalNum;
    TextView tvAmount;
    LinearLayout llBuy;
    ImageView ivClose;

    TLAPI tlapi;
    TLConstants tlConstants;
    ProgressDialog dialog;
    /**
     * Parallel lists filled from the same server entries, so index i in numList and priceList
     * always describes one package. Both are null until the first response arrives, and every
     * response replaces them with new lists.
     */
    ArrayList numList, priceList;

    /**
     * Index of the current spinner selection, used by the buy button. It starts at 0, matching the
     * first item a Spinner with an ArrayAdapter selects.
     */
    int j = 0;

    SharedPreferences settings;
    SharedPreferences.Editor editor;
    HashMap<String, String> databaseUserMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_proposals);

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());

        // Same preferences file MyProjects opens. The currency for the price label is read from
        // it, and purchase results are written through editor.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        spinProposalNum = findViewById(R.id.spin_proposal_num);
        tvAmount = findViewById(R.id.tv_amount);
        llBuy = findViewById(R.id.ll_buy);
        ivClose = findViewById(R.id.iv_close);

        // Starts the asynchronous package request; numList stays null until it answers, which the
        // buy click guard accounts for.
        addNumbersOnSpinner();

        spinProposalNum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Remember the position so buyProposal sends the package whose price is shown; for
                // example, choosing the third entry sets j to 2 and shows priceList.get(2).
                j = i;
                tvAmount.setText(tlConstants.amountSymbol("" + priceList.get(i).toString(), settings.getString("currency", "")));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        llBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps before the list has loaded, or when a response left the lists
                // empty; without this check numList.get(j) would fail.
                if (numList != null && !numList.isEmpty())
                    buyProposal(j);
            }
        });
    }

    private void addNumbersOnSpinner() {
        String url = tlConstants.getProposal;
        // Modal, indeterminate progress dialog, dismissed only inside the success callback.
        dialog = ProgressDialog.show(this, "", "Please Wait...", true);
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> mapHeader = new HashMap<>();

        DatabaseHandler handler = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> queryValues = handler.getUserLoginAuthDetails();
        databaseUserMap = handler.getUserBasicDetails();

        // The access token from the local login record is sent as the authorization header; params
        // stays empty for this request.
        mapHeader.put("authorization", queryValues.get("accesstoken"));

        tlapi.makeAPIcallWithHeaders(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                // Fresh lists for each response, so a repeated call does not duplicate entries.
                numList = new ArrayList<>();
                priceList = new ArrayList<>();

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status 1 fills the spinner. Any other status leaves both lists empty,
                    // so the buy button does nothing.
                    if (jsonObject.getInt("status") == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String num = object.getString("number");
                            String price = object.getString("price");

                            numList.add(num);
                            priceList.add(price);
                        }

                        // Show the first package's price at once, matching the item the spinner
                        // selects by default.
                        if (!priceList.isEmpty())
                            tvAmount.setText(tlConstants.amountSymbol("" + priceList.get(0).toString(), settings.getString("currency", "")));
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, numList);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
                        spinProposalNum.setAdapter(dataAdapter);
                    }
                } catch (JSONException e) {
                    Log.d("Exception", e.toString());
                }
            }
        }, url, params, mapHeader);
    }

    private void buyProposal(final int pos) {
        String url = tlConstants.buyProposal;
        dialog = ProgressDialog.show(this, "", "Please Wait...", true);
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> mapHeader = new HashMap<>();

        DatabaseHandler handler = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> queryValues = handler.getUserLoginAuthDetails();
        databaseUserMap = handler.getUserBasicDetails();

        mapHeader.put("authorization", queryValues.get("accesstoken"));
        // The selected index takes the credit number and its price from the parallel lists, so
        // both values come from the same server entry.
        params.put("proposal[credit]", numList.get(pos).toString());
        params.put("proposal[amount]", priceList.get(pos).toString());

        tlapi.makeAPIcallWithHeaders(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                // The lists are emptied on every purchase response, so the guard in the buy
                // listener ignores later taps on this screen.
                numList = new ArrayList<>();
                priceList = new ArrayList<>();

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        // The purchase id and the order type are saved before TLOrder starts.
                        // apply writes them to disk asynchronously but updates the in-memory
                        // preferences at once.
                        editor.putString("actionID", jsonObject.getString("propurchasedid"));
                        editor.putString("ordertype", "proposalpurchase");
                        editor.apply();
                        Intent intent = new Intent(BuyProposals.this, TLOrder.class);
                        // finish only schedules this activity's teardown, so startActivity and the
                        // transition still run after it.
                        finish();
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                    } else {
                        // On any status other than 1, the server's message is shown and the user
                        // stays on this screen.
                        open(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    Log.d("Exception", e.toString());
                }
            }
        }, url, params, mapHeader);
    }

    /**
     * Plain alert with the given text; its OK button does nothing beyond closing the dialog.
     */
    public void open(String str) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(str);
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        builder1.show();
    }
}
