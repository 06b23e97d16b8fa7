/*
 * Holds a subcategory name and its id, set once in the constructor.
 */
package com.talbetix.app;

class SubcategoryGetSet {
     String subCategory;
     String id;

     SubcategoryGetSet(String subCategory, String id){
       this.subCategory = subCategory;
       this.id = id;
     }

}
