/*
 * Lists contest categories and highlights the one whose id matches the "contest_category_id"
 * string in PREF_TALBETIX preferences. Each view holder's constructor sets the adapter's context,
 * settings and editor, which onBindViewHolder then reads. The highlight is decided on every bind,
 * so a changed stored id shows only on rows that are bound again.
 */
package com.talbetix.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class RVCategory extends RecyclerView.Adapter<RVCategory.ProjectViewHolder> {
    Context context;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    List<ContestCatGetSet> persons;
    /**
     * Last bound position, starting at -1, and used to choose the slide-in direction.
     */
    int lastPosition=-1;

    RVCategory(List<ContestCatGetSet> persons){
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_category, viewGroup, false);
        ProjectViewHolder pvh = new ProjectViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(ProjectViewHolder projectViewHolder, int position) {
        projectViewHolder.tvSubCat.setText(persons.get(position).category);

        // The ids are compared ignoring case. The matching row gets the divide color and every
        // other row gets white2, so a recycled row never keeps an old highlight.
        if(settings.getString("contest_category_id", "").equalsIgnoreCase(persons.get(position).id)) {
            projectViewHolder.llBackground.setBackgroundColor(context.getResources().getColor(R.color.divide));
        }
        else {
            projectViewHolder.llBackground.setBackgroundColor(context.getResources().getColor(R.color.white2));
        }

        // Moving to a higher position slides the card in from the bottom, and moving to a lower
        // one from the top.
        Animation animation = AnimationUtils.loadAnimation(
                context,
                (position > lastPosition)
                        ? R.anim.enter_from_bottom
                        : R.anim.enter_from_top);
        projectViewHolder.itemView.startAnimation(animation);
        lastPosition = position;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    public class ProjectViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        LinearLayout llBackground;
        TextView tvSubCat;

        ProjectViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cv);
            llBackground = (LinearLayout)itemView.findViewById(R.id.llBg);
            tvSubCat = (TextView)itemView.findViewById(R.id.tvSubCat);

            context = itemView.getContext();
            // Mode 0 is Context.MODE_PRIVATE. The file name is the same PREF_TALBETIX used by the
            // other adapters.
            settings = context.getSharedPreferences("PREF_TALBETIX", 0);
            editor = settings.edit();
        }
    }

}
