/*
 * Lists workstream messages with a detail line and a relative time, and opens the chat screen from
 * each row's button. Each holder stores its view's context, an API helper, a database handler and
 * a preferences editor in adapter-wide fields. onBindViewHolder reads those fields. A tap writes
 * the row's work_id into the "PREF_TALBETIX" preferences and then starts WorkstreamChat. Rows
 * animate according to whether their position is higher than the last one bound.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.activities.WorkstreamChat;
import com.talbetix.app.models.MessagesGetSet;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;

import java.util.List;

public class RVMessages extends RecyclerView.Adapter<RVMessages.PersonViewHolder> {

    /**
     * Position of the previous bind, starting at -1 so that row 0 slides up.
     */
    int lastPosition = -1;
    TLAPI tlapi;
    List<MessagesGetSet> persons;
    DatabaseHandler databaseHandler;
    Context context;
    SharedPreferences settings;
    /**
     * Shared editor for the "PREF_TALBETIX" file, created anew by each holder; any of them writes
     * to the same file.
     */
    SharedPreferences.Editor editor;

    public RVMessages(List<MessagesGetSet> persons) {
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.messages_layout, viewGroup, false);
        return new PersonViewHolder(v);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int i) {

        personViewHolder.tvTimeAgo.setText(persons.get(i).tvTimeAgo);
        personViewHolder.tvDetail.setText(persons.get(i).tvDetail);

        personViewHolder.btnMessages.setOnClickListener(v -> {

            // The chat intent carries no extras, so work_id is handed over only through this
            // preference. apply() updates the in-memory value immediately and writes it to disk in
            // the background, so the value is already set when the activity starts.
            editor.putString("work_id", persons.get(i).work_id);
            editor.apply();

            Intent intent = new Intent(context, WorkstreamChat.class);
            context.startActivity(intent);

        });

        //animation
        int selectAnim = i > lastPosition ? R.anim.swipe_up_listitem : R.anim.fade_in_listitem;
        // Binding position 3 after 2 slides the row up; binding 1 after 6 fades it in.
        Animation animation = AnimationUtils.loadAnimation(context, selectAnim);
        personViewHolder.itemView.startAnimation(animation);
        lastPosition = i;

    }

    @Override
    public int getItemCount() {
        // Throws if the list passed to the constructor was null.
        return persons.size();
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView tvDetail, tvTimeAgo;
        Button btnMessages;

        @SuppressLint("CommitPrefEdits")
        PersonViewHolder(View itemView) {

            super(itemView);

            cv = itemView.findViewById(R.id.cv);
            tvDetail = itemView.findViewById(R.id.tv_detail);
            tvTimeAgo = itemView.findViewById(R.id.tv_time_ago);
            btnMessages = itemView.findViewById(R.id.btn_messages);

            // Each new holder overwrites these adapter-wide fields, so all rows use the most
            // recently created holder's context and editor.
            context = itemView.getContext();

            tlapi = new TLAPI(context);
            settings = context.getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
            editor = settings.edit();

            databaseHandler = new DatabaseHandler(context);

        }
    }
}
