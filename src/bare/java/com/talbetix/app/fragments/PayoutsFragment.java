package com.talbetix.app.fragments;

import androidx.fragment.app.Fragment;

/**
 * Bare stand-in, compiled (pom.xml, execution "bare") until the build takes the real
 * src/main/java/com/talbetix/app/fragments/PayoutsFragment.java; then this file goes.
 */
public class PayoutsFragment extends Fragment {
}
