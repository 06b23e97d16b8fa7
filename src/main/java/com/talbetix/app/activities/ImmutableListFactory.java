package com.talbetix.app.activities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ImmutableListFactory {

    /** Copies the elements into an unmodifiable list, rejecting null elements. */
    public static List fromArray(Object[] elements) {

        ArrayList<Object> elementList = new ArrayList<>(elements.length);

        for(Object element:elements)
        {
            Objects.requireNonNull(element);
            elementList.add(element);
        }

        return Collections.unmodifiableList(elementList);
    }
}
