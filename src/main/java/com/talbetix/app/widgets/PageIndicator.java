package com.talbetix.app.widgets;

import android.support.v4.view.ViewPager;

/**
 * Implementers must provide the ViewPager page-change callbacks.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener{
}
