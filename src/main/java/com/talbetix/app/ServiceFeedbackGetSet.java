/*
 * Holds one pair of feedback entries for a service, one from the client side and one from the
 * freelancer side, as plain strings set once in the constructor and read directly from the
 * package-private fields.
 */
package com.talbetix.app;

class ServiceFeedbackGetSet {
    String clientImage;
    String freelancerImage;
    String clientFlag;
    String freelancerFlag;
    String clientName;
    String freelancerName;
    String clientCountry;
    String freelancerCountry;
    String clientTime;
    String freelancerTime;
    String clientFeedback;
    String freelancerFeedback;

    /**
     * Arguments alternate client then freelancer for each attribute, so swapping two neighbours
     * still compiles but silently mixes up the sides.
     */
    ServiceFeedbackGetSet(String client_Image, String freelancer_Image,
                          String client_Flag, String freelancer_Flag,
                          String client_Name, String freelancer_Name,
                          String client_Country, String freelancer_Country,
                          String client_Time, String freelancer_Time,
                          String client_Feedback, String freelancer_Feedback) {
        clientImage = client_Image;
        freelancerImage = freelancer_Image;
        clientFlag = client_Flag;
        freelancerFlag = freelancer_Flag;
        clientName = client_Name;
        freelancerName = freelancer_Name;
        clientCountry = client_Country;
        freelancerCountry = freelancer_Country;
        clientTime = client_Time;
        freelancerTime = freelancer_Time;
        clientFeedback = client_Feedback;
        freelancerFeedback = freelancer_Feedback;
    }
}
