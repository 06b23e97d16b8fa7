/*
 * Holds one wallet transaction row as eight public String fields set by the constructor in
 * declaration order. Even the download visibility flag and the colour are strings, so callers
 * compare text rather than test booleans or ints.
 */
package com.talbetix.app.models;

public class TLWalletGetSet {

    public String tvIDText;
    public String tvTitleText;
    public String tvDateText;
    public String tvDownloadLink;
    public String tvDownloadShowHide;
    public String tvAmountText;
    public String tvCrDrText;
    public String colorUsed;

    public TLWalletGetSet(String tvIDText, String tvTitleText, String tvDateText, String tvDownloadLink, String tvDownloadShowHide, String tvAmountText, String tvCrDrText, String colorUsed) {
        this.tvIDText = tvIDText;
        this.tvTitleText = tvTitleText;
        this.tvDateText = tvDateText;
        this.tvDownloadLink = tvDownloadLink;
        this.tvDownloadShowHide = tvDownloadShowHide;
        this.tvAmountText = tvAmountText;
        this.tvCrDrText = tvCrDrText;
        this.colorUsed = colorUsed;
    }

}
