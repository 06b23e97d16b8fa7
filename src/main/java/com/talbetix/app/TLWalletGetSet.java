/*
 * Holds one wallet transaction row as display-ready strings: id, detail text, date, download link,
 * a "1"/"0" flag for whether that link is non-empty, currency-prefixed amount, transaction type
 * text and colour text, read directly by package code.
 */
package com.talbetix.app;

class TLWalletGetSet {
    String tvIDText;
    String tvTitleText;
    String tvDateText;
    String tvDownloadLink;
    String tvDownloadShowHide;
    String tvAmountText;
    String tvCrDrText;
    String colorUsed;

    TLWalletGetSet(String tvIDText, String tvTitleText,  String tvDateText,  String tvDownloadLink,  String tvDownloadShowHide,  String tvAmountText,  String tvCrDrText,  String colorUsed)
    {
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
