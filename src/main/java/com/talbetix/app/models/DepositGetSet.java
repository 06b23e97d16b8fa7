/*
 * Mutable holder for one deposit row. All five values, including the amount and viewColor, are
 * Strings stored exactly as given, with no parsing or validation.
 */
package com.talbetix.app.models;

public class DepositGetSet {
    public String tvStatus;
    public String tvDate;
    public String tvTimeAgo;
    public String tvAmount;
    public String viewColor;

    public DepositGetSet(String tvStatus, String tvDate, String tvTimeAgo, String tvAmount, String viewColor) {
        this.tvStatus = tvStatus;
        this.tvDate = tvDate;
        this.tvTimeAgo = tvTimeAgo;
        this.tvAmount = tvAmount;
        this.viewColor = viewColor;
    }
}
