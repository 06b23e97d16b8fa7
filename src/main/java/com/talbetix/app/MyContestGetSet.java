/*
 * Holds one contest row as plain strings, built by MyContest.getList from one element of the
 * response's data array and placed in the list handed to RVMyContest.
 */
package com.talbetix.app;

class MyContestGetSet {

    String total_views;
    String tvStatusColor;
    String tvTitle;
    String tvProposals;
    String tvTime;
    String contestID;
    String jobStatus;

    String catsubcat;
    String desc;
    String prize;
    String guranteed;
    String featured;
    String sealed;
    String status;
    String topcontest;
    String enddate;
    String visibility;
    /**
     * Arguments are positional and every one is a String, so callers must keep this exact order,
     * with status last even though its field is declared before topcontest. Swapping two arguments
     * compiles without error but stores the values in the wrong fields.
     */
    MyContestGetSet(String total_views, String tvStatusColor,String tvTitle, String tvProposals, String tvTime,String contestID,String jobStatus, String catsubcat, String desc, String prize, String guranteed, String featured, String sealed, String topcontest, String enddate, String visibility, String status) {

        this.total_views = total_views;
        this.tvStatusColor=tvStatusColor;
        this.tvTitle = tvTitle;
        this.tvProposals = tvProposals;
        this.tvTime = tvTime;
        this.contestID=contestID;
        this.jobStatus=jobStatus;

        this.catsubcat=catsubcat;
        this.desc=desc;
        this.prize=prize;
        this.guranteed=guranteed;
        this.featured=featured;
        this.sealed=sealed;
        this.topcontest=topcontest;
        this.enddate=enddate;
        this.visibility=visibility;
        this.status=status;
    }
}
