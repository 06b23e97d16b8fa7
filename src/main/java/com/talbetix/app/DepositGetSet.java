/*
 * Holds the five display strings for one deposit row, which the deposit list parser fills in
 * constructor order.
 */
package com.talbetix.app;

class DepositGetSet {
    String tvStatus, tvDate, tvTimeAgo, tvAmount, viewColor;

    DepositGetSet(String tvStatus, String tvDate, String tvTimeAgo, String tvAmount, String viewColor) {
        this.tvStatus = tvStatus;
        this.tvDate = tvDate;
        this.tvTimeAgo = tvTimeAgo;
        this.tvAmount = tvAmount;
        this.viewColor = viewColor;
    }
}
