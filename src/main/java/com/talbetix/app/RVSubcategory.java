/*
 * Lists subcategory names, one text per card, and slides each card in as it is bound. Creating a
 * view holder sets the shared Context field. onBindViewHolder needs that field to load the
 * animation, which works because RecyclerView creates a holder before binding it.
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

public class RVSubcategory extends RecyclerView.Adapter<RVSubcategory.ProjectViewHolder> {

    /**
     * Previous bound position, starting at -1, used to choose the slide direction.
     */
    int lastPosition = -1;

    Context context;

    public class ProjectViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView tvSubCat;
        ProjectViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            tvSubCat = (TextView) itemView.findViewById(R.id.tv_sub_cat);

            context = itemView.getContext();
        }
    }

    List<SubcategoryGetSet> persons;
    RVSubcategory(List<SubcategoryGetSet> persons){
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.subcategory_item, viewGroup, false);
        return new ProjectViewHolder(v);
    }

    /**
     * Only the subcategory text changes per row; the card itself has no click handling here.
     */
    @Override
    public void onBindViewHolder(ProjectViewHolder projectViewHolder, final int position) {
        projectViewHolder.tvSubCat.setText(persons.get(position).subCategory);

        // set animation
        Animation animation = AnimationUtils.loadAnimation(context,
                (position > lastPosition) ? R.anim.up_from_bottom
                        : R.anim.down_from_top);
        // For example, binding position 2 after 1 loads up_from_bottom, and binding position 0
        // after 2 loads down_from_top; lastPosition then records the new index.
        projectViewHolder.itemView.startAnimation(animation);
        lastPosition = position;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }
}
