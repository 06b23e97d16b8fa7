/*
 * Mutable holder for one of the user's projects: display strings plus four primitive permission
 * flags, canClose, canEdit, canDelete and viewProposal.
 */
package com.talbetix.app.models;

public class MyProjectsGetSet {
    public String tvStatus;
    public String tvStatusColor;
    public String tvTitle;
    public String tvProposals;
    public String projectID;
    public String tvTime;
    public String jobStatus;
    public String activeStatus;
    public boolean canClose;
    public boolean canEdit;
    public boolean canDelete;

    /**
     * Order differs from the fields: tvTime precedes projectID, and the flags arrive as canEdit,
     * canDelete, canClose, viewProposal. viewProposal is declared below the constructor but is
     * still assigned here.
     */
    public MyProjectsGetSet(String tvStatus, String tvStatusColor, String tvTitle, String tvProposals, String tvTime, String projectID, String jobStatus, String activeStatus, boolean canEdit, boolean canDelete, boolean canClose, boolean viewProposal) {
        this.tvStatus = tvStatus;
        this.tvStatusColor = tvStatusColor;
        this.tvTitle = tvTitle;
        this.tvProposals = tvProposals;
        this.projectID = projectID;
        this.tvTime = tvTime;
        this.jobStatus = jobStatus;
        this.activeStatus = activeStatus;
        this.canClose = canClose;
        this.canEdit = canEdit;
        this.canDelete = canDelete;
        this.viewProposal = viewProposal;
    }

    public boolean viewProposal;
}
