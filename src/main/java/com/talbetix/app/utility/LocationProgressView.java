/*
 * Shows and hides one blocking progress dialog for the whole app.
 */
package com.talbetix.app.utility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.R;

public class LocationProgressView {
    /**
     * Static, so every instance shares the same dialog and any instance can hide it.
     */
    public static Dialog mDialog;

    public void showProgress(Context context) {
        // Dismisses any earlier dialog first, so at most one is ever shown.
        hideProgress();
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // progress dialog layout
        mDialog.setContentView(R.layout.dialog_progress);
        mDialog.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The user cannot close it with back or an outside touch; only hideProgress closes it.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public void hideProgress() {
        // Does nothing when no dialog is showing.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
