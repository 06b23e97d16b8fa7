/*
 * Shows the skills that match typed keywords as single-line text rows and reports the tapped skill
 * through OnSkillClickListener. Rows are inflated with view binding, each ViewHolder keeps its
 * binding, and onBindViewHolder sets the row title to the skill's tag name.
 */
package com.talbetix.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.databinding.SimpleTextViewItemBinding;
import com.talbetix.app.models.SkillByKeyWordModel;

import java.util.ArrayList;

/**
 * this adapter shows list of skills depending on key words typed
 */
public class SkillsAdapter extends RecyclerView.Adapter<SkillsAdapter.ViewHolder> {

    private Context context;
    private ArrayList<SkillByKeyWordModel.Skills> skillsArrayList;
    private OnSkillClickListener listener;


    public SkillsAdapter(Context context, ArrayList<SkillByKeyWordModel.Skills> skillsArrayList, OnSkillClickListener listener) {
        this.context = context;
        this.skillsArrayList = skillsArrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SkillsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ViewHolder(SimpleTextViewItemBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        ));
    }

    @Override
    public void onBindViewHolder(@NonNull SkillsAdapter.ViewHolder holder, int position) {
        holder.binding.title.setText(skillsArrayList.get(position).getTagName());
        // The listener is called without a null check, so a non-null listener must be passed in;
        // the position is captured at bind time, so rows must be rebound after the list changes.
        holder.itemView.setOnClickListener(view -> listener.onSkillClicked(skillsArrayList.get(position)));


    }

    @Override
    public int getItemCount() {
        // Reads the list given at construction directly, so changes to it appear only after the
        // adapter is notified.
        return skillsArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleTextViewItemBinding binding;

        public ViewHolder(SimpleTextViewItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public interface OnSkillClickListener {
        void onSkillClicked(SkillByKeyWordModel.Skills skill);
    }
}
