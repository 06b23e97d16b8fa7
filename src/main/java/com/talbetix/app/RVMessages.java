/*
 * Lists message threads as cards with a detail line and a time label, and opens the WorkstreamChat
 * screen for the pressed row. The chosen thread is handed over through the PREF_TALBETIX
 * preferences under work_id rather than as an intent extra, so the write must happen before the
 * activity starts. Context, preferences editor, API helper and database handler are set by each
 * view holder as it is created.
 */
package com.talbetix.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;

import java.util.List;

public class RVMessages extends RecyclerView.Adapter<RVMessages.PersonViewHolder> {

    List<MessagesGetSet> persons;
    /**
     * Highest position bound so far; -1 lets the first row at position 0 slide in.
     */
    int lastPosition = -1;
    Context context;
    DatabaseHandler databaseHandler;
    TLAPI tlapi;
    SharedPreferences settings;
    /**
     * Shared by all rows; the holder constructor assigns it from the private PREF_TALBETIX
     * preferences (mode 0).
     */
    SharedPreferences.Editor editor;

    RVMessages(List<MessagesGetSet> persons) {
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RVMessages.PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_messages, viewGroup, false);

        RVMessages.PersonViewHolder pvh = new RVMessages.PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(final RVMessages.PersonViewHolder holder, final int position) {

        holder.tvTimeAgo.setText(persons.get(position).tvTimeAgo);
        holder.tvDetail.setText(persons.get(position).tvDetail);

        holder.btnMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chat screen reads the selected workstream from preferences
                editor.putString("work_id", persons.get(position).work_id);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so WorkstreamChat can read the new work_id when it starts.
                editor.apply();

                Intent main = new Intent(context, WorkstreamChat.class);
                context.startActivity(main);

            }
        });

        // Rows bound at a higher position than the previous bind slide up from the bottom;
        // scrolling back up binds lower positions, which fade in.
        Animation animation = AnimationUtils.loadAnimation(context, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.fade_in);
        holder.itemView.startAnimation(animation);
        lastPosition = position;
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView tvDetail, tvTimeAgo;
        Button btnMessages;

        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            tvDetail = (TextView)itemView.findViewById(R.id.tvDetail);
            tvTimeAgo = (TextView)itemView.findViewById(R.id.tvTimeAgo);
            btnMessages = (Button)itemView.findViewById(R.id.btnMessages);


            context = itemView.getContext();
            tlapi = new TLAPI(context);

            settings = context.getSharedPreferences("PREF_TALBETIX", 0);
            editor = settings.edit();

            databaseHandler = new DatabaseHandler(context);
        }
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }
}
