/*
 * Declares the views as final fields that only the protected constructor fills, so a subclass must
 * have located them before calling it; they then stay fixed for the binding's life.
 */
package com.talbetix.app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the title and the list of the single-choice list sheet.
 */
public abstract class ListViewBottomSheetFragmentBinding extends ViewDataBinding {
    public final RecyclerView timezoneRecycler;
    public final AppCompatTextView title;

    /**
     * _localFieldCount goes straight to ViewDataBinding; the generated subclass passes 0 because
     * this layout observes nothing.
     */
    protected ListViewBottomSheetFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView timezoneRecycler,
            AppCompatTextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.timezoneRecycler = timezoneRecycler;
        this.title = title;
    }
}
