/*
 * Abstract data-binding holder that exposes each view of one layout as a public final field and
 * receives them all through one positional constructor. ActivityGetVerifyBindingImpl finds the
 * views, passes them to this constructor and adds the rebind logic. Callers keep a reference of
 * this type and read the fields directly.
 */
package com.talbetix.app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Extends ViewDataBinding, so rebind scheduling and root handling come from the library base
 * class.
 */
public abstract class ActivityGetVerifyBinding extends ViewDataBinding {
    /**
     * actualPrice and discountPrice come from slots 5 and 4 of the Impl's bindings array.
     */
    public final AppCompatTextView actualPrice;
    /**
     * desc comes from slot 2, and desc1 to desc4 from slots 36, 38, 40 and 43.
     */
    public final AppCompatTextView desc;
    public final AppCompatTextView desc1;
    public final AppCompatTextView desc2;
    public final AppCompatTextView desc3;
    public final AppCompatTextView desc4;
    /**
     * desig1 to desig3 come from slots 24, 29 and 34, each next to the matching name and img slot.
     */
    public final AppCompatTextView desig1;
    public final AppCompatTextView desig2;
    public final AppCompatTextView desig3;
    public final AppCompatTextView discountPrice;
    /**
     * Typed as a plain View, so callers get only the base View API; it is the view in slot 42.
     */
    public final View divider;
    /**
     * The constraint guideline from slot 3.
     */
    public final Guideline guide1;
    /**
     * CircleImageView views from slots 22, 27 and 32; with name and desig they form three adjacent
     * triples, 22 to 24, 27 to 29 and 32 to 34.
     */
    public final CircleImageView img1;
    public final CircleImageView img2;
    public final CircleImageView img3;
    /**
     * layout1 to layout4 come from slots 8, 20, 25 and 30.
     */
    public final ConstraintLayout layout1;
    public final ConstraintLayout layout2;
    public final ConstraintLayout layout3;
    public final ConstraintLayout layout4;
    /**
     * line1 to line9 come from the consecutive slots 9 to 17.
     */
    public final AppCompatTextView line1;
    public final AppCompatTextView line2;
    public final AppCompatTextView line3;
    public final AppCompatTextView line4;
    public final AppCompatTextView line5;
    public final AppCompatTextView line6;
    public final AppCompatTextView line7;
    public final AppCompatTextView line8;
    public final AppCompatTextView line9;
    /**
     * name1 to name3 come from slots 23, 28 and 33.
     */
    public final AppCompatTextView name1;
    public final AppCompatTextView name2;
    public final AppCompatTextView name3;
    /**
     * title comes from slot 1; title1, title11 to title14, title2, title21, title3 and title4 come
     * from slots 7, 21, 26, 31, 35, 19, 37, 39 and 41.
     */
    public final AppCompatTextView title;
    public final AppCompatTextView title1;
    public final AppCompatTextView title11;
    public final AppCompatTextView title12;
    public final AppCompatTextView title13;
    public final AppCompatTextView title14;
    public final AppCompatTextView title2;
    public final AppCompatTextView title21;
    public final AppCompatTextView title3;
    public final AppCompatTextView title4;
    /**
     * verifiedBtn, verifiedBtn1 and verifiedBtn2 come from slots 6, 18 and 44.
     */
    public final AppCompatTextView verifiedBtn;
    public final AppCompatTextView verifiedBtn1;
    public final AppCompatTextView verifiedBtn2;

    /**
     * Protected, so only subclasses build it. The parameters are positional, and many neighbours
     * share a type, so reordering them here without changing the Impl's super call would still
     * compile but put views in the wrong fields; the Impl passes 0 as _localFieldCount.
     */
    protected ActivityGetVerifyBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       AppCompatTextView actualPrice,
                                       AppCompatTextView desc, AppCompatTextView desc1,
                                       AppCompatTextView desc2, AppCompatTextView desc3,
                                       AppCompatTextView desc4, AppCompatTextView desig1,
                                       AppCompatTextView desig2, AppCompatTextView desig3,
                                       AppCompatTextView discountPrice, View divider, Guideline guide1,
                                       CircleImageView img1, CircleImageView img2, CircleImageView img3,
                                       ConstraintLayout layout1, ConstraintLayout layout2,
                                       ConstraintLayout layout3, ConstraintLayout layout4,
                                       AppCompatTextView line1, AppCompatTextView line2,
                                       AppCompatTextView line3, AppCompatTextView line4,
                                       AppCompatTextView line5, AppCompatTextView line6,
                                       AppCompatTextView line7, AppCompatTextView line8,
                                       AppCompatTextView line9, AppCompatTextView name1,
                                       AppCompatTextView name2, AppCompatTextView name3,
                                       AppCompatTextView title, AppCompatTextView title1,
                                       AppCompatTextView title11, AppCompatTextView title12,
                                       AppCompatTextView title13, AppCompatTextView title14,
                                       AppCompatTextView title2, AppCompatTextView title21,
                                       AppCompatTextView title3, AppCompatTextView title4,
                                       AppCompatTextView verifiedBtn, AppCompatTextView verifiedBtn1,
                                       AppCompatTextView verifiedBtn2) {
        // The base class takes the binding component, root view and count of observed local fields
        // before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        // Each field is final and assigned exactly once here, so the view references cannot change
        // after construction.
        this.actualPrice = actualPrice;
        this.desc = desc;
        this.desc1 = desc1;
        this.desc2 = desc2;
        this.desc3 = desc3;
        this.desc4 = desc4;
        this.desig1 = desig1;
        this.desig2 = desig2;
        this.desig3 = desig3;
        this.discountPrice = discountPrice;
        this.divider = divider;
        this.guide1 = guide1;
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
        this.layout1 = layout1;
        this.layout2 = layout2;
        this.layout3 = layout3;
        this.layout4 = layout4;
        this.line1 = line1;
        this.line2 = line2;
        this.line3 = line3;
        this.line4 = line4;
        this.line5 = line5;
        this.line6 = line6;
        this.line7 = line7;
        this.line8 = line8;
        this.line9 = line9;
        this.name1 = name1;
        this.name2 = name2;
        this.name3 = name3;
        this.title = title;
        this.title1 = title1;
        this.title11 = title11;
        this.title12 = title12;
        this.title13 = title13;
        this.title14 = title14;
        this.title2 = title2;
        this.title21 = title21;
        this.title3 = title3;
        this.title4 = title4;
        this.verifiedBtn = verifiedBtn;
        this.verifiedBtn1 = verifiedBtn1;
        this.verifiedBtn2 = verifiedBtn2;
    }
}
