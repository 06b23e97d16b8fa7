/*
 * Plain holder grouping a category, an id and a details string.
 */
package com.talbetix.app;

class ContestCatGetSet {
    String category, id, details;

    ContestCatGetSet(String category, String id, String details) {
        this.category = category;
        this.id = id;
        this.details = details;
    }
}
