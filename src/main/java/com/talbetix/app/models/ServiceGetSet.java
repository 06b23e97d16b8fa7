/*
 * Holds one service listing as eight public String fields set in constructor order. Cost, ratings,
 * activeDiscount and isFeatured are all text, so any numeric or true/false use needs parsing by
 * the caller.
 */
package com.talbetix.app.models;

public class ServiceGetSet {
    public String projectName;
    public String tvBuyers;
    public String ratings;
    public String cost;
    public String imageURL;
    public String id;
    public String activeDiscount;
    public String isFeatured;

    public ServiceGetSet(String projectName, String tvBuyers, String ratings, String cost, String imageURL, String id, String activeDiscount, String isFeatured) {
        this.projectName = projectName;
        this.tvBuyers = tvBuyers;
        this.ratings = ratings;
        this.cost = cost;
        this.imageURL = imageURL;
        this.id = id;
        this.activeDiscount = activeDiscount;
        this.isFeatured = isFeatured;
    }
}
