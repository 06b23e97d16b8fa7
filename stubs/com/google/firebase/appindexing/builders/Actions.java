/*
 * Type is the fixed "ViewAction".
 */
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

/** Stand-in for Firebase App Indexing's Actions builders (not served): the view action of a page. */
public class Actions {
    public static Action newView(String name, String url) {
        return new Action("ViewAction", name, url);
    }
}
