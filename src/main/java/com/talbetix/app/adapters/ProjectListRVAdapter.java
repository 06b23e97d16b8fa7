/*
 * Binds ProjectGetSet items into project cards. Each card shows its text fields and five badges,
 * and a badge appears only when its flag is "2". The view button stores the project id, together
 * with two proposal flags set to "0", in PREF_TALBETIX and then opens ProjectDetails. A tap on the
 * whole card goes to OnItemClickListener with the adapter position. The context is not passed in
 * but taken from a holder's itemView when that holder is constructed, so it is only set once
 * onCreateViewHolder has run, which RecyclerView always does before binding. Each bound row
 * animates in a direction that depends on the index of the previously bound row.
 */
package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.activities.ProjectDetails;
import com.talbetix.app.models.ProjectGetSet;

import java.util.List;

public class ProjectListRVAdapter extends RecyclerView.Adapter<ProjectListRVAdapter.ProjectViewHolder> {

     /**
      * Starts at -1 so the first bound row, at position 0, counts as moving downward and slides up
      * from the bottom.
      */
     int lastPosition = -1;
     List<ProjectGetSet> persons;
     /**
      * Set in the ProjectViewHolder constructor, not in this adapter's constructor.
      */
     Context context;
     OnItemClickListener listener;
    /**
     * Overwritten on every bind, so it only holds the last bound index.
     */
    int pos;

    public ProjectListRVAdapter(List<ProjectGetSet> persons){
        this.persons = persons;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {

        this.listener=listener;
    }
    /**
     * Only calls super and adds no behaviour.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public ProjectViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()) .inflate(R.layout.single_project_card, viewGroup, false);
        // The listener is captured by the holder at creation, so setOnItemClickListener must be
        // called before the first layout.
        return new ProjectViewHolder(v,listener);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(ProjectViewHolder holder, int i) {
        holder.projectName.setText(persons.get(i).projectName);
        holder.tvBudget.setText(persons.get(i).tvBudget);
        holder.proposalNum.setText(persons.get(i).proposalNum);
        holder.skillsLayout.setText(persons.get(i).skillsLayout);
        pos=i;
        // Captures this bind's index i. A tap reads persons.get(i) from the list as it is when the
        // tap happens.
        holder.viewBtn.setOnClickListener(view->{
            SharedPreferences.Editor editor= context.getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE).edit();
            // The id is stored as a string. Both proposal flags are written as "0" in the same
            // edit, so all three values change together before ProjectDetails starts.
            editor.putString("project_id",persons.get(i).id);
            editor.putString("isProposal","0");
            editor.putString("isProposalSent","0");
            editor.apply();
            Intent i1=new Intent(context, ProjectDetails.class);
            context.startActivity(i1);
        });
        // Flags are compared as strings, ignoring case. Only "2" shows a badge, and every badge
        // branch sets both states so a recycled card is reset.
        if(persons.get(i).isFeatured.equalsIgnoreCase("2")){
            holder.tvFeaturedBatch.setVisibility(View.VISIBLE);
        }else{
            holder.tvFeaturedBatch.setVisibility(View.GONE);
        }
        if(persons.get(i).isRecruiter.equalsIgnoreCase("2")){
            holder.tvRecruiterBatch.setVisibility(View.VISIBLE);
        }else{
            holder.tvRecruiterBatch.setVisibility(View.GONE);
        }
        if(persons.get(i).isUrgent.equalsIgnoreCase("2")){
            holder.tvUrgentBatch.setVisibility(View.VISIBLE);
        }else{
            holder.tvUrgentBatch.setVisibility(View.GONE);
        }
        if(persons.get(i).isNDA.equalsIgnoreCase("2")){
            holder.tvNDABatch.setVisibility(View.VISIBLE);
        }else{
            holder.tvNDABatch.setVisibility(View.GONE);
        }
        if(persons.get(i).isPrivate.equalsIgnoreCase("2")){
            holder.tvPrivateBatch.setVisibility(View.VISIBLE);
        }else{
            holder.tvPrivateBatch.setVisibility(View.GONE);
        }



        //Animation
        Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        // A row bound at a higher index than the last one uses up_from_bottom, and a lower or
        // equal index uses down_from_top. After row 5, binding row 6 slides up and binding row 2
        // slides down.
        holder.itemView.startAnimation(animation);
        lastPosition = i;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    public class ProjectViewHolder extends RecyclerView.ViewHolder{
        CardView cv;
        TextView projectName, tvBudget, proposalNum, skillsLayout,tvUrgentBatch,tvNDABatch,tvPrivateBatch,tvFeaturedBatch,tvRecruiterBatch;
        Button viewBtn;

        ProjectViewHolder(View itemView,OnItemClickListener listener) {
            super(itemView);
            cv =  itemView.findViewById(R.id.cv);
            projectName =  itemView.findViewById(R.id.project_name_list);
            tvBudget =  itemView.findViewById(R.id.projectBudgetTxt);
            proposalNum =  itemView.findViewById(R.id.proposals_num);
            skillsLayout =  itemView.findViewById(R.id.skillstxt);
            tvFeaturedBatch=itemView.findViewById(R.id.tvFeaturedBatch);
            tvUrgentBatch=itemView.findViewById(R.id.tvUrgentBatch);
            tvNDABatch=itemView.findViewById(R.id.tvNDABatch);
            tvPrivateBatch=itemView.findViewById(R.id.tvPrivateBatch);
            tvRecruiterBatch=itemView.findViewById(R.id.tvRecruiterBatch);
            viewBtn=itemView.findViewById(R.id.viewBtn);

            // This is the adapter-wide context used by the view button and the animation. It is
            // reassigned each time a new holder is built.
            context = itemView.getContext();
            itemView.setOnClickListener(view->{
                // Use the clicked row, not the last bound one
                int position = getAdapterPosition();
                // The position is resolved when the click happens. NO_POSITION skips the callback
                // for a row that is being removed or laid out.
                if(listener!=null && position!=RecyclerView.NO_POSITION){
                    listener.onClick(position);
                }
            });

        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the adapter position from getAdapterPosition at click time.
         */
        void onClick(int layoutPosition);
    }

}
