/*
 * Callback fired when a verified badge is tapped; it takes no arguments.
 */
package com.talbetix.app.listeners;

public interface FreelancerClickListener {
    void onVerifiedBadgeClick();
}
