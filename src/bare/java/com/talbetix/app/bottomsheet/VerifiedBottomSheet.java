package com.talbetix.app.bottomsheet;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bare stand-in, compiled (pom.xml, execution "bare") until the build takes the real
 * src/main/java/com/talbetix/app/bottomsheet/VerifiedBottomSheet.java; then this file goes.
 */
public class VerifiedBottomSheet extends BottomSheetDialogFragment {
}
