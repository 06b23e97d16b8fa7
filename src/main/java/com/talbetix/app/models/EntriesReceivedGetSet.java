/*
 * Mutable holder for one received entry, combining the submitter's profile data, status and button
 * texts, and per-entry flags. The single constructor fills all thirty fields from thirty
 * arguments, and callers then read or overwrite the public fields directly. No field is derived
 * from another, so any combination of the flags can be stored.
 */
package com.talbetix.app.models;

public class EntriesReceivedGetSet {
    public String ID;
    public String name;
    public String protitle;
    public String countryname;
    public String countryflag;
    public String feedbacks;
    public String projectsCompleted;
    public String servicesDelivered;
    public String buyersWorked;
    public String feedbacksPercent;
    /**
     * isSelf and the later isself are two separate fields that differ only in case, and each is
     * filled from its own constructor argument.
     */
    public String isSelf;
    public String rating;
    public String picURL;
    /**
     * The Boolean fields are wrapper types and can hold null. Unboxing a null one in a condition
     * throws NullPointerException.
     */
    public Boolean isOnline;
    public Boolean isVerified;
    public Boolean indComp;
    public String btnText;
    public String statusColor;
    public Boolean showReject;
    public String statusText;
    public String freeMsgBtnTxt;
    public Boolean showWithraw;
    public String workID;
    public Boolean shortlisted;
    public Boolean recommend;
    public String upvotes;
    public String uploads;
    public Boolean appreciate;
    public String isself;
    public Boolean isawarded;

    /**
     * Argument order differs from field order: picURL comes third, before ptitle, which is stored
     * in protitle, and statusText comes before showReject. Most arguments are Strings or Booleans,
     * so misplaced values still compile, and callers must follow this parameter list rather than
     * the field list.
     */
    public EntriesReceivedGetSet(String ID, String name, String picURL, String ptitle, String countryname, String countryflag, String feedbacks, String projectsCompleted, String servicesDelivered, String buyersWorked, String feedbacksPercent, String isSelf, String rating, Boolean isOnline, Boolean isVerified, Boolean indComp, String btnText, String statusColor, String statusText, Boolean showReject, String freeMsgBtnTxt, Boolean showWithraw, String workID, Boolean shortlisted, Boolean recommend, String upvotes, String uploads, Boolean appreciate, String isself, Boolean isawarded) {

        this.ID = ID;
        this.name = name;
        this.protitle = ptitle;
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
        this.upvotes = upvotes;
        this.uploads = uploads;
        this.appreciate = appreciate;
        this.isself = isself;
        this.isawarded = isawarded;
    }
}
