/*
 * Mutable record of one education entry. id is a primitive int, while startYear and endYear are
 * Strings stored without parsing, so nothing here checks that the end year follows the start year.
 */
package com.talbetix.app.models;

public class EducationModel {
    public int id;
    public String school;
    public String field;
    public String degree;
    public String startYear;
    public String endYear;

    public EducationModel(int id, String school, String field, String degree, String startYear, String endYear) {
        this.id = id;
        this.school = school;
        this.field = field;
        this.degree = degree;
        this.startYear = startYear;
        this.endYear = endYear;
    }

}
