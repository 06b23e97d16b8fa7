/*
 * Holds one freelancer row for the invite list: display text, rating, photo and ids, plus invite
 * and online state. The constructor sets every field once, and callers read the fields directly.
 */
package com.talbetix.app;

class InviteFreePerson {

    String name,protitle,countryname,countryflag;
    String photourl,freelancer_id,projectID;
    int rating,indcomp;
    String feedbacks;
    /**
     * These are boxed Booleans, so they can hold null; code that unboxes them needs a non-null
     * value.
     */
    Boolean invited,isOnline;

    InviteFreePerson(String username, String protitle, String countryname, String countryFlag, int rating, String feedbacks, String photourl, String freelancerId, int indcomp, String projectID, Boolean invited, Boolean isOnline){

        this.name = username;
        this.protitle = protitle;
        this.countryname= countryname;
        this.countryflag = countryFlag;
        this.rating= rating;
        this.feedbacks = feedbacks;
        this.photourl = photourl;
        this.freelancer_id = freelancerId;
        this.indcomp = indcomp;
        this.projectID = projectID;
        this.invited=invited;
        this.isOnline=isOnline;

    }

}
