/*
 * Rows are built once from the builder: month names from minMonth to maxMonth after showMonthOnly,
 * else years from minYear to maxYear, checking the current one if in range; the library instead
 * shows months and years together by default. A tap reports the month or year change, then
 * onDateSet keeping the builder's other value, and dismisses; there is no OK button.
 */
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;

import java.text.DateFormatSymbols;

/**
 * Stand-in for the MonthPicker library's month/year picker dialog (com.whiteelephant.monthpicker),
 * which no registry serves. The members the app calls: a Builder that sets the bounds, the title
 * and month-only or year-only mode, and listeners; the built dialog lists the months or years to
 * pick from, and a pick reports the chosen month (0-11) and year to the listeners.
 */
public class MonthPickerDialog {

    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    public interface OnYearChangedListener {
        void onYearChanged(int selectedYear);
    }

    public interface OnMonthChangedListener {
        void onMonthChanged(int selectedMonth);
    }

    private final AlertDialog dialog;

    private MonthPickerDialog(Builder b) {
        boolean monthMode = b.monthOnly;
        int first = monthMode ? b.minMonth : b.minYear;
        int last = monthMode ? b.maxMonth : b.maxYear;
        String[] months = new DateFormatSymbols().getMonths();
        String[] items = new String[Math.max(0, last - first + 1)];
        for (int i = 0; i < items.length; i++) {
            items[i] = monthMode ? months[first + i] : String.valueOf(first + i);
        }
        int checked = (monthMode ? b.month : b.year) - first;
        dialog = new AlertDialog.Builder(b.context)
                .setTitle(b.title)
                .setSingleChoiceItems(items, checked >= 0 && checked < items.length ? checked : -1, (d, which) -> {
                    int month = monthMode ? first + which : b.month;
                    int year = monthMode ? b.year : first + which;
                    if (monthMode && b.monthListener != null) b.monthListener.onMonthChanged(month);
                    if (!monthMode && b.yearListener != null) b.yearListener.onYearChanged(year);
                    if (b.dateSetListener != null) b.dateSetListener.onDateSet(month, year);
                    d.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnDateSetListener dateSetListener;
        private int year, month;
        private int minYear = 1900, maxYear = 2100, minMonth = 0, maxMonth = 11;
        private String title;
        private boolean monthOnly;
        private OnYearChangedListener yearListener;
        private OnMonthChangedListener monthListener;

        public Builder(Context context, OnDateSetListener listener, int year, int month) {
            this.context = context;
            this.dateSetListener = listener;
            this.year = year;
            this.month = month;
        }

        public Builder setMinYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder setMaxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder setActivatedYear(int year) {
            this.year = year;
            return this;
        }

        public Builder setMinMonth(int minMonth) {
            this.minMonth = minMonth;
            return this;
        }

        public Builder setMaxMonth(int maxMonth) {
            this.maxMonth = maxMonth;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder showYearOnly() {
            monthOnly = false;
            return this;
        }

        public Builder showMonthOnly() {
            monthOnly = true;
            return this;
        }

        public Builder setOnYearChangedListener(OnYearChangedListener listener) {
            yearListener = listener;
            return this;
        }

        public Builder setOnMonthChangedListener(OnMonthChangedListener listener) {
            monthListener = listener;
            return this;
        }

        public MonthPickerDialog build() {
            return new MonthPickerDialog(this);
        }
    }
}
