/*
 * Equality compares toString: type, status and the Thing's name and url, not its description;
 * build turns a null status into empty.
 */
package com.google.android.gms.appindexing;

import java.util.Objects;

/**
 * Stand-in for Google App Indexing's Action (no registry serves the library): what the user does
 * (type, status) on which page (a Thing). Two actions alike in all of these are equal, so the end
 * of a view matches its start.
 */
public class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    private final String type, status;
    private final Thing object;

    Action(String type, String status, Thing object) {
        this.type = type;
        this.status = status;
        this.object = object;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Action && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return type + " " + status + " " + (object == null ? "" : object.name + " <" + object.url + ">");
    }

    public static class Builder {
        private final String type;
        private String status;
        private Thing object;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setObject(Thing object) {
            this.object = object;
            return this;
        }

        public Builder setActionStatus(String status) {
            this.status = status;
            return this;
        }

        public Action build() {
            return new Action(type, Objects.toString(status, ""), object);
        }
    }
}
