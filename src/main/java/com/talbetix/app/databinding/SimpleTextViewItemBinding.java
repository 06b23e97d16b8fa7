/*
 * Abstract binding for one text row with a divider. Besides the fields it offers a static inflate
 * that builds the row from simple_text_view_item through the default binding component.
 */
package com.talbetix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbetix.app.R;

/**
 * One row of a plain text list: its text and the divider under it.
 */
public abstract class SimpleTextViewItemBinding extends ViewDataBinding {
    public final View divider;
    public final AppCompatTextView title;

    /**
     * Fields are set only here, from views the generated subclass has already found.
     */
    protected SimpleTextViewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View divider,
            AppCompatTextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.title = title;
    }

    /**
     * With attachToRoot true the inflated row is added to root at once. With false, root only
     * supplies layout parameters and the caller adds the row itself.
     */
    public static SimpleTextViewItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<SimpleTextViewItemBinding>inflateInternal(inflater, R.layout.simple_text_view_item, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
