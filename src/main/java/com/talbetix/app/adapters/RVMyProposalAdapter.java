/*
 * Renders the user's submitted proposals in a RecyclerView, setting each row's badges, status
 * button, prices, send time and a details preview that is cut short when long. Row buttons open a
 * withdraw confirmation, a message or workstream chat, the membership plan screen, or an add-on
 * purchase dialog. Server calls go through TLAPI with the login access token from DatabaseHandler
 * as the authorization header. Values the next screen needs ("work_id", "project_id", "actionID",
 * "ordertype") are written to the "PREF_TALBETIX" preferences before that activity starts. ctx is
 * cast to Activity for transitions and finish, so it must be one. A successful withdraw calls back
 * into the owning fragment to reload the list.
 */
package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.activities.MembershipPlan;
import com.talbetix.app.activities.ProjectDetails;
import com.talbetix.app.activities.TLOrder;
import com.talbetix.app.activities.WorkstreamChat;
import com.talbetix.app.fragments.ProposalReceivedFragment;
import com.talbetix.app.models.MyProposalModel;
import com.talbetix.app.utility.ConvertLocalTime;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RVMyProposalAdapter extends RecyclerView.Adapter<RVMyProposalAdapter.ViewHolder> {

    /**
     * Held by reference, so the caller's list and getItemCount see the same data; positions index
     * straight into it.
     */
    private final ArrayList<MyProposalModel> myProposalModels;
    private final Context ctx;
    /**
     * Used only after a successful withdraw, to reload the proposals and rebuild the adapter.
     */
    ProposalReceivedFragment fragment;

    public RVMyProposalAdapter(Context c, ArrayList<MyProposalModel> myProposalModels, ProposalReceivedFragment fr) {

        this.ctx = c;
        this.myProposalModels = myProposalModels;
        fragment = fr;
    }


    @NonNull
    @Override
    public RVMyProposalAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(ctx)
                .inflate(R.layout.item_my_proposal, parent, false);
        return new ViewHolder(v);
    }

    @SuppressLint({"SetTextI18n", "InflateParams"})

    @Override
    public void onBindViewHolder(@NonNull RVMyProposalAdapter.ViewHolder holder, int position) {
        // Preferences are read on every bind; this editor is captured by the WorkStream branch of
        // the message button's click handler.
        SharedPreferences settings = ctx.getSharedPreferences(
                "PREF_TALBETIX", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String timeZone = settings.getString("tvTimeZone", "");
        MyProposalModel myProposalModel = myProposalModels.get(position);
        boolean isFeatured = myProposalModel.isFeatured();
        boolean isElite = myProposalModel.isElite();
        boolean isRecommended = myProposalModel.isRecommended();
        boolean show_upgrade_pro = myProposalModel.isShow_upgrade_pro();
        boolean messageBtn = myProposalModel.isMessageBtn();
        boolean workstreamButton = myProposalModel.isWorkstreamButton();
        String status = myProposalModel.getStatus();
        String details = myProposalModel.getProposal_detail();
        String createdAt = myProposalModel.getCreated_at();
        String currency = myProposalModel.getCurrency();
        String deposit = myProposalModel.getDeposit();
        String amount = myProposalModel.getAmount();
        String hourlyAmount = myProposalModel.getRate_hourly();

        // Each badge is set in both branches because the holder may be recycled from a row with
        // different flags.
        if (isRecommended) {
            holder.recommended.setVisibility(View.VISIBLE);
        } else {
            holder.recommended.setVisibility(View.GONE);
        }
        if (isElite) {
            holder.elite.setVisibility(View.VISIBLE);
        } else {
            holder.elite.setVisibility(View.GONE);
        }
        if (isFeatured) {
            holder.featured.setVisibility(View.VISIBLE);
        } else {
            holder.featured.setVisibility(View.GONE);
        }
        if (show_upgrade_pro) {
            holder.upgradeProLayout.setVisibility(View.VISIBLE);
        } else {
            holder.upgradeProLayout.setVisibility(View.GONE);
        }
        // Status codes map to labels: "0" Withdraw, "-2" Withdrawn, "-1" Rejected, "1" Accepted,
        // "7" Refunded, "11" Completed; any other code leaves the button as the recycled holder
        // had it. The label is more than display: the click handler below opens the withdraw
        // dialog only when the text is "Withdraw".
        if (status.equalsIgnoreCase("0")) {
            holder.withdrawBtn.setVisibility(View.VISIBLE);
            holder.withdrawBtn.setText("Withdraw");
            // Restores the tint and text colours captured from the layout when the holder was
            // built, undoing red or green left by an earlier bind.
            holder.withdrawBtn.setBackgroundTintList(holder.withdrawTint);
            holder.withdrawBtn.setTextColor(holder.withdrawTextColor);
            holder.withdrawBtn.setEnabled(true);
        }
        if (status.equalsIgnoreCase("-2")) {
            holder.withdrawBtn.setText("Withdrawn");
            holder.withdrawBtn.setVisibility(View.VISIBLE);
            holder.withdrawBtn.setBackgroundTintList(ColorStateList.valueOf(ctx.getResources().getColor(R.color.red)));
            holder.withdrawBtn.setTextColor(ctx.getResources().getColor(R.color.white));
        }
        if (status.equalsIgnoreCase("-1")) {
            holder.withdrawBtn.setVisibility(View.VISIBLE);
            holder.withdrawBtn.setText("Rejected");
            holder.withdrawBtn.setBackgroundTintList(ColorStateList.valueOf(ctx.getResources().getColor(R.color.red)));
            holder.withdrawBtn.setTextColor(ctx.getResources().getColor(R.color.white));
        }
        if (status.equalsIgnoreCase("1")) {
            //change button Accepted
            holder.withdrawBtn.setVisibility(View.VISIBLE);
            holder.withdrawBtn.setText("Accepted");
            holder.withdrawBtn.setBackgroundTintList(ColorStateList.valueOf(ctx.getResources().getColor(R.color.green)));
            holder.withdrawBtn.setTextColor(ctx.getResources().getColor(R.color.white));
        }
        if (status.equalsIgnoreCase("7")) {
            holder.withdrawBtn.setVisibility(View.VISIBLE);
            holder.withdrawBtn.setText("Refunded");
            holder.withdrawBtn.setBackgroundTintList(ColorStateList.valueOf(ctx.getResources().getColor(R.color.red)));
            holder.withdrawBtn.setTextColor(ctx.getResources().getColor(R.color.white));
            holder.withdrawBtn.setEnabled(false);
        }
        if (status.equalsIgnoreCase("11")) {
            holder.withdrawBtn.setVisibility(View.VISIBLE);
            holder.withdrawBtn.setText("Completed");
            holder.withdrawBtn.setBackgroundTintList(ColorStateList.valueOf(ctx.getResources().getColor(R.color.green)));
            holder.withdrawBtn.setTextColor(ctx.getResources().getColor(R.color.white));
            holder.withdrawBtn.setEnabled(false);
        }
        // Keeps the full text for the dialog, since details is overwritten with the truncated
        // version below.
        String detailsNewLine = details;
        // Example: a 300-character detail shows characters 0–249 plus a bold "See More" marker;
        // tapping it opens a dialog with all 300 characters as plain text. A 250-character detail
        // is shown whole and gets no tap action.
        if (details.length() >= 251) {
            details = details.substring(0, 250) + " <b>See More</b>";
            holder.details.setOnClickListener(
                    view -> {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
                        dialog.setTitle("Proposal Detail");
                        dialog.setMessage(detailsNewLine);
                        dialog.show();
                    }
            );
        } else {
            // Clears a dialog listener left on a recycled holder by a longer row.
            holder.details.setOnClickListener(null);
        }
        // Both branches pass through Html.fromHtml, so HTML tags in short details are rendered as
        // well.
        holder.details.setText(Html.fromHtml(details));
        ConvertLocalTime convertLocalTime = new ConvertLocalTime();
        // The stored time is converted with the "tvTimeZone" preference, which falls back to an
        // empty string.
        String time = convertLocalTime.convertTime(createdAt, timeZone);
        holder.createdAt.setText("Sent on: " + time);

        // Any currency other than "USD" is shown with ₹. An hourly rate of exactly "0" hides both
        // hourly views; any other string, such as "0.00", shows them.
        if (currency.equalsIgnoreCase("USD")) {
            holder.amount.setText("$ " + amount);
            holder.deposit.setText("$ " + deposit);
            if (!hourlyAmount.equalsIgnoreCase("0")) {
                holder.tvHourly.setVisibility(View.VISIBLE);
                holder.hourlyRate.setVisibility(View.VISIBLE);
                holder.hourlyRate.setText("$ " + hourlyAmount + " /hr");
            } else {
                holder.tvHourly.setVisibility(View.GONE);
                holder.hourlyRate.setVisibility(View.GONE);
            }
        } else {
            holder.amount.setText("₹ " + amount);
            holder.deposit.setText("₹ " + deposit);
            if (!hourlyAmount.equalsIgnoreCase("0")) {
                holder.tvHourly.setVisibility(View.VISIBLE);
                holder.hourlyRate.setVisibility(View.VISIBLE);
                holder.hourlyRate.setText("₹ " + hourlyAmount + " /hr");
            } else {
                holder.tvHourly.setVisibility(View.GONE);
                holder.hourlyRate.setVisibility(View.GONE);
            }
        }

        // An elite or featured proposal never shows the upgrade button; otherwise it is shown only
        // while status is "0", the same state that allows withdrawing.
        if (isElite || isFeatured) {
            holder.upgradeProposal.setVisibility(View.GONE);
            holder.upgradeProposalMessage.setText("Featured & Elite Proposals Receive more attention from client and" +
                    "\nincrease chance to Win the Job.");
        } else {
            if (status.equalsIgnoreCase("0")) {
                holder.upgradeProposal.setVisibility(View.VISIBLE);
            } else {
                holder.upgradeProposal.setVisibility(View.GONE);
                holder.upgradeProposalMessage.setVisibility(View.GONE);
            }
        }

        // If both flags are true the WorkStream block runs second and its label wins; the label
        // then decides what a tap does below.
        if (messageBtn) {
            holder.mesageBtn.setVisibility(View.VISIBLE);
            holder.mesageBtn.setText("Message");
        }

        if (workstreamButton) {
            holder.mesageBtn.setVisibility(View.VISIBLE);
            holder.mesageBtn.setText("WorkStream");
        }

        if (!messageBtn && !workstreamButton) {
            holder.mesageBtn.setVisibility(View.GONE);
        }

        holder.mesageBtn.setOnClickListener(view -> {
            // "Message" asks the server for a workstream through proposalMessage; any other label
            // stores this model's work_id and opens WorkstreamChat directly.
            if (holder.mesageBtn.getText().toString().equalsIgnoreCase("Message")) {
                proposalMessage(myProposalModel.getId());
            } else {
                editor.putString("work_id", String.valueOf(myProposalModel.getWork_id()));
                editor.apply();
                Intent intent = new Intent(ctx, WorkstreamChat.class);
                ((Activity) ctx).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                ctx.startActivity(intent);
            }
        });

        holder.withdrawBtn.setOnClickListener(view -> {
            // Taps on Withdrawn, Rejected, Accepted, Refunded or Completed fall through and do
            // nothing.
            if (holder.withdrawBtn.getText().toString().equalsIgnoreCase("Withdraw")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
                LayoutInflater inflater1 = (LayoutInflater) ctx
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View add_pop = inflater1.inflate(R.layout.dialog_withdraw_my_proposal, null);
                // This lookup runs on the dialog's own view add_pop, so it finds the dialog's
                // confirm button, not the row button with the same id.
                Button btnYesProposalWithdraw = add_pop.findViewById(R.id.withdrawBtn);
                Button btnNoWithdrawProposal = add_pop.findViewById(R.id.btnNoWithdrawProposal);
                alertDialog.setView(add_pop);
                AlertDialog alertDialog1 = alertDialog.create();
                // A transparent window background lets the inflated layout's own shape show
                // instead of the default dialog frame.
                alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog1.show();

                btnYesProposalWithdraw.setOnClickListener(view1 -> {
                    // The dialog closes before the request; the list changes only when the server
                    // answers with status 1.
                    alertDialog1.dismiss();
                    proposalWithdraw(myProposalModel.getId());
                });
                btnNoWithdrawProposal.setOnClickListener(view1 -> alertDialog1.dismiss());
            }
        });

        holder.upgradeProBtn.setOnClickListener(view -> {
            Intent intent = new Intent(ctx, MembershipPlan.class);
            ctx.startActivity(intent);
            ((Activity) ctx).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        });

        // Opens the add-on dialog for this row's proposal id.
        holder.upgradeProposal.setOnClickListener(view -> showAddOnDialog(myProposalModel.getId()));

    }


    /**
     * The job id for the save is read from the "project_id" preference when the button is pressed,
     * not passed in with the proposal id.
     */
    @SuppressLint("SetTextI18n")
    public void showAddOnDialog(String proposalId) {
        SharedPreferences settings = ctx.getSharedPreferences(
                "PREF_TALBETIX", Context.MODE_PRIVATE);

        // Span offsets are tied to this exact text: 0–20 colours "ONLY ONE PER PROJECT" orange,
        // and 54–95 bolds "70 to 100 times more likely to be awarded" without its period. Changing
        // the sentence means recounting both ranges.
        SpannableString ss = new SpannableString("ONLY ONE PER PROJECT. Proposals that are featured are 70 to 100 times more likely to be awarded. Stand out from the rest of the freelancers and be the first person that employer sees.");
        ss.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.orange_emphasis)), 0, 20, 0);// set color
        ss.setSpan(new StyleSpan(Typeface.BOLD), 54, 95, 0);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
        LayoutInflater inflater1 = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View add_pop = inflater1.inflate(R.layout.dialog_proposal_addons, null);
        alertDialog.setView(add_pop);
        AlertDialog alertDialog1 = alertDialog.create();
        alertDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog1.show();

        TextView featuredMessage = add_pop.findViewById(R.id.featuredMessage);
        CheckBox addOnFeatured = add_pop.findViewById(R.id.addOnFeatured);
        CheckBox addOnSponsored = add_pop.findViewById(R.id.addOnSponsored);
        Button btnSaveAddOns = add_pop.findViewById(R.id.btnSaveAddOns);
        TextView currencyMini = add_pop.findViewById(R.id.currencyMini);
        TextView featuredPrice = add_pop.findViewById(R.id.featuredPrice);
        TextView sponsoredPrice = add_pop.findViewById(R.id.sponsoredPrice);
        TextView msgFeatured = add_pop.findViewById(R.id.msgFeatured);
        featuredMessage.setText(ss);
        // A one-element array lets the checkbox lambdas update the shown total; it is
        // display-only, since saveAddOns receives just the checkbox states.
        final String[] addOnPrice = {"0"};
        String currency = ctx.getResources().getString(R.string.Rs);
        // Amounts keep a leading space so concatenation gives e.g. "$ 5".
        String featuredAmount = " 300";
        String sponsoredAmount = " 50";

        // Unless the "isFeatured" preference is true, the featured option and its messages are
        // hidden, leaving only sponsored.
        if (!settings.getBoolean("isFeatured", false)) {
            addOnFeatured.setVisibility(View.GONE);
            featuredPrice.setVisibility(View.GONE);
            featuredMessage.setVisibility(View.GONE);
            msgFeatured.setVisibility(View.GONE);
        }

        // USD users see 5 and 1 with "$"; everyone else sees 300 and 50 with the R.string.Rs
        // symbol.
        if (settings.getString("currency", "").equalsIgnoreCase("USD")) {
            featuredAmount = " 5";
            sponsoredAmount = " 1";
            currency = "$";
        }
        featuredPrice.setText(currency + featuredAmount);
        sponsoredPrice.setText(currency + sponsoredAmount);
        currencyMini.setText(currency + addOnPrice[0]);
        final String finalCurrency = currency;

        final String finalFeaturedAmount = featuredAmount;
        // The two boxes are exclusive. The price is set before the other box is unchecked, so that
        // box's listener, firing with isChecked false, sees this box checked and does not reset
        // the price. Example: with sponsored showing "$ 1", checking featured shows "$ 5".
        addOnFeatured.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                addOnPrice[0] = finalFeaturedAmount;
                addOnSponsored.setChecked(false);
                currencyMini.setText(finalCurrency + addOnPrice[0]);
            } else {
                // Only unchecking the last checked box drops the shown total back to zero.
                if (!addOnSponsored.isChecked()) {
                    addOnPrice[0] = " 0";
                    currencyMini.setText(finalCurrency + addOnPrice[0]);
                }
            }
        });

        final String finalSponsoredAmount = sponsoredAmount;
        addOnSponsored.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                addOnPrice[0] = finalSponsoredAmount;
                addOnFeatured.setChecked(false);
                currencyMini.setText(finalCurrency + addOnPrice[0]);
            } else {
                if (!addOnFeatured.isChecked()) {
                    addOnPrice[0] = " 0";
                    currencyMini.setText(finalCurrency + addOnPrice[0]);
                }
            }
        });


        btnSaveAddOns.setOnClickListener(view -> {
            alertDialog1.dismiss();
            // Falls back to "0" when no project is stored.
            String jobId = settings.getString("project_id", "0");
            saveAddOns(proposalId, jobId, addOnFeatured.isChecked(), addOnSponsored.isChecked());

        });


    }

    /**
     * Posts the chosen add-ons as "1"/"0" flags with the proposal and job ids; both flags may be
     * "0" if nothing was checked.
     */
    private void saveAddOns(String proposalId, String jobId, boolean featured, boolean sponsored) {
        String url = new TLConstants(ctx).modifyProjectAddOns;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> header = new HashMap<>();
        header.put("authorization", new DatabaseHandler(ctx).getUserLoginAuthDetails().get("accesstoken"));
        params.put("jobId", jobId);
        params.put("proposalId", proposalId);
        String isSponsored = "0";
        String isFeatured = "0";
        if (sponsored) {
            isSponsored = "1";
        }
        if (featured) {
            isFeatured = "1";
        }
        params.put("featured", isFeatured);
        params.put("sponsored", isSponsored);
        Log.d("RequestProposalParams", params.toString());

        new TLAPI(ctx).makeAPIcallWithHeaders(result -> {
            Log.d("RESULTPROPOSALSAVE", result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    SharedPreferences settings = ctx.getSharedPreferences(
                            "PREF_TALBETIX", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // On success the project keys are stored first, whichever branch follows, so
                    // ProjectDetails or the order flow can find the job.
                    editor.putString("isProposal", "1");
                    editor.putString("isMyProposal", "1");
                    Intent in = new Intent(ctx, ProjectDetails.class);
                    editor.putString("project_id", jobId);
                    editor.apply();
                    // Branches: type "proposaladdon" stores the payment id as "actionID" and opens
                    // TLOrder; any other type does nothing more; no type with "bidmessage" only
                    // logs it; no type and no bidmessage finishes this activity and opens
                    // ProjectDetails for jobId.
                    if (jsonObject.has("type")) {
                        if (jsonObject.getString("type").equalsIgnoreCase("proposaladdon")) {
                            Log.d("actionID", jsonObject.getString("userpaymentid"));
                            editor.putString("actionID", jsonObject.getString("userpaymentid"));
                            editor.putString("ordertype", "proposaladdon");
                            // The second apply commits the order keys; the first already committed
                            // the project keys.
                            editor.apply();
                            Log.d("actionID", settings.getString("actionID", ""));

                            Intent redirectIntent = new Intent(ctx, TLOrder.class);
                            ctx.startActivity(redirectIntent);
                            ((Activity) ctx).overridePendingTransition(R.anim.slide_in_right,
                                    R.anim.slide_out_left);
                        }
                    } else {
                        if (jsonObject.has("bidmessage")) {
                            Log.d("TAG", "Job id" + jobId + "bid message: " + jsonObject.getString("bidmessage"));
                        } else {
                            ((Activity) ctx).finish();
                            ctx.startActivity(in);

                            ((Activity) ctx).overridePendingTransition(R.anim.slide_in_right,
                                    R.anim.slide_out_left);
                        }
                    }
                } else {
                    // A non-1 status is only logged; nothing is shown to the user.
                    Log.d("TAG", "Message: " + jsonObject.getString("message"));
                }
            } catch (JSONException err) {
                Log.d("TAG", "JSON Error: " + err);
            }
        }, url, params, header);
    }

    /**
     * Sends the proposal id to the withdraw endpoint with the authorization header.
     */
    public void proposalWithdraw(String proposalId) {
        HashMap<String, String> header = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        TLAPI spamAPI = new TLAPI(ctx);
        TLConstants constants = new TLConstants(ctx);
        String url = constants.proposalWithraw;
        DatabaseHandler dbHandler = new DatabaseHandler(ctx);
        header.put("authorization", dbHandler.getUserLoginAuthDetails().get("accesstoken"));
        params.put("id", proposalId);
        Log.d("Request Params", params.toString());

        spamAPI.makeAPIcallWithHeaders(result -> {
            Log.d("RESULT", result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    // Reload happens only on status 1; other statuses and unparsable replies leave
                    // the list unchanged.
                    fragment.getMyProposalData();
                    fragment.initializeMyDataAdapter();

                }
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }, url, params, header);
    }

    /**
     * No body params are sent; the proposal id travels in the URL built by proposalSendMessage.
     */
    private void proposalMessage(String proposalId) {
        SharedPreferences settings = ctx.getSharedPreferences(
                "PREF_TALBETIX", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String url = new TLConstants(ctx).proposalSendMessage(proposalId);
        Log.d("URL", url);
        HashMap<String, String> params = new HashMap<>();
        DatabaseHandler dbHandler = new DatabaseHandler(ctx);
        HashMap<String, String> header = new HashMap<>();
        header.put("authorization", dbHandler.getUserLoginAuthDetails().get("accesstoken"));
        Log.d("Request Params", params.toString());
        new TLAPI(ctx).makeAPIcallWithHeaders(result -> {
            Log.d("RESULT", result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    // If "workstreamid" is missing or not an int, getInt throws, the catch logs
                    // it, and the chat is not opened.
                    editor.putString("work_id", String.valueOf(jsonObject.getInt("workstreamid")));
                    editor.apply();
                    Intent intent = new Intent(ctx, WorkstreamChat.class);
                    ((Activity) ctx).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    ctx.startActivity(intent);

                }
            } catch (JSONException er) {
                Log.d("Exception", er.toString());
            }
        }, url, params, header);
    }

    @Override
    public int getItemCount() {
        return myProposalModels.size();
    }

    /**
     * Looks up each row's views once per inflated layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout upgradeProLayout;
        private final Button upgradeProBtn;
        private final Button mesageBtn, withdrawBtn;
        private final ColorStateList withdrawTint, withdrawTextColor;
        private final TextView upgradeProposalMessage;
        private final Button upgradeProposal;
        private final TextView hourlyRate;
        private final TextView details, recommended, amount, tvHourly, deposit, createdAt, elite, featured;

        public ViewHolder(View itemView) {

            super(itemView);
            upgradeProLayout = itemView.findViewById(R.id.upgradeProLayout);
            upgradeProBtn = itemView.findViewById(R.id.upgradeProBtn);
            mesageBtn = itemView.findViewById(R.id.mesageBtn);
            withdrawBtn = itemView.findViewById(R.id.withdrawBtn);
            // Captured before any bind, so these hold the layout's default button colours used to
            // restore the "Withdraw" look.
            withdrawTint = withdrawBtn.getBackgroundTintList();
            withdrawTextColor = withdrawBtn.getTextColors();
            upgradeProposalMessage = itemView.findViewById(R.id.upgradeProposalMessage);
            upgradeProposal = itemView.findViewById(R.id.upgradeProposal);
            details = itemView.findViewById(R.id.details);
            amount = itemView.findViewById(R.id.amount);
            tvHourly = itemView.findViewById(R.id.tvHourly);
            deposit = itemView.findViewById(R.id.deposit);
            hourlyRate = itemView.findViewById(R.id.hourlyRate);
            createdAt = itemView.findViewById(R.id.createdAt);
            recommended = itemView.findViewById(R.id.recommended);
            elite = itemView.findViewById(R.id.elite);
            featured = itemView.findViewById(R.id.featured);
        }
    }
}
