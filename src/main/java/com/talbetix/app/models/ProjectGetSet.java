/*
 * Mutable holder for one project listing, with flags such as isFeatured, isNDA, isPrivate and
 * isUrgent kept as Strings rather than booleans.
 */
package com.talbetix.app.models;

public class ProjectGetSet {
    public String projectName;
    public String tvBudget;
    public String proposalNum;
    public String skillsLayout;
    public String isFeatured;
    public String id;
    public String isNDA;
    public String isPrivate;
    public String isUrgent;
    public String isRecruiter;

    /**
     * Order differs from the fields: id precedes isFeatured, and isRecruiter precedes isUrgent.
     * Every argument is a String, so a swap still compiles.
     */
    public ProjectGetSet(String projectName, String tvBudget, String proposalNum, String skillsLayout, String id, String isFeatured, String isNDA, String isPrivate, String isRecruiter, String isUrgent) {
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
