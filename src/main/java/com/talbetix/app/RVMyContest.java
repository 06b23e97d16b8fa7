/*
 * Shows a list of MyContestGetSet rows as cards inflated from portfolio_list_item, with title,
 * proposals, time and views, and a main button whose label and target screen depend on each row's
 * status. Edit, close and delete links appear or hide according to the row's jobStatus. Edit
 * copies the row into SharedPreferences and opens PostContestFirst. Close and delete ask for
 * confirmation in a custom dialog, then send the contest id with the stored access token, and a
 * reply with status 1 reloads the list through the hosting MyContest activity. The context, API
 * helper, constants and preferences editor are adapter fields filled in by each view holder's
 * constructor, so every bind and click relies on a holder having been created first.
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

/**
 * The adapter keeps no copy of the rows; it indexes the caller's list directly by adapter
 * position.
 */
public class RVMyContest extends RecyclerView.Adapter<RVMyContest.PersonViewHolder> {
    Context context;
    TLConstants tlConstants;
    TLAPI tlapi;
    SharedPreferences.Editor editor;
    SharedPreferences settings;
    /**
     * Position of the most recently bound row, starting below any valid index so the first bind
     * always counts as moving downward.
     */
    int lastPosition = -1;
    List<MyContestGetSet> persons;

    public class PersonViewHolder extends RecyclerView.ViewHolder {


        CardView cv;
        TextView tvTime;
        TextView tvTitle;
        TextView tvProposal;
        TextView tvEdit, tvClose, tvDelete, tvViews;
        Button btnProposals;
        View vSeparator;
        /**
         * Layout defaults captured once per holder, so a recycled holder that was restyled as
         * "Make Live" can be put back to its original look.
         */
        CharSequence defaultProposalsText;
        Drawable.ConstantState defaultProposalsBackground;

        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cvPortfolioItem);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvProposal = (TextView) itemView.findViewById(R.id.tvProposal);
            tvEdit = (TextView) itemView.findViewById(R.id.tvEdit);
            tvClose = (TextView) itemView.findViewById(R.id.tvClose);
            tvDelete = (TextView) itemView.findViewById(R.id.tvDelete);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvViews = (TextView) itemView.findViewById(R.id.tvViews);
            btnProposals = (Button) itemView.findViewById(R.id.btMakeLiveOrViewProposals);
            defaultProposalsText = btnProposals.getText();
            Drawable proposalsBackground = btnProposals.getBackground();
            // A ConstantState is kept rather than the drawable itself, so each restore builds a
            // fresh drawable instead of sharing one instance between views.
            defaultProposalsBackground = proposalsBackground != null ? proposalsBackground.getConstantState() : null;
            vSeparator = (View) itemView.findViewById(R.id.vSeparator);

            // Overwrites the adapter-level context and helpers each time a holder is built, so all
            // of them end up holding whichever holder's context was set last.
            context = itemView.getContext();
            tlapi = new TLAPI(context);
            tlConstants = new TLConstants(context);

