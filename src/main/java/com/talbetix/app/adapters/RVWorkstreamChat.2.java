package com.talbetix.app.adapters;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.activities.TLOrder;
import com.talbetix.app.activities.WorkstreamChat;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the workstream chat list that also sends the approve, reject and cancel actions for
 * job completion, proposals and partial payments. The dialog is null-checked everywhere, but
 * mTracker, settings and editor are used without checks, so they must be set before any action
 * method runs. context must be an Activity for the payment hand-off.
 */
public class RVWorkstreamChat extends RecyclerView.Adapter<RVWorkstreamChat.PersonViewHolder> {
    private Tracker mTracker;
    ProgressDialog dialog;
    Context context;
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    /**
     * Approves a job completion request. If the server reports that payment is still due, it opens
     * the order screen; otherwise it appends the updated card to the chat.
     */
    public void jobCompletionApprove(String jcStatusID){
        // Skipped when the dialog is already showing, so a second tap does not reset it.
        // Cancelable, so the user may close it early, and the callback checks isShowing before
        // dismissing.
        if(dialog!=null && !dialog.isShowing()){
            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }
        final TLConstants constants = new TLConstants(context);
        final DatabaseHandler db = new DatabaseHandler(context);
        final HashMap<String, String> userdata = db.getUserLoginAuthDetails();
        final TLAPI tl = new TLAPI(context);
        String getURL = constants.jobCompletionApprove;
        HashMap<String, String> map = new HashMap<>();
        HashMap<String,String> authDetails=new HashMap<>();
        // Every action sends the stored access token as the authorization header. The id goes in
        // the request body.
        authDetails.put("authorization",userdata.get("accesstoken"));
        map.put("id", jcStatusID);
        Log.d("Request Params", map.toString());
        // The callback closes the dialog before parsing. A bad or non-1 response therefore still
        // clears "Please wait..." but leaves the chat unchanged.
        tl.makeAPIcallWithHeHaders(result -> {
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
                Log.d("RESULT", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status=jsonObject.getInt("status");
                    if(status==1){
                        // The analytics event is sent only on status 1 and before the payment
                        // check, so both branches below log it. The label is the stored work_id,
                        // or "" if none is saved.
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("workstream")
                                .setLabel(settings.getString("work_id",""))
                                .setAction("try_payApproveWork")
                                .build());
                        // getBoolean throws if "payment" is missing. That lands in the catch
                        // below, so neither the order screen nor the refresh happens.
                        boolean payment=jsonObject.getBoolean("payment");
                        if(payment){
                            // payment is still due, so hand over to the order screen
                            Intent intent=new Intent(context,TLOrder.class);
                            // apply() updates the in-memory preferences at once and writes to disk
                            // later. TLOrder reads actionID and ordertype from the same
                            // preferences, so they must be stored before startActivity.
                            editor.putString("actionID",jcStatusID);
                            editor.putString("ordertype","jobcompletion");
                            editor.apply();
                            context.startActivity(intent);
                            ((Activity)context).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                        }else{
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONObject jcstatus = data.getJSONObject("jcstatus");
                            // The heading is the fixed text followed by the server's display
                            // value, for example "Job Completion Request" plus that value.
                            String contractstatus = "Job Completion Request "+jcstatus.getString("displayvalue");
                            int acceptID = data.getInt("interactionId");
                            String reasonlbl = data.getString("details");
                            String img = data.getString("picture");
                            String description = jcstatus.getString("label");
                            String durationlbl = data.getString("createdAt");
                            String type="29";
                            String jc = constants.currencySymbol(data.getString("currency"));
                            // Amounts are the currency symbol, a space, then the raw server
                            // string, with no number formatting. For example, symbol S and deposit
                            // 500 give "S 500".
                            String deposit_amount = jc+" "+data.getString("deposit");
                            String finalAmount = jc+" "+data.getString("finalamount");
                            String dueamount =  jc+" "+data.getString("dueamount");

                            String contracttype = "complete-fixed";
                            String jobcompletion = data.getString("jobcompletionid");
                            String hoursWorked ="";
                            String rateperhour ="";
                            // Only the exact string "0" in any case counts as fixed price; any
                            // other value, "0.00" included, takes the hourly branch. Example: with
                            // symbol S, hours_worked 12 and hourly_rate 40, this gives "12 Hrs"
                            // and "S 40/Hr".
                            if(!data.getString("hourly_rate").equalsIgnoreCase("0")){
                               hoursWorked = data.getString("hours_worked") + " Hrs";
                               rateperhour = jc +" "+ data.getString("hourly_rate")+"/Hr";
                                type="29";
                                contracttype = "complete-hourly";
                                // The hourly card shows hours and rate, so the due amount is
                                // blanked. The fixed card keeps it, with view type "10".
                                dueamount = "";
                            }else{
                                type="10";
                            }
                            Log.d("TAG", "jobcomplete: "+type);
                            // The chat view is refreshed only when this adapter is hosted by
                            // WorkstreamChat. In any other host, a successful response only closes
                            // the dialog.
                            if(context instanceof WorkstreamChat){
                                ((WorkstreamChat)context).refreshData(String.valueOf(acceptID),  type, contractstatus, description, reasonlbl, durationlbl, contracttype, img ,"", "","","","","",img,"not seen","", deposit_amount, "",finalAmount,"",dueamount,"",hoursWorked,rateperhour, jobcompletion);
                                ((WorkstreamChat)context).initializeAdapter();
                                ((WorkstreamChat)context).getPendingActionData();
                                // pendingDialogue is closed only when the saved flag is 1. The
                                // default of 0 leaves it as it is.
                                int pendingStatus = settings.getInt("pendingStatus",0);
                                if(pendingStatus == 1){
                                    ((WorkstreamChat)context).pendingDialogue.dismiss();
                                }

                            }
                        }

                    }
                }catch (JSONException ex){
                    // A missing or mistyped field anywhere in the response ends here. It is only
                    // logged, and the user gets no message.
                    Log.d("TAG", "Job complete JSON Error: "+ex);
                }

        }, getURL, map, authDetails);
    }
    /**
     * Sends the proposal rejection with its type and free-text description. On status 1 it adds
     * the updated proposal card to the chat.
     */
    public void proposalReject(String proposalId,String type,String description){
        if(dialog!=null && !dialog.isShowing()){
            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        final TLConstants constants = new TLConstants(context);
        final DatabaseHandler db = new DatabaseHandler(context);
        final HashMap<String, String> userdata = db.getUserLoginAuthDetails();
        final TLAPI tl = new TLAPI(context);
        String getURL = constants.proposalReject;
        HashMap<String, String> map = new HashMap<>();
        HashMap<String,String> authDetails=new HashMap<>();
        authDetails.put("authorization",userdata.get("accesstoken"));
        map.put("id", proposalId);
        map.put("reject_type", type);
        map.put("reject_description", description);
        Log.d("Request Params", map.toString());
        tl.makeAPIcallWithHeHaders(result -> {
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
                Log.d("RESULT", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status=jsonObject.getInt("status");
                    if(status==1){
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject proposalstatus = data.getJSONObject("proposalstatus");
                        JSONObject jobtype = data.getJSONObject("jobtype");
                        // The status colour is passed in the slot where the other actions pass the
                        // status label.
                        String contractstatus = "Proposal Request "+proposalstatus.getString("displayvalue");
                        int acceptID = data.getInt("interactionId");
                        String reasonlbl = data.getString("details");
                        String img = data.getString("picture");
                        String statusColor = proposalstatus.getString("color");
                        String durationlbl = data.getString("createdAt");
                        String viewType="";
                        String jc = constants.currencySymbol(data.getString("currency"));
                        String deposit_amount = jc+" "+data.getString("deposit");
                        String finalAmount = jc+" "+data.getString("amount");

                        String contracttype = "proposal-fixed";
                        String proposalID= data.getString("proposalid");
                        String hoursWorked ="";
                        String rateperhour ="";
                        // Any job type other than "fixed", ignoring case, is treated as hourly,
                        // with view type "29" and working_hours plus hourly_rate shown.
                        if(!jobtype.getString("displayvalue").equalsIgnoreCase("fixed")){
                            hoursWorked = data.getString("working_hours") + " Hrs";
                            rateperhour = jc +" "+ data.getString("hourly_rate")+"/Hr";
                            viewType="29";
                            contracttype = "proposal-hourly";
                        }else{
                            viewType="10";
                        }


                        // The workstream header is reloaded before the new card is added.
                        if(context instanceof WorkstreamChat){
                            ((WorkstreamChat)context).getWorkstreamBasicInfo(0,0);


                            ((WorkstreamChat)context).refreshData(String.valueOf(acceptID),  viewType, contractstatus, statusColor, reasonlbl, durationlbl, contracttype, img ,"", "","","","","","","not seen","", deposit_amount, "",finalAmount,"","","",rateperhour,hoursWorked, proposalID);
                        ((WorkstreamChat)context).initializeAdapter();
                        ((WorkstreamChat)context).getPendingActionData();
                        int pendingStatus = settings.getInt("pendingStatus",0);
                        if(pendingStatus == 1){
                            ((WorkstreamChat)context).pendingDialogue.dismiss();
                        }

                        }
                    }
                }catch (JSONException ex){
                    // Parse failures are only printed. The dialog has already been dismissed.
                    ex.printStackTrace();
                }
        },getURL, map, authDetails);
    }
    /**
     * Approves a partial payment. On status 1 it adds a card with view type "3".
     */
    public void partialPaymentApprove(String partialId){
        if(dialog!=null && !dialog.isShowing()){
            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        final TLConstants constants = new TLConstants(context);
        final DatabaseHandler db = new DatabaseHandler(context);
        final HashMap<String, String> userdata = db.getUserLoginAuthDetails();
        final TLAPI tl = new TLAPI(context);
        String getURL = constants.partialPaymentApprove;
        HashMap<String, String> map = new HashMap<>();
        HashMap<String,String> authDetails=new HashMap<>();
        authDetails.put("authorization",userdata.get("accesstoken"));
        map.put("id", partialId);
        Log.d("Request Params", map.toString());
        tl.makeAPIcallWithHeHaders(result -> {
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
                Log.d("RESULT", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status=jsonObject.getInt("status");
                    // Nothing happens beyond closing the dialog unless status is exactly 1.
                    if(status==1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject partialpaymentstatus = data.getJSONObject("partialpaymentstatus");
                        String contractstatus = "Partial Payment "+partialpaymentstatus.getString("displayvalue");
                        int acceptID = data.getInt("interactionId");
                        String reasonlbl = data.getString("details");
                        String img = data.getString("picture");
                        String description = partialpaymentstatus.getString("label");
                        String durationlbl = data.getString("createdAt");
                        String jc = constants.currencySymbol(data.getString("currency"));
                        String contracttype = "partialpayment";

                            String finalAmount = jc+" "+data.getString("propamount");
                            // The same ppaymentid is used twice: here with the "Proposal ID: "
                            // prefix for display, and again below without a prefix as the action
                            // id.
                            String proposalId = "Proposal ID: " +data.getString("ppaymentid");
                            String deposit_amount = jc+" "+data.getString("currentdeposit");
                            // hours_worked is passed as is, with no " Hrs" suffix, unlike the job
                            // completion and proposal cards.
                            String hoursWorked = data.getString("hours_worked");
                            String CalculatedValue = jc +" "+ data.getString("payrequested");
                            String jobcompletion = data.getString("ppaymentid");


                        if(context instanceof WorkstreamChat){
                            ((WorkstreamChat)context).getWorkstreamBasicInfo(0,0);
                            ((WorkstreamChat)context).refreshData(String.valueOf(acceptID),  "3", contractstatus, description, reasonlbl, durationlbl, contracttype, img ,"", "","","","","",img,"not seen","", finalAmount, "",deposit_amount,"",proposalId,"",hoursWorked,CalculatedValue, jobcompletion);
                            ((WorkstreamChat)context).initializeAdapter();
                            ((WorkstreamChat)context).getPendingActionData();
                            int pendingStatus = settings.getInt("pendingStatus",0);
                            if(pendingStatus == 1){
                                ((WorkstreamChat)context).pendingDialogue.dismiss();
                            }

                        }
                    }
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
        }, getURL, map, authDetails);
    }
    /**
     * Cancels a partial payment request. It parses the same fields as approve but uses view type
     * "4" and the label "Partial Payment Request".
     */
    public void partialPaymentCancel(String partialId){
        if(dialog!=null && !dialog.isShowing()){
            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        final TLConstants constants = new TLConstants(context);
        final DatabaseHandler db = new DatabaseHandler(context);
        final HashMap<String, String> userdata = db.getUserLoginAuthDetails();
        final TLAPI tl = new TLAPI(context);
        String getURL = constants.partialPaymentCancel;
        HashMap<String, String> map = new HashMap<>();
        HashMap<String,String> authDetails=new HashMap<>();
        authDetails.put("authorization",userdata.get("accesstoken"));
        map.put("id", partialId);
        Log.d("Request Params", map.toString());
        tl.makeAPIcallWithHeHaders(result -> {
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
                Log.d("RESULT", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status=jsonObject.getInt("status");
                    if(status==1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject partialpaymentstatus = data.getJSONObject("partialpaymentstatus");
                        String contractstatus = "Partial Payment Request "+partialpaymentstatus.getString("displayvalue");
                        int acceptID = data.getInt("interactionId");
                        String reasonlbl = data.getString("details");
                        String img = data.getString("picture");
                        String description = partialpaymentstatus.getString("label");
                        String durationlbl = data.getString("createdAt");
                        String jc = constants.currencySymbol(data.getString("currency"));
                        String contracttype = "partialpayment";

                        String finalAmount = jc+" "+data.getString("propamount");
                        String proposalId = "Proposal ID: " +data.getString("ppaymentid");
                        String deposit_amount = jc+" "+data.getString("currentdeposit");
                        String hoursWorked = data.getString("hours_worked");
                        String CalculatedValue = jc +" "+data.getString("payrequested");
                        String jobcompletion = data.getString("ppaymentid");


                        if(context instanceof WorkstreamChat){
                            ((WorkstreamChat)context).getWorkstreamBasicInfo(0,0);
                            ((WorkstreamChat)context).refreshData(String.valueOf(acceptID),  "4", contractstatus, description, reasonlbl, durationlbl, contracttype, img ,"", "","","","","","","not seen","", finalAmount, "",deposit_amount,"",proposalId,"",hoursWorked,CalculatedValue, jobcompletion);
                            ((WorkstreamChat)context).initializeAdapter();
                            ((WorkstreamChat)context).getPendingActionData();
                            int pendingStatus = settings.getInt("pendingStatus",0);
                            if(pendingStatus == 1){
                                ((WorkstreamChat)context).pendingDialogue.dismiss();
                            }
                        }
                    }
                }catch (JSONException ex){
                    Log.d("TAG", "partial Payment: "+ex);
                }
        }, getURL, map, authDetails);
    }
    /**
     * Rejects a partial payment. The card matches the approve card (view type "3"), but the
     * heading reads "Partial Payment Request".
     */
    public void partialPaymentReject(String partialId){
        if(dialog!=null && !dialog.isShowing()){
            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        final TLConstants constants = new TLConstants(context);
        final DatabaseHandler db = new DatabaseHandler(context);
        final HashMap<String, String> userdata = db.getUserLoginAuthDetails();
        final TLAPI tl = new TLAPI(context);
        String getURL = constants.partialPaymentReject;
        HashMap<String, String> map = new HashMap<>();
        HashMap<String,String> authDetails=new HashMap<>();
        authDetails.put("authorization",userdata.get("accesstoken"));
        map.put("id", partialId);
        Log.d("Request Params", map.toString());
        tl.makeAPIcallWithHeHaders(result -> {
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }

                Log.d("RESULT", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status=jsonObject.getInt("status");
                    if(status==1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject partialpaymentstatus = data.getJSONObject("partialpaymentstatus");
                        String contractstatus = "Partial Payment Request "+partialpaymentstatus.getString("displayvalue");
                        int acceptID = data.getInt("interactionId");
                        String reasonlbl = data.getString("details");
                        String img = data.getString("picture");
                        String description = partialpaymentstatus.getString("label");
                        String durationlbl = data.getString("createdAt");
                        String jc = constants.currencySymbol(data.getString("currency"));
                        String contracttype = "partialpayment";

                                String finalAmount = jc + " " + data.getString("propamount");
                                String proposalId = "Proposal ID: " + data.getString("ppaymentid");
                                String deposit_amount = jc + " " + data.getString("currentdeposit");
                                String hoursWorked = data.getString("hours_worked");
                                String CalculatedValue = jc + " " + data.getString("payrequested");
                                String jobcompletion = data.getString("ppaymentid");


                        if(context instanceof WorkstreamChat){
                            ((WorkstreamChat)context).getWorkstreamBasicInfo(0,0);

                           ((WorkstreamChat)context).refreshData(String.valueOf(acceptID),  "3", contractstatus, description, reasonlbl, durationlbl, contracttype, img ,"", "","","","","",img,"not seen","", finalAmount, "",deposit_amount,"",proposalId,"",hoursWorked,CalculatedValue, jobcompletion);
                            ((WorkstreamChat)context).initializeAdapter();
                            ((WorkstreamChat)context).getPendingActionData();
                            int pendingStatus = settings.getInt("pendingStatus",0);
                            if(pendingStatus == 1){
                               ((WorkstreamChat)context).pendingDialogue.dismiss();
                            }

                        }
                    }
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
        }, getURL, map, authDetails);
    }
}
