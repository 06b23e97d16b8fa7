/*
 * Holds one contest listing as plain strings, all set once by the constructor and read through
 * package-private fields.
 */
package com.talbetix.app;

class ContestGetSet {
    String category, title, currency, prize, guranteed, featured, topContest, sealed, entries, id, daysLeft;

    /**
     * The argument order differs from the field order: id comes first and category ninth, so
     * callers must follow this signature.
     */
    ContestGetSet(String id, String title, String currency, String prize,
                  String guranteed, String featured, String topContest,
                  String sealed, String category, String daysLeft, String entries) {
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
    }

}
