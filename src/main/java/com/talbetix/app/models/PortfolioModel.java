/*
 * Immutable portfolio item: the constructor sets all eight final fields once and only getters read
 * them, so editing an item means building a new instance.
 */
package com.talbetix.app.models;

public class PortfolioModel {
    private final int id;
    private final String title;
    private final String imageUrl;
    private final String skills;
    private final String description;
    private final String review;
    private final String reviewCount;
    private final boolean owner;

    /**
     * Arguments are stored in field order without checks. review and reviewCount are Strings, so
     * no count arithmetic happens here, and owner is a primitive flag that cannot be null.
     */
    public PortfolioModel(int id, String title, String imageUrl, String skills, String description, String review, String reviewCount, boolean owner) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.skills = skills;
        this.description = description;
        this.review = review;
        this.reviewCount = reviewCount;
        this.owner = owner;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSkills() {
        return skills;
    }

    public String getDescription() {
        return description;
    }

    public String getReview() {
        return review;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public boolean isOwner() {
        return owner;
    }
}
