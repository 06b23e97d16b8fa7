/*
 * Holds fixed page addresses for the site, with the titles and descriptions shown in search
 * results. All fields are instance fields, so a caller needs an instance to read them.
 */
package com.talbetix.app.utility;

import android.net.Uri;

public class AppIndexConstants {
    /*index app project homepage url*/
    public String homePage = "http://www.gigmarket.example/";
    /**
     * homePage and dashBoard are plain strings, while the three list pages below are parsed Uri
     * values.
     */
    public String dashBoard = "http://www.gigmarket.example/dashboard";
    public Uri serviceList = Uri.parse("http://www.gigmarket.example/freelance-services");
    public Uri jobList = Uri.parse("http://www.gigmarket.example/freelance-jobs");
    public Uri freelancerList = Uri.parse("http://www.gigmarket.example/freelancers");

    /*Page title To show in Search Result*/
    public String homepageTitle = "Gigmarket";
    /**
     * Titles pair with the addresses above by name prefix, for example joblistTitle with jobList.
     */
    public String dashboardTitle = "Dashboard Gigmarket";
    public String servicelistTitle = "Freelance Services | Best Freelance Services form top Professionals | Gigmarket ";
    public String joblistTitle = "Find Freelance Jobs Online | Freelance Work Projects | Gigmarket ";
    public String freelancerTitle = "Freelancers | Top Freelancer Profiles | Gigmarket ";
    /*Page details To show in Search Result*/
    public String dashboardDescription = "Gigmarket | Community of Trusted Freelancers";
    /**
     * Descriptions follow the same pairing; the home page has a title here but no description.
     */
    public String servicelistDescription = "Freelance Services from top freelance professionals, consultants, freelancers and contractors at Gigmarket.";
    public String joblistDescription = "Find thousands of Freelance Jobs Online at gigmarket.example. Search and apply for jobs that interest you. Browse work opportunities now";
    public String freelancerDescription = "Find and Hire  Freelancers at Gigmarket. Find Freelance Jobs or Hire Freelancers on Gigmarket ";
}
