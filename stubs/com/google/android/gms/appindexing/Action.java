package com.google.android.gms.appindexing;

import java.util.Objects;

/**
 * Stand-in for Google App Indexing's Action (no registry serves the library): what the user does
 * on which page of the app. Two actions of the same type, status and page are equal, so that an
 * end matches the start built the same way.
 */
public class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    private final String type;
    private final String status;
    private final Thing object;

    Action(String type, String status, Thing object) {
        this.type = type;
        this.status = status;
        this.object = object;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Action)) return false;
        Action that = (Action) other;
        return type.equals(that.type) && Objects.equals(status, that.status)
                && Objects.equals(object.name, that.object.name) && Objects.equals(object.url, that.object.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, status, object.name, object.url);
    }

    @Override
    public String toString() {
        return type + " " + object.name + " <" + object.url + ">";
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
            return new Action(type, status, object);
        }
    }
}
