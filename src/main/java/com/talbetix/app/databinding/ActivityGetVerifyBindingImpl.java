/*
 * Concrete binding for the same layout. A static table maps each view id to a slot number. The
 * public constructor asks ViewDataBinding.mapBindings to fill a 45-slot array from the root view,
 * and the private constructor casts each slot to its view type and hands it to
 * ActivityGetVerifyBinding. Slot 0 holds the root NestedScrollView. No variables or observed
 * fields exist, so the dirty-flag methods only record that a rebind was requested, and
 * executeBindings only clears that record.
 */
package com.talbetix.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.facebook.R;

public class ActivityGetVerifyBindingImpl extends ActivityGetVerifyBinding {

    /**
     * No included layouts are passed to mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view id to slot index; slots 1 to 44 are used here, and slot 0 is left for the root
     * view.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        // Filled once when the class loads; each id needs a distinct slot below 45, the array size
        // passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.desc, 2);
        sViewsWithIds.put(R.id.guide1, 3);
        sViewsWithIds.put(R.id.discountPrice, 4);
        sViewsWithIds.put(R.id.actualPrice, 5);
        sViewsWithIds.put(R.id.verifiedBtn, 6);
        sViewsWithIds.put(R.id.title1, 7);
        sViewsWithIds.put(R.id.layout1, 8);
        sViewsWithIds.put(R.id.line1, 9);
        sViewsWithIds.put(R.id.line2, 10);
        sViewsWithIds.put(R.id.line3, 11);
        sViewsWithIds.put(R.id.line4, 12);
        sViewsWithIds.put(R.id.line5, 13);
        sViewsWithIds.put(R.id.line6, 14);
        sViewsWithIds.put(R.id.line7, 15);
        sViewsWithIds.put(R.id.line8, 16);
        sViewsWithIds.put(R.id.line9, 17);
        sViewsWithIds.put(R.id.verifiedBtn1, 18);
        sViewsWithIds.put(R.id.title2, 19);
        sViewsWithIds.put(R.id.layout2, 20);
        sViewsWithIds.put(R.id.title11, 21);
        sViewsWithIds.put(R.id.img1, 22);
        sViewsWithIds.put(R.id.name1, 23);
        sViewsWithIds.put(R.id.desig1, 24);
        sViewsWithIds.put(R.id.layout3, 25);
        sViewsWithIds.put(R.id.title12, 26);
        sViewsWithIds.put(R.id.img2, 27);
        sViewsWithIds.put(R.id.name2, 28);
        sViewsWithIds.put(R.id.desig2, 29);
        sViewsWithIds.put(R.id.layout4, 30);
        sViewsWithIds.put(R.id.title13, 31);
        sViewsWithIds.put(R.id.img3, 32);
        sViewsWithIds.put(R.id.name3, 33);
        sViewsWithIds.put(R.id.desig3, 34);
        sViewsWithIds.put(R.id.title14, 35);
        sViewsWithIds.put(R.id.desc1, 36);
        sViewsWithIds.put(R.id.title21, 37);
        sViewsWithIds.put(R.id.desc2, 38);
        sViewsWithIds.put(R.id.title3, 39);
        sViewsWithIds.put(R.id.desc3, 40);
        sViewsWithIds.put(R.id.title4, 41);
        sViewsWithIds.put(R.id.divider, 42);
        sViewsWithIds.put(R.id.desc4, 43);
        sViewsWithIds.put(R.id.verifiedBtn2, 44);
    }

    /**
     * Root view from slot 0, kept only so its tag can be cleared in the constructor.
     */
    private final androidx.core.widget.NestedScrollView mboundView0;

    public ActivityGetVerifyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 45 is the 44 id slots plus slot 0 for the root, so it must exceed the highest slot used
        // in sViewsWithIds, 44.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 45, sIncludes, sViewsWithIds));
    }

    /**
     * Private, so the array always comes from mapBindings; index k holds the view registered with
     * slot k, for example bindings[5] becomes actualPrice and bindings[44] verifiedBtn2.
     */
    private ActivityGetVerifyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed local fields, which is why onFieldChange never has anything to react to.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[36]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[38]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[40]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[43]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[24]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[29]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[34]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
                , (android.view.View) bindings[42]
                , (androidx.constraintlayout.widget.Guideline) bindings[3]
                , (de.hdodenhof.circleimageview.CircleImageView) bindings[22]
                , (de.hdodenhof.circleimageview.CircleImageView) bindings[27]
                , (de.hdodenhof.circleimageview.CircleImageView) bindings[32]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[30]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[28]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[33]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[26]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[31]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[35]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[37]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[39]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[41]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[44]
        );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // The root's own tag is cleared, then setRootTag tags the root with this binding so the
        // binding can be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so a first executeBindings, which has nothing to apply here,
        // gets scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag bit used; any non-zero value counts as pending.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock the writers use; this stays true from construction
        // until executeBindings has run.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Stores nothing and reports true for every variableId, whatever the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (count 0), so no change ever requires a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flags; with no binding expressions, the views keep whatever the layout
        // or other code set on them.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
