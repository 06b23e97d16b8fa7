/*
 * Shows a list of strings, here time zones, one per row through view binding. The row divider is
 * hidden on the last position. Tapping a title passes that string and an empty id to the
 * OnTimeZoneClickListener given to the constructor.
 */
package com.talbetix.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.databinding.SimpleTextViewItemBinding;

import java.util.ArrayList;

public class ListViewRecyclerViewAdapter extends RecyclerView.Adapter<ListViewRecyclerViewAdapter.ViewHolder> {
    private ArrayList<String> timeZoneList;
    private Context ctx;
    private OnTimeZoneClickListener listener;

    public ListViewRecyclerViewAdapter(ArrayList<String> timeZoneList, Context ctx, OnTimeZoneClickListener listener) {
        this.timeZoneList = timeZoneList;
        this.ctx = ctx;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleTextViewItemBinding binding;

        public ViewHolder(final SimpleTextViewItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @Override
    public ListViewRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimpleTextViewItemBinding binding = SimpleTextViewItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The last index is size minus 1, so with 5 entries only position 4 hides its divider.
        if (timeZoneList.size() - 1 == position){
            holder.binding.divider.setVisibility(View.GONE);
        }
        holder.binding.title.setText(timeZoneList.get(position));
        holder.binding.title.setOnClickListener( v ->{
            // The position is captured when the row is bound, and the id argument is always an
            // empty string from this adapter.
            listener.onTimeZoneClick(timeZoneList.get(position), "");
        });
    }

    @Override
    public int getItemCount() {
        return timeZoneList.size();
    }

    /**
     * The second parameter lets callers pass an id; this adapter always sends "".
     */
    public interface OnTimeZoneClickListener{
        void onTimeZoneClick(String res, String id);
    }

}
