/*
 * Mutable holder for one project invitation row. It pairs the display texts tvTitle, tvAmount,
 * tvInvitedBy and tvAgo with two separate identifiers, projectID and actionID, all stored in field
 * order.
 */
package com.talbetix.app.models;

public class ProjectInvitationsGetSet {
    public String tvTitle;
    public String tvAmount;
    public String tvInvitedBy;
    public String tvAgo;
    public String projectID;
    public String actionID;

    public ProjectInvitationsGetSet(String tvTitle, String tvAmount, String tvInvitedBy, String tvAgo, String projectID, String actionID) {
        this.tvTitle = tvTitle;
        this.tvAmount = tvAmount;
        this.tvInvitedBy = tvInvitedBy;
        this.tvAgo = tvAgo;
        this.projectID = projectID;
        this.actionID = actionID;

    }
}
