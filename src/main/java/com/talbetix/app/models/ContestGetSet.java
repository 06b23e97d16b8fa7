/*
 * Mutable holder for one contest listing. Every value, including prize, entries and daysLeft, is
 * kept as a String, so no parsing or arithmetic happens here.
 */
package com.talbetix.app.models;

public class ContestGetSet {
    public String id;
    public String title;
    public String currency;
    public String prize;
    public String guranteed;
    public String featured;
    public String topContest;
    public String sealed;
    public String category;
    public String daysLeft;
    public String entries;
    public String contestStatus;

    /**
     * Parameters follow field declaration order one to one. All twelve are Strings, so a swapped
     * argument compiles silently and lands in the wrong field.
     */
    public ContestGetSet(String id, String title, String currency, String prize, String guranteed, String featured, String topContest, String sealed, String category, String daysLeft, String entries, String contestStatus) {
        this.id = id;
        this.title = title;
        this.currency = currency;
        this.prize = prize;
        this.guranteed = guranteed;
        this.featured = featured;
        this.topContest = topContest;
        this.sealed = sealed;
        this.category = category;
        this.daysLeft = daysLeft;
        this.entries = entries;
        this.contestStatus = contestStatus;
    }
}
