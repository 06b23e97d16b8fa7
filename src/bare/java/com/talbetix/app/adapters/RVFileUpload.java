package com.talbetix.app.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Bare stand-in, compiled (pom.xml, execution "bare") until the build takes the real
 * src/main/java/com/talbetix/app/adapters/RVFileUpload.java; then this file goes.
 * It shows no rows: the adapter's abstract members are here only so that it compiles.
 */
public class RVFileUpload extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public RVFileUpload(List<?> files) {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
