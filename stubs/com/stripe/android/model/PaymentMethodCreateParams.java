/*
 * createCard only wraps the card.
 */
package com.stripe.android.model;

/** Stand-in for the Stripe Android SDK's payment method to create (see com.stripe.android.Stripe). */
public class PaymentMethodCreateParams {
    final CardParams card;

    private PaymentMethodCreateParams(CardParams card) {
        this.card = card;
    }

    public static PaymentMethodCreateParams createCard(CardParams card) {
        return new PaymentMethodCreateParams(card);
    }
}
