/*
 * Holds the display strings of one review: reviewer name, rating, feedback text, creation time and
 * picture.
 */
package com.talbetix.app;

class ReviewsGetSet {
    String imageURL;
    String name;
    String timeAgo;
    String tvDetails;
    String tvReviews;

    ReviewsGetSet(String name, String tvReviews, String tvDetails, String timeAgo, String imageURL) {
        this.name = name;
        this.tvReviews = tvReviews;
        this.tvDetails = tvDetails;
        this.timeAgo = timeAgo;
        this.imageURL = imageURL;
    }
}
