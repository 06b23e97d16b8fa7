/*
 * No equals: actions match only as one object.
 */
package com.google.firebase.appindexing;

/**
 * Stand-in for Firebase App Indexing's Action (no registry serves the library): what the user does
 * on which page of the app, for the search index.
 */
public class Action {
    private final String type;
    private final String name;
    private final String url;

    public Action(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    @Override
    public String toString() {
        return type + " " + name + " <" + url + ">";
    }
}
