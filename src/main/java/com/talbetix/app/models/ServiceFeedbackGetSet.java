/*
 * Pairs the client side and the freelancer side of one feedback exchange: image, flag, name,
 * country, time and feedback text for each, twelve public String fields in all. The constructor
 * takes them as alternating client and freelancer pairs in that order. Every parameter is a
 * String, so the compiler cannot catch two swapped adjacent arguments, and the two sides would be
 * mixed without any error.
 */
package com.talbetix.app.models;

public class ServiceFeedbackGetSet {

    public String clientImage;
    public String freelancerImage;
    public String clientFlag;
    public String freelancerFlag;
    public String clientName;
    public String freelancerName;
    public String clientCountry;
    public String freelancerCountry;
    public String clientTime;
    public String freelancerTime;
    public String clientFeedback;
    public String freelancerFeedback;


    public ServiceFeedbackGetSet(String clientImage, String freelancerImage, String clientFlag, String freelancerFlag, String clientName, String freelancerName, String clientCountry, String freelancerCountry, String clientTime, String freelancerTime, String clientFeedback, String freelancerFeedback) {
        this.clientImage = clientImage;
        this.freelancerImage = freelancerImage;
        this.clientFlag = clientFlag;
        this.freelancerFlag = freelancerFlag;
        this.clientName = clientName;
        this.freelancerName = freelancerName;
        this.clientCountry = clientCountry;
        this.freelancerCountry = freelancerCountry;
        this.clientTime = clientTime;
        this.freelancerTime = freelancerTime;
        this.clientFeedback = clientFeedback;
        this.freelancerFeedback = freelancerFeedback;
    }

}
