/*
 * Mutable holder for one freelancer shown in an invite list. It carries the same kind of profile
 * fields as a listing, plus projectID and an invited flag, and callers can overwrite any of them
 * since the fields are public.
 */
package com.talbetix.app.models;

public class InviteFreePerson {

    public String name;
    public String protitle;
    public String countryname;
    public String countryflag;
    public int rating;
    public String feedbacks;
    public String photourl;
    public int freelancer_id;
    public int indcomp;
    public String projectID;
    public Boolean invited;
    public Boolean isOnline;

    /**
     * Arguments are stored in declaration order. invited and isOnline are Boolean wrappers, so
     * null is accepted here, but unboxing it later throws NullPointerException.
     */
    public InviteFreePerson(String name, String protitle, String countryname, String countryflag, int rating, String feedbacks, String photourl, int freelancer_id, int indcomp, String projectID, Boolean invited, Boolean isOnline) {
        this.name = name;
        this.protitle = protitle;
        this.countryname = countryname;
        this.countryflag = countryflag;
        this.rating = rating;
        this.feedbacks = feedbacks;
        this.photourl = photourl;
        this.freelancer_id = freelancer_id;
        this.indcomp = indcomp;
        this.projectID = projectID;
        this.invited = invited;
        this.isOnline = isOnline;
    }

}
