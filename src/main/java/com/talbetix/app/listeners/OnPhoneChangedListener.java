/*
 * Declares an empty interface with no methods for implementers to provide.
 */
package com.talbetix.app.listeners;

public interface OnPhoneChangedListener {
}
