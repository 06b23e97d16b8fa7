/*
 * Shows a prompt in a bottom sheet whose verify button closes the sheet and opens
 * GetVerifyActivity.
 */
package com.talbetix.app.bottomsheet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.talbetix.app.R;
import com.talbetix.app.activities.GetVerifyActivity;
import com.talbetix.app.databinding.VerifiedBottomsheetFragmentBinding;

public class VerifiedBottomSheet extends BottomSheetDialogFragment {
    private VerifiedBottomsheetFragmentBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set in onCreate, before the dialog exists, to take effect.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.verified_bottomsheet_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The intent carries no extras and nothing is written to preferences, so the verification
        // screen gets no data from this sheet.
        binding.btnVerify.setOnClickListener(v -> {
            dismiss();
            startActivity(new Intent(requireActivity(), GetVerifyActivity.class));
        });
    }
}
