/*
 * Factory wraps the payment method and client secret, checking nothing.
 */
package com.stripe.android.model;

/**
 * Stand-in for the Stripe Android SDK's confirmation of a PaymentIntent, named by its client
 * secret, with a new payment method (see com.stripe.android.Stripe).
 */
public class ConfirmPaymentIntentParams {
    public final String clientSecret;
    final PaymentMethodCreateParams paymentMethod;

    private ConfirmPaymentIntentParams(PaymentMethodCreateParams paymentMethod, String clientSecret) {
        this.paymentMethod = paymentMethod;
        this.clientSecret = clientSecret;
    }

    public static ConfirmPaymentIntentParams createWithPaymentMethodCreateParams(PaymentMethodCreateParams paymentMethod, String clientSecret) {
        return new ConfirmPaymentIntentParams(paymentMethod, clientSecret);
    }
}
