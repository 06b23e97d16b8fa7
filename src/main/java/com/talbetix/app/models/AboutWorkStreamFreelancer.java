/*
 * Holds one freelancer's display details for a work stream screen. The constructor sets all nine
 * fields once, and the class has no setters, so changing any value means building a new instance.
 * Callers read the values back through the getters, and each getter returns the stored field
 * unchanged.
 */
package com.talbetix.app.models;

public class AboutWorkStreamFreelancer {

    private String basicInfoResult;

    private String freeLancerID;

    private String userRole;

    private String freelancerName;

    private String freelancerImageUrl;

    private String freelancerCountry;

    private String freelancerFlagUrl;

    /**
     * Kept as a primitive double, so it can never be null, and the constructor stores it as given
     * without any range check.
     */
    private double freelancerRating;

    private boolean isOnline;

    /**
     * Arguments follow field declaration order one to one. Six of them are Strings, so swapping
     * two of them still compiles.
     */
    public AboutWorkStreamFreelancer(String basicInfoResult, String freeLancerID, String userRole, String freelancerName, String freelancerImageUrl, String freelancerCountry, String freelancerFlagUrl, double freelancerRating, boolean isOnline) {
        this.basicInfoResult = basicInfoResult;
        this.freeLancerID = freeLancerID;
        this.userRole = userRole;
        this.freelancerName = freelancerName;
        this.freelancerImageUrl = freelancerImageUrl;
        this.freelancerCountry = freelancerCountry;
        this.freelancerFlagUrl = freelancerFlagUrl;
        this.freelancerRating = freelancerRating;
        this.isOnline = isOnline;
    }

    public String getBasicInfoResult() {
        return basicInfoResult;
    }

    public String getFreeLancerID() {
        return freeLancerID;
    }

    public String getFreelancerName() {
        return freelancerName;
    }

    public String getFreelancerImageUrl() {
        return freelancerImageUrl;
    }

    public String getFreelancerCountry() {
        return freelancerCountry;
    }

    public String getFreelancerFlagUrl() {
        return freelancerFlagUrl;
    }

    public double getFreelancerRating() {
        return freelancerRating;
    }

    public boolean isOnline() {
        return isOnline;
    }
}
