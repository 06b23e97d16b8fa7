/*
 * Lets the user pick a proposal package from a spinner and pay for it. On creation it requests the
 * available packages with the stored access token and fills two parallel lists of numbers and
 * prices, which the spinner and the amount label read by index. Selecting an item records its
 * position in j. Tapping the buy area posts that entry's number and price. On a status of 1 it
 * saves the returned purchase id and an order type to shared preferences, then replaces itself
 * with TLOrder; any other status shows the server message in a dialog.
 */
package com.talbetix.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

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
    TLAPI tlapi;
    TLConstants tlConstants;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    HashMap<String, String> databaseUserMap;
    ProgressDialog dialog;
    LinearLayout llBuy;
    /**
     * Parallel lists where index i of one pairs with index i of the other; both stay null until
     * the first response arrives, which the buy click checks for.
     */
    ArrayList numList, priceList;
    ImageView ivClose;
    /**
     * Position of the selected spinner item, used as the index into both lists when buying; it
     * starts at 0, matching the first price shown before any selection.
     */
    int j=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_proposals);

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());

        //Session management
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();

        spinProposalNum = (Spinner)findViewById(R.id.spinProposalNum);
        tvAmount = (TextView)findViewById(R.id.tvAmount);
        llBuy = (LinearLayout)findViewById(R.id.llBuy);
        ivClose = (ImageView)findViewById(R.id.ivClose);

        addNumbersOnSpinner();

        spinProposalNum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                j = position;
                // Shows the price at the same index as the chosen number, passing the stored
                // currency, or an empty string if none is saved.
                tvAmount.setText(tlConstants.amountSymbol(priceList.get(position).toString(), settings.getString("currency","")));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Close Activity
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Proceed for Payment
        llBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a response arrives, or after one with no entries, numList is null or
                // empty and the tap does nothing, so buyProposal never indexes into an empty list.
                if (numList != null && !numList.isEmpty())
                    buyProposal(j);
            }
        });
    }

    private void addNumbersOnSpinner() {
        //API URL
        String url = tlConstants.getProposal;
        //Progress bar
        dialog = ProgressDialog.show(this, "", "Please Wait...", true);
        final HashMap<String, String> jsonParams = new HashMap<String, String>();
        DatabaseHandler dh = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> userAuthDetais = dh.getUserLoginAuthDetails();
        databaseUserMap = dh.getUserBasicDetails();//Fetch Local Stored Data

        // The list request carries only the access token from the local login record.
        jsonParams.put("access_token", userAuthDetais.get("accesstoken"));

        //Volley response call back

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            public void onSuccess(String result) {
                Log.d("RESULT",result);

                // The lists are created fresh on every response, so a reply with another status or
                // unparsable JSON leaves them non-null but empty, and the buy click then stays
                // inactive.
                numList = new ArrayList();
                priceList = new ArrayList();
                if (dialog != null && dialog.isShowing())
                    //end dialog after hit network
                    dialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int Status = jsonObject.getInt("status");

                    // Only status 1 fills the lists and sets the adapter; any other status leaves
                    // the spinner without items.
                    if (Status == 1) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jObj = data.getJSONObject(i);
                            String number = jObj.getString("number");
                            String price = jObj.getString("price");
                            numList.add (number);
                            priceList.add (price);
                        }

                        // The label is set to the first price directly because j starts at 0 and
                        // points at that same entry.
                        if (!priceList.isEmpty())
                            tvAmount.setText(tlConstants.amountSymbol(priceList.get(0).toString(), settings.getString("currency","")));
                        // The adapter shows numList entries in order, so a spinner position equals
                        // the matching index into priceList.
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_spinner_item, numList);
                        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
                        spinProposalNum.setAdapter(spinnerArrayAdapter);

                    }
                } catch (JSONException e) {
                    Log.d("Exception", e.toString());
                }
            }
        }, url, jsonParams);

    }

    //Place proposal order
    private void buyProposal(final int i) {
        //API URL
        String url = tlConstants.buyProposal;
        //Progress bar
        dialog = ProgressDialog.show(this, "", "Please Wait...", true);
        final HashMap<String, String> jsonParams = new HashMap<String, String>();
        DatabaseHandler dh = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> userAuthDetais = dh.getUserLoginAuthDetails();
        databaseUserMap = dh.getUserBasicDetails();//Fetch Local Stored Data

        jsonParams.put("access_token", userAuthDetais.get("accesstoken"));
        // Credit and amount come from the same index, so selecting position 2 sends numList[2]
        // together with priceList[2].
        jsonParams.put("proposal[credit]", numList.get(i).toString());
        jsonParams.put("proposal[amount]", priceList.get(i).toString());

        //Volley response call back

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            public void onSuccess(String result) {
                Log.d("RESULT",result);

                if (dialog != null && dialog.isShowing())
                    //end dialog after hit network
                    dialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int Status = jsonObject.getInt("status");

                    if (Status == 1) {
                        // The purchase id is stored under actionID, with ordertype set to
                        // proposalpurchase, before the next screen starts; apply updates the
                        // in-memory preferences at once and writes to disk in the background.
                        editor.putString("actionID", jsonObject.getString("propurchasedid"));
                        editor.putString("ordertype", "proposalpurchase");
                        editor.apply();//After update values must be apply to apply the changes

                        Intent intent = new Intent(BuyProposals.this, TLOrder.class);
                        // Finishing before starting TLOrder removes this screen from the back
                        // stack, so pressing back from the order screen does not return here.
                        finish();
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    } else {
                        // The server message is shown as sent; if the message key is missing, the
                        // JSONException is caught below and only logged.
                        open(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    Log.d("Exception", e.toString());
                }
            }
        }, url, jsonParams);
    }

    /**
     * Shows msg in a dialog whose OK button does nothing beyond closing it.
     */
    public void open(String msg){
        //Popup with the server message
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(msg);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alert.show();
    }
}
