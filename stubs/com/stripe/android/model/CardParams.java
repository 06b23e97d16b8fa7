/*
 * Stores the card fields unchecked.
 */
package com.stripe.android.model;

/** Stand-in for the Stripe Android SDK's card details (see com.stripe.android.Stripe). */
public class CardParams {
    final String number, cvc;
    final int expMonth, expYear;

    public CardParams(String number, int expMonth, int expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }
}
