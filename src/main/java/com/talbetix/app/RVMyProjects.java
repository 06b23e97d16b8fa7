/*
 * Shows the user's projects as cards in a RecyclerView and turns each card's buttons into actions:
 * opening the proposals screen, loading a project for editing, or asking the server to close or
 * delete it. Binding reads one MyProjectsGetSet per row and uses the row's jobStatus to pick which
 * actions to show. Each PersonViewHolder constructor fills in the adapter's context, preferences
 * editor, TLAPI and TLConstants fields, so getData, open and projectAction work only after at
 * least one holder has been created. Screens opened from here get their inputs through the
 * PREF_TALBETIX preferences, which are written and applied before each startActivity call.
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RVMyProjects extends RecyclerView.Adapter<RVMyProjects.PersonViewHolder> {

    /**
     * Row data, one entry per card; the constructor keeps the list that is passed in, and
     * getItemCount reports its size.
     */
    List<MyProjectsGetSet> persons;

    /**
     * Editor on PREF_TALBETIX, set by the holder constructor; each click handler stages its keys
     * and calls apply before it starts the next screen.
     */
    SharedPreferences.Editor editor;
    SharedPreferences settings;

    /**
     * Progress dialog that getData shows while the project detail request runs and closes in its
     * success callback.
     */
    ProgressDialog dialog;

    TLAPI tlapi;
    TLConstants tlConstants;
    /**
     * Taken from the item view of the most recently created holder; it is cast to Activity for
     * transitions and checked against MyProjects after an action, so it must be the hosting
     * activity.
     */
    Context context;

    /**
     * Position of the last row bound; starting at -1 lets the first bind at position 0 count as
     * moving forward, so it plays the slide-up animation.
     */
    int lastPosition = -1;

    RVMyProjects(List<MyProjectsGetSet> persons) {
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_my_projects, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);

        return pvh;
    }

    @Override
    public void onBindViewHolder(final PersonViewHolder holder, final int position) {

        holder.tvStatus.setText(persons.get(position).tvStatus);
        holder.tvTitle.setText(persons.get(position).tvTitle);
        holder.tvProposal.setText(persons.get(position).tvProposals);
        holder.tvTime.setText(persons.get(position).tvTime);
        // tvStatusColor must be a color string that Color.parseColor accepts, such as #RRGGBB or
        // #AARRGGBB; anything else throws IllegalArgumentException during binding.
        holder.tvStatus.setBackgroundColor(Color.parseColor(persons.get(position).tvStatusColor));

        // Compares the text just set, ignoring case; the jobStatus check further down sets tvClose
        // visibility again and so decides its final state, while vSeparator is only hidden here.
        if (holder.tvStatus.getText().toString().equalsIgnoreCase("Closed")) {
            holder.tvClose.setVisibility(View.GONE);
            holder.vSeparator.setVisibility(View.GONE);
        }

        holder.btnProposals.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No extras are put on this intent; the project id and the proposal filter values
                // go into the shared preferences instead.
                final Intent proposals = new Intent(context, ProjectDetails.class);
                // Resets the proposal list filters to fixed values (show all, no sort, rating
                // range 0 to 5, no amount limits, rejected hidden) and marks this as a proposals
                // view for the tapped project.
                editor.putString("shortlisted", "0");
                editor.putString("show", "all");
                editor.putString("sort", "");
                editor.putString("dontshowreject", "1");
                editor.putString("proposalFilterMaxVal", "");
                editor.putString("proposalFilterMinVal", "");
                editor.putString("proposalFilterMaxValRating", "5");
                editor.putString("proposalFilterMinValRating", "0");
                editor.putString("filterAppliedProposal", "");
                editor.putString("isProposal", "1");
                editor.putString("project_id", persons.get(position).projectID);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the screen started next already sees these values.
                editor.apply();

                context.startActivity(proposals);
                ((Activity) context).overridePendingTransition(R.anim.other_slide_in_right, R.anim.other_slide_out_left);
            }
        });

        // jobStatus must be a decimal integer string, or parseInt throws NumberFormatException.
        // For example, 0, 1 or 2 show edit and delete; 3 or 4 hide them but keep close; 5 and
        // above hide all three; a negative value hides edit and delete and shows close.
        int jobStatus = Integer.parseInt(persons.get(position).jobStatus);
        if (jobStatus >= 0 && jobStatus < 3) {
            holder.tvEdit.setVisibility(View.VISIBLE);
            holder.tvDelete.setVisibility(View.VISIBLE);
        } else {
            holder.tvEdit.setVisibility(View.GONE);
            holder.tvDelete.setVisibility(View.GONE);
        }

        // Runs after the Closed check, so for jobStatus below 5 close is shown again even when the
        // status text reads Closed.
        if (jobStatus < 5) {
            holder.tvClose.setVisibility(View.VISIBLE);
        } else {
            holder.tvClose.setVisibility(View.GONE);
        }

        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the full project from the server and, on success, opens the post-project
                // screen filled in for editing.
                getData(persons.get(position).projectID);
            }
        });

        holder.tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a custom confirmation dialog from alert_generic; the agree and cancel
                // listeners are attached after show, which still works because the buttons belong
                // to the inflated view.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.alert_generic, null);
                final Button btnAgree = (Button) dialogView.findViewById(R.id.btnAgree);
                Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
                TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
                tvMessage.setText("Are you sure you want to close this project?");
                builder.setView(dialogView);

                final AlertDialog alertDialog = builder.create();
                // A transparent window background means only the inflated layout's own background
                // is drawn around the dialog content.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();

                btnAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // Sends status 13 for this project; the list refreshes only when the
                        // server replies with status 1.
                        projectAction(persons.get(position).projectID, "13");

                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.alert_generic, null);
                final Button btnAgree = (Button) dialogView.findViewById(R.id.btnAgree);
                Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
                TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
                tvMessage.setText("Are you sure you want to delete this project?");
                builder.setView(dialogView);

                final AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();

                btnAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // Same flow as closing, but it sends status -2.
                        projectAction(persons.get(position).projectID, "-2");

                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

        // A position above lastPosition plays slide_up and any other plays none; for example,
        // after row 4 is bound, binding row 5 slides up, while scrolling back to row 3 does not.
        Animation animation = AnimationUtils.loadAnimation(context, (position >
                lastPosition) ? R.anim.slide_up
                : R.anim.none);
        holder.itemView.startAnimation(animation);
        // Records the row just bound, so it tracks the last bind rather than the furthest row
        // reached.
        lastPosition = position;

    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    /**
     * A non-static inner class, so its constructor can fill the adapter's context, tlapi,
     * tlConstants, settings and editor fields; each new holder overwrites them with values from
     * its own item view.
     */
    public class PersonViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        TextView tvTitle;
        TextView tvTime;
        TextView tvStatus;
        TextView tvProposal;
        TextView tvEdit;
        TextView tvClose;
        TextView tvDelete;
        Button btnProposals;
        View vSeparator;

        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvProposal = (TextView) itemView.findViewById(R.id.tvProposals);
            tvEdit = (TextView) itemView.findViewById(R.id.tvEdit);
            tvClose = (TextView) itemView.findViewById(R.id.tvClose);
            tvDelete = (TextView) itemView.findViewById(R.id.tvDelete);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            btnProposals = (Button) itemView.findViewById(R.id.btnProposals);
            vSeparator = (View) itemView.findViewById(R.id.vSeparator);
            context = itemView.getContext();
            tlapi = new TLAPI(context);
            tlConstants = new TLConstants(context);

            settings = context.getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
            editor = settings.edit();
        }
    }

    /**
     * Fetches one project by appending projectID to projectDetail, copies its fields into edit_*
     * preferences and opens PostProjectBasics; a status other than 1 shows the server message, and
     * a malformed reply shows a generic error.
     */
    private void getData(final String projectID) {

        // An indeterminate progress dialog kept in the dialog field so the success callback can
        // close it.
        dialog = ProgressDialog.show(context, "", "Please Wait...", true);

        String url = tlConstants.projectDetail + projectID;
        HashMap<String, String> params = new HashMap();

        DatabaseHandler db = new DatabaseHandler(context);
        // The access_token comes from the locally stored login details under the key accesstoken.
        HashMap<String, String> userDetails = db.getUserLoginAuthDetails();

        params.put("access_token", userDetails.get("accesstoken"));
        // Log only the parameter names so the access token stays out of the log
        Log.d("Params", "" + params.keySet());

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {

                // Dismissed before parsing, so the spinner closes whether the reply parses or not.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                String response = result;
                Log.d("RESULT", response);
                try {
                    JSONObject object = new JSONObject(response);

                    int status = object.getInt("status");
                    if (status == 1) {

                        // jobstatus, proposal_details, user and the user's country are required:
                        // getJSONObject throws if any of them is missing, which leads to the
                        // generic error below.
                        JSONObject jobDetails = object.getJSONObject("job");
                        JSONObject statusDetails = jobDetails.getJSONObject("jobstatus");
                        JSONObject proposalDetails = jobDetails.getJSONObject("proposal_details");
                        JSONObject userDetails = jobDetails.getJSONObject("user");
                        JSONObject countryDetails = userDetails.getJSONObject("country");

                        String title = jobDetails.getString("title");
                        String category = jobDetails.getString("pcategory");
                        String subCategoryID = jobDetails.getString("category_id");
                        String description = jobDetails.getString("description");

                        JSONArray skills = jobDetails.getJSONArray("skills");
                        String projectSkills = "";
                        // Joins skill ids with commas; ids 4, 7 and 9 give 4,7,9, and an empty
                        // array gives an empty string.
                        for (int k = 0; k < skills.length(); k++) {
                            JSONObject skillObject = skills.getJSONObject(k);
                            String skillID = String.valueOf(skillObject.getInt("id"));
                            if (projectSkills.equalsIgnoreCase("")) {
                                projectSkills = skillID;
                            } else {
                                projectSkills = projectSkills + "," + skillID;
                            }
                        }

                        // budget must be a number or a numeric string, or getInt throws
                        // JSONException. All lookups finish before any value is put, so a
                        // malformed reply leaves nothing staged in the shared editor.
                        String budget = String.valueOf(jobDetails.getInt("budget"));
                        String currency = jobDetails.getString("currency");
                        String jobType = jobDetails.getString("jobtype");
                        String workHours = jobDetails.getString("work_hours");
                        // Attachments are kept as the JSON text of the whole array.
                        String attachments = jobDetails.getJSONArray("attachments").toString();

                        // Sets isEdit to 1 along with the edit_* keys below; free_id is cleared
                        // and isBack is set to 0.
                        editor.putString("isEdit", "1");
                        editor.putString("edit_projecttitle", title);
                        editor.putString("edit_categoryID", subCategoryID);
                        editor.putString("selectedCategoryID", category);
                        editor.putString("projectFilterSubCategory", subCategoryID);
                        // A subcategory id of 0 stores an empty sub_category_id; any other value
                        // is stored as it is.
                        if (subCategoryID.equalsIgnoreCase("0")) {
                            editor.putString("sub_category_id", "");
                        } else if (subCategoryID.equalsIgnoreCase("0")) {
                            editor.putString("sub_category_id", subCategoryID);
                        } else {
                            editor.putString("sub_category_id", subCategoryID);
                        }
                        editor.putString("edit_projectID", projectID);
                        editor.putString("edit_projectSkills", projectSkills);
                        editor.putString("edit_projectBudget", budget);
                        editor.putString("edit_projectCurrency", currency);
                        editor.putString("edit_projectjobtype", jobType);
                        editor.putString("edit_projectDescription", description);
                        editor.putString("edit_projectWorkHours", workHours);
                        editor.putString("edit_projectFiles", attachments);
                        editor.putString("free_id", "");
                        editor.putString("isBack", "0");
                        editor.apply();

                        // Started only after apply, so the in-memory preferences already hold
                        // every staged value.
                        Intent intent = new Intent(context, PostProjectBasics.class);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.other_slide_in_right, R.anim.other_slide_out_left);

                    } else {
                        String message = object.getString("message");
                        open(message);
                    }
                } catch (JSONException j) {
                    Log.d("JSON Exception", j.toString());
                    // Covers any missing or wrongly typed field in the reply, including a
                    // non-numeric budget.
                    open("Could not load the project details. Please try again.");
                }
            }
        }, url, params);
    }

    /**
     * A plain message dialog whose OK button only closes it; getData uses it for server messages
     * and parse errors.
     */
    public void open(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Posts a status change for job actionID to myProjectAction; on status 1 it reloads the list
     * through the hosting MyProjects, and otherwise nothing is shown to the user.
     */
    public void projectAction(final String actionID, String type) {
        // These local instances shadow the fields, so this method depends only on context and not
        // on which holder last set tlapi or tlConstants.
        TLConstants tlConstants = new TLConstants(context);
        TLAPI tlapi = new TLAPI(context);

        String url = tlConstants.myProjectAction;

        HashMap<String, String> params = new HashMap();
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> userDetails = db.getUserLoginAuthDetails();

        params.put("access_token", userDetails.get("accesstoken"));
        params.put("job_id", actionID);
        params.put("status", type);
        // Log only the parameter names so the access token stays out of the log
        Log.d("Request Params", params.keySet().toString());

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                String response = result;
                Log.d("RESULT", response);
                try {

                    JSONObject dataResp = new JSONObject(response);
                    int status = dataResp.getInt("status");
                    if (status == 1) {
                        // The refresh runs only when the context is MyProjects: initializeData
                        // with all, then initializeAdapter; anywhere else, a successful action
                        // leaves the list as it is.
                        if (context instanceof MyProjects) {
                            ((MyProjects) context).initializeData("all");
                            ((MyProjects) context).initializeAdapter();
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed; the user sees no message.
                    e.printStackTrace();
                }

            }
        }, url, params);

    }
}
