/*
 * Gathers Kotlin set helpers under one class. Each static method passes its arguments unchanged to
 * SetsKt__SetsJVMKt, SetsKt__SetsKt or SetsKt___SetsKt and returns that result. The class also
 * inherits the members of SetsKt___SetsKt.
 */
package kotlin.collections;

import java.util.HashSet;
import java.util.Set;

public final class SetsKt extends SetsKt___SetsKt {
    /**
     * Expects the mutable set obtained from createSetBuilder once it has been filled.
     */
    public static Set build(Set builder) {
        return SetsKt__SetsJVMKt.build(builder);
    }

    public static Set createSetBuilder() {
        return SetsKt__SetsJVMKt.createSetBuilder();
    }

    public static Set createSetBuilder(int capacity) {
        return SetsKt__SetsJVMKt.createSetBuilder(capacity);
    }

    public static Set emptySet() {
        return SetsKt__SetsKt.emptySet();
    }

    /**
     * Unlike the other factories, the declared return type is HashSet itself.
     */
    public static HashSet hashSetOf(Object... elements) {
        return SetsKt__SetsKt.hashSetOf(elements);
    }

    public static Set minus(Set set, Iterable elements) {
        return SetsKt___SetsKt.minus(set, elements);
    }

    public static Set minus(Set set, Object element) {
        return SetsKt___SetsKt.minus(set, element);
    }

    public static Set mutableSetOf(Object... elements) {
        return SetsKt__SetsKt.mutableSetOf(elements);
    }

    public static Set plus(Set set, Iterable elements) {
        return SetsKt___SetsKt.plus(set, elements);
    }

    public static Set plus(Set set, Object element) {
        return SetsKt___SetsKt.plus(set, element);
    }

    /**
     * A single argument resolves to this overload rather than the varargs one, so it goes to the
     * JVM helper instead of SetsKt__SetsKt.
     */
    public static Set setOf(Object element) {
        return SetsKt__SetsJVMKt.setOf(element);
    }

    public static Set setOf(Object... elements) {
        return SetsKt__SetsKt.setOf(elements);
    }

    /**
     * Whether a null element yields an empty set is decided by SetsKt__SetsKt.
     */
    public static Set setOfNotNull(Object element) {
        return SetsKt__SetsKt.setOfNotNull(element);
    }
}
