/*
 * getStatus always returns null.
 */
package com.stripe.android.model;

/** Stand-in for the Stripe Android SDK's PaymentIntent (see com.stripe.android.Stripe); none is ever returned. */
public class PaymentIntent implements StripeIntent {
    private Status status;

    public Status getStatus() {
        return status;
    }
}
