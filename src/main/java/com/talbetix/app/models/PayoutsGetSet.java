/*
 * Mutable holder for one payout row. The amount, the tvCrDrText marker and colorUsed are all
 * Strings, so the row carries display text rather than numbers. Nothing here ties colorUsed to the
 * marker.
 */
package com.talbetix.app.models;

public class PayoutsGetSet {
    public String tvIDText;
    public String tvTitleText;
    public String tvDateText;
    public String tvAmountText;
    public String tvCrDrText;
    public String colorUsed;

    public PayoutsGetSet(String tvIDText, String tvTitleText, String tvDateText, String tvAmountText, String tvCrDrText, String colorUsed) {
        this.tvIDText = tvIDText;
        this.tvTitleText = tvTitleText;
        this.tvDateText = tvDateText;
        this.tvAmountText = tvAmountText;
        this.tvCrDrText = tvCrDrText;
        this.colorUsed = colorUsed;
    }

}
