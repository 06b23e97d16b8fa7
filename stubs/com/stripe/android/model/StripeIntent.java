/*
 * Status has two values.
 */
package com.stripe.android.model;

/** Stand-in for the Stripe Android SDK's StripeIntent (see com.stripe.android.Stripe): the states the app tells apart. */
public interface StripeIntent {
    Status getStatus();

    enum Status { RequiresCapture, Succeeded }
}
