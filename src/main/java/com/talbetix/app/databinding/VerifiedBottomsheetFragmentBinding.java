/*
 * Abstract binding for the verify sheet; btnVerify is set once by the subclass's constructor call.
 */
package com.talbetix.app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the one button of the "get verified" sheet.
 */
public abstract class VerifiedBottomsheetFragmentBinding extends ViewDataBinding {
    public final AppCompatButton btnVerify;

    /**
     * The subclass passes 0 as _localFieldCount.
     */
    protected VerifiedBottomsheetFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatButton btnVerify) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnVerify = btnVerify;
    }
}
