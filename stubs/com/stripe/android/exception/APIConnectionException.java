/*
 * Only carries a message.
 */
package com.stripe.android.exception;

/** Stand-in for the Stripe Android SDK's failure to reach Stripe (see com.stripe.android.Stripe). */
public class APIConnectionException extends Exception {
    public APIConnectionException(String message) {
        super(message);
    }
}
