/*
 * Holds one invoice row's display texts: the status detail, the relative date, the amount with its
 * currency symbol, and the download link.
 */
package com.talbetix.app;

class InvoicesGetSet {
    String tvStatus;
    String tvDate;
    String tvAmount;
    String downloadLink;

    InvoicesGetSet(String tvStatus, String tvDate, String tvAmount, String downloadLink) {
        this.tvStatus = tvStatus;
        this.tvDate = tvDate;
        this.tvAmount = tvAmount;
        this.downloadLink = downloadLink;
    }
}
