package com.talbetix.app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds one final reference per view of the workstream "about" sheet: the other party, the
 * workstream title, the buy button and the payment summary.
 */
public abstract class BottomSheetAboutWorkStreamBinding extends ViewDataBinding {
    public final AppCompatButton btnBuy;
    public final AppCompatImageView ivCountry;
    public final LinearLayout llHourlyLayout;
    public final LinearLayout llPaymentLayout;
    public final AppCompatTextView personName;
    public final CircleImageView personPhoto;
    public final AppCompatRatingBar ratingBar;
    public final RelativeLayout rlUserLayout;
    public final AppCompatTextView tvAvgRating;
    public final AppCompatTextView tvCountry;
    public final AppCompatTextView tvHourlyRate;
    public final AppCompatTextView tvHours;
    public final AppCompatTextView tvOverlay;
    public final AppCompatTextView tvPaidOut;
    public final AppCompatTextView tvPaymentSummary;
    public final AppCompatTextView tvProposalAmount;
    public final AppCompatTextView tvSafeDeposit;
    public final AppCompatTextView tvTitle;
    public final AppCompatTextView tvUserFeedbacks;
    public final View view;
    public final View viewOnline;

    protected BottomSheetAboutWorkStreamBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatButton btnBuy,
            AppCompatImageView ivCountry,
            LinearLayout llHourlyLayout,
            LinearLayout llPaymentLayout,
            AppCompatTextView personName,
            CircleImageView personPhoto,
            AppCompatRatingBar ratingBar,
            RelativeLayout rlUserLayout,
            AppCompatTextView tvAvgRating,
            AppCompatTextView tvCountry,
            AppCompatTextView tvHourlyRate,
            AppCompatTextView tvHours,
            AppCompatTextView tvOverlay,
            AppCompatTextView tvPaidOut,
            AppCompatTextView tvPaymentSummary,
            AppCompatTextView tvProposalAmount,
            AppCompatTextView tvSafeDeposit,
            AppCompatTextView tvTitle,
            AppCompatTextView tvUserFeedbacks,
            View view,
            View viewOnline) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBuy = btnBuy;
        this.ivCountry = ivCountry;
        this.llHourlyLayout = llHourlyLayout;
        this.llPaymentLayout = llPaymentLayout;
        this.personName = personName;
        this.personPhoto = personPhoto;
        this.ratingBar = ratingBar;
        this.rlUserLayout = rlUserLayout;
        this.tvAvgRating = tvAvgRating;
        this.tvCountry = tvCountry;
        this.tvHourlyRate = tvHourlyRate;
        this.tvHours = tvHours;
        this.tvOverlay = tvOverlay;
        this.tvPaidOut = tvPaidOut;
        this.tvPaymentSummary = tvPaymentSummary;
        this.tvProposalAmount = tvProposalAmount;
        this.tvSafeDeposit = tvSafeDeposit;
        this.tvTitle = tvTitle;
        this.tvUserFeedbacks = tvUserFeedbacks;
        this.view = view;
        this.viewOnline = viewOnline;
    }
}
