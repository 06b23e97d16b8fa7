/*
 * Holds one payout row's display strings, already formatted by PayoutsFragment.getList, plus the
 * status color string read from the response for the row.
 */
package com.talbetix.app;

class PayoutsGetSet {
    String tvIDText;
    String tvTitleText;
    String tvDateText;
    String tvAmountText;
    String tvCrDrText;
    String colorUsed;

    PayoutsGetSet(String tvIDText, String tvTitleText, String tvDateText, String tvAmountText, String tvCrDrText, String colorUsed) {
        this.tvIDText = tvIDText;
        this.tvTitleText = tvTitleText;
        this.tvDateText = tvDateText;
        this.tvAmountText = tvAmountText;
        this.tvCrDrText = tvCrDrText;
        this.colorUsed = colorUsed;
    }

}
