/*
 * Holds one review as eight public, non-final String fields set by the constructor. The parameter
 * order (name, feedback_id, tvReviews, tvDetails, category, timeAgo, imageURL, feedbackType)
 * differs from the field declaration order, so positional calls must follow the parameter list.
 */
package com.talbetix.app.models;

public class ReviewsGetSet {
    public String tvReviews;
    public String tvDetails;
    public String imageURL;
    public String name;
    public String category;
    public String timeAgo;
    public String feedback_id;
    public String feedbackType;

    public ReviewsGetSet(String name, String feedback_id, String tvReviews, String tvDetails, String category, String timeAgo, String imageURL, String feedbackType) {
        this.name = name;
        this.feedback_id = feedback_id;
        this.tvReviews = tvReviews;
        this.tvDetails = tvDetails;
        this.category = category;
        this.timeAgo = timeAgo;
        this.imageURL = imageURL;
        this.feedbackType = feedbackType;
    }
}
