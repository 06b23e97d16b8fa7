/*
 * Shows matching jobs from ProjectGetSet entries: name, skills, budget and proposal count. The
 * view button passes the chosen project to ProjectDetails through the PREF_TALBETIX preferences,
 * not intent extras. It writes project_id and sets isProposal and isProposalSent to "0", then
 * starts the activity.
 */
package com.talbetix.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.activities.ProjectDetails;
import com.talbetix.app.models.ProjectGetSet;

import java.util.List;

public class MatchingJobsAdapter extends RecyclerView.Adapter<MatchingJobsAdapter.ViewHolder> {
    private final Context context;
    List<ProjectGetSet> persons;

    public MatchingJobsAdapter(Context context, List<ProjectGetSet> persons) {
        this.context = context;
        this.persons = persons;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_jobs_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProjectGetSet person = persons.get(position);
        holder.projectName.setText(person.projectName);
        holder.skillsLayout.setText(person.skillsLayout);
        holder.tvBudget.setText(person.tvBudget);
        holder.proposalNum.setText(person.proposalNum);
        // The listener uses the position captured at bind time to find which project's id is
        // stored.
        holder.viewBtn.setOnClickListener(view -> {
            SharedPreferences settings = context.getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("project_id", persons.get(position).id);
            editor.putString("isProposal", "0");
            editor.putString("isProposalSent", "0");
            // apply updates the in-memory preferences at once and writes to disk later, so
            // ProjectDetails, started on the next line, already sees the new values through the
            // same preference file.
            editor.apply();
            // The intent has no extras; ProjectDetails gets the selection only from the
            // preferences written above.
            Intent sendIntentRR = new Intent(context, ProjectDetails.class);
            context.startActivity(sendIntentRR);
        });
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView projectName, skillsLayout, tvBudget, proposalNum;
        Button viewBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            projectName = itemView.findViewById(R.id.title_tv);
            tvBudget = itemView.findViewById(R.id.tvBudget);
            proposalNum = itemView.findViewById(R.id.proposals_tv);
            skillsLayout = itemView.findViewById(R.id.skills_required);
            viewBtn = itemView.findViewById(R.id.view_btn);
        }
    }
}
