/*
 * Declares an empty final class with no fields or methods.
 */
package com.talbetix.app.common;

public final class TLApplication$$ExternalSyntheticApiModelOutline0 {
}
