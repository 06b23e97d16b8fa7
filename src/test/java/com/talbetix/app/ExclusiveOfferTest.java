/*
 * Checks the upsell after a freelancer's first proposal. The proposal pop-up leads to the
 * exclusive offer screen, which loads its prices from the server. Buying then creates a membership
 * order, records its type and id in the preferences, and opens the checkout for it.
 */
package com.talbetix.app;

import com.google.gson.JsonObject;
import com.talbetix.app.activities.ExclusiveOfferActivity;
import com.talbetix.app.activities.SendProposal;
import com.talbetix.app.activities.TLOrder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ExclusiveOfferTest extends FindWorkTest {

    @Test
    public void theFirstProposalLeadsToTheOfferWhoseCheckoutOpensTheOrder() {
        logIn("asha@example.com");
        // Project 2, a price of 12000 and a deposit of 3000; being this account's first proposal,
        // it leaves the offer pop-up open.
        SendProposal form = sendFixedProposal(2, "12000", "3000");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnExclusiveOffer).performClick();
        ExclusiveOfferActivity offer = next(form, ExclusiveOfferActivity.class).get();
        // The prices arrive from the server after setup, so the offer price being non-empty means
        // every price field is filled.
        waitFor(() -> !text(offer, R.id.offerPrice).isEmpty());
        assertEquals("₹ 999", text(offer, R.id.actualPrice));
        assertEquals("₹ 499", text(offer, R.id.offerPrice));
        assertEquals("10 a month 80 a month", text(offer, R.id.proposal_ppm));
        assertEquals("Up to 80 proposals a month", text(offer, R.id.bidding_limit_proposals));

        offer.findViewById(R.id.buyButton).performClick();
        // The checkout starts only after the order is created; peeking leaves the intent queued so
        // that next() can still take it.
        waitFor(() -> shadowOf(offer).peekNextStartedActivity() != null);
        assertEquals("membership", prefs().getString("ordertype", ""));
        TLOrder checkout = next(offer, TLOrder.class).get();
        waitFor(() -> text(checkout, R.id.tvCost).length() > 0);
        assertEquals("Pro membership, 1 month (exclusive offer)", text(checkout, R.id.tvType));
        assertEquals("₹ 499", text(checkout, R.id.tvCost));
        // The checkout's order id is kept in the preferences under actionID, which links the
        // screen to the stored order.
        JsonObject order = server.store.find("orders", Integer.parseInt(prefs().getString("actionID", "")));
        assertEquals(101, order.get("user_id").getAsInt());
    }
}
