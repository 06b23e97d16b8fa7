/*
 * Declares an empty public interface, so implementers must provide no methods.
 */
package com.talbetix.app;

public interface OnPhoneChangedListener {
}
