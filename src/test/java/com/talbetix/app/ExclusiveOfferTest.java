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
        SendProposal form = sendFixedProposal(2, "12000", "3000");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnExclusiveOffer).performClick();
        ExclusiveOfferActivity offer = next(form, ExclusiveOfferActivity.class).get();
        waitFor(() -> !text(offer, R.id.offerPrice).isEmpty());
        assertEquals("₹ 999", text(offer, R.id.actualPrice));
        assertEquals("₹ 499", text(offer, R.id.offerPrice));
        assertEquals("10 a month 50 a month", text(offer, R.id.proposal_ppm));
        assertEquals("Up to 50 proposals a month", text(offer, R.id.bidding_limit_proposals));

        offer.findViewById(R.id.buyButton).performClick();
        waitFor(() -> shadowOf(offer).peekNextStartedActivity() != null);
        assertEquals(TLOrder.class.getName(), shadowOf(offer).getNextStartedActivity().getComponent().getClassName());
        assertEquals("membership", prefs().getString("ordertype", ""));
        JsonObject order = server.store.find("orders", Integer.parseInt(prefs().getString("actionID", "")));
        assertEquals(499, order.get("amount").getAsInt());
        assertEquals(101, order.get("user_id").getAsInt());
    }
}
