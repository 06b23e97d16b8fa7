/*
 * Holds one invitation row's display strings plus its job and action ids, filled by
 * ProjectInvitations from each JSON item.
 */
package com.talbetix.app;

class ProjectInvitationsGetSet {
    String tvTitle, tvAmount, tvInvitedBy, tvAgo, projectID, actionID;

    ProjectInvitationsGetSet(String tvTitle, String tvAmount, String tvInvitedBy, String tvAgo, String projectID, String actionID) {
        this.tvTitle = tvTitle;
        this.tvAmount = tvAmount;
        this.tvInvitedBy = tvInvitedBy;
        this.tvAgo = tvAgo;
        this.projectID = projectID;
        this.actionID = actionID;
    }

}
