package com.talbetix.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.talbetix.app.R;

/**
 * View binding for the app bar that activity_main includes (app_bar_main): the toolbar above the
 * navigation host. Written in the form the view-binding compiler gives, which a Maven build lacks,
 * with the members that ActivityMainBinding and MainActivity use.
 */
public final class AppBarMainBinding {
    @NonNull
    public final Toolbar toolbar;

    private AppBarMainBinding(@NonNull Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @NonNull
    public static AppBarMainBinding bind(@NonNull View rootView) {
        int id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar != null) {
            return new AppBarMainBinding(toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
