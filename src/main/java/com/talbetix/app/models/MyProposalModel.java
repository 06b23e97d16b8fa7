/*
 * Immutable description of one of the user's proposals: every field is final and set once by the
 * constructor, and the class offers only getters, so a changed status or amount needs a new
 * instance. Display flags such as featured, elite and recommended sit beside button switches. All
 * money values are Strings stored without parsing.
 */
package com.talbetix.app.models;

public class MyProposalModel {

    /**
     * All seventeen fields are final, so the constructor must assign each exactly once or the
     * class will not compile.
     */
    private final boolean show_upgrade_pro;

    private final boolean isFeatured;
    private final boolean isElite;
    private final boolean isRecommended;
    private final boolean messageBtn;
    private final boolean isShortListed;
    private final boolean workstreamButton;
    private final boolean upgradeButton;
    private final String id;
    private final String work_id;
    private final String proposal_detail;
    private final String created_at;
    private final String currency;
    private final String deposit;
    private final String amount;
    private final String rate_hourly;
    private final String status;

    /**
     * Eight booleans come first, then nine Strings. Within each group the compiler cannot tell
     * arguments apart, so swapping isElite with isRecommended, or amount with deposit, compiles
     * and silently stores values in the wrong fields.
     */
    public MyProposalModel(boolean show_upgrade_pro, boolean isFeatured, boolean isElite, boolean isRecommended, boolean messageBtn,
                           boolean isShortListed, boolean workstreamButton, boolean upgradeButton, String id,
                           String work_id, String proposal_detail, String created_at, String currency, String deposit,
                           String amount, String rate_hourly, String status) {
        this.show_upgrade_pro = show_upgrade_pro;
        this.isFeatured = isFeatured;
        this.isElite = isElite;
        this.isRecommended = isRecommended;
        this.messageBtn = messageBtn;
        this.isShortListed = isShortListed;
        this.workstreamButton = workstreamButton;
        this.upgradeButton = upgradeButton;
        this.id = id;
        this.work_id = work_id;
        this.proposal_detail = proposal_detail;
        this.created_at = created_at;
        this.currency = currency;
        this.deposit = deposit;
        this.amount = amount;
        this.rate_hourly = rate_hourly;
        this.status = status;
    }

    public String getWork_id() {
        return work_id;
    }

    public String getId() {
        return id;
    }

    public boolean isShow_upgrade_pro() {
        return show_upgrade_pro;
    }

    public boolean isFeatured() {
        return isFeatured;
    }

    public boolean isElite() {
        return isElite;
    }

    public boolean isRecommended() {
        return isRecommended;
    }

    public boolean isMessageBtn() {
        return messageBtn;
    }

    public boolean isWorkstreamButton() {
        return workstreamButton;
    }

    public String getProposal_detail() {
        return proposal_detail;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * deposit, amount and rate_hourly come back exactly as stored Strings. Callers that compute
     * with them must parse them and handle null or non-numeric text.
     */
    public String getDeposit() {
        return deposit;
    }

    public String getAmount() {
        return amount;
    }

    public String getRate_hourly() {
        return rate_hourly;
    }

    public String getStatus() {
        return status;
    }
}
