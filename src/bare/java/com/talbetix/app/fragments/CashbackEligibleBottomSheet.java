package com.talbetix.app.fragments;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bare stand-in, compiled (pom.xml, execution "bare") until the build takes the real
 * src/main/java/com/talbetix/app/fragments/CashbackEligibleBottomSheet.java; then this file goes.
 */
public class CashbackEligibleBottomSheet extends BottomSheetDialogFragment {
}
