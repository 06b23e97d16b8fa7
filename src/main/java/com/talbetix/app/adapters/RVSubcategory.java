/*
 * Shows subcategory names in a clickable list and reports the tapped row's position to a single
 * listener. The listener is handed to each holder when the holder is created. Call
 * setOnItemClickListener before holders are built, because holders created earlier keep whatever
 * listener was current at their creation.
 */
package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.models.SubcategoryGetSet;

import java.util.List;

public class RVSubcategory extends RecyclerView.Adapter<RVSubcategory.ProjectViewHolder> {

    List<SubcategoryGetSet> persons;
    Context context;
    /**
     * Set to the index of each bind. It holds the most recently bound row, not the tapped or
     * selected one.
     */
    int pos;
    OnItemClickListener listener;

    int lastPosition = -1;

    public RVSubcategory(List<SubcategoryGetSet> persons) {
        this.persons = persons;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_item_subcategory, viewGroup, false);
        // The current listener is copied into the holder here. Later calls to
        // setOnItemClickListener do not reach existing holders.
        return new ProjectViewHolder(v, listener);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(ProjectViewHolder personViewHolder, int i) {

        personViewHolder.tvSubCat.setText(persons.get(i).subCategory);

        // Here you apply the animation when the view is bound

        Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition) ? R.anim.up_from_bottom
                : R.anim.down_from_top);

        // Direction follows the same rule as the other lists: an index higher than the last bound
        // row slides up.
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = i;
        pos = i;

    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    public class ProjectViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView tvSubCat;

        ProjectViewHolder(View itemView, final OnItemClickListener onItemClickListener) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            tvSubCat = itemView.findViewById(R.id.tvSubCat);
            context = itemView.getContext();
            itemView.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    // getLayoutPosition gives the row's position in the latest layout pass. With
                    // no listener set, the tap is ignored.
                    onItemClickListener.onClick(getLayoutPosition());
                }
            });
        }
    }
}
