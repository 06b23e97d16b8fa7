/*
 * Holds one freelancer row parsed from a list response in FindFreelancer and shown through the
 * persons list given to RVAdapter. The constructor sets every field once, the fields are read
 * directly, and feedbacks already holds its display text.
 */
package com.talbetix.app;

class FreePerson {
    String name;
    String protitle;
    String countryname;
    String countryflag;
    int rating;
    String feedbacks;
    String photourl;
    String freelancer_id;
    int indcomp;
    Boolean online;
    Boolean verified;

    FreePerson(String name, String protitle, String countryname, String countryflag, int rating, String feedbacks, String photourl, String id, int indcomp, Boolean online, Boolean verified){
        this.name = name;
        this.protitle = protitle;
        this.countryname = countryname;
        this.countryflag = countryflag;
        this.rating = rating;
        this.feedbacks = feedbacks;
        this.photourl = photourl;
        this.freelancer_id = id;
        this.indcomp = indcomp;
        this.online = online;
        this.verified = verified;
    }

}
