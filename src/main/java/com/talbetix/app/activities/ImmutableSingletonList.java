package com.talbetix.app.activities;

import java.util.List;

public final class ImmutableSingletonList {

    /** Returns an unmodifiable list holding the given element. */
    public static List of(Object element) {
        return ImmutableListFactory.fromArray((new Object[] {element}));
    }
}
