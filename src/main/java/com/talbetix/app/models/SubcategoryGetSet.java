/*
 * Pairs a subcategory label with its id as two public String fields.
 */
package com.talbetix.app.models;

public class SubcategoryGetSet {
    public String subCategory;
    public String id;
    public SubcategoryGetSet(String subCategory, String id){
        this.subCategory = subCategory;
        this.id = id;
    }
}
