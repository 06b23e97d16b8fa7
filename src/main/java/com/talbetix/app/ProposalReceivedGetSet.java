/*
 * Holds the values of one received proposal for the list, filled once through the constructor from
 * the JSON fields that ProposalReceivedFragment parses.
 */
package com.talbetix.app;

/**
 * No methods; the fields are package-private and are read directly within the package.
 */
class ProposalReceivedGetSet {
    String ID;
    String name;
    String protitle;
    String countryname;
    String countryflag;
    String feedbacks;
    String projectsCompleted;
    String servicesDelivered;
    String buyersWorked;
    String feedbacksPercent;
    /**
     * Copied from the response-level "self" value, so every row from one response holds the same
     * value.
     */
    String isSelf;
    String rating;
    String picURL;
    Boolean isOnline;
    Boolean isVerified;
    /**
     * True only when "uservice_status" was "1".
     */
    Boolean indComp;
    String btnText;
    String statusColor;
    Boolean showReject;
    String statusText;
    /**
     * Holds the same "firstbtntext" value as btnText.
     */
    String freeMsgBtnTxt;
    Boolean showWithraw;
    String workID;
    Boolean shortlisted;
    Boolean recommend;
    String unreadinteraction;
    Boolean featured;
    Boolean elite;

    /**
     * The parameter order differs from the field order (picURL comes third, after name), so
     * callers must match this signature exactly. Every field is a plain assignment with no copying
     * or null checks.
     */
    ProposalReceivedGetSet(String ID, String name, String picURL, String protitle, String countryname, String countryflag, String feedbacks, String projectsCompleted, String servicesDelivered, String buyersWorked, String feedbacksPercent, String isSelf, String rating, Boolean isOnline, Boolean isVerified, Boolean indComp, String btnText, String statusColor, String statusText, Boolean showReject, String freeMsgBtnTxt, Boolean showWithraw, String workID, Boolean shortlisted, Boolean recommend, String unreadinteraction, Boolean featured, Boolean elite) {
        this.ID = ID;
        this.name = name;
        this.protitle = protitle;
        this.countryname = countryname;
        this.countryflag = countryflag;
        this.feedbacks = feedbacks;
        this.projectsCompleted = projectsCompleted;
        this.servicesDelivered = servicesDelivered;
        this.buyersWorked = buyersWorked;
        this.feedbacksPercent = feedbacksPercent;
        this.isSelf = isSelf;
        this.rating = rating;
        this.picURL = picURL;
        this.isOnline = isOnline;
        this.isVerified = isVerified;
        this.indComp = indComp;
        this.btnText = btnText;
        this.statusColor = statusColor;
        this.showReject = showReject;
        this.statusText = statusText;
        this.freeMsgBtnTxt = freeMsgBtnTxt;
        this.showWithraw = showWithraw;
        this.workID = workID;
        this.shortlisted = shortlisted;
        this.recommend = recommend;
        this.unreadinteraction = unreadinteraction;
        this.featured = featured;
        this.elite = elite;
    }
}
