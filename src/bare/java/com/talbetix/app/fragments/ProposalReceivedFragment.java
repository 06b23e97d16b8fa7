package com.talbetix.app.fragments;

import androidx.fragment.app.Fragment;

/**
 * Bare stand-in, compiled (pom.xml, execution "bare") until the build takes the real
 * src/main/java/com/talbetix/app/fragments/ProposalReceivedFragment.java; then this file goes.
 */
public class ProposalReceivedFragment extends Fragment {

    public void getMyProposalData() {
    }

    public void initializeMyDataAdapter() {
    }
}
