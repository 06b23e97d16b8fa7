/*
 * Shows project invitations as cards in a RecyclerView, each with title, amount, inviter and age,
 * plus buttons to open or reject the invitation. Creating a view holder stores the item view's
 * Context and a SharedPreferences editor in adapter fields. The click handlers and rejectProposal
 * then use those fields. Viewing stores the row's project ID and an isProposal flag of "0", then
 * starts ProjectDetails. Rejecting asks for confirmation, posts the row's actionID to the reject
 * endpoint, and on status 1 asks a hosting ProjectInvitations screen to reload its data and
 * adapter.
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RVProjectInvitation extends RecyclerView.Adapter<RVProjectInvitation.PersonViewHolder> {

    /**
     * Position of the most recently bound row. It starts at -1 so that binding position 0 counts
     * as moving down the list.
     */
    int lastPosition = -1;
    /**
     * Assigned by each view holder constructor, so it stays null until onCreateViewHolder has run
     * once. Every click handler and rejectProposal depend on it.
     */
    Context context;
    final String PREFS_NAME = "PREF_TALBETIX";
    SharedPreferences settings;
    /**
     * Replaced each time a holder is built. All holders write through the most recent editor,
     * which always targets the same PREF_TALBETIX file.
     */
    SharedPreferences.Editor editor;

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView tvTitle, tvAmount, tvInvitedBy, tvAgo;
        Button btnView, btnReject;
        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cv);
            tvTitle = (TextView)itemView.findViewById(R.id.tv_title);
            tvAmount = (TextView)itemView.findViewById(R.id.tv_amount);
            tvInvitedBy = (TextView)itemView.findViewById(R.id.tv_invitedby);
            tvAgo = (TextView)itemView.findViewById(R.id.tv_ago);
            btnView = (Button) itemView.findViewById(R.id.btn_accept);
            btnReject = (Button) itemView.findViewById(R.id.btn_reject);

            context = itemView.getContext();
            settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            editor = settings.edit();
        }
    }

    /**
     * The caller's list reference is kept as is, so binding and getItemCount read whatever the
     * caller currently holds in it.
     */
    List<ProjectInvitationsGetSet> persons;

    RVProjectInvitation(List<ProjectInvitationsGetSet> persons){
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.project_invitation_item, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }


    /**
     * Fills the four text views from the row at position and wires both buttons. The listeners
     * call persons.get(position) only when clicked, using the position captured at bind time.
     */
    @Override
    public void onBindViewHolder(final PersonViewHolder personViewHolder, final int position) {
        personViewHolder.tvAgo.setText(persons.get(position).tvAgo);
        personViewHolder.tvTitle.setText(persons.get(position).tvTitle);
        personViewHolder.tvInvitedBy.setText(persons.get(position).tvInvitedBy);
        personViewHolder.tvAmount.setText(persons.get(position).tvAmount);

        // Reject needs a confirmation step. Only the OK button of the custom dialog layout calls
        // rejectProposal; Cancel just closes the dialog.
        personViewHolder.btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.project_invitation_alert, null);
                final Button btnOk = (Button) dialogView.findViewById(R.id.btn_alert_ok);
                final Button btnCancel = (Button) dialogView.findViewById(R.id.btn_alert_cancel);

                alertDialog.setView(dialogView);
                final AlertDialog alert = alertDialog.create();
                // A transparent window background leaves only the inflated layout's own drawing
                // visible around the dialog content.
                alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alert.show();

                // The dialog is dismissed before the network call starts, so the request never
                // runs behind an open dialog.
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        rejectProposal(persons.get(position).actionID);
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
            }
        });

        // Values are written before the activity starts. apply() updates the in-memory preferences
        // immediately, so ProjectDetails can read project_id and isProposal right away. The
        // transition call casts context to Activity, so the list must be hosted by an Activity.
        personViewHolder.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProjectDetails.class);
                editor.putString("project_id", persons.get(position).projectID);
                editor.putString("isProposal", "0");
                editor.apply();
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

        // set animation
        Animation animation = AnimationUtils.loadAnimation(context,
                (position > lastPosition) ? R.anim.up_from_bottom
                        : R.anim.down_from_top);
        // The direction follows scroll order. Binding position 3 after 2 loads up_from_bottom;
        // binding position 1 after 3 loads down_from_top. The bound position is then recorded for
        // the next comparison.
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = position;
    }

    /**
     * Builds the request from the access token stored for the logged-in user and sends the given
     * ID as invitation_id. The caller passes the row's actionID. Only the success callback is
     * handled here.
     */
    public void rejectProposal(String projectID){
        TLConstants tlConstants = new TLConstants(context);
        TLAPI tlapi = new TLAPI(context);
        String URL = tlConstants.projectInvitationReject;

        HashMap<String, String> volleyParams = new HashMap<>();
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> userDetails = db.getUserLoginAuthDetails();
        volleyParams.put("access_token", userDetails.get("accesstoken"));
        volleyParams.put("invitation_id", projectID);
        Log.d("Request Params","invitation_id=" + projectID);
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT",result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A status of 1 triggers a refresh, and only when context is a
                    // ProjectInvitations screen. Any other status leaves the list unchanged. A
                    // missing status key or an unparsable body also changes nothing; both throw
                    // JSONException and land in the catch.
                    if(jsonObject.getInt("status")==1){
                        if(context instanceof ProjectInvitations){
                            ((ProjectInvitations)context).initializeData();
                            ((ProjectInvitations)context).initializeAdapter();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, URL, volleyParams);
    }

    /**
     * The row count comes straight from the backing list, so an empty list shows no cards.
     */
    @Override
    public int getItemCount() {
        return persons.size();
    }
}
