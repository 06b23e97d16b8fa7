/*
 * View binding for a drawer-based layout. inflate creates the view tree, and bind looks up each
 * required child by id, wrapping the nested app bar in its own AppBarMainBinding. The lookups run
 * in a fixed order and stop at the first missing view, which becomes a NullPointerException naming
 * that resource. The resulting object only holds the found views, and getRoot returns the
 * DrawerLayout at the top.
 */
package com.talbetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.talbetix.app.R;

public final class ActivityMainBinding {
    /**
     * Same object as drawerLayout; bind casts the one root view for both.
     */
    @NonNull
    private final DrawerLayout rootView;

    /**
     * Nested binding built by AppBarMainBinding.bind from the app_bar_main child.
     */
    @NonNull
    public final AppBarMainBinding appBarMain;

    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final LinearLayout llContact;

    @NonNull
    public final NavigationView navView;

    @NonNull
    public final AppCompatRatingBar ratingBar;

    @NonNull
    public final TextView tvBlog;

    @NonNull
    public final TextView tvContact;

    private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull AppBarMainBinding appBarMain,
                                @NonNull DrawerLayout drawerLayout, @NonNull LinearLayout llContact,
                                @NonNull NavigationView navView, @NonNull AppCompatRatingBar ratingBar,
                                @NonNull TextView tvBlog, @NonNull TextView tvContact) {
        this.rootView = rootView;
        this.appBarMain = appBarMain;
        this.drawerLayout = drawerLayout;
        this.llContact = llContact;
        this.navView = navView;
        this.ratingBar = ratingBar;
        this.tvBlog = tvBlog;
        this.tvContact = tvContact;
    }

    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Always inflates with attachToParent false and adds the root by hand when asked, so a
        // non-null parent is required whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // id is updated before each lookup so that, when one fails, it still holds the missing
        // view's id; for example, if nav_view is absent, the exception names R.id.nav_view.
        int id;
        id = R.id.app_bar_main;
        View appBarMain = ViewBindings.findChildViewById(rootView, id);
        if (appBarMain != null) {
            AppBarMainBinding binding_appBarMain = AppBarMainBinding.bind(appBarMain);
            // The root itself must be a DrawerLayout; the cast throws ClassCastException
            // otherwise.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;
            id = R.id.ll_contact;
            LinearLayout llContact = ViewBindings.findChildViewById(rootView, id);
            if (llContact != null) {
                id = R.id.nav_view;
                NavigationView navView = ViewBindings.findChildViewById(rootView, id);
                if (navView != null) {
                    id = R.id.rating_bar;
                    AppCompatRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
                    if (ratingBar != null) {
                        id = R.id.tv_blog;
                        TextView tvBlog = ViewBindings.findChildViewById(rootView, id);
                        if (tvBlog != null) {
                            id = R.id.tv_contact;
                            TextView tvContact = ViewBindings.findChildViewById(rootView, id);
                            if (tvContact != null) {
                                return new ActivityMainBinding((DrawerLayout) rootView, binding_appBarMain,
                                        drawerLayout, llContact, navView, ratingBar, tvBlog, tvContact);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the last id tried into
        // its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
