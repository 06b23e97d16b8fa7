/*
 * Confirming always throws APIConnectionException, unlike the SDK, which contacts Stripe; the
 * context is ignored.
 */
package com.stripe.android;

import android.content.Context;

import com.stripe.android.exception.APIConnectionException;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;

/**
 * Stand-in for the Stripe Android SDK's client (no registry serves stripe-android, and Stripe's
 * servers can't be reached from here): confirming a PaymentIntent always fails to connect, so
 * Stripe never reports a payment.
 */
public class Stripe {
    private final String publishableKey;

    public Stripe(Context context, String publishableKey) {
        this.publishableKey = publishableKey;
    }

    /** Runs on a background thread, like the SDK's synchronous calls. */
    public PaymentIntent confirmPaymentIntentSynchronous(ConfirmPaymentIntentParams params) throws APIConnectionException {
        throw new APIConnectionException("Could not connect to Stripe to confirm the payment (key "
                + publishableKey + ", intent " + params.clientSecret.split("_secret_")[0] + "). Please try again later.");
    }
}
