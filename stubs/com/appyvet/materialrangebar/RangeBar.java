/*
 * Unlike the library's RangeBar, this stub draws only a grey bar, a coloured span and two dots,
 * with no tick marks or pin labels, and it offers only the setters shown.
 */
package com.appyvet.materialrangebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talbetix.app.R;

/**
 * Stand-in for material-range-bar's RangeBar (no registry serves the library): a bar of ticks from
 * tickStart to tickEnd, tickInterval apart, with two pins that a drag moves. It keeps the range of
 * its pins and reports it to its listener, the pin values as text ("5", "120"). A layout may set
 * the ticks (mrb_tickStart, mrb_tickEnd, mrb_tickInterval).
 */
public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);

        void onTouchStarted(RangeBar rangeBar);

        void onTouchEnded(RangeBar rangeBar);
    }

    private float tickStart = 0, tickEnd = 5, tickInterval = 1;
    private int leftIndex, rightIndex;
    private boolean draggingLeft;
    private OnRangeBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ticks = context.obtainStyledAttributes(attrs, R.styleable.RangeBar);
        tickStart = ticks.getFloat(R.styleable.RangeBar_mrb_tickStart, tickStart);
        tickEnd = ticks.getFloat(R.styleable.RangeBar_mrb_tickEnd, tickEnd);
        tickInterval = ticks.getFloat(R.styleable.RangeBar_mrb_tickInterval, tickInterval);
        ticks.recycle();
        rightIndex = tickCount() - 1;
        setMinimumHeight((int) (48 * context.getResources().getDisplayMetrics().density));
    }

    public void setTickStart(float tickStart) {
        this.tickStart = tickStart;
        resetPins();
    }

    public void setTickEnd(float tickEnd) {
        this.tickEnd = tickEnd;
        resetPins();
    }

    public void setTickInterval(float tickInterval) {
        this.tickInterval = tickInterval;
        resetPins();
    }

    /** Puts the pins at these two values, the lower one left, each at its nearest tick. */
    public void setRangePinsByValue(float first, float second) {
        leftIndex = indexOf(Math.min(first, second));
        rightIndex = indexOf(Math.max(first, second));
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = indexAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = Math.abs(index - leftIndex) <= Math.abs(index - rightIndex) && index <= rightIndex;
                if (listener != null) listener.onTouchStarted(this);
                movePin(index);
                return true;
            case MotionEvent.ACTION_MOVE:
                movePin(index);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                movePin(index);
                if (listener != null) listener.onTouchEnded(this);
                return true;
            default:
                return false;
        }
    }

    private void movePin(int index) {
        if (draggingLeft) leftIndex = Math.min(index, rightIndex);
        else rightIndex = Math.max(index, leftIndex);
        invalidate();
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex, valueText(leftIndex), valueText(rightIndex));
        }
    }

    private void resetPins() {
        leftIndex = 0;
        rightIndex = tickCount() - 1;
        invalidate();
    }

    private int tickCount() {
        return Math.max(1, Math.round((tickEnd - tickStart) / tickInterval) + 1);
    }

    private int indexOf(float value) {
        return Math.max(0, Math.min(tickCount() - 1, Math.round((value - tickStart) / tickInterval)));
    }

    private int indexAt(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || tickCount() == 1) return 0;
        return Math.max(0, Math.min(tickCount() - 1, Math.round((x - getPaddingLeft()) / width * (tickCount() - 1))));
    }

    private float xOf(int index) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (tickCount() == 1 ? 0 : width * index / (tickCount() - 1));
    }

    private String valueText(int index) {
        float value = tickStart + index * tickInterval;
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(4);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(0), y, xOf(tickCount() - 1), y, paint);
        paint.setColor(Color.rgb(21, 101, 192));
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, paint);
        canvas.drawCircle(xOf(leftIndex), y, 12, paint);
        canvas.drawCircle(xOf(rightIndex), y, 12, paint);
    }
}
