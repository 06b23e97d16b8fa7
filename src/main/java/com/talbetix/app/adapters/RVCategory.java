/*
 * Lists category names and highlights the row whose id matches contest_category_id in shared
 * preferences. A row tap passes its layout position to the OnItemClickListener. That listener is
 * handed to each holder when the holder is created, so it must be set before the list first lays
 * out. The settings and context used during binding are assigned by the holder constructor.
 */
package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.models.ContestCatGetSet;

import java.util.List;

public class RVCategory extends RecyclerView.Adapter<RVCategory.ViewHolder> {
    List<ContestCatGetSet> persons;
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    Context context;
    OnItemClickListener listener;

    /**
     * The position passed on is the holder's layout position at the moment of the tap.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }

    int pos;
    int lastPosition = -1;

    public RVCategory(Context context, List<ContestCatGetSet> persons){
        this.context=context;
        this.persons = persons;
    }

    /**
     * Holders copy the listener when they are created, so replacing it later does not reach
     * holders that already exist.
     */
    public void setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v= LayoutInflater.from(context).inflate(R.layout.person_layout_categories, viewGroup, false);
        return new ViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
        viewHolder.tvSubCat.setText(persons.get(i).category);
        pos = i;
        // The match ignores letter case. A missing preference yields "", which matches only a row
        // with an empty id.
        if(settings.getString("contest_category_id", "").equalsIgnoreCase(persons.get(i).id)) {
            viewHolder.llBackground.setBackgroundColor(context.getResources().getColor(R.color.blue_btn_bg_color_pressed));
        }else {
            viewHolder.llBackground.setBackgroundColor(context.getResources().getColor(R.color.categoryList));
        }
        // The direction follows the same rule as the other adapters: a position above lastPosition
        // slides up, otherwise down.
        Animation animation = AnimationUtils.loadAnimation(context, (i > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        viewHolder.itemView.startAnimation(animation);
        lastPosition = i;

    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        CardView cv;
        TextView tvSubCat;
        LinearLayout llBackground;

        public ViewHolder(@NonNull View itemView, final OnItemClickListener listener) {
            super(itemView);
            cv = itemView.findViewById(R.id.card_view);
            llBackground = itemView.findViewById(R.id.llBackground);
            tvSubCat = itemView.findViewById(R.id.tvSubCat);
            // This replaces the context passed to the constructor with the view's own context and
            // loads settings, which onBindViewHolder reads.
            context=itemView.getContext();
            String PREFS_NAME = "PREF_TALBETIX";
            settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            editor = settings.edit();

            itemView.setOnClickListener(view -> {
                if(listener != null){
                    // A null listener makes taps do nothing.
                    listener.onClick(getLayoutPosition());
                }
            });
        }
    }
}
