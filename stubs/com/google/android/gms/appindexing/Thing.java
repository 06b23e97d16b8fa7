/*
 * Builder fields pass to Thing unchecked; any not set stays null.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * Stand-in for Google App Indexing's Thing (no registry serves the library): the page of the app
 * that an action is about, by name, description and web address.
 */
public class Thing {
    final String name, description;
    final Uri url;

    Thing(String name, String description, Uri url) {
        this.name = name;
        this.description = description;
        this.url = url;
    }

    public static class Builder {
        private String name, description;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Thing build() {
            return new Thing(name, description, url);
        }
    }
}
