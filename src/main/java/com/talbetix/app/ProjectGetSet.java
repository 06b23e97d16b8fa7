/*
 * Holds the text fields of one job entry, set once through the constructor and read directly from
 * the package.
 */
package com.talbetix.app;

class ProjectGetSet {
    String projectName, tvBudget, proposalNum, skillsLayout, id, isPrivate, isNDA, isFeatured, isUrgent, isRecruiter;


    /**
     * Flag arguments come in the order featured, NDA, private, recruiter, urgent, which differs
     * from the field order, so callers must follow the constructor order.
     */
    ProjectGetSet(String projectName, String tvBudget, String proposalNum, String skillsLayout, String id, String isFeatured, String isNDA,  String isPrivate, String isRecruiter, String isUrgent) {
        this.projectName = projectName;
        this.tvBudget = tvBudget;
        this.proposalNum = proposalNum;
        this.skillsLayout = skillsLayout;
        this.isFeatured = isFeatured;
        this.id = id;
        this.isNDA = isNDA;
        this.isPrivate = isPrivate;
        this.isUrgent = isUrgent;
        this.isRecruiter = isRecruiter;
    }

}
