/*
 * Shows the name of each pending feedback Person with a button. Tapping the button stores that
 * person's email field under "work_id" in PREF_TALBETIX and then starts WorkstreamChat. The editor
 * is shared across the adapter and replaced on every bind, but each click writes and applies
 * before the activity starts.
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

import com.facebook.FacebookSdk;
import com.talbetix.app.R;
import com.talbetix.app.activities.WorkstreamChat;
import com.talbetix.app.models.Person;

import java.util.ArrayList;

public class PendingfeedbackAdapter extends RecyclerView.Adapter<PendingfeedbackAdapter.ViewHolder> {

    /**
     * Held by reference. The positions captured by the click handlers index into this list.
     */
    private final ArrayList<Person> pendingFeedbackList;
    private final Context context;
    private SharedPreferences.Editor editor;

    public PendingfeedbackAdapter(Context context,ArrayList<Person> pendingFeedbackList) {
        this.context = context;
        this.pendingFeedbackList = pendingFeedbackList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.single_pending_feedback,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.titleTxt.setText(pendingFeedbackList.get(position).name);
         // Every bind replaces this one adapter-wide editor. All of them write to the same
         // PREF_TALBETIX file.
         editor= FacebookSdk.getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE).edit();

        // The lambda captures the position from this bind. A tap reads the item at that index, so
        // any change to the list needs a notify call to rebind the rows.
        holder.addFeedbackBtn.setOnClickListener(view->{
            // The Person's email value is what gets stored as "work_id". apply() updates the
            // in-memory preferences at once and writes to disk in the background, so the value can
            // be read as soon as the new activity reads it.
            editor.putString("work_id",pendingFeedbackList.get(position).email);
            editor.apply();
            Intent intent=new Intent(context, WorkstreamChat.class);
            context.startActivity(intent);

        });

    }

    @Override
    public int getItemCount() {
        return pendingFeedbackList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleTxt;
        Button addFeedbackBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTxt=itemView.findViewById(R.id.titleTxt);
            addFeedbackBtn=itemView.findViewById(R.id.addFeedbackBtn);

        }
    }

}
