package com.talbetix.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.talbetix.app.activities.ServiceFilter;
import com.talbetix.app.activities.ServiceList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The services area: browsing and filtering, a service's screen, favourites, contact, buy, feedback. */
public class ServicesTest extends AppTest {

    /** What Android does at start for the provider in the manifest, from which Picasso takes its context. */
    @Before
    public void startPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** The texts of the views with this id among the list's rows, in order. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            found.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return found;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseServicesPageByPageAndNarrowThemWithTheFilter() {
        logIn("rahul@example.com");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gigmarket.example/freelance-services/1"));
        assertEquals(ServiceList.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        ActivityController<ServiceList> controller = Robolectric.buildActivity(ServiceList.class, link).setup();
        ServiceList screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.servicelistrv);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        idle();
        assertEquals("I will fix bugs in your Java or Android code", texts(list, R.id.tv_service_name).get(0));
        assertEquals("₹ 2500", texts(list, R.id.btn_buy).get(0));

        list.scrollBy(0, 5000);
        waitFor(() -> list.getAdapter().getItemCount() == 7);

        screen.findViewById(R.id.catGraphic).performClick();
        Intent toFilter = shadowOf(screen).getNextStartedActivity();
        assertEquals(ServiceFilter.class.getName(), toFilter.getComponent().getClassName());
        controller.pause().stop();
        ServiceFilter filter = Robolectric.buildActivity(ServiceFilter.class, toFilter).setup().get();
        idle();
        Spinner category = filter.findViewById(R.id.spinnerCategory);
        Spinner subCategory = filter.findViewById(R.id.spinnerSubCategory);
        assertEquals("Design & Multimedia", category.getSelectedItem());
        subCategory.setSelection(1);
        assertEquals("Logo Design", subCategory.getSelectedItem());
        filter.findViewById(R.id.btnApply).performClick();
        assertEquals(true, filter.isFinishing());

        controller.restart().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        idle();
        assertEquals(List.of("I will design a minimal logo for your brand"), texts(list, R.id.tv_service_name));
        assertEquals(List.of("20% OFF"), texts(list, R.id.tv_sale));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvFilterMsg).getVisibility());
    }
}
