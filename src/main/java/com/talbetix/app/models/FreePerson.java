/*
 * Mutable holder for one freelancer listing. It mixes primitive ints (rating, freelancer_id,
 * indcomp), which cannot be null, with Boolean wrappers (online, verified, isPro), which can.
 */
package com.talbetix.app.models;

public class FreePerson {

    public String name;
    public String protitle;
    public String countryname;
    public String countryflag;
    /**
     * rating is an int, so a fractional rating must be rounded or truncated by the caller before
     * it is passed in.
     */
    public int rating;
    public String feedbacks;
    public String photourl;
    public int freelancer_id;
    public int indcomp;
    public Boolean online;
    public Boolean verified;
    public String last_access;
    public Boolean isPro;
    public String badge;

    /**
     * Parameters follow field declaration order one to one, and each value is stored as given.
     */
    public FreePerson(String name, String protitle, String countryname, String countryflag, int rating, String feedbacks, String photourl, int freelancer_id, int indcomp, Boolean online, Boolean verified, String last_access, Boolean isPro, String badge) {
        this.name = name;
        this.protitle = protitle;
        this.countryname = countryname;
        this.countryflag = countryflag;
        this.rating = rating;
        this.feedbacks = feedbacks;
        this.photourl = photourl;
        this.freelancer_id = freelancer_id;
        this.indcomp = indcomp;
        this.online = online;
        this.verified = verified;
        this.last_access = last_access;
        this.isPro = isPro;
        this.badge = badge;
    }


}
