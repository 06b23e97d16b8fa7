/*
 * Lists project invitations as cards, each with a view action that opens project details and a
 * reject action guarded by a confirmation dialog. Opening details goes through the shared
 * preferences file: the click stores the project id and an isProposal flag of "0" before the
 * activity starts. Rejecting posts the invitation id with the stored access token as the
 * authorization header. A status of 1 in the JSON reply removes the matching rows and refreshes
 * the list. Holder construction fills the context, settings and editor fields, and it happens
 * before any bind or click uses them.
 */
package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.activities.ProjectDetails;
import com.talbetix.app.models.ProjectInvitationsGetSet;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RVProjectInvitation extends RecyclerView.Adapter<RVProjectInvitation.PersonViewHolder> {

    List<ProjectInvitationsGetSet> persons;
    Context context;
    int lastPosition = -1;

    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Name of the preferences file. RVReviews and RVSentProposals open the same name.
     */
    final String PREFS_NAME = "PREF_TALBETIX";

    public RVProjectInvitation(List<ProjectInvitationsGetSet> persons) {
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_project_invitation, viewGroup, false);
        return new PersonViewHolder(v);
    }

    @SuppressLint({"InflateParams", "RecyclerView"})
    @Override
    public void onBindViewHolder(final PersonViewHolder personViewHolder, final int i) {

        personViewHolder.tvAgo.setText(persons.get(i).tvAgo);
        personViewHolder.tvTitle.setText(persons.get(i).tvTitle);
        personViewHolder.tvInvitedBy.setText(persons.get(i).tvInvitedBy);
        personViewHolder.tvAmount.setText(persons.get(i).tvAmount);

        // The listeners capture i, the position at bind time, and read persons.get(i) when
        // clicked. notifyDataSetChanged after a successful reject rebinds the rows, so the
        // listeners capture the new positions.
        personViewHolder.btnReject.setOnClickListener(view -> {
            final AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
            LayoutInflater factory = (LayoutInflater) context.getSystemService(
                    Activity.LAYOUT_INFLATER_SERVICE);

            final View addnamedialog = factory.inflate(R.layout.dialog_reject_invitation, null);
            Button btnYes = addnamedialog.findViewById(R.id.btn_accept_action_yes);
            Button btnNo = addnamedialog.findViewById(R.id.btn_accept_action_no);

            mBuilder.setView(addnamedialog);
            final AlertDialog dialog = mBuilder.create();
            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            btnYes.setOnClickListener(view1 -> {
                dialog.dismiss();
                // The dialog closes first. The row disappears only when the reply callback sees
                // status 1.
                rejectProposal(persons.get(i).actionID);
            });
            btnNo.setOnClickListener(view1 -> dialog.dismiss());
        });

        personViewHolder.btnView.setOnClickListener(view -> {

            Intent intentOne = new Intent(context, ProjectDetails.class);
            // Writes go through the editor created by the most recent holder. apply makes them
            // visible in memory at once, so readers of the same preferences in this process see
            // them immediately, while the disk write completes later.
            editor.putString("project_id", persons.get(i).projectID);
            editor.putString("isProposal", "0");
            editor.apply();
            // The cast that follows requires the holder's view context to be an Activity. Any
            // other context throws ClassCastException after the activity has already been started.
            context.startActivity(intentOne);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        });

        // Here you apply the animation when the view is bound

        Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition) ? R.anim.up_from_bottom
                : R.anim.down_from_top);

        personViewHolder.itemView.startAnimation(animation);
        lastPosition = i;
    }

    /**
     * Sends the rejection for one invitation id and, on status 1, removes every row carrying that
     * id. It needs the context field set, so it only works after at least one holder exists.
     * user.get returns null when there is no accesstoken entry, and that null goes into the header
     * map.
     */
    public void rejectProposal(String actionid) {
        TLConstants obj = new TLConstants(context);
        TLAPI api = new TLAPI(context);
        String url = obj.projectInvitationReject;

        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<>();
        DatabaseHandler dbOne = new DatabaseHandler(context);
        HashMap<String, String> user = dbOne.getUserLoginAuthDetails();
        String accessToken = user.get("accesstoken");
        headers.put("authorization", accessToken);
        params.put("invitation_id", actionid);

        Log.d("Request Params", params.toString());

        api.makeAPIcallWithHeaders(response -> {
            Log.d("RESULT", response);
            try {
                JSONObject jObj = new JSONObject(response);
                // Status 1 drops the rejected invitation's row from the list.
                if (jObj.getInt("status") == 1) {
                    // Walking backwards keeps remove(row) from shifting rows not yet checked. With
                    // ids [a, b, a] and actionid a, row 2 and then row 0 are removed, and b
                    // remains.
                    for (int row = persons.size() - 1; row >= 0; row--) {
                        if (persons.get(row).actionID.equals(actionid)) persons.remove(row);
                    }
                    notifyDataSetChanged();
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON, or that lacks an integer status, lands here and
                // leaves the list unchanged.
                e.printStackTrace();
            }
        }, url, params, headers);
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        TextView tvAgo, tvTitle, tvInvitedBy, tvAmount;
        CardView cv;
        Button btnView, btnReject;

        @SuppressLint("CommitPrefEdits")
        PersonViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvInvitedBy = itemView.findViewById(R.id.tvInvitedBy);
            tvAgo = itemView.findViewById(R.id.tvAgo);
            btnView = itemView.findViewById(R.id.btnView);
            btnReject = itemView.findViewById(R.id.btnReject);
            context = itemView.getContext();
            // Every new holder overwrites the adapter's shared settings and editor fields. All of
            // them open the same file in private mode, so the current editor always writes to
            // the same preferences.
            settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            editor = settings.edit();
        }
    }
}
