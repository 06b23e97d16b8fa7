/*
 * Holds the data for one received contest entry in package-private fields that the constructor
 * fills once. It has no behaviour of its own, so readers work on the fields directly.
 */
package com.talbetix.app;

class EntriesReceivedGetSet {

    String name;
    String ID;
    String protitle;
    String picURL;
    String feedbacks;
    String projectsCompleted;
    String servicesDelivered;
    String buyersWorked;
    String feedbacksPercent;
    String isSelf;
    Boolean isVerified;
    Boolean indComp;
    String btnText;
    String statusColor;
    String statusText;
    String freeMsgBtnTxt;
    Boolean showWithraw;
    Boolean showReject;
    String rating;
    Boolean isOnline;
    String workID;
    String countryname;
    String countryflag;
    Boolean shortlisted;
    Boolean recommend;
    String upvotes;
    String uploads;
    String appreciate;
    String isself;
    Boolean isawarded;

    /**
     * Several parameters go to fields with different names: contestheadline fills protitle,
     * totalProjects fills projectsCompleted, totalServicesDelivered fills servicesDelivered and
     * totalBuyers fills buyersWorked. The two self flags are separate: isself fills isSelf and
     * isself1 fills isself. Values are stored as passed, with no checks, so a Boolean field may
     * hold null, and unboxing it would then throw.
     */
    EntriesReceivedGetSet(String id, String name, String picURL, String contestheadline, String countryname,
                          String countryFlag,  String feedbacks, String totalProjects, String totalServicesDelivered,
                          String totalBuyers, String feedbackspercent, String isself, String rating, Boolean isonline,
                          Boolean verified, Boolean indComp, String btnText, String statusColor, String statusText,
                          Boolean showReject, String freeMsgBtnTxt, Boolean showWithraw, String workID, Boolean shortlisted,
                          Boolean recommend, String upvotes, String uploads, String appreciate, String isself1, Boolean isawarded)
    {
        this.ID = id;
        this.name = name;
        this.protitle = contestheadline;
        this.countryname = countryname;
        this.countryflag = countryFlag;
        this.feedbacks = feedbacks;
        this.projectsCompleted = totalProjects;
        this.servicesDelivered = totalServicesDelivered;
        this.buyersWorked = totalBuyers;
        this.feedbacksPercent = feedbackspercent;
        this.isSelf = isself;
        this.rating = rating;
        this.picURL = picURL;
        this.isOnline = isonline;
        this.isVerified = verified;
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
        this.upvotes = upvotes;
        this.uploads = uploads;
        this.appreciate = appreciate;
        this.isself = isself1;
        this.isawarded = isawarded;

    }

}
