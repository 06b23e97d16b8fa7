/*
 * Holds one workstream row parsed from the list response; both list fragments fill it through the
 * constructor and hand it to their adapters.
 */
package com.talbetix.app;

class ActiveWorkstreamGetSet {
    String tvStatus;
    String statusColor;
    String tvTitle;
    String tvName;
    String tvCountry;
    String tvTime;
    String ivFlag;
    String profilePic;
    String id;

    /**
     * The argument order is id, status value, status colour, title, name, country, time, flag,
     * picture, which differs from field order.
     */
    ActiveWorkstreamGetSet(String id, String tvStatus, String statusColor, String tvTitle, String tvName, String tvCountry, String tvTime, String ivFlag, String profilePic) {
        this.id = id;
        this.tvStatus = tvStatus;
        this.tvTitle = tvTitle;
        this.tvName = tvName;
        this.tvCountry = tvCountry;
        this.tvTime = tvTime;
        this.ivFlag = ivFlag;
        this.profilePic = profilePic;
        this.statusColor = statusColor;
    }
}
