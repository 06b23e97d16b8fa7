/*
 * Mutable holder for one of the user's contests. It carries display strings, contest options kept
 * as Strings, and three permission flags. Values are stored as given, and no field is derived from
 * another.
 */
package com.talbetix.app.models;

public class MyContestGetSet {
    public String total_views;
    public String tvStatusColor;
    public String tvTitle;
    public String tvProposals;
    public String contestID;
    public String tvTime;
    public String jobStatus;
    public String catsubcat;
    public String desc;
    public String prize;
    public String guranteed;
    public String featured;
    public String sealed;
    public String topcontest;
    public String enddate;
    public String visibility;
    public String status;
    /**
     * These three are primitive booleans, so they always hold true or false, unlike String options
     * above such as featured and sealed, which can be null.
     */
    public boolean canEdit;
    public boolean canDelete;
    public boolean canClose;

    /**
     * tvTime comes before contestID in the argument list, although the fields are declared the
     * other way round. The other arguments follow field order.
     */
    public MyContestGetSet(String total_views, String tvStatusColor, String tvTitle, String tvProposals, String tvTime, String contestID, String jobStatus, String catsubcat, String desc, String prize, String guranteed, String featured, String sealed, String topcontest, String enddate, String visibility, String status, boolean canEdit, boolean canDelete, boolean canClose) {
        this.total_views = total_views;
        this.tvStatusColor = tvStatusColor;
        this.tvTitle = tvTitle;
        this.tvProposals = tvProposals;
        this.contestID = contestID;
        this.tvTime = tvTime;
        this.jobStatus = jobStatus;
        this.catsubcat = catsubcat;
        this.desc = desc;
        this.prize = prize;
        this.guranteed = guranteed;
        this.featured = featured;
        this.sealed = sealed;
        this.topcontest = topcontest;
        this.enddate = enddate;
        this.visibility = visibility;
        this.status = status;
        this.canEdit = canEdit;
        this.canDelete = canDelete;
        this.canClose = canClose;
    }
}
