/*
 * Mutable record of one work experience entry. Start and end months and years are separate
 * Strings, and currentlyWorking is a String rather than a boolean, so any interpretation of them
 * happens in calling code.
 */
package com.talbetix.app.models;

public class ExperienceModel {
    public int id;
    public String company;
    public String designation;
    public String location;
    public String employmentType;
    public String startMonth;
    public String startYear;
    public String endMonth;
    public String endYear;
    public String currentlyWorking;

    /**
     * Arguments map to fields in declaration order, with start month and year coming before end
     * month and year.
     */
    public ExperienceModel(int id, String company, String designation, String location, String employmentType, String startMonth, String startYear, String endMonth, String endYear, String currentlyWorking) {
        this.id = id;
        this.company = company;
        this.designation = designation;
        this.location = location;
        this.employmentType = employmentType;
        this.startMonth = startMonth;
        this.startYear = startYear;
        this.endMonth = endMonth;
        this.endYear = endYear;
        this.currentlyWorking = currentlyWorking;
    }

}
