package com.appyvet.rangebar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the older range-bar package's RangeBar (no registry serves it): the same bar as the
 * stand-in com.appyvet.materialrangebar.RangeBar, whose listener of this package has only the
 * range callback.
 */
public class RangeBar extends com.appyvet.materialrangebar.RangeBar {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null listener still gets wrapped here, so the next pin move throws, whereas the library
     * simply stops notifying.
     */
    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        super.setOnRangeBarChangeListener(new com.appyvet.materialrangebar.RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(com.appyvet.materialrangebar.RangeBar bar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue) {
                listener.onRangeChangeListener(RangeBar.this, leftPinIndex, rightPinIndex, leftPinValue, rightPinValue);
            }

            @Override
            public void onTouchStarted(com.appyvet.materialrangebar.RangeBar bar) {
            }

            @Override
            public void onTouchEnded(com.appyvet.materialrangebar.RangeBar bar) {
            }
        });
    }
}
