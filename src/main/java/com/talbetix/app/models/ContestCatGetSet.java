/*
 * Mutable holder for one contest category entry.
 */
package com.talbetix.app.models;

public class ContestCatGetSet {
    public String id;
    public String category;
    public String details;

    /**
     * Takes the category first and the id second, the reverse of field declaration order.
     */
    public ContestCatGetSet(String tvCategory, String id, String details) {
        this.category = tvCategory;
        this.id = id;
        this.details = details;
    }
}
