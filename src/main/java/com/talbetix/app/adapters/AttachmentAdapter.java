/*
 * Shows shared files from a list of DepositGetSet objects. Each row shows tvStatus as the file
 * name, cut to 25 characters, and tvDate as the upload date. Tapping the name sends an ACTION_VIEW
 * intent for the URI in tvTimeAgo through the given context.
 */
package com.talbetix.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.models.DepositGetSet;

import java.util.ArrayList;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<DepositGetSet> sharedFilesList;

    public AttachmentAdapter(Context context, ArrayList<DepositGetSet> sharedFilesList){
        this.context = context;
        this.sharedFilesList = sharedFilesList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.attachment_files_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // tvStatus must not be null, because length() is called on it. A name of 25 characters or
        // fewer is shown as it is. A 30-character name becomes its first 25 characters plus "...",
        // 28 characters in all.
        String fileNames = sharedFilesList.get(position).tvStatus;
        int textLengh = fileNames.length();
        holder.titleTxt.setText(fileNames);
        if (textLengh > 25){
            String longTitle = fileNames.substring(0, 25) + "...";
            holder.titleTxt.setText(longTitle);
        }
        holder.uploadDate.setText(sharedFilesList.get(position).tvDate);
        holder.titleTxt.setOnClickListener(v -> {
            // The string opened here is the one in the field named tvTimeAgo. With ACTION_VIEW the
            // system picks an app that can show that URI.
            Uri uri = Uri.parse(sharedFilesList.get(position).tvTimeAgo);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return sharedFilesList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt, uploadDate;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            uploadDate = itemView.findViewById(R.id.documents_upload_date);
            titleTxt = itemView.findViewById(R.id.documents_title);
        }
    }
}
