/*
 * Serializable, so it can be put in a Bundle or an Intent extra; both fields are public and can be
 * changed in place.
 */
package com.talbetix.app.models;

import java.io.Serializable;

/**
 * A name with the code that goes with it: a skill tag and its id, a country name and its code, a
 * workstream title and its id. The code sits in email. Token views and dropdowns show the name.
 */
public class Person implements Serializable {

    public String name;
    public String email;

    public Person(String name, String email) {
        this.name = name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Adapters that draw items through toString, such as ArrayAdapter, show the name; this
        // returns null when name is null.
        return name;
    }
}
