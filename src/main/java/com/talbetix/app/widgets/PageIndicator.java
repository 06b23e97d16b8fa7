/*
 * Marks a ViewPager page-change listener as a page indicator, adding no methods.
 */
package com.talbetix.app.widgets;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener{
}
