/*
 * Holds one sent-proposal row filled by ProposalSent's parser: job status text and colour as the
 * top pair, proposal status as the bottom pair, title, sent date and job id.
 */
package com.talbetix.app;

class ProposalSentGetSet {
    String statusTextTop;
    String statusColorTop;
    String statusTextDown;
    String statusColorDown;
    String title;
    String timeAgo;
    String projectID;

    ProposalSentGetSet(String ttop, String ctop, String tdown, String cdown, String title, String ago, String id) {
        this.statusTextTop = ttop;
        this.statusColorTop = ctop;
        this.statusTextDown = tdown;
        this.statusColorDown = cdown;
        this.title = title;
        this.timeAgo = ago;
        this.projectID = id;
    }
}
