/*
 * Binds ProjectGetSet items to project cards in a RecyclerView. onCreateViewHolder inflates a
 * card, and the ProjectViewHolder constructor looks up its views and stores their context in the
 * adapter. onBindViewHolder later uses that context to load an entry animation. Each bind fills
 * the text fields, shows or hides five badges by flag, and picks the animation by comparing the
 * position with the previously bound one.
 */
package com.talbetix.app;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.List;

public class ProjectListRVAdapter extends RecyclerView.Adapter<ProjectListRVAdapter.ProjectViewHolder> {

    /**
     * Held by reference, not copied, so getItemCount reports the caller's current list size.
     */
    List<ProjectGetSet> persons;
    Context context;
    /**
     * Position of the previous bind. Starting at -1 makes the first bind at position 0 count as
     * moving down the list.
     */
    int lastPosition = -1;

    ProjectListRVAdapter(List<ProjectGetSet> persons) {
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_project_list, viewGroup, false);
        ProjectViewHolder pvh = new ProjectViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(ProjectViewHolder projectViewHolder, int i) {
        String projectID = persons.get(i).id;
        projectViewHolder.projectName.setText(persons.get(i).projectName);
        projectViewHolder.tvBudget.setText(persons.get(i).tvBudget);
        projectViewHolder.proposalNum.setText(persons.get(i).proposalNum);
        projectViewHolder.skillsLayout.setText(persons.get(i).skillsLayout);

        // A flag of "2" shows the badge and any other value hides it. Both branches set visibility
        // because recycled holders keep the state of their previous row. Each flag must be
        // non-null for equalsIgnoreCase.
        if (persons.get(i).isFeatured.equalsIgnoreCase("2")) {
            projectViewHolder.tvFeaturedBatch.setVisibility(View.VISIBLE);
        } else {
            projectViewHolder.tvFeaturedBatch.setVisibility(View.GONE);
        }

        if (persons.get(i).isRecruiter.equalsIgnoreCase("2")) {
            projectViewHolder.tvRecruiterBatch.setVisibility(View.VISIBLE);
        } else {
            projectViewHolder.tvRecruiterBatch.setVisibility(View.GONE);
        }

        if (persons.get(i).isUrgent.equalsIgnoreCase("2")) {
            projectViewHolder.tvUrgentBatch.setVisibility(View.VISIBLE);
        } else {
            projectViewHolder.tvUrgentBatch.setVisibility(View.GONE);
        }

        if (persons.get(i).isNDA.equalsIgnoreCase("2")) {
            projectViewHolder.tvNDABatch.setVisibility(View.VISIBLE);
        } else {
            projectViewHolder.tvNDABatch.setVisibility(View.GONE);
        }

        if (persons.get(i).isPrivate.equalsIgnoreCase("2")) {
            projectViewHolder.tvPrivateBatch.setVisibility(View.VISIBLE);
        } else {
            projectViewHolder.tvPrivateBatch.setVisibility(View.GONE);
        }

        // Binding a higher position than the previous one (for example 4 after 3) uses the first
        // animation resource. A lower or equal position (for example 2 after 5) uses the second.
        Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition) ? 2130772000 : 2130771986);
        projectViewHolder.itemView.startAnimation(animation);
        // Updated after every bind so the next comparison is made against this row.
        lastPosition = i;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    public class ProjectViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView tvBudget, proposalNum, skillsLayout, projectName, tvFeaturedBatch, tvUrgentBatch, tvRecruiterBatch, tvNDABatch, tvPrivateBatch;

        ProjectViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            projectName = itemView.findViewById(R.id.projectName);
            tvBudget = itemView.findViewById(R.id.tvBudget);
            proposalNum = itemView.findViewById(R.id.proposalNum);
            skillsLayout = itemView.findViewById(R.id.skillsLayout);
            tvFeaturedBatch = itemView.findViewById(R.id.tvFeaturedbatch);
            tvUrgentBatch = itemView.findViewById(R.id.tvUrgentBatch);
            tvNDABatch = itemView.findViewById(R.id.tvNDABatch);
            tvPrivateBatch = itemView.findViewById(R.id.tvPrivateBatch);
            tvRecruiterBatch = itemView.findViewById(R.id.tvRecruiterBatch);
            // Sets the adapter's shared context. A holder is always created before it is bound, so
            // the context is set before onBindViewHolder reads it.
            context = itemView.getContext();
        }
    }

}
