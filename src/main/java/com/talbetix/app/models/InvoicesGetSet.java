/*
 * Mutable holder for one invoice row. Status, date, amount and downloadLink are all Strings stored
 * as given, with no check on the link or the amount.
 */
package com.talbetix.app.models;

public class InvoicesGetSet {
    public String tvStatus;
    public String tvDate;
    public String tvAmount;
    public String downloadLink;

    public InvoicesGetSet(String tvStatus, String tvDate, String tvAmount, String downloadLink) {
        this.tvStatus = tvStatus;
        this.tvDate = tvDate;
        this.tvAmount = tvAmount;
        this.downloadLink = downloadLink;
    }

}
