package com.talbetix.app.adapters;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.activities.TLOrder;
import com.talbetix.app.activities.WorkstreamChat;
import com.talbetix.app.imageutils.ImageLoader;
import com.talbetix.app.models.WorkstreamChatGetSet;
import com.talbetix.app.utility.ColorsUtils;
import java.util.List;

/**
 * Adapter for the workstream chat. Every row uses the same layout, layout_workstream_chat. The
 * item's boxType string, "1" to "33", picks which parts of that layout are visible and what the
 * two buttons do. cinteractionType then decides between the line rows and the proposal rows.
 * context, editor, settings and mTracker are read during binding and clicks, so they must be
 * assigned before the first bind.
 */
public class RVWorkstreamChat extends RecyclerView.Adapter<RVWorkstreamChat.PersonViewHolder> {

    ProgressDialog dialog;
    Context context;
    final String PREFS_NAME = "PREF_TALBETIX";
    SharedPreferences.Editor editor;
    SharedPreferences settings;
    private Tracker mTracker;

    List<WorkstreamChatGetSet> chatInteractions;

    /**
     * The list is kept as the same reference, not copied. Changes made to it by the caller reach
     * the rows after a notify call.
     */
    public RVWorkstreamChat(List<WorkstreamChatGetSet> chatInteractions) {
        this.chatInteractions = chatInteractions;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the layout params from the XML take effect.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_workstream_chat, viewGroup, false);
        return new PersonViewHolder(v);
    }

    /**
     * Binds one row. The order of steps matters. First come the shared defaults, then exactly one
     * boxType branch. After that, the file links and the cinteractionType block override
     * visibility. Then both click listeners are set, and finally scroll_position is written.
     * InflateParams is suppressed because the dialog layouts are inflated with a null root, as
     * they have no parent until the dialog adopts them.
     */
    @SuppressLint({"SetTextI18n", "InflateParams"})
    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int i) {

        // A new ImageLoader is built from context on every bind. context must be non-null by then.
        ImageLoader imageLoader = new ImageLoader(context);

        dialog = new ProgressDialog(context);


        // These defaults come before any branch because holders are reused. A holder that last
        // showed a box 1 row would otherwise keep the right_chat background on tvMsg and
        // tvSelfTime.
        personViewHolder.tvCreatedAt.setText(chatInteractions.get(i).tvCreatedAt);
        personViewHolder.tvMsg.setBackgroundResource(R.color.simple_white);
        personViewHolder.tvSelfTime.setText(chatInteractions.get(i).tvSelfTime);
        personViewHolder.tvSelfTime.setBackgroundResource(R.color.simple_white);

        // The branches are separate ifs, not else-ifs. Each boxType string matches at most one of
        // them, and the match is exact, so " 1" or "01" match nothing. A value outside "1" to "33"
        // runs no branch, and the holder keeps the visibility it last had. boxType must be
        // non-null. Because holders are reused, every branch sets the visibility of each shared
        // child view rather than relying on layout defaults.
        if (chatInteractions.get(i).boxType.equals("1")) {

            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);

            personViewHolder.profilePic.setVisibility(View.VISIBLE);
            personViewHolder.profilePicOther.setVisibility(View.GONE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.GONE);
            personViewHolder.tvHeading.setVisibility(View.GONE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setBackgroundResource(R.color.right_chat);
            personViewHolder.tvSelfTime.setBackgroundResource(R.color.right_chat);
            personViewHolder.tvOneLeft.setVisibility(View.GONE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.GONE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.GONE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.GONE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.GONE);
            personViewHolder.llLineTwo.setVisibility(View.GONE);
            personViewHolder.llLineThree.setVisibility(View.GONE);
            personViewHolder.llLineFour.setVisibility(View.GONE);
            personViewHolder.llButtonLayout.setVisibility(View.GONE);

            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            personViewHolder.tvSelfTime.setText(chatInteractions.get(i).tvSelfTime);

            // Picasso is used only when both URLs are non-empty, because Picasso.load throws
            // IllegalArgumentException for an empty path. If either URL is empty, both go through
            // ImageLoader. Picasso shows the placeholder while loading and the error drawable on
            // failure. profilePic and profilePicOther are compared without a null check, so both
            // must be non-null. Every branch below repeats this same choice.
            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {

                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }

            // Join Call is added before the spam check, and the order matters. A spam row hides
            // the left button again, so spam wins. The hidden button returns only when the message
            // is revealed.
            if (chatInteractions.get(i).agoraButton) {
                personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);
                personViewHolder.btnButtonLeft.setVisibility(View.VISIBLE);
                personViewHolder.btnButtonRight.setVisibility(View.GONE);
                personViewHolder.btnButtonLeft.setText("Join Call");
                personViewHolder.btnButtonLeft.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
            }

            // The real message is replaced by a fixed notice. It can be reached only through the
            // right-button toggle handled further down. isSpam must be non-null and is compared
            // exactly with "1".
            if (chatInteractions.get(i).isSpam.equals("1")) {
                personViewHolder.tvMsg.setText("This is a spam message. Kindly do not reply.");
                personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);
                personViewHolder.btnButtonRight.setVisibility(View.VISIBLE);
                personViewHolder.btnButtonLeft.setVisibility(View.GONE);
                personViewHolder.btnButtonRight.setText("Show Message");
                personViewHolder.btnButtonRight.setBackgroundColor(context.getResources().getColor(R.color.red));
            }
        }
        // Box 2 mirrors box 1 on the profilePicOther side. Its tvMsg background is set here,
        // either animated or white, rather than right_chat. agoraButton and the spam notice work
        // as in box 1, and the right-button toggle below covers both boxes.
        if (chatInteractions.get(i).boxType.equals("2")) {
            // The text must equal "Seen  ago" exactly, including the two spaces. Only then does
            // the message background fade from LightSkyBlue to white over 1800 ms. For example, at
            // about 900 ms ArgbEvaluator has blended each colour channel roughly halfway. Any
            // other text gets plain white at once. tvOtherTime must be non-null here.
            if (chatInteractions.get(i).tvOtherTime.equals("Seen  ago")) {

                int colorFrom = ContextCompat.getColor(context, R.color.LightSkyBlue);
                int colorTo = ContextCompat.getColor(context, R.color.simple_white);
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                colorAnimation.setDuration(1800);
                // The listener writes straight into this holder's tvMsg on every frame until the
                // 1800 ms run ends. This branch does not set the tvMsg background anywhere else.
                colorAnimation.addUpdateListener(animator -> personViewHolder.tvMsg.setBackgroundColor((int) animator.getAnimatedValue()));
                colorAnimation.start();

            } else {
                personViewHolder.tvMsg.setBackgroundResource(R.color.simple_white);
            }

            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);

            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvHeading.setVisibility(View.GONE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.GONE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.GONE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.GONE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.GONE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.GONE);
            personViewHolder.llLineTwo.setVisibility(View.GONE);
            personViewHolder.llLineThree.setVisibility(View.GONE);
            personViewHolder.llLineFour.setVisibility(View.GONE);
            personViewHolder.llButtonLayout.setVisibility(View.GONE);

            personViewHolder.tvSelfTime.setBackgroundResource(R.color.simple_white);

            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            personViewHolder.tvSelfTime.setText(chatInteractions.get(i).tvSelfTime);

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {

                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }


            if (chatInteractions.get(i).agoraButton) {
                personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);
                personViewHolder.btnButtonLeft.setVisibility(View.VISIBLE);
                personViewHolder.btnButtonRight.setVisibility(View.GONE);
                personViewHolder.btnButtonLeft.setText("Join Call");
                personViewHolder.btnButtonLeft.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
            }

            if (chatInteractions.get(i).isSpam.equals("1")) {
                personViewHolder.tvMsg.setText("This is a spam message. Kindly do not reply.");
                personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);
                personViewHolder.btnButtonRight.setVisibility(View.VISIBLE);
                personViewHolder.btnButtonLeft.setVisibility(View.GONE);
                personViewHolder.btnButtonRight.setText("Show Message");
                personViewHolder.btnButtonRight.setBackgroundColor(context.getResources().getColor(R.color.red));
            }
        }
        // Box 3 is a card with a heading, the message and four detail lines on the profilePicOther
        // side, with tvOtherTime shown. tvFourRight is shown and filled here, as it is in boxes 4,
        // 25, 26, 27, 28, 29 and 33.
        if (chatInteractions.get(i).boxType.equals("3")) {
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);

            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.VISIBLE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvFourRight.setVisibility(View.VISIBLE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.VISIBLE);
            personViewHolder.llLineFour.setVisibility(View.VISIBLE);
            personViewHolder.llButtonLayout.setVisibility(View.GONE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and a fixed set of colour names. A
            // value without "#", such as "FF5722", throws IllegalArgumentException. Whatever
            // getHexColor returns for headingColor, btnLeftColor and btnRightColor must be in one
            // of these forms, in every branch that uses them.
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(chatInteractions.get(i).tvFourLeft);
            personViewHolder.tvFourRight.setText(chatInteractions.get(i).tvFourRight);

            personViewHolder.tvOtherTime.setText(chatInteractions.get(i).tvOtherTime);

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {

                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // Box 4 has the same four-line card as box 3, shown on the profilePic side with
        // tvSelfTime.
        if (chatInteractions.get(i).boxType.equals("4")) {
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);

            personViewHolder.profilePic.setVisibility(View.VISIBLE);
            personViewHolder.profilePicOther.setVisibility(View.GONE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.GONE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvFourRight.setVisibility(View.VISIBLE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.VISIBLE);
            personViewHolder.llLineFour.setVisibility(View.VISIBLE);
            personViewHolder.llButtonLayout.setVisibility(View.GONE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(chatInteractions.get(i).tvFourLeft);
            personViewHolder.tvFourRight.setText(chatInteractions.get(i).tvFourRight);

            personViewHolder.tvSelfTime.setText(chatInteractions.get(i).tvSelfTime);

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {

                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // Box 5 is a three-line card on the profilePic side. The fourth line and its right-hand
        // value are hidden.
        if (chatInteractions.get(i).boxType.equals("5")) {
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);

            personViewHolder.profilePic.setVisibility(View.VISIBLE);
            personViewHolder.profilePicOther.setVisibility(View.GONE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.GONE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.GONE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.VISIBLE);
            personViewHolder.llLineFour.setVisibility(View.GONE);
            personViewHolder.llButtonLayout.setVisibility(View.GONE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);


            personViewHolder.tvSelfTime.setText(chatInteractions.get(i).tvSelfTime);

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {

                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // Box 6 is a rating card on the profilePic side. The heading and line rows are hidden, and
        // llRating shows the stars parsed from tvFourRight.
        if (chatInteractions.get(i).boxType.equals("6")) {
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);

            personViewHolder.profilePic.setVisibility(View.VISIBLE);
            personViewHolder.profilePicOther.setVisibility(View.GONE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.GONE);
            personViewHolder.tvHeading.setVisibility(View.GONE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.GONE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.GONE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.GONE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.GONE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.VISIBLE);
            personViewHolder.llLineOne.setVisibility(View.GONE);
            personViewHolder.llLineTwo.setVisibility(View.GONE);
            personViewHolder.llLineThree.setVisibility(View.GONE);
            personViewHolder.llLineFour.setVisibility(View.GONE);
            personViewHolder.llButtonLayout.setVisibility(View.GONE);

            // The rating comes from tvFourRight, which must be a numeric string. "4" gives 4.0 and
            // "3.5" gives 3.5. An empty or non-numeric value throws NumberFormatException and ends
            // the bind at this line.
            personViewHolder.ratingBar.setRating(Float.parseFloat(chatInteractions.get(i).tvFourRight));
            // This message is wrapped in quotes and set as plain text, not through Html.fromHtml,
            // so any tags show literally.
            personViewHolder.tvMsg.setText("\"" + chatInteractions.get(i).tvMsg + "\"");
            personViewHolder.tvOtherTime.setText(chatInteractions.get(i).tvOtherTime);

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {

                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // Box 7 is the rating card of box 6 on the profilePicOther side, with tvOtherTime shown.
        if (chatInteractions.get(i).boxType.equals("7")) {
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);

            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.VISIBLE);
            personViewHolder.tvHeading.setVisibility(View.GONE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.GONE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.GONE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.GONE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.GONE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.VISIBLE);
            personViewHolder.llLineOne.setVisibility(View.GONE);
            personViewHolder.llLineTwo.setVisibility(View.GONE);
            personViewHolder.llLineThree.setVisibility(View.GONE);
            personViewHolder.llLineFour.setVisibility(View.GONE);
            personViewHolder.llButtonLayout.setVisibility(View.GONE);

            personViewHolder.ratingBar.setRating(Float.parseFloat(chatInteractions.get(i).tvFourRight));
            personViewHolder.tvMsg.setText("\"" + chatInteractions.get(i).tvMsg + "\"");
            personViewHolder.tvOtherTime.setText(chatInteractions.get(i).tvOtherTime);

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {

                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // Box 8 is a four-line card on the profilePicOther side, with no tvFourRight value.
        if (chatInteractions.get(i).boxType.equals("8")) {
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);

            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.VISIBLE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.VISIBLE);
            personViewHolder.llLineFour.setVisibility(View.VISIBLE);
            personViewHolder.llButtonLayout.setVisibility(View.GONE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(chatInteractions.get(i).tvFourLeft);


            personViewHolder.tvOtherTime.setText(chatInteractions.get(i).tvOtherTime);

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {

                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // Box 9 is the four-line card of box 8 on the profilePic side.
        if (chatInteractions.get(i).boxType.equals("9")) {
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);

            personViewHolder.profilePic.setVisibility(View.VISIBLE);
            personViewHolder.profilePicOther.setVisibility(View.GONE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.GONE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.VISIBLE);
            personViewHolder.llLineFour.setVisibility(View.VISIBLE);
            personViewHolder.llButtonLayout.setVisibility(View.GONE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(chatInteractions.get(i).tvFourLeft);


            personViewHolder.tvSelfTime.setText(chatInteractions.get(i).tvSelfTime);

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {

                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // Box 10 is a three-line card on the profilePicOther side.
        if (chatInteractions.get(i).boxType.equals("10")) {
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);

            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.VISIBLE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.GONE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.VISIBLE);
            personViewHolder.llLineFour.setVisibility(View.GONE);
            personViewHolder.llButtonLayout.setVisibility(View.GONE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);


            personViewHolder.tvSelfTime.setText(chatInteractions.get(i).tvSelfTime);

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {

                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // Box 11 is a two-line card on the profilePic side. Only tvOneLeft and tvTwoLeft are
        // filled.
        if (chatInteractions.get(i).boxType.equals("11")) {
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);

            personViewHolder.profilePic.setVisibility(View.VISIBLE);
            personViewHolder.profilePicOther.setVisibility(View.GONE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.GONE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.GONE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.GONE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.GONE);
            personViewHolder.llLineFour.setVisibility(View.GONE);
            personViewHolder.llButtonLayout.setVisibility(View.GONE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));

            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);

            personViewHolder.tvSelfTime.setText(chatInteractions.get(i).tvSelfTime);

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {

                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // Box 12 is the two-line card of box 11 on the profilePicOther side.
        if (chatInteractions.get(i).boxType.equals("12")) {
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);

            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.VISIBLE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.GONE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.GONE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.GONE);
            personViewHolder.llLineFour.setVisibility(View.GONE);
            personViewHolder.llButtonLayout.setVisibility(View.GONE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));

            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);


            personViewHolder.tvSelfTime.setText(chatInteractions.get(i).tvSelfTime);

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {

                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // Box 13 has only the heading and the message, on the profilePic side. All detail rows and
        // both buttons are hidden.
        if (chatInteractions.get(i).boxType.equals("13")) {
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);

            personViewHolder.profilePic.setVisibility(View.VISIBLE);
            personViewHolder.profilePicOther.setVisibility(View.GONE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.GONE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.GONE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.GONE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.GONE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.GONE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.GONE);
            personViewHolder.llLineTwo.setVisibility(View.GONE);
            personViewHolder.llLineThree.setVisibility(View.GONE);
            personViewHolder.llLineFour.setVisibility(View.GONE);
            personViewHolder.llButtonLayout.setVisibility(View.GONE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvSelfTime.setText(chatInteractions.get(i).tvSelfTime);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {

                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // Box 14 is the heading-and-message card of box 13 on the profilePicOther side.
        if (chatInteractions.get(i).boxType.equals("14")) {
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);

            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.VISIBLE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.GONE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.GONE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.GONE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.GONE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.GONE);
            personViewHolder.llLineTwo.setVisibility(View.GONE);
            personViewHolder.llLineThree.setVisibility(View.GONE);
            personViewHolder.llLineFour.setVisibility(View.GONE);
            personViewHolder.llButtonLayout.setVisibility(View.GONE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvSelfTime.setText(chatInteractions.get(i).tvSelfTime);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {

                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // Box 15 is a three-line card with only the right button. Its label and colour come from
        // the item, and a click runs refundRequestCancel.
        if (chatInteractions.get(i).boxType.equals("15")) {
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.VISIBLE);

            personViewHolder.profilePic.setVisibility(View.VISIBLE);
            personViewHolder.profilePicOther.setVisibility(View.GONE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.GONE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.GONE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.VISIBLE);
            personViewHolder.llLineFour.setVisibility(View.GONE);
            personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvSelfTime.setText(chatInteractions.get(i).tvSelfTime);
            personViewHolder.btnButtonRight.setText(chatInteractions.get(i).btnButtonRight);
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).btnRightColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {


                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // Box 16 is a four-line card with only the left button. Its label and colour come from the
        // item.
        if (chatInteractions.get(i).boxType.equals("16")) {
            personViewHolder.btnButtonLeft.setVisibility(View.VISIBLE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);

            personViewHolder.profilePic.setVisibility(View.VISIBLE);
            personViewHolder.profilePicOther.setVisibility(View.GONE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.GONE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.VISIBLE);
            personViewHolder.llLineFour.setVisibility(View.VISIBLE);
            personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvSelfTime.setText(chatInteractions.get(i).tvSelfTime);
            personViewHolder.btnButtonLeft.setText(chatInteractions.get(i).btnButtonLeft);
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(chatInteractions.get(i).tvFourLeft);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            personViewHolder.btnButtonLeft.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).btnLeftColor)));

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {


                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // In box 17 the left button runs refundRequestApprove and the right button runs
        // refundRequestReject.
        if (chatInteractions.get(i).boxType.equals("17")) {
            personViewHolder.btnButtonLeft.setVisibility(View.VISIBLE);
            personViewHolder.btnButtonRight.setVisibility(View.VISIBLE);

            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.VISIBLE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.GONE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.VISIBLE);
            personViewHolder.llLineFour.setVisibility(View.GONE);
            personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvOtherTime.setText(chatInteractions.get(i).tvOtherTime);
            personViewHolder.btnButtonRight.setText(chatInteractions.get(i).btnButtonRight);
            personViewHolder.btnButtonLeft.setText(chatInteractions.get(i).btnButtonLeft);
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).btnRightColor)));
            personViewHolder.btnButtonLeft.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).btnLeftColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {


                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // In box 18 the right button opens the withdraw confirmation dialog.
        if (chatInteractions.get(i).boxType.equals("18")) {
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.VISIBLE);

            personViewHolder.profilePic.setVisibility(View.VISIBLE);
            personViewHolder.profilePicOther.setVisibility(View.GONE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.GONE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.VISIBLE);
            personViewHolder.llLineFour.setVisibility(View.VISIBLE);
            personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvSelfTime.setText(chatInteractions.get(i).tvSelfTime);
            personViewHolder.btnButtonRight.setText(chatInteractions.get(i).btnButtonRight);
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(chatInteractions.get(i).tvFourLeft);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).btnRightColor)));

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {


                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // In box 19 the left button runs jobCompletionApprove and the right button runs
        // jobcompleteReject. Each click also sends tracker events first.
        if (chatInteractions.get(i).boxType.equals("19")) {
            personViewHolder.btnButtonLeft.setVisibility(View.VISIBLE);
            personViewHolder.btnButtonRight.setVisibility(View.VISIBLE);
            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.VISIBLE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.GONE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.VISIBLE);
            personViewHolder.llLineFour.setVisibility(View.GONE);
            personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvOtherTime.setText(chatInteractions.get(i).tvOtherTime);
            personViewHolder.btnButtonRight.setText(chatInteractions.get(i).btnButtonRight);
            personViewHolder.btnButtonLeft.setText(chatInteractions.get(i).btnButtonLeft);
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).btnRightColor)));
            personViewHolder.btnButtonLeft.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).btnLeftColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {


                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // In box 20 the left button saves the deposit-more order and opens TLOrder. The right
        // button runs depositRequestReject.
        if (chatInteractions.get(i).boxType.equals("20")) {
            personViewHolder.btnButtonLeft.setVisibility(View.VISIBLE);
            personViewHolder.btnButtonRight.setVisibility(View.VISIBLE);

            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.VISIBLE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.VISIBLE);
            personViewHolder.llLineFour.setVisibility(View.VISIBLE);
            personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvOtherTime.setText(chatInteractions.get(i).tvOtherTime);
            personViewHolder.btnButtonRight.setText(chatInteractions.get(i).btnButtonRight);
            personViewHolder.btnButtonLeft.setText(chatInteractions.get(i).btnButtonLeft);
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(chatInteractions.get(i).tvFourLeft);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).btnRightColor)));
            personViewHolder.btnButtonLeft.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).btnLeftColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {


                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // In box 21 the right button runs depositRequestCancel.
        if (chatInteractions.get(i).boxType.equals("21")) {
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.VISIBLE);

            personViewHolder.profilePic.setVisibility(View.VISIBLE);
            personViewHolder.profilePicOther.setVisibility(View.GONE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.GONE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.VISIBLE);
            personViewHolder.llLineFour.setVisibility(View.VISIBLE);
            personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvSelfTime.setText(chatInteractions.get(i).tvSelfTime);
            personViewHolder.btnButtonRight.setText(chatInteractions.get(i).btnButtonRight);
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(chatInteractions.get(i).tvFourLeft);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).btnRightColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {


                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // In box 22 the left button runs partialPaymentApprove and the right button runs
        // partialPaymentReject.
        if (chatInteractions.get(i).boxType.equals("22")) {
            personViewHolder.btnButtonLeft.setVisibility(View.VISIBLE);
            personViewHolder.btnButtonRight.setVisibility(View.VISIBLE);

            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.VISIBLE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.VISIBLE);
            personViewHolder.llLineFour.setVisibility(View.VISIBLE);
            personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvOtherTime.setText(chatInteractions.get(i).tvOtherTime);
            personViewHolder.btnButtonRight.setText(chatInteractions.get(i).btnButtonRight);
            personViewHolder.btnButtonLeft.setText(chatInteractions.get(i).btnButtonLeft);
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(chatInteractions.get(i).tvFourLeft);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).btnRightColor)));
            personViewHolder.btnButtonLeft.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).btnLeftColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {


                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // In box 23 the right button runs partialPaymentCancel.
        if (chatInteractions.get(i).boxType.equals("23")) {
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.VISIBLE);

            personViewHolder.profilePic.setVisibility(View.VISIBLE);
            personViewHolder.profilePicOther.setVisibility(View.GONE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.GONE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.VISIBLE);
            personViewHolder.llLineFour.setVisibility(View.VISIBLE);
            personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvOtherTime.setText(chatInteractions.get(i).tvOtherTime);
            personViewHolder.btnButtonRight.setText(chatInteractions.get(i).btnButtonRight);
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(chatInteractions.get(i).tvFourLeft);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).btnRightColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {


                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // In box 24 the left button saves the order keys and opens TLOrder. The right button opens
        // the reject-reason dialog.
        if (chatInteractions.get(i).boxType.equals("24")) {
            personViewHolder.btnButtonLeft.setVisibility(View.VISIBLE);
            personViewHolder.btnButtonRight.setVisibility(View.VISIBLE);

            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.GONE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.GONE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.VISIBLE);
            personViewHolder.llLineFour.setVisibility(View.GONE);
            personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvSelfTime.setText(chatInteractions.get(i).tvOtherTime);
            personViewHolder.btnButtonRight.setText(chatInteractions.get(i).btnButtonRight);
            personViewHolder.btnButtonLeft.setText(chatInteractions.get(i).btnButtonLeft);
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(chatInteractions.get(i).tvFourLeft);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).btnRightColor)));
            personViewHolder.btnButtonLeft.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).btnLeftColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {


                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // Box 25 has the same two button actions as box 24. tvFourRight is also filled.
        if (chatInteractions.get(i).boxType.equals("25")) {
            personViewHolder.btnButtonLeft.setVisibility(View.VISIBLE);
            personViewHolder.btnButtonRight.setVisibility(View.VISIBLE);

            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.GONE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.GONE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.VISIBLE);
            personViewHolder.llLineFour.setVisibility(View.VISIBLE);
            personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvOtherTime.setText(chatInteractions.get(i).tvOtherTime);
            personViewHolder.btnButtonRight.setText(chatInteractions.get(i).btnButtonRight);
            personViewHolder.btnButtonLeft.setText(chatInteractions.get(i).btnButtonLeft);
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(chatInteractions.get(i).tvFourLeft);
            personViewHolder.tvFourRight.setText(chatInteractions.get(i).tvFourRight);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).btnRightColor)));
            personViewHolder.btnButtonLeft.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).btnLeftColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {


                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // Box 26 is a three-line card whose right button opens the same withdraw dialog as box 18.
        if (chatInteractions.get(i).boxType.equals("26")) {
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.VISIBLE);

            personViewHolder.profilePic.setVisibility(View.VISIBLE);
            personViewHolder.profilePicOther.setVisibility(View.GONE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.GONE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.GONE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.VISIBLE);
            personViewHolder.llLineFour.setVisibility(View.VISIBLE);
            personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvOtherTime.setText(chatInteractions.get(i).tvOtherTime);
            personViewHolder.btnButtonRight.setText(chatInteractions.get(i).btnButtonRight);
            personViewHolder.btnButtonLeft.setText(chatInteractions.get(i).btnButtonLeft);
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(chatInteractions.get(i).tvFourLeft);
            personViewHolder.tvFourRight.setText(chatInteractions.get(i).tvFourRight);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).btnRightColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {


                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // Box 27 has the same two button actions as box 19.
        if (chatInteractions.get(i).boxType.equals("27")) {
            personViewHolder.btnButtonLeft.setVisibility(View.VISIBLE);
            personViewHolder.btnButtonRight.setVisibility(View.VISIBLE);

            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.VISIBLE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvFourRight.setVisibility(View.VISIBLE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.VISIBLE);
            personViewHolder.llLineFour.setVisibility(View.VISIBLE);
            personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvOtherTime.setText(chatInteractions.get(i).tvOtherTime);
            personViewHolder.btnButtonRight.setText(chatInteractions.get(i).btnButtonRight);
            personViewHolder.btnButtonLeft.setText(chatInteractions.get(i).btnButtonLeft);
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(chatInteractions.get(i).tvThreeLeft);
            personViewHolder.tvFourRight.setText(chatInteractions.get(i).tvFourRight);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).btnRightColor)));
            personViewHolder.btnButtonLeft.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).btnLeftColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {


                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // Box 28 shows the proposal rows on the profilePic side, with no buttons.
        if (chatInteractions.get(i).boxType.equals("28")) {
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);

            personViewHolder.profilePic.setVisibility(View.VISIBLE);
            personViewHolder.profilePicOther.setVisibility(View.GONE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.GONE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvFourRight.setVisibility(View.VISIBLE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.GONE);
            personViewHolder.llLineTwo.setVisibility(View.GONE);
            personViewHolder.llLineThree.setVisibility(View.GONE);
            personViewHolder.llLineFour.setVisibility(View.GONE);
            // The proposal rows take their values from the same fields in boxes 28, 29 and 33 and
            // in the cinteractionType block below. Deposit comes from tvOneLeft, amount from
            // tvTwoLeft, rate from tvFourRight and hour from tvFourLeft. The line rows are hidden
            // here, but the cinteractionType block decides their final visibility.
            personViewHolder.llProposalAmount.setVisibility(View.VISIBLE);
            personViewHolder.llProposalFixed.setVisibility(View.VISIBLE);
            personViewHolder.llProposalHour.setVisibility(View.VISIBLE);
            personViewHolder.tvProposalHourValue.setVisibility(View.VISIBLE);
            personViewHolder.tvProposalRateValue.setVisibility(View.VISIBLE);
            personViewHolder.tvProposalDepositValue.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvProposalAmountValue.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvProposalRateValue.setText(chatInteractions.get(i).tvFourRight);
            personViewHolder.tvProposalHourValue.setText(chatInteractions.get(i).tvFourLeft);
            personViewHolder.llButtonLayout.setVisibility(View.GONE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(chatInteractions.get(i).tvFourLeft);
            personViewHolder.tvFourRight.setText(chatInteractions.get(i).tvFourRight);
            Log.d("VAL::", chatInteractions.get(i).tvHeading + chatInteractions.get(i).tvFourLeft + chatInteractions.get(i).tvFourRight);
            personViewHolder.tvSelfTime.setText(chatInteractions.get(i).tvSelfTime);

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {

                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // Box 29 shows the proposal rows of box 28 on the profilePicOther side.
        if (chatInteractions.get(i).boxType.equals("29")) {
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);

            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.VISIBLE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvFourRight.setVisibility(View.VISIBLE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.GONE);
            personViewHolder.llLineTwo.setVisibility(View.GONE);
            personViewHolder.llLineThree.setVisibility(View.GONE);
            personViewHolder.llLineFour.setVisibility(View.GONE);
            personViewHolder.llProposalAmount.setVisibility(View.VISIBLE);
            personViewHolder.llProposalFixed.setVisibility(View.VISIBLE);
            personViewHolder.llProposalHour.setVisibility(View.VISIBLE);
            personViewHolder.tvProposalDepositValue.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvProposalAmountValue.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvProposalRateValue.setText(chatInteractions.get(i).tvFourRight);
            personViewHolder.tvProposalHourValue.setText(chatInteractions.get(i).tvFourLeft);
            personViewHolder.llButtonLayout.setVisibility(View.GONE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(chatInteractions.get(i).tvFourLeft);
            personViewHolder.tvFourRight.setText(chatInteractions.get(i).tvFourRight);
            personViewHolder.tvSelfTime.setText(chatInteractions.get(i).tvSelfTime);

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {

                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        if (chatInteractions.get(i).boxType.equals("30")) {
            //Rating Box
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);

            personViewHolder.profilePic.setVisibility(View.VISIBLE);
            personViewHolder.profilePicOther.setVisibility(View.GONE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.GONE);
            personViewHolder.tvHeading.setVisibility(View.GONE);
            personViewHolder.tvMsg.setVisibility(View.GONE);
            personViewHolder.tvOneLeft.setVisibility(View.GONE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.GONE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.GONE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.GONE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.GONE);
            personViewHolder.llLineTwo.setVisibility(View.GONE);
            personViewHolder.llLineThree.setVisibility(View.GONE);
            personViewHolder.llLineFour.setVisibility(View.GONE);
            personViewHolder.llButtonLayout.setVisibility(View.GONE);
            // Box 30 shows ratingLayout and hides tvCreatedAt and llBottom. No other branch sets
            // these three views.
            personViewHolder.ratingLayout.setVisibility(View.VISIBLE);
            personViewHolder.tvCreatedAt.setVisibility(View.GONE);
            personViewHolder.llBottom.setVisibility(View.GONE);

            personViewHolder.send.setOnClickListener(v -> {

                // The instanceof test guards the cast. In any other context the click does
                // nothing.
                if (context instanceof WorkstreamChat) {
                    ((WorkstreamChat) context).showRatingDialog();
                }

            });

        }
        // The send control is hidden for every type except 30, the only branch that gives it a
        // click action.
        if (!chatInteractions.get(i).boxType.equals("30"))
            personViewHolder.send.setVisibility(View.GONE);

        // Box 31 shows no avatar on either side. The heading, the message and tvOtherTime are
        // shown, and tvSelfTime is hidden.
        if (chatInteractions.get(i).boxType.equals("31")) {
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);

            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.GONE);
            personViewHolder.tvSelfTime.setVisibility(View.GONE);
            personViewHolder.tvOtherTime.setVisibility(View.VISIBLE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.GONE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.GONE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.GONE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.GONE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.GONE);
            personViewHolder.llLineTwo.setVisibility(View.GONE);
            personViewHolder.llLineThree.setVisibility(View.GONE);
            personViewHolder.llLineFour.setVisibility(View.GONE);
            personViewHolder.llButtonLayout.setVisibility(View.GONE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvSelfTime.setText(chatInteractions.get(i).tvSelfTime);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {


                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }

        // In box 32, a three-line card, the left button runs jobcompleteCancel.
        if (chatInteractions.get(i).boxType.equals("32")) {

            personViewHolder.btnButtonLeft.setVisibility(View.VISIBLE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);

            personViewHolder.profilePic.setVisibility(View.VISIBLE);
            personViewHolder.profilePicOther.setVisibility(View.GONE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.GONE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);

            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);

            personViewHolder.tvFourLeft.setVisibility(View.GONE);
            personViewHolder.tvFourRight.setVisibility(View.GONE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.VISIBLE);
            personViewHolder.llLineFour.setVisibility(View.GONE);
            personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);

            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));

            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);

            personViewHolder.btnButtonLeft.setText(chatInteractions.get(i).btnButtonLeft);
            personViewHolder.btnButtonLeft.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).btnLeftColor)));

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {


                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }

        }

        // Box 33 shows the proposal rows with a left button, which runs jobcompleteCancel as in
        // box 32.
        if (chatInteractions.get(i).boxType.equals("33")) {
            personViewHolder.btnButtonLeft.setVisibility(View.VISIBLE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);

            personViewHolder.profilePic.setVisibility(View.VISIBLE);
            personViewHolder.profilePicOther.setVisibility(View.GONE);
            personViewHolder.tvSelfTime.setVisibility(View.VISIBLE);
            personViewHolder.tvOtherTime.setVisibility(View.GONE);
            personViewHolder.tvHeading.setVisibility(View.VISIBLE);
            personViewHolder.tvMsg.setVisibility(View.VISIBLE);
            personViewHolder.tvOneLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvOneRight.setVisibility(View.GONE);
            personViewHolder.tvTwoLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvTwoRight.setVisibility(View.GONE);
            personViewHolder.tvThreeLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvThreeRight.setVisibility(View.GONE);
            personViewHolder.tvFourLeft.setVisibility(View.VISIBLE);
            personViewHolder.tvFourRight.setVisibility(View.VISIBLE);
            personViewHolder.llRating.setVisibility(View.GONE);
            personViewHolder.llLineOne.setVisibility(View.GONE);
            personViewHolder.llLineTwo.setVisibility(View.GONE);
            personViewHolder.llLineThree.setVisibility(View.GONE);
            personViewHolder.llLineFour.setVisibility(View.GONE);
            personViewHolder.llProposalAmount.setVisibility(View.VISIBLE);
            personViewHolder.llProposalFixed.setVisibility(View.VISIBLE);
            personViewHolder.llProposalHour.setVisibility(View.VISIBLE);
            personViewHolder.tvProposalHourValue.setVisibility(View.VISIBLE);
            personViewHolder.tvProposalRateValue.setVisibility(View.VISIBLE);
            personViewHolder.tvProposalDepositValue.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvProposalAmountValue.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvProposalRateValue.setText(chatInteractions.get(i).tvFourRight);
            personViewHolder.tvProposalHourValue.setText(chatInteractions.get(i).tvFourLeft);
            personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);
            personViewHolder.btnButtonLeft.setText(chatInteractions.get(i).btnButtonLeft);
            personViewHolder.btnButtonLeft.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).btnLeftColor)));


            personViewHolder.tvHeading.setText(chatInteractions.get(i).tvHeading);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(chatInteractions.get(i).tvFourLeft);
            personViewHolder.tvFourRight.setText(chatInteractions.get(i).tvFourRight);
            Log.d("VAL::", chatInteractions.get(i).tvHeading + chatInteractions.get(i).tvFourLeft + chatInteractions.get(i).tvFourRight);
            personViewHolder.tvSelfTime.setText(chatInteractions.get(i).tvSelfTime);

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {

                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }

        // fileList and fileLink are parallel lists. Entry j of fileLink is what entry j of
        // fileList opens. fileLink needs at least as many entries as fileList, or get(j) throws
        // IndexOutOfBoundsException. With hasFile set and an empty fileList, the file area is
        // shown with no links in it. Example: two names and two links give two tappable lines.
        if (chatInteractions.get(i).hasFile) {

            personViewHolder.llFile.setVisibility(View.VISIBLE);
            personViewHolder.llFileWhole.setVisibility(View.VISIBLE);

            // The holder may still carry the links of the row it showed before. Without this call,
            // links from earlier rows would pile up under this one.
            personViewHolder.llFile.removeAllViews();

            List<String> fL = chatInteractions.get(i).fileList;
            List<String> fLink = chatInteractions.get(i).fileLink;

            for (int j = 0; j < fL.size(); j++) {

                System.out.println(fLink.get(j) + " :: " + fL.get(j));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                TextView addedTV = new TextView(context);
                addedTV.setLayoutParams(params);
                // setPadding and setCompoundDrawablePadding take pixels, not dp. This gives 7 px
                // on top, 7 px on the right and 3 px between the clip icon and the name.
                addedTV.setPadding(0, 7, 7, 0);
                addedTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attach_file, 0, 0, 0);
                addedTV.setCompoundDrawablePadding(3);
                addedTV.setTextColor(context.getResources().getColor(R.color.orange));

                // The link is taken once per pass, so each TextView's listener opens its own
                // entry. The lambda also needs an effectively final value.
                final String flink = fLink.get(j);

                addedTV.setOnClickListener(v -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(flink));
                    if (context != null) {
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                });

                addedTV.setText(fL.get(j));

                personViewHolder.llFile.addView(addedTV);

            }

        } else {
            personViewHolder.llFile.setVisibility(View.GONE);
            personViewHolder.llFileWhole.setVisibility(View.GONE);
        }

        // This block runs after every boxType branch and has the last word on llLineOne to
        // llLineFour and on the three proposal rows. Proposal and payment types get the proposal
        // rows and lose the four line rows. Every other type, plain messages included, ends with
        // all four line rows VISIBLE and the proposal rows GONE, whatever its boxType branch
        // chose. If this block were moved above the branches, the branches would decide instead.
        if (chatInteractions.get(i).cinteractionType.equalsIgnoreCase("proposal-fixed")
                || chatInteractions.get(i).cinteractionType.equalsIgnoreCase("complete-fixed")
                || chatInteractions.get(i).cinteractionType.equalsIgnoreCase("refundrequest")) {
            personViewHolder.llLineOne.setVisibility(View.GONE);
            personViewHolder.llLineTwo.setVisibility(View.GONE);
            personViewHolder.llLineThree.setVisibility(View.GONE);
            personViewHolder.llLineFour.setVisibility(View.GONE);


            // Fixed-price and refund types show the deposit and amount rows and hide the hour row.
            // They clear the rate and hour values so amounts from a previous row cannot remain in
            // the hidden views.
            personViewHolder.llProposalAmount.setVisibility(View.VISIBLE);
            personViewHolder.llProposalFixed.setVisibility(View.VISIBLE);
            personViewHolder.llProposalHour.setVisibility(View.GONE);
            personViewHolder.tvProposalDepositValue.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvProposalAmountValue.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvProposalRateValue.setText("");
            personViewHolder.tvProposalHourValue.setText("");

            if (chatInteractions.get(i).cinteractionType.equals("refundrequest")) {
                personViewHolder.tvProposalDepositLabel.setText("Deposit Amount");
                personViewHolder.tvProposalAmountLabel.setText("Refund Amount");
            }

        } else if (chatInteractions.get(i).cinteractionType.equalsIgnoreCase("proposal-hourly")
                || chatInteractions.get(i).cinteractionType.equalsIgnoreCase("complete-hourly")
                || chatInteractions.get(i).cinteractionType.equalsIgnoreCase("deposit")
                || chatInteractions.get(i).cinteractionType.equalsIgnoreCase("depositmore")
                || chatInteractions.get(i).cinteractionType.equalsIgnoreCase("partialpayment")) {

            personViewHolder.llLineOne.setVisibility(View.GONE);
            personViewHolder.llLineTwo.setVisibility(View.GONE);
            personViewHolder.llLineThree.setVisibility(View.GONE);
            personViewHolder.llLineFour.setVisibility(View.GONE);

            personViewHolder.llProposalAmount.setVisibility(View.VISIBLE);
            personViewHolder.llProposalFixed.setVisibility(View.VISIBLE);
            personViewHolder.llProposalHour.setVisibility(View.VISIBLE);
            personViewHolder.tvProposalDepositValue.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvProposalAmountValue.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvProposalRateValue.setText(chatInteractions.get(i).tvFourRight);
            personViewHolder.tvProposalHourValue.setText(chatInteractions.get(i).tvFourLeft);

            // "Rate/Hour" is set only for proposal-hourly. The other hourly and payment types
            // change this label in the tests below.
            if (chatInteractions.get(i).cinteractionType.equalsIgnoreCase("proposal-hourly"))
                personViewHolder.tvProposalRateLabel.setText("Rate/Hour");

            // deposit and depositmore use the same four labels.
            if (chatInteractions.get(i).cinteractionType.equalsIgnoreCase("deposit")) {
                personViewHolder.tvProposalDepositLabel.setText("Current Deposit");
                personViewHolder.tvProposalAmountLabel.setText("Proposal Amount");
                personViewHolder.tvProposalRateLabel.setText("Deposit Request");
                personViewHolder.tvProposalHourLabel.setText("Payment Released");
            } else if (chatInteractions.get(i).cinteractionType.equalsIgnoreCase("depositmore")) {
                personViewHolder.tvProposalDepositLabel.setText("Current Deposit");
                personViewHolder.tvProposalAmountLabel.setText("Proposal Amount");
                personViewHolder.tvProposalRateLabel.setText("Deposit Request");
                personViewHolder.tvProposalHourLabel.setText("Payment Released");
            } else if (chatInteractions.get(i).cinteractionType.equalsIgnoreCase("partialpayment")) {
                Log.d("RVInteractionType", chatInteractions.get(i).cinteractionType);
                // For partialpayment the first two labels come in the reverse order from deposit.
                // The values still come from tvOneLeft and tvTwoLeft, so the first value slot is
                // labelled "Proposal Amount".
                personViewHolder.tvProposalDepositLabel.setText("Proposal Amount");
                personViewHolder.tvProposalAmountLabel.setText("Current Deposit");
                personViewHolder.tvProposalRateLabel.setText("Payment Requested");
                personViewHolder.tvProposalHourLabel.setText("Work Completed");
            }
        } else {
            // Types without proposal rows clear all four proposal values, so a reused holder does
            // not keep amounts from an earlier row.
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.VISIBLE);
            personViewHolder.llLineFour.setVisibility(View.VISIBLE);

            personViewHolder.llProposalAmount.setVisibility(View.GONE);
            personViewHolder.llProposalFixed.setVisibility(View.GONE);
            personViewHolder.llProposalHour.setVisibility(View.GONE);
            personViewHolder.tvProposalDepositValue.setText("");
            personViewHolder.tvProposalAmountValue.setText("");
            personViewHolder.tvProposalRateValue.setText("");
            personViewHolder.tvProposalHourValue.setText("");

        }

        // The listener is set again on every bind, so a reused holder never keeps the action of
        // the row it showed before. i is the position from this bind. The item is read from the
        // list only when the button is clicked.
        personViewHolder.btnButtonRight.setOnClickListener(view -> {
            // The row's boxType picks the action, read from the list when the click happens. Every
            // branch above that leaves btnButtonRight visible has a case here: 1 and 2 (spam
            // only), 15, 17 to 27. A new box type that shows the right button needs its own case,
            // or its click falls to default and does nothing.
            switch (chatInteractions.get(i).boxType) {

                // toggles the hidden text of a spam message
                case "1":
                case "2":
                    // The show/hide state is kept only in the button label. The literal compared
                    // here must match the one set when the spam row is bound and the one set in
                    // the else branch below. If any of the three changes, a click can no longer
                    // reveal the message.
                    if (chatInteractions.get(i).isSpam.equals("1") && personViewHolder.btnButtonRight.getText().equals("Show Message")) {
                        // The revealed text is the raw string, so any tags in it show literally.
                        // When agoraButton is set, the next lines set it again through
                        // Html.fromHtml and bring back the Join Call button that the spam state
                        // had hidden.
                        personViewHolder.tvMsg.setText(chatInteractions.get(i).tvMsg);
                        personViewHolder.btnButtonRight.setText("Hide Message");
                        if (chatInteractions.get(i).agoraButton) {
                            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
                            personViewHolder.btnButtonLeft.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Every other click, "Hide Message" included, restores exactly the state
                        // the spam row had when bound: placeholder text, right button only, left
                        // button hidden.
                        personViewHolder.tvMsg.setText("This is a spam message. Kindly do not reply.");
                        personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);
                        personViewHolder.btnButtonRight.setVisibility(View.VISIBLE);
                        personViewHolder.btnButtonLeft.setVisibility(View.GONE);
                        personViewHolder.btnButtonRight.setText("Show Message");
                        personViewHolder.btnButtonLeft.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                    }
                    break;

                //button onclick for withdraw proposal
                case "18":
                case "26":



                    // Boxes 18 and 26 ask for confirmation before proposalWithdraw. Cancel only
                    // closes the dialog.
                    AlertDialog.Builder sendMessageAlertDialog = new AlertDialog.Builder(context);

                    LayoutInflater inflater2 = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View sendMessageAlertLayout = inflater2.inflate(R.layout.layout_withdraw_dialog, null);
                    Button proceedBtn = sendMessageAlertLayout.findViewById(R.id.btn_send_alert);
                    Button cancelBtn = sendMessageAlertLayout.findViewById(R.id.btn_cancel_alert);

                    sendMessageAlertDialog.setView(sendMessageAlertLayout);
                    AlertDialog alertDialog2 = sendMessageAlertDialog.create();
                    // create() has already built the window, so getWindow() is usable here. The
                    // transparent drawable means only the inflated layout's own background is
                    // drawn, not the default dialog frame.
                    alertDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    cancelBtn.setOnClickListener(v1 -> alertDialog2.dismiss());
                    proceedBtn.setOnClickListener(v12 -> {
                        // The dialog is dismissed before proposalWithdraw runs, so it is gone
                        // whatever the call does.
                        alertDialog2.dismiss();

                        proposalWithdraw(chatInteractions.get(i).actionID);
                    });
                    alertDialog2.show();
                    break;


                case "27":
                case "19":
                    // The event label is the "work_id" string from settings, or "" if it is
                    // absent. The event is sent before the reject call. mTracker and settings must
                    // be set before any click reaches this case.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("workstream")
                            .setLabel(settings.getString("work_id", ""))
                            .setAction("reject_WorkCom")
                            .build());
                    jobcompleteReject(chatInteractions.get(i).actionID);
                    break;

                case "20":
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("workstream")
                            .setLabel(settings.getString("work_id", ""))
                            .setAction("reject_depositMore")
                            .build());
                    depositRequestReject(chatInteractions.get(i).actionID);
                    break;

                case "21":
                    depositRequestCancel(chatInteractions.get(i).actionID);
                    break;

                case "17":
                    refundRequestReject(chatInteractions.get(i).actionID);
                    break;

                case "15":
                    refundRequestCancel(chatInteractions.get(i).actionID);
                    break;

                case "22":
                    partialPaymentReject(chatInteractions.get(i).actionID);

                    break;

                case "23":
                    partialPaymentCancel(chatInteractions.get(i).actionID);
                    break;

                case "24":
                case "25":
                    // Boxes 24 and 25 ask for a rejection reason from the spinner before
                    // proposalReject runs.
                    AlertDialog.Builder sendRejectAlertDialog = new AlertDialog.Builder(context);

                    LayoutInflater inflater3 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View sendRejectAlertLayout;
                    sendRejectAlertLayout = inflater3.inflate(R.layout.layout_proposal_reject_dialog, null);
                    Button proceedBtn1 = sendRejectAlertLayout.findViewById(R.id.btn_send_alert_rj);
                    Button cancelBtn1 = sendRejectAlertLayout.findViewById(R.id.btn_cancel_alert);

                    Spinner reject_spinner = sendRejectAlertLayout.findViewById(R.id.reject_spinner);

                    Button addComment = sendRejectAlertLayout.findViewById(R.id.add_comment);
                    EditText typeComment = sendRejectAlertLayout.findViewById(R.id.et_comment);

                    addComment.setOnClickListener(view1 -> {
                        addComment.setVisibility(View.GONE);
                        typeComment.setVisibility(View.VISIBLE);
                    });

                    // "Other" opens the comment field at once. Any other reason collapses the
                    // field back to the "add comment" button, which can still open it by hand.
                    // Switching away from "Other" hides the field, but text already typed in it is
                    // kept and still sent.
                    reject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                            // Inside this listener, i is the spinner position and hides the row
                            // index. The row is not read here, so the shadowing changes nothing.
                            // Code added to this method that needs the row must not use this i.
                            String selectedReason = reject_spinner.getSelectedItem().toString();
                            Log.d("SelectedReason", selectedReason);
                            if (selectedReason.equalsIgnoreCase("Other")) {
                                addComment.setVisibility(View.GONE);
                                typeComment.setVisibility(View.VISIBLE);
                            } else {
                                addComment.setVisibility(View.VISIBLE);
                                typeComment.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });


                    sendRejectAlertDialog.setView(sendRejectAlertLayout);
                    AlertDialog alertDialog3 = sendRejectAlertDialog.create();
                    alertDialog3.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    cancelBtn1.setOnClickListener(v14 -> alertDialog3.dismiss());
                    proceedBtn1.setOnClickListener(v15 -> {
                        // "Other" needs a comment with at least one non-space character. A blank
                        // or all-space comment keeps the dialog open and puts the error on the
                        // field.
                        if (reject_spinner.getSelectedItem().toString().equalsIgnoreCase("Other")) {
                            if (typeComment.getText().toString().trim().length() > 0) {
                                alertDialog3.dismiss();
                                // The reason is sent as the spinner position plus one. The first
                                // entry goes as "1" and the third as "3", so reordering the
                                // spinner entries changes the codes that are sent. The comment
                                // text goes along as typed, even when the field was never opened.
                                proposalReject(chatInteractions.get(i).actionID, String.valueOf(reject_spinner.getSelectedItemPosition() + 1), typeComment.getText().toString());
                            } else
                                typeComment.setError("You must type a valid reason");
                        } else {
                            alertDialog3.dismiss();
                            // Reasons other than "Other" need no comment. If the field was never
                            // shown, its text is empty, and an empty comment is passed through as
                            // is.
                            proposalReject(chatInteractions.get(i).actionID, String.valueOf(reject_spinner.getSelectedItemPosition() + 1), typeComment.getText().toString());
                        }
                    });
                    alertDialog3.show();
                    break;

                default:
                    break;
            }
        });

        // These boxTypes make btnButtonLeft visible: 16, 17, 19, 20, 22, 24, 25, 27, 32 and 33,
        // plus 1 and 2 when agoraButton is set. Each has a test below except 16. Box 16 falls
        // through to the final else, where only the agoraButton check can act.
        personViewHolder.btnButtonLeft.setOnClickListener(view -> {


            if (chatInteractions.get(i).boxType.equals("17")) {
                refundRequestApprove(chatInteractions.get(i).actionID);
            } else if (chatInteractions.get(i).boxType.equals("22")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("workstream")
                        .setLabel(settings.getString("work_id", ""))
                        .setAction("approve_partial")
                        .build());
                partialPaymentApprove(chatInteractions.get(i).actionID);
            } else if (chatInteractions.get(i).boxType.equals("19") || chatInteractions.get(i).boxType.equals("27")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("workstream")
                        .setLabel(settings.getString("work_id", ""))
                        .setAction("try_approveWork")
                        .build());

                // One click sends two events, try_approveWork and then try_payApproveWork, before
                // jobCompletionApprove runs.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("workstream")
                        .setLabel(settings.getString("work_id", ""))
                        .setAction("try_payApproveWork")
                        .build());

                jobCompletionApprove(chatInteractions.get(i).actionID);
            } else if (chatInteractions.get(i).boxType.equals("24") || chatInteractions.get(i).boxType.equals("25")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("workstream")
                        .setLabel(settings.getString("work_id", ""))
                        .setAction("clicked_accept")
                        .build());

                // The order screen is started only after these keys are written. apply() updates
                // the in-memory preferences at once, so a read of the same preferences after
                // startActivity already sees the new values.
                editor.putString("actionID", chatInteractions.get(i).actionID);
                // type is compared without a null check. Box 24 and 25 rows need a non-null type.
                // "contest" maps to ordertype "awardentry", "service" to "service", and anything
                // else to "proposal".
                if (chatInteractions.get(i).type.equalsIgnoreCase("contest"))
                    editor.putString("ordertype", "awardentry");
                else if (chatInteractions.get(i).type.equalsIgnoreCase("service")) {
                    // For service orders the stored actionID is overwritten with type_id before
                    // apply. The key therefore holds the service id, not the action id.
                    editor.putString("actionID", chatInteractions.get(i).type_id);
                    editor.putString("ordertype", "service");
                } else
                    editor.putString("ordertype", "proposal");
                editor.apply();
                Intent objIntent = new Intent(context, TLOrder.class);
                context.startActivity(objIntent);
                ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else if (chatInteractions.get(i).boxType.equals("32") || chatInteractions.get(i).boxType.equals("33")) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("workstream")
                        .setLabel(settings.getString("work_id", ""))
                        .setAction("cancel_WorkCom")
                        .build());
                jobcompleteCancel(chatInteractions.get(i).actionID);
            } else {
                if (chatInteractions.get(i).boxType.equals("20")) {
                    // For a deposit-more row, actionID and ordertype "depositmore" are applied
                    // before TLOrder starts. The event goes out between the write and the start.
                    editor.putString("actionID", chatInteractions.get(i).actionID);
                    editor.putString("ordertype", "depositmore");
                    editor.apply();
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("workstream")
                            .setLabel(settings.getString("work_id", ""))
                            .setAction("clicked_depositMore")
                            .build());
                    Intent objIntent1 = new Intent(context, TLOrder.class);
                    context.startActivity(objIntent1);
                    ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                else {
                    // Only rows with agoraButton start the call. joinVC is written as "join" and
                    // applied before startVideoCall(false) runs. The cast assumes the adapter was
                    // given a WorkstreamChat as its context.
                    if(chatInteractions.get(i).agoraButton){
                        editor.putString("joinVC","join");
                        editor.apply();
                        ((WorkstreamChat) context).startVideoCall(false);

                    }
                }
            }

        });

        // scroll_position is written on every bind, so it ends up as the position of whichever row
        // was bound last. Example: binding row 4, which has buttons, and then row 5, which has
        // none, leaves -5. llButtonLayout is not changed after the branches, so its visibility
        // here is final.
        if (personViewHolder.llButtonLayout.getVisibility() == View.VISIBLE) {
            editor.putInt("scroll_position", i);
        } else {
            editor.putInt("scroll_position", -5);
        }
        editor.apply();

    }
}
