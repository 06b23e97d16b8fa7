/*
 * Holds one service listing's display values as plain strings. They are set once through the
 * constructor and read directly through package-private fields.
 */
package com.talbetix.app;

class ServiceGetSet {
    String projectName, tvBuyers, ratings, cost, imageURL, id, activeDiscount, isFeatured;

    ServiceGetSet(String projectName, String tvBuyers, String ratings, String cost, String imageURL, String id, String activeDiscount, String isFeatured) {
        super();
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
