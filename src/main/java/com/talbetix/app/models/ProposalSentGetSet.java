/*
 * Carries one sent-proposal row as seven public String fields set once by the constructor in
 * declaration order. The top and bottom status texts each have a matching colour string, and the
 * fields are non-final, so any caller can overwrite them later.
 */
package com.talbetix.app.models;

public class ProposalSentGetSet {
    public String statusTextTop;
    public String statusColorTop;
    public String statusTextDown;
    public String statusColorDown;
    public String title;
    public String timeAgo;
    public String projectID;

    public ProposalSentGetSet(String statusTextTop, String statusColorTop, String statusTextDown, String statusColorDown, String title, String timeAgo, String projectID) {
        this.statusTextTop = statusTextTop;
        this.statusColorTop = statusColorTop;
        this.statusTextDown = statusTextDown;
        this.statusColorDown = statusColorDown;
        this.title = title;
        this.timeAgo = timeAgo;
        this.projectID = projectID;
    }
}