            // Mode 0 is MODE_PRIVATE. The same editor is reused for every write from the adapter.
            settings = context.getSharedPreferences("PREF_TALBETIX", 0);
            editor = settings.edit();
        }
    }
       /**
        * persons must be non-null, because getItemCount reads its size without a check.
        */
       RVMyContest(List<MyContestGetSet> persons){
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false, so the RecyclerView can add the card itself while it still gets
        // the parent's layout params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.portfolio_list_item, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int i) {


        // Each bind sets every text field, so a recycled holder never shows values left from an
        // earlier row.
        personViewHolder.tvTitle.setText(persons.get(i).tvTitle);
        personViewHolder.tvProposal.setText(persons.get(i).tvProposals);
        personViewHolder.tvTime.setText(persons.get(i).tvTime);
        personViewHolder.tvViews.setText(persons.get(i).total_views);



        // status must be non-null. The "1" case restyles the button, and others restore the layout defaults.
        if (persons.get(i).status.equalsIgnoreCase("1")) {
            personViewHolder.btnProposals.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
            personViewHolder.btnProposals.setText("Make Live");
        } else {
            personViewHolder.btnProposals.setBackgroundDrawable(personViewHolder.defaultProposalsBackground != null ? personViewHolder.defaultProposalsBackground.newDrawable() : null);
            personViewHolder.btnProposals.setText(personViewHolder.defaultProposalsText);
        }

        // The listener captures the bind-time position i, so a click acts on whatever row sat at
        // that index when the card was bound.
        personViewHolder.btnProposals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (persons.get(i).status.equalsIgnoreCase("1")) {
                    // Status "1" stores the contest id as actionID with ordertype "contest" for
                    // the order screen. Other statuses store it as contest_id for the detail
                    // screen instead.
                    editor.putString("actionID", persons.get(i).contestID);
                    editor.putString("ordertype", "contest");
                    editor.apply();
                    intent = new Intent(context, TLOrder.class);
                } else {
                    intent = new Intent(context, ContestDetail.class);
                    editor.putString("contest_id", persons.get(i).contestID);
                    editor.apply();
                }
                // The context is cast to Activity for the transition, so the adapter has to be
                // created with views whose context is an Activity.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
            }
        });

        // Edit and delete are offered for job statuses 0-2, close for anything below 5
        int jobStatus = Integer.parseInt(persons.get(i).jobStatus);
        // Example: jobStatus 2 shows edit, delete and close; 3 or 4 shows only close; 5 or more
        // hides all three; a negative value such as -1 hides edit and delete but keeps close. A
        // non-numeric jobStatus makes parseInt throw NumberFormatException during the bind.
        if(jobStatus>=0 && jobStatus<3){
            personViewHolder.tvEdit.setVisibility(View.VISIBLE);
            personViewHolder.tvDelete.setVisibility(View.VISIBLE);
        }else{
            personViewHolder.tvEdit.setVisibility(View.GONE);
            personViewHolder.tvDelete.setVisibility(View.GONE);
        }

        if(jobStatus < 5){
            personViewHolder.tvClose.setVisibility(View.VISIBLE);
        }else {
            personViewHolder.tvClose.setVisibility(View.GONE);
        }

        personViewHolder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the row's stored fields to getData, which saves them for the edit screen;
                // the catsubcat value is stored as the category id.
                getData(persons.get(i).contestID,persons.get(i).tvTitle,persons.get(i).catsubcat,persons.get(i).desc,persons.get(i).prize,persons.get(i).guranteed,persons.get(i).featured,persons.get(i).sealed,persons.get(i).topcontest,persons.get(i).enddate,persons.get(i).visibility);

            }
        });

        personViewHolder.tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close and delete dialogs differ only in their message and in which request
                // the btDialogClose button sends.
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View convertView = inflater.inflate(R.layout.custom_alert, null);
                Button btClose = (Button)convertView.findViewById(R.id.btDialogClose);
                Button btSave = (Button)convertView.findViewById(R.id.btDialogSave);
                TextView tvMessage = (TextView)convertView.findViewById(R.id.tvContent);
                tvMessage.setText("Are you sure you want to close this contest?");
                builder.setView(convertView);
                final AlertDialog alertDialog = builder.create();
                // A transparent window background lets the rounded look of custom_alert show
                // instead of the default dialog frame.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();

                btClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // The dialog is dismissed before the request starts, so nothing on screen
                        // shows that the request is running or whether it failed.
                        closeContest(persons.get(i).contestID);

                    }
                });
                btSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

        personViewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View convertView = inflater.inflate(R.layout.custom_alert, null);
                Button btClose = (Button)convertView.findViewById(R.id.btDialogClose);
                Button btSave = (Button)convertView.findViewById(R.id.btDialogSave);
                TextView tvMessage = (TextView)convertView.findViewById(R.id.tvContent);
                tvMessage.setText("Are you sure you want to delete this contest?");
                builder.setView(convertView);
                final AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();

                // In this dialog btDialogClose confirms the deletion and btDialogSave only
                // dismisses it, matching the close dialog above.
                btClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        deleteContest(persons.get(i).contestID);

                    }
                });
                btSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });






        // Example: binding position 4 right after 3 slides the card up from the bottom, while
        // binding 2 after 7 during an upward scroll uses down_from_top.
        Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = i;



    }


    /**
     * Saves the contest's editable fields under the keys PostContestFirst reads, then opens that
     * screen for editing.
     */
    private void getData(String contestID, String title, String scat, String des, String prize, String g, String f, String s, String top, String enddate, String vs) {



        editor.putString("contest_category_detail", title);
        editor.putString("contest_category_des", des);
        editor.putString("contest_category_id",scat);
        editor.putString("contest_editid", contestID);
        editor.putString("contest_visibility",vs);
        editor.putString("contest_end_date",enddate);
        // The file entry is reset on every edit, so a value left over from an earlier post flow is
        // not carried into this one.
        editor.putString("contest_files","");
        editor.putString("contestpost[prize]",prize);
        editor.putString("contestpost[prize_guaranteed]",g);
        editor.putString("contestpost[is_featured]",f);
        editor.putString("contestpost[is_sealed]",s);
        editor.putString("contestpost[is_topcontest]",top);
        // apply updates the in-memory preferences right away, so the activity started next can
        // read these values even if the disk write has not finished.
        editor.apply();



        // No transition override is applied here, unlike the main button's navigation.
        Intent intent = new Intent(context, PostContestFirst.class);
        context.startActivity(intent);




    }

    /**
     * Sends a delete request for one contest. On a reply with status 1 the hosting MyContest
     * rebuilds its list; any other status leaves the screen unchanged without telling the user.
     */
    public void deleteContest(String contestId) {
        TLConstants tlConstants = new TLConstants(context);
        TLAPI tlapi = new TLAPI(context);
        String url = tlConstants.deleteContest;
        HashMap<String, String> params = new HashMap();

        DatabaseHandler db = new DatabaseHandler(context);
        // The access token comes from the locally stored login details, so a user with no stored
        // session sends a request whose token is null.
        HashMap<String, String> userDetails = db.getUserLoginAuthDetails();
        params.put("access_token", userDetails.get("accesstoken"));
        params.put("contestid", contestId);
        Log.d("Request Params", "contestid=" + contestId);

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws JSONException when status is missing or not numeric. The catch
                    // below only prints it, so the list is not refreshed.
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // The refresh only happens when the adapter's context is the MyContest
                        // activity itself. Both calls reload the "open" list and attach a new
                        // adapter.
                        if (context instanceof MyContest) {
                            ((MyContest) context).initializeData("open");
                            ((MyContest) context).initializeAdapter();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, url, params);
    }

    /**
     * Builds the same request as deleteContest but sends it to the close endpoint, and handles the
     * reply the same way.
     */
    public void closeContest(String contestId) {
        TLConstants tlConstants = new TLConstants(context);
        TLAPI tlapi = new TLAPI(context);
        String url = tlConstants.closeContest;
        HashMap<String, String> params = new HashMap();

        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> userDetails = db.getUserLoginAuthDetails();
        params.put("access_token", userDetails.get("accesstoken"));
        params.put("contestid", contestId);
        Log.d("Request Params", "contestid=" + contestId);

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        if (context instanceof MyContest) {
                            ((MyContest) context).initializeData("open");
                            ((MyContest) context).initializeAdapter();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, url, params);
    }








    @Override
    public int getItemCount() {
        // The count follows the live list, so a caller that changes persons has to notify the
        // adapter for the change to appear.
        return persons.size();
    }
}
