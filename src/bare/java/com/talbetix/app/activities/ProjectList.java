package com.talbetix.app.activities;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Bare stand-in, compiled (pom.xml, execution "bare") until the build takes the real
 * src/main/java/com/talbetix/app/activities/ProjectList.java; then this file goes.
 */
public class ProjectList extends AppCompatActivity implements RecyclerView.OnItemTouchListener {
    public ProjectList(Context context, OnItemClickListener listener) {
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
