package com.talbetix.app;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.activities.ProjectList;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class BrowseProjectsTest extends AppTest {

    @Test
    public void smoke() {
        logIn("asha@example.com");
        ProjectList list = Robolectric.buildActivity(ProjectList.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        assertEquals(10, rv.getAdapter().getItemCount());
    }
}
