/*
 * Holds one job row parsed in MyProjects: status label and color, title, proposal text, age text,
 * project id and job status id.
 */
package com.talbetix.app;

class MyProjectsGetSet {
    String tvStatus, tvStatusColor, tvTitle, tvProposals, tvTime, projectID, jobStatus;

    MyProjectsGetSet(String tvStatus, String tvStatusColor, String tvTitle, String tvProposals, String tvTime, String projectID, String jobStatus) {
        this.tvStatus = tvStatus;
        this.tvStatusColor = tvStatusColor;
        this.tvTitle = tvTitle;
        this.tvProposals = tvProposals;
        this.projectID = projectID;
        this.tvTime = tvTime;
        this.jobStatus = jobStatus;
    }

}
