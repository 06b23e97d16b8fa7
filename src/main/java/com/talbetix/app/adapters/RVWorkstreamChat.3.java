package com.talbetix.app.adapters;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import androidx.recyclerview.widget.RecyclerView;
import com.talbetix.app.activities.WorkstreamChat;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the workstream chat that also holds the deposit and refund request actions. Each
 * action posts the form id with the user's access token and, on success, feeds the updated entry
 * back to the host WorkstreamChat.
 */
public class RVWorkstreamChat extends RecyclerView.Adapter<RVWorkstreamChat.PersonViewHolder> {

    /**
     * The chat is refreshed only when this is a WorkstreamChat. Any other context still gets its
     * dialog dismissed, but the parsed response is dropped.
     */
    Context context;
    /**
     * May be null. Then no "Please wait..." is shown and the callbacks skip the dismiss.
     */
    ProgressDialog dialog;
    /**
     * Read only inside a successful callback for a WorkstreamChat context, so it must be set by
     * then.
     */
    SharedPreferences settings;

    /**
     * Cancels the deposit request formId. Nothing is refreshed here; the result is handled
     * entirely in the callback passed to makeAPIcallWithHeHaders.
     */
    public void depositRequestCancel(String formId){


        // The dialog is shown only if it is not already up. Overlapping calls therefore share one
        // dialog, and the first response to arrive closes it.
        if(dialog!=null && !dialog.isShowing()){

            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> user_auth_details = db.getUserLoginAuthDetails();
        TLAPI tlapi = new TLAPI(context);
        String apiURL = tlConstants.depositRequestCancel;
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<>();
        // The token from the stored login details is sent unchanged. If no token is stored, the
        // map lookup yields null for this header.
        headers.put("authorization", user_auth_details.get("accesstoken"));
        params.put("id", formId);
        Log.d("Request Params", params.toString());
        tlapi.makeAPIcallWithHeHaders(result -> {
            // The dialog is closed before parsing, so a bad body, a missing key or a status other
            // than 1 still clears it. Because the user can cancel it, the isShowing check avoids a
            // second dismiss.
            if(dialog!=null && dialog.isShowing()){

                dialog.dismiss();
            }

            Log.d("RESULT", result);
            try {
                JSONObject resultObj = new JSONObject(result);
                // Only status 1 changes the chat. Any other status ends silently after the dialog
                // closes.
                if(resultObj.getInt("status")==1){
                    // getJSONObject, getString and getInt throw JSONException on a missing key, so
                    // one absent field skips the whole refresh.
                    JSONObject dataDetails = resultObj.getJSONObject("data");
                    JSONObject depositObj = dataDetails.getJSONObject("upaymentstatus");
                    String statusMsg = "Deposit Request "+depositObj.getString("displayvalue");
                    int interactionId = dataDetails.getInt("interactionId");
                    String usr_msg = dataDetails.getString("details");
                    String freelancer_logo =dataDetails.getString("picture");
                    String display_status = depositObj.getString("label");
                    String createdDate = dataDetails.getString("createdAt");

                    // Each amount is the currency symbol, a space, then the raw value. For
                    // example, symbol "$" and currentdeposit "250" give "$ 250". All four amounts
                    // follow this shape.
                    String projectBudget = tlConstants.currencySymbol(dataDetails.getString("currency"))+" "+ dataDetails.getString("currentdeposit");
                    String deposit = tlConstants.currencySymbol(dataDetails.getString("currency"))+" "+ dataDetails.getString("propamount");
                    String depositRequested = tlConstants.currencySymbol(dataDetails.getString("currency"))+" "+ dataDetails.getString("depositreq");
                    String payRelease = tlConstants.currencySymbol(dataDetails.getString("currency"))+" "+ dataDetails.getString("payreleased");
                    String fujiorderid = dataDetails.getString("upaymentid");

                    // Order inside: basic info is reloaded, the entry is passed to refreshData
                    // with code "9" and kind "deposit", then the adapter is rebuilt and pending
                    // actions are reloaded. refreshData takes its arguments by position, with
                    // empty strings in unused slots, so filled slots must not shift.
                    if(context instanceof WorkstreamChat){

                        ((WorkstreamChat)context).getWorkstreamBasicInfo(0,0);
                        ((WorkstreamChat)context).refreshData(String.valueOf(interactionId),"9", statusMsg, display_status, usr_msg, createdDate, "deposit", freelancer_logo, "", "", "", "", "", "", "", "not seen", "", projectBudget, "", deposit, "", "", "", payRelease, depositRequested, fujiorderid);
                        ((WorkstreamChat)context).initializeAdapter();
                        ((WorkstreamChat)context).getPendingActionData();
                        // Defaults to 0, so a missing key never closes pendingDialogue. Only a
                        // stored 1 closes it.
                        int pendingStatus = settings.getInt("pendingStatus",0);
                        if(pendingStatus==1){
                            ((WorkstreamChat)context).pendingDialogue.dismiss();
                        }
                    }

                }

            } catch (JSONException e) {
                // The exception is only printed. The user sees no error and the chat stays as it
                // was.
                e.printStackTrace();
            }

        }, apiURL, params, headers);

    }

    /**
     * Cancels the refund request formId. Unlike the deposit actions, this reads "refundstatus",
     * looks up the currency symbol once, and passes code "11" with kind "refundrequest".
     */
    public void refundRequestCancel(String formId){

        if(dialog!=null && !dialog.isShowing()){

            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> user_auth_details = db.getUserLoginAuthDetails();
        TLAPI tlapi = new TLAPI(context);
        String apiURL = tlConstants.refundRequestCancel;
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", user_auth_details.get("accesstoken"));
        params.put("id", formId);
        Log.d("Request Params", params.toString());
        tlapi.makeAPIcallWithHeHaders(result -> {

            if(dialog!=null && dialog.isShowing()){

                dialog.dismiss();
            }

            Log.d("RESULT", result);
            try {
                JSONObject resultObj = new JSONObject(result);
                // As with deposits, any status other than 1 leaves the chat unchanged after the
                // dialog closes.
                if(resultObj.getInt("status")==1){
                    JSONObject dataDetails = resultObj.getJSONObject("data");
                    JSONObject refundObj = dataDetails.getJSONObject("refundstatus");
                    String statusMsg = "Refund Request "+refundObj.getString("displayvalue");
                    int interactionId = dataDetails.getInt("interactionId");
                    String usr_msg = dataDetails.getString("details");
                    String freelancer_logo =dataDetails.getString("picture");
                    String display_status = refundObj.getString("label");
                    String createdDate = dataDetails.getString("createdAt");
                    // The symbol is looked up once here and reused for both amounts below.
                    String currency = tlConstants.currencySymbol(dataDetails.getString("currency"));
                    String projectBudget = currency+" "+ dataDetails.getString("deposit");
                    String refundAmount = currency+" "+ dataDetails.getString("refundamount");
                    // Prefixed for display, e.g. proposalid "4821" becomes "Proposal ID: 4821".
                    String proposalId = "Proposal ID: "+ dataDetails.getString("proposalid");
                    String refundId = dataDetails.getString("refundid");

                    if(context instanceof WorkstreamChat){

                        ((WorkstreamChat)context).getWorkstreamBasicInfo(0,0);
                        ((WorkstreamChat)context).refreshData(String.valueOf(interactionId),"11", statusMsg, display_status, usr_msg, createdDate, "refundrequest", freelancer_logo, "", "", "", "", "", "", freelancer_logo, "not seen", "", projectBudget, "", refundAmount, "", proposalId, "", "", "", refundId);
                        ((WorkstreamChat)context).initializeAdapter();
                        ((WorkstreamChat)context).getPendingActionData();
                        // A missing key reads as 0 and leaves pendingDialogue open.
                        int pendingStatus = settings.getInt("pendingStatus",0);
                        if(pendingStatus==1){
                            ((WorkstreamChat)context).pendingDialogue.dismiss();
                        }
                    }

                }

            } catch (JSONException e) {
                // Parse failures are only printed, and no refresh happens.
                e.printStackTrace();
            }

        }, apiURL, params, headers);

    }

    /**
     * Rejects the deposit request formId. The flow matches depositRequestCancel, but refreshData
     * gets code "8" and the picture in the later slot as well.
     */
    public void depositRequestReject(String formId){

        if(dialog!=null && !dialog.isShowing()){

            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> user_auth_details = db.getUserLoginAuthDetails();
        TLAPI tlapi = new TLAPI(context);
        String apiURL = tlConstants.depositRequestReject;
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", user_auth_details.get("accesstoken"));
        params.put("id", formId);
        Log.d("Request Params", params.toString());

        tlapi.makeAPIcallWithHeHaders(result -> {

            if(dialog!=null && dialog.isShowing()){

                dialog.dismiss();
            }

            // Unlike the other actions, this log line carries a "deposit status" prefix.
            Log.d("RESULT", "deposit status"+result);
            try {
                JSONObject resultObj = new JSONObject(result);
                // Only status 1 leads to a refresh.
                if(resultObj.getInt("status")==1){
                    JSONObject dataDetails = resultObj.getJSONObject("data");
                    JSONObject depositObj = dataDetails.getJSONObject("upaymentstatus");
                    String statusMsg = "Deposit Request "+depositObj.getString("displayvalue");
                    int interactionId = dataDetails.getInt("interactionId");
                    String usr_msg = dataDetails.getString("details");
                    String freelancer_logo =dataDetails.getString("picture");
                    String display_status = depositObj.getString("label");
                    String createdDate = dataDetails.getString("createdAt");

                    String projectBudget = tlConstants.currencySymbol(dataDetails.getString("currency"))+" "+ dataDetails.getString("currentdeposit");
                    String deposit = tlConstants.currencySymbol(dataDetails.getString("currency"))+" "+ dataDetails.getString("propamount");
                    String depositRequested = tlConstants.currencySymbol(dataDetails.getString("currency"))+" "+ dataDetails.getString("depositreq");
                    String payRelease = tlConstants.currencySymbol(dataDetails.getString("currency"))+" "+ dataDetails.getString("payreleased");
                    String fujiorderid = dataDetails.getString("upaymentid");

                    if(context instanceof WorkstreamChat){

                        ((WorkstreamChat)context).getWorkstreamBasicInfo(0,0);
                        ((WorkstreamChat)context).refreshData(String.valueOf(interactionId),"8", statusMsg, display_status, usr_msg, createdDate, "deposit", freelancer_logo, "", "", "", "", "", "", freelancer_logo, "not seen", "", projectBudget, "", deposit, "", "", "", payRelease, depositRequested, fujiorderid);
                        ((WorkstreamChat)context).initializeAdapter();
                        ((WorkstreamChat)context).getPendingActionData();
                        // Only a stored 1 closes pendingDialogue.
                        int pendingStatus = settings.getInt("pendingStatus",0);
                        if(pendingStatus==1){
                            ((WorkstreamChat)context).pendingDialogue.dismiss();
                        }
                    }

                }

            } catch (JSONException e) {
                // Failures are only printed.
                e.printStackTrace();
            }

        }, apiURL, params, headers);

    }

    /**
     * Rejects the refund request formId with refreshData code "12".
     */
    public void refundRequestReject(String formId){

        if(dialog!=null && !dialog.isShowing()){

            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> user_auth_details = db.getUserLoginAuthDetails();
        TLAPI tlapi = new TLAPI(context);
        String apiURL = tlConstants.refundRequestReject;
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", user_auth_details.get("accesstoken"));
        params.put("id", formId);
        Log.d("Request Params", params.toString());

        tlapi.makeAPIcallWithHeHaders(result -> {

            if(dialog!=null && dialog.isShowing()){

                dialog.dismiss();
            }

            Log.d("RESULT", result);
            try {
                JSONObject resultObj = new JSONObject(result);
                // Any status other than 1 ends after the dialog closes.
                if(resultObj.getInt("status")==1){
                    JSONObject dataDetails = resultObj.getJSONObject("data");
                    JSONObject refundObj = dataDetails.getJSONObject("refundstatus");
                    String statusMsg = "Refund Request "+refundObj.getString("displayvalue");
                    int interactionId = dataDetails.getInt("interactionId");
                    String usr_msg = dataDetails.getString("details");
                    String freelancer_logo =dataDetails.getString("picture");
                    String display_status = refundObj.getString("label");
                    String createdDate = dataDetails.getString("createdAt");
                    // The symbol is looked up once and reused.
                    String currency = tlConstants.currencySymbol(dataDetails.getString("currency"));
                    String projectBudget = currency+" "+ dataDetails.getString("deposit");
                    String refundAmount = currency+" "+ dataDetails.getString("refundamount");
                    String proposalId = "Proposal ID: "+ dataDetails.getString("proposalid");
                    String refundId = dataDetails.getString("refundid");

                    if(context instanceof WorkstreamChat){

                        ((WorkstreamChat)context).getWorkstreamBasicInfo(0,0);
                        ((WorkstreamChat)context).refreshData(String.valueOf(interactionId),"12", statusMsg, display_status, usr_msg, createdDate, "refundrequest", freelancer_logo, "", "", "", "", "", "", freelancer_logo, "not seen", "", projectBudget, "", refundAmount, "", proposalId, "", "", "", refundId);
                        ((WorkstreamChat)context).initializeAdapter();
                        ((WorkstreamChat)context).getPendingActionData();
                        // A missing key reads as 0 and leaves pendingDialogue open.
                        int pendingStatus = settings.getInt("pendingStatus",0);
                        if(pendingStatus==1){
                            ((WorkstreamChat)context).pendingDialogue.dismiss();
                        }
                    }

                }

            } catch (JSONException e) {
                // Failures are only printed.
                e.printStackTrace();
            }

        }, apiURL, params, headers);

    }

    /**
     * Approves the refund request formId. It passes the same code "12" as refundRequestReject but
     * leaves the later picture slot empty.
     */
    public void refundRequestApprove(String formId){

        if(dialog!=null && !dialog.isShowing()){

            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> user_auth_details = db.getUserLoginAuthDetails();
        TLAPI tlapi = new TLAPI(context);
        String apiURL = tlConstants.refundRequestApprove;
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", user_auth_details.get("accesstoken"));
        params.put("id", formId);
        Log.d("Request Params", params.toString());

        tlapi.makeAPIcallWithHeHaders(result -> {

            if(dialog!=null && dialog.isShowing()){

                dialog.dismiss();
            }

            Log.d("RESULT", result);
            try {
                JSONObject resultObj = new JSONObject(result);
                // Only status 1 leads to a refresh.
                if(resultObj.getInt("status")==1){
                    JSONObject dataDetails = resultObj.getJSONObject("data");
                    JSONObject refundObj = dataDetails.getJSONObject("refundstatus");
                    String statusMsg = "Refund Request "+refundObj.getString("displayvalue");
                    int interactionId = dataDetails.getInt("interactionId");
                    String usr_msg = dataDetails.getString("details");
                    String freelancer_logo =dataDetails.getString("picture");
                    String display_status = refundObj.getString("label");
                    String createdDate = dataDetails.getString("createdAt");
                    // The symbol is looked up once and reused for deposit and refundamount.
                    String currency = tlConstants.currencySymbol(dataDetails.getString("currency"));
                    String projectBudget = currency+" "+ dataDetails.getString("deposit");
                    String refundAmount = currency+" "+ dataDetails.getString("refundamount");
                    String proposalId = "Proposal ID: "+ dataDetails.getString("proposalid");
                    String refundId = dataDetails.getString("refundid");

                    if(context instanceof WorkstreamChat){

                        ((WorkstreamChat)context).getWorkstreamBasicInfo(0,0);
                        ((WorkstreamChat)context).refreshData(String.valueOf(interactionId),"12", statusMsg, display_status, usr_msg, createdDate, "refundrequest", freelancer_logo, "", "", "", "", "", "", "", "not seen", "", projectBudget, "", refundAmount, "", proposalId, "", "", "", refundId);
                        ((WorkstreamChat)context).initializeAdapter();
                        ((WorkstreamChat)context).getPendingActionData();
                        // Only a stored 1 closes pendingDialogue.
                        int pendingStatus = settings.getInt("pendingStatus",0);
                        if(pendingStatus==1){
                            ((WorkstreamChat)context).pendingDialogue.dismiss();
                        }
                    }

                }

            } catch (JSONException e) {
                // Failures are only printed.
                e.printStackTrace();
            }

        }, apiURL, params, headers);

    }
}
