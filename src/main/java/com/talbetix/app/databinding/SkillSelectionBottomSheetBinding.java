/*
 * Abstract binding for the skill picker sheet. Its three final fields are fixed in the protected
 * constructor from views the generated subclass has located.
 */
package com.talbetix.app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the title, the search field and the result list of the skill picker sheet.
 */
public abstract class SkillSelectionBottomSheetBinding extends ViewDataBinding {
    public final AppCompatEditText searchSkillEdt;
    public final RecyclerView timezoneRecycler;
    public final AppCompatTextView title;

    /**
     * The parameter order here (edit text, recycler, title) is the order the subclass must cast
     * its slots in.
     */
    protected SkillSelectionBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatEditText searchSkillEdt,
            RecyclerView timezoneRecycler,
            AppCompatTextView title) {
        // A _localFieldCount of 0 from the subclass means no observable fields are tracked.
        super(_bindingComponent, _root, _localFieldCount);
        this.searchSkillEdt = searchSkillEdt;
        this.timezoneRecycler = timezoneRecycler;
        this.title = title;
    }
}
