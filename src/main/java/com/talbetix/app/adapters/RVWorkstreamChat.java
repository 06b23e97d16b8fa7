/*
 * Shows the interactions of one workstream as chat cards in a RecyclerView and sends the actions
 * that the cards' buttons offer. onBindViewHolder sets up one shared layout per row in stages. The
 * string boxType picks which views show, attached files are listed next, and cinteractionType then
 * chooses between the four detail lines and the proposal amount panels. The left and right button
 * listeners are set last. Those listeners open dialogs, start TLOrder after writing actionID and
 * ordertype to preferences, or call a request method. Each request method posts the item's id with
 * the stored access token through TLAPI, and on a status of 1 inside a WorkstreamChat it hands a
 * rebuilt card to refreshData and reloads the screen's data.
 */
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
import android.widget.RatingBar;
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
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.imageutils.ImageLoader;
import com.talbetix.app.models.WorkstreamChatGetSet;
import com.talbetix.app.utility.ColorsUtils;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one view type exists here, so a recycled PersonViewHolder can arrive carrying the
 * visibility, text, colors and listeners of any earlier row. For that reason onBindViewHolder sets
 * nearly every view explicitly on each bind instead of relying on the defaults in the layout file,
 * and a change to one branch usually has to be matched by a reset somewhere else.
 */
public class RVWorkstreamChat extends RecyclerView.Adapter<RVWorkstreamChat.PersonViewHolder> {

    /**
     * Context, settings, editor and tracker are set by the view holder constructor, not by the
     * adapter. The request methods below read context and settings, so at least one holder must
     * have been created before any of them is called. The dialog may be null: then no "Please
     * wait..." is shown and the callbacks skip the dismiss.
     */
    ProgressDialog dialog;
    Context context;
    final String PREFS_NAME = "PREF_TALBETIX";
    SharedPreferences.Editor editor;
    SharedPreferences settings;
    /**
     * Analytics tracker used by the click handlers and by jobCompletionApprove. Every event sent
     * in this class uses category "workstream" and the work_id preference as its label; the label
     * is read when the event is built and is "" when the key is absent.
     */
    private Tracker mTracker;

    /**
     * Backing rows in display order. Position i from onBindViewHolder indexes this list directly.
     * The click lambdas capture that i and call get(i) again only when tapped, so they act on
     * whatever element sits at that index at tap time.
     */
    List<WorkstreamChatGetSet> chatInteractions;

    /**
     * Stores the caller's list reference as given, so later changes to that list appear once the
     * caller notifies the adapter. The list must not be null, because getItemCount calls size() on
     * it.
     */
    public RVWorkstreamChat(List<WorkstreamChatGetSet> chatInteractions) {
        this.chatInteractions = chatInteractions;
    }

    /**
     * Only defers to RecyclerView.Adapter; no per-RecyclerView state is kept here.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * The view type argument i is ignored: every row inflates layout_workstream_chat, and
     * onBindViewHolder shows or hides its parts. Passing false for attachToRoot leaves attaching
     * to RecyclerView, which requires that the returned view has no parent yet.
     */
    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_workstream_chat, viewGroup, false);
        return new PersonViewHolder(v);
    }

    /**
     * Binding runs in a fixed order: common resets, at most one boxType branch, the rating-box
     * reset, the file list, the proposal label reset, the cinteractionType panel choice, the two
     * button listeners and finally the scroll_position write. Later steps override earlier ones,
     * so the final visibility of llLineOne to llLineFour and of the proposal panels comes from
     * cinteractionType, not from boxType. The lint suppressions cover the literal button texts and
     * the dialog layouts inflated with a null root.
     */
    @SuppressLint({"SetTextI18n", "InflateParams"})
    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int i) {

        // A fresh ImageLoader is built on every bind from the adapter's context. It is used only
        // when one of the two picture URLs is empty, in which case Picasso is skipped for that
        // row.
        ImageLoader imageLoader = new ImageLoader(context);

        // The shared dialog field is replaced on every bind. The request methods therefore show
        // whichever ProgressDialog the most recently bound row created, built on the context
        // stored by the holders.
        dialog = new ProgressDialog(context);


        // tvCreatedAt gets its text for every boxType. Box "30" hides it, and the reset after that
        // branch makes it visible again for all other types.
        personViewHolder.tvCreatedAt.setText(chatInteractions.get(i).tvCreatedAt);
        // Resetting to simple_white before branching clears the right_chat background that box "1"
        // applies and the color the box "2" animation may leave, because the holder can be reused
        // from such a row. Box "1" then sets right_chat again.
        personViewHolder.tvMsg.setBackgroundResource(R.color.simple_white);
        // tvSelfTime receives its text here for every row. Branches that show tvSelfTime without
        // setting it, such as "21", "23", "26" and "32", therefore display this value.
        personViewHolder.tvSelfTime.setText(chatInteractions.get(i).tvSelfTime);
        personViewHolder.tvSelfTime.setBackgroundResource(R.color.simple_white);

        // Box "1" is a plain message. It shows profilePic and tvSelfTime with right_chat behind
        // both message and time, and hides the other avatar, tvOtherTime, the heading, detail
        // rows, rating, lines and button bar. boxType is compared with equals, so it must be
        // non-null. A value matching none of the branches leaves the recycled holder's previous
        // visibility unchanged.
        if (chatInteractions.get(i).boxType.equals("1")) {

            // Both buttons start hidden so that only the agoraButton and isSpam checks at the end
            // of this branch can reveal one. Without this, a holder reused from a button card
            // would keep its buttons.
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

            // Html.fromHtml turns markup in tvMsg into styled text. For example,
            // "<b>Hi</b><br>there" shows a bold "Hi" with "there" on the next line, while text
            // without tags shows as written.
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            personViewHolder.tvSelfTime.setText(chatInteractions.get(i).tvSelfTime);

            // Picasso is used only when both URLs are non-empty. Each avatar then loads
            // asynchronously and shows ic_person_outline_black_24dp while loading and on failure.
            // If either URL is "", both avatars go to ImageLoader instead: profilePic "" with a
            // set profilePicOther still sends the set one through ImageLoader. Both fields must be
            // non-null because equalsIgnoreCase is called on them. The same choice ends every
            // other branch except "30".
            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {

                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }

            // agoraButton turns on the button bar with only the left button, labelled "Join Call"
            // in colorPrimaryDark. Tapping it reaches the last else of the left listener, which
            // writes joinVC and starts the video call.
            if (chatInteractions.get(i).agoraButton) {
                personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);
                personViewHolder.btnButtonLeft.setVisibility(View.VISIBLE);
                personViewHolder.btnButtonRight.setVisibility(View.GONE);
                personViewHolder.btnButtonLeft.setText("Join Call");
                personViewHolder.btnButtonLeft.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
            }

            // Because this check follows the agoraButton one, a spam message hides Join Call even
            // when agoraButton is set. It replaces the text with the warning and shows a red "Show
            // Message" right button that the right listener toggles. isSpam is compared with
            // equals and must be non-null.
            if (chatInteractions.get(i).isSpam.equals("1")) {
                personViewHolder.tvMsg.setText("This is a spam message. Kindly do not reply.");
                personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);
                personViewHolder.btnButtonRight.setVisibility(View.VISIBLE);
                personViewHolder.btnButtonLeft.setVisibility(View.GONE);
                personViewHolder.btnButtonRight.setText("Show Message");
                personViewHolder.btnButtonRight.setBackgroundColor(context.getResources().getColor(R.color.red));
            }
        }
        // Box "2" is a plain message with profilePicOther and tvSelfTime visible on a white or
        // briefly highlighted background. It has the same button, detail and line resets as box
        // "1" and the same Join Call and spam overlays at its end. tvOtherTime's visibility is not
        // set in this branch; only its text is read, for the seen test below.
        if (chatInteractions.get(i).boxType.equals("2")) {
            // The match is exact and case-sensitive, including the two spaces. Only a tvOtherTime
            // of "Seen  ago" triggers the highlight; "Seen ago" with one space, or "seen  ago",
            // gets the plain white background.
            if (chatInteractions.get(i).tvOtherTime.equals("Seen  ago")) {

                int colorFrom = ContextCompat.getColor(context, R.color.LightSkyBlue);
                int colorTo = ContextCompat.getColor(context, R.color.simple_white);
                // ArgbEvaluator blends alpha, red, green and blue separately from LightSkyBlue to
                // simple_white over 1800 ms. With ValueAnimator's default accelerate-decelerate
                // interpolator, the fraction is 0.5 at 900 ms, so each channel is halfway between
                // the two colors at that point.
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                colorAnimation.setDuration(1800);
                // Each animation frame writes the interpolated int straight onto tvMsg, replacing
                // the background resource. The last frame leaves it simple_white, the same color
                // the non-seen case sets at once.
                colorAnimation.addUpdateListener(animator -> personViewHolder.tvMsg.setBackgroundColor((int) animator.getAnimatedValue()));
                colorAnimation.start();

            } else {
                // Rows whose tvOtherTime is anything else get simple_white immediately, matching
                // the end color of the animation.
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
        // Box "3" is a card with the heading bar, message and four detail lines. Rows one to three
        // show only their left text, and row four shows both tvFourLeft and tvFourRight.
        // profilePicOther, tvSelfTime and tvOtherTime are visible, and only tvOtherTime gets new
        // text. partialPaymentApprove and partialPaymentReject pass "3" as the type to
        // refreshData.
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
            // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and a few color names, and throws
            // IllegalArgumentException on anything else. ColorsUtils.getHexColor must therefore
            // turn headingColor into such a string. The same holds for every heading and button
            // color set in the later branches.
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(ColorsUtils.getHexColor(chatInteractions.get(i).headingColor)));
            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
            personViewHolder.tvOneLeft.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(chatInteractions.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(chatInteractions.get(i).tvFourLeft);
            personViewHolder.tvFourRight.setText(chatInteractions.get(i).tvFourRight);

            // tvOtherTime carries the time beside profilePicOther. tvSelfTime keeps the text from
            // the common reset at the top of the method.
            personViewHolder.tvOtherTime.setText(chatInteractions.get(i).tvOtherTime);

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {

                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // Box "4" is the same four-line card as "3", moved to the profilePic side. tvOtherTime is
        // hidden and tvSelfTime is given its text again. partialPaymentCancel passes "4" to
        // refreshData.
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
        // Box "5" is a three-line card on the profilePic side. Row four and its tvFourLeft and
        // tvFourRight are hidden and not given text. proposalWithdraw and jobcompleteCancel pass
        // "5" when the job is fixed rather than hourly.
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
        // Box "6" is a review on the profilePic side. It shows llRating with the star bar and the
        // message in quotes, with headings and detail lines hidden. Here tvFourRight holds the
        // star value instead of a detail text.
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

            // Float.parseFloat needs tvFourRight to be a number string. For example, "4.5" asks
            // the bar for four and a half stars, subject to its step size. "" or "4 stars" throws
            // NumberFormatException, and null throws NullPointerException, so the bind stops
            // there.
            personViewHolder.ratingBar.setRating(Float.parseFloat(chatInteractions.get(i).tvFourRight));
            // The message is shown as literal text wrapped in double quotes, without
            // Html.fromHtml. For example, Great work becomes "Great work", and any tags stay
            // visible as typed.
            personViewHolder.tvMsg.setText("\"" + chatInteractions.get(i).tvMsg + "\"");
            // tvOtherTime gets its text although this branch hides it. The time shown is
            // tvSelfTime's text from the common reset.
            personViewHolder.tvOtherTime.setText(chatInteractions.get(i).tvOtherTime);

            if (!chatInteractions.get(i).profilePic.equalsIgnoreCase("") && !chatInteractions.get(i).profilePicOther.equalsIgnoreCase("")) {
                Picasso.get().load(chatInteractions.get(i).profilePic).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePic);
                Picasso.get().load(chatInteractions.get(i).profilePicOther).error(R.drawable.ic_person_outline_black_24dp).placeholder(R.drawable.ic_person_outline_black_24dp).into(personViewHolder.profilePicOther);
            } else {

                imageLoader.DisplayImage(chatInteractions.get(i).profilePic, personViewHolder.profilePic);
                imageLoader.DisplayImage(chatInteractions.get(i).profilePicOther, personViewHolder.profilePicOther);
            }
        }
        // Box "7" is the same quoted review with star bar as "6", on the profilePicOther side,
        // with tvOtherTime visible and set. tvFourRight again supplies the rating and must parse
        // as a float.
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
        // Box "8" is a four-line card on the profilePicOther side whose fourth row shows only
        // tvFourLeft. Both timestamps are visible, and tvOtherTime gets the text.
        // depositRequestReject passes "8" to refreshData.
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
        // Box "9" is box "8"'s layout moved to the profilePic side, with tvOtherTime hidden and
        // tvSelfTime set. depositRequestCancel passes "9" to refreshData.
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
        // Box "10" is a three-line card on the profilePicOther side with both timestamps visible;
        // only tvSelfTime gets text in this branch. jobCompletionApprove, proposalReject and
        // jobcompleteReject pass "10" for fixed jobs.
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
        // Box "11" is a two-line card on the profilePic side, with rows three and four and their
        // containers hidden. refundRequestCancel passes "11" to refreshData.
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
        // Box "12" is the two-line card on the profilePicOther side. Both timestamps are visible,
        // and only tvSelfTime is set. refundRequestReject and refundRequestApprove both pass "12"
        // to refreshData.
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
        // Box "13" shows the heading bar and message only, on the profilePic side. All detail rows
        // and line containers are hidden here, but the cinteractionType step later in this method
        // may show the line containers again.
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
        // Box "14" shows the heading and message on the profilePicOther side with both timestamps
        // visible; only tvSelfTime is set in the branch.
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
        // Box "15" is a three-line card on the profilePic side with only the right button, whose
        // label and color come from btnButtonRight and btnRightColor. Tapping it calls
        // refundRequestCancel with the item's actionID.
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
            // btnRightColor goes through the same getHexColor and parseColor pair as the heading
            // color, so it must also resolve to a string parseColor accepts.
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
        // Box "16" is a four-line card on the profilePic side with only the left button, labelled
        // and colored from btnButtonLeft and btnLeftColor. The left listener has no case for "16",
        // so a tap does something only when agoraButton is true, in which case it starts the video
        // call.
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
        // Box "17" is a three-line card on the profilePicOther side with both buttons. The left
        // one calls refundRequestApprove and the right one refundRequestReject, both with the
        // item's actionID.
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
        // Box "18" is a four-line card on the profilePic side with only the right button. That
        // button opens the withdraw confirmation and then calls proposalWithdraw.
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
        // Box "19" is a three-line card on the profilePicOther side with both buttons. Left sends
        // two analytics events and then calls jobCompletionApprove; right sends reject_WorkCom and
        // then calls jobcompleteReject.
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
        // Box "20" is a four-line card on the profilePicOther side with both buttons. Right
        // rejects the deposit request through depositRequestReject, and left writes ordertype
        // depositmore and opens TLOrder.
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
        // Box "21" is a four-line card on the profilePic side with only the right button, which
        // calls depositRequestCancel. It sets tvOtherTime's text while hiding that view, so the
        // visible time is the common tvSelfTime text.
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
        // Box "22" is a four-line card on the profilePicOther side with both buttons. Left
        // approves the partial payment through partialPaymentApprove, and right rejects it through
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
        // Box "23" is a four-line card on the profilePic side with only the right button, which
        // calls partialPaymentCancel. As in "21", the text set on tvOtherTime stays hidden.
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
        // Box "24" is a three-line card on the profilePicOther side with both buttons and
        // tvOtherTime hidden. The right button opens the reject dialog with a reason spinner, and
        // the left one accepts and opens TLOrder. tvFourLeft is given text but stays hidden.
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
            // tvSelfTime is given the tvOtherTime field here, so this card shows that value in the
            // self position. For example, an item with tvOtherTime "2 min ago" shows "2 min ago"
            // whatever its tvSelfTime holds.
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
        // Box "25" is like "24", but all four line containers are visible while tvFourLeft and
        // tvFourRight stay hidden, and tvOtherTime is set though hidden. Its buttons behave
        // exactly as those of "24".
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
        // Box "26" is a card on the profilePic side with four line containers and rows one to
        // three visible. Only the right button shows, and it withdraws the proposal after
        // confirmation. The left button's text is set, but the button stays hidden.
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
        // Box "27" is a full four-line card on the profilePicOther side with tvFourRight visible
        // and both buttons. It shares the job completion handlers of "19".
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
        // Box "28" is a proposal summary on the profilePic side with no buttons. The four detail
        // lines are hidden and the three proposal panels shown. tvOneLeft fills
        // tvProposalDepositValue, tvTwoLeft fills tvProposalAmountValue, tvFourRight fills
        // tvProposalRateValue and tvFourLeft fills tvProposalHourValue. proposalWithdraw and
        // jobcompleteCancel pass "28" for hourly work.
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
            // These panel settings can be overridden further down. Unless cinteractionType is one
            // of the proposal, completion, deposit, refund or partial payment types listed there,
            // the panels are hidden again and the four line containers shown.
            personViewHolder.llProposalAmount.setVisibility(View.VISIBLE);
            personViewHolder.llProposalFixed.setVisibility(View.VISIBLE);
            personViewHolder.llProposalHour.setVisibility(View.VISIBLE);
            personViewHolder.tvProposalHourValue.setVisibility(View.VISIBLE);
            personViewHolder.tvProposalRateValue.setVisibility(View.VISIBLE);
            // The same fields are written both into the panels here and into the detail row texts
            // a few lines below, so either area shows matching values if cinteractionType reveals
            // it.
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
        // Box "29" is box "28"'s proposal summary on the profilePicOther side, with both
        // timestamps visible and tvSelfTime set. jobCompletionApprove, proposalReject and
        // jobcompleteReject pass "29" for hourly work.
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
            // Unlike "28" and "33", this branch sets only the text of tvProposalHourValue and
            // tvProposalRateValue and leaves their visibility as it was.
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
        // Box "30" hides the heading, message, detail rows, lines and buttons. It keeps profilePic
        // and tvSelfTime, and shows the rating prompt whose send button asks WorkstreamChat for
        // the rating dialog. It is the only branch that loads no avatar images.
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
            // Box 30 shows ratingLayout and hides tvCreatedAt and llBottom. Every other type
            // resets these three views below.
            personViewHolder.ratingLayout.setVisibility(View.VISIBLE);
            personViewHolder.tvCreatedAt.setVisibility(View.GONE);
            personViewHolder.llBottom.setVisibility(View.GONE);

            // The listener is attached only for box "30". Holders later reused by other types keep
            // it, but the reset below hides send for them. The instanceof check makes a tap do
            // nothing when the adapter runs under a different context.
            personViewHolder.send.setOnClickListener(v -> {

                if (context instanceof WorkstreamChat) {
                    ((WorkstreamChat) context).showRatingDialog();
                }

            });

        }
        // This runs for every row after the boxType branches. Without it, a holder last used for
        // box "30" would keep ratingLayout and the send button visible and tvCreatedAt and
        // llBottom hidden.
        if (!chatInteractions.get(i).boxType.equals("30")) {
            personViewHolder.send.setVisibility(View.GONE);
            personViewHolder.ratingLayout.setVisibility(View.GONE);
            personViewHolder.tvCreatedAt.setVisibility(View.VISIBLE);
            personViewHolder.llBottom.setVisibility(View.VISIBLE);
        } else
            personViewHolder.send.setVisibility(View.VISIBLE);

        // Box "31" shows no avatars and no tvSelfTime; only the heading, the message and
        // tvOtherTime show. tvSelfTime's text is set although the view is hidden.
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

        // Box "32" is a three-line card on the profilePic side with only the left button, labelled
        // and colored from the item. Tapping it sends cancel_WorkCom and calls jobcompleteCancel.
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

        // Box "33" is box "28"'s proposal summary with a left button added, labelled and colored
        // from btnButtonLeft and btnLeftColor. Tapping it cancels the job completion like "32".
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

        // Attachments are handled independently of boxType. hasFile shows both file containers and
        // rebuilds one clickable TextView per file name.
        if (chatInteractions.get(i).hasFile) {

            personViewHolder.llFile.setVisibility(View.VISIBLE);
            personViewHolder.llFileWhole.setVisibility(View.VISIBLE);

            // Clearing first is needed because the holder may be reused from a row with
            // attachments. Without it, the old file links would stay and the new ones would be
            // appended after them.
            personViewHolder.llFile.removeAllViews();

            // fileList and fileLink are parallel: entry j of fileList is the label and entry j of
            // fileLink is the URL it opens. fileLink needs at least as many entries as fileList,
            // or get(j) throws IndexOutOfBoundsException. Extra links beyond fileList's size are
            // ignored.
            List<String> fL = chatInteractions.get(i).fileList;
            List<String> fLink = chatInteractions.get(i).fileLink;

            for (int j = 0; j < fL.size(); j++) {

                // Prints each link and name pair to standard output, which Android routes to
                // logcat.
                System.out.println(fLink.get(j) + " :: " + fL.get(j));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                // Each attachment view is created in code with the row's context. setPadding takes
                // pixels, so the 7 passed gives 7 px at any screen density.
                TextView addedTV = new TextView(context);
                addedTV.setLayoutParams(params);
                addedTV.setPadding(0, 7, 7, 0);
                // The attachment icon sits left of the name with 3 px between them, and the text
                // is colored orange.
                addedTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attach_file, 0, 0, 0);
                addedTV.setCompoundDrawablePadding(3);
                addedTV.setTextColor(context.getResources().getColor(R.color.orange));

                // Copying the link into a final local on each pass gives every click lambda its
                // own URL. The loop index j could not be captured directly, since it changes.
                final String flink = fLink.get(j);

                addedTV.setOnClickListener(v -> {
                    // ACTION_VIEW on the parsed link lets the system choose a handler for it.
                    // startActivity throws ActivityNotFoundException when no installed app can
                    // open the link.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(flink));
                    if (context != null) {
                        // overridePendingTransition is an Activity method, so the context stored
                        // from the holder must be an Activity for the cast to succeed.
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                });

                // The visible text is the file name from fileList; the URL itself is not shown.
                addedTV.setText(fL.get(j));

                // Views are added in list order, so the first file in fileList appears first in
                // llFile.
                personViewHolder.llFile.addView(addedTV);

            }

        } else {
            // Rows without files collapse both containers, which also hides attachment views a
            // previous row left in this holder.
            personViewHolder.llFile.setVisibility(View.GONE);
            personViewHolder.llFileWhole.setVisibility(View.GONE);
        }

        // Labels return to the layout's own texts, captured in the holder constructor, before the
        // type-specific relabeling below. Without this, a holder reused from a deposit or refund
        // row would keep labels such as "Current Deposit".
        personViewHolder.tvProposalDepositLabel.setText(personViewHolder.defaultDepositLabel);
        personViewHolder.tvProposalAmountLabel.setText(personViewHolder.defaultAmountLabel);
        personViewHolder.tvProposalRateLabel.setText(personViewHolder.defaultRateLabel);
        personViewHolder.tvProposalHourLabel.setText(personViewHolder.defaultHourLabel);
        // cinteractionType decides the final layout of the amount area for every row, overriding
        // what the boxType branch did with the four line containers and the three panels. The
        // three types in this first group are matched ignoring case.
        if (chatInteractions.get(i).cinteractionType.equalsIgnoreCase("proposal-fixed")
                || chatInteractions.get(i).cinteractionType.equalsIgnoreCase("complete-fixed")
                || chatInteractions.get(i).cinteractionType.equalsIgnoreCase("refundrequest")) {
            personViewHolder.llLineOne.setVisibility(View.GONE);
            personViewHolder.llLineTwo.setVisibility(View.GONE);
            personViewHolder.llLineThree.setVisibility(View.GONE);
            personViewHolder.llLineFour.setVisibility(View.GONE);


            personViewHolder.llProposalAmount.setVisibility(View.VISIBLE);
            personViewHolder.llProposalFixed.setVisibility(View.VISIBLE);
            // Fixed-price cards show only the deposit and amount panels. The hour panel is hidden,
            // and the rate and hour values are emptied so that nothing from a previous row can
            // appear there.
            personViewHolder.llProposalHour.setVisibility(View.GONE);
            // tvOneLeft and tvTwoLeft double as the deposit and amount values. For example, an
            // item with tvOneLeft "$ 100" and tvTwoLeft "$ 500" shows those two strings in the
            // panels.
            personViewHolder.tvProposalDepositValue.setText(chatInteractions.get(i).tvOneLeft);
            personViewHolder.tvProposalAmountValue.setText(chatInteractions.get(i).tvTwoLeft);
            personViewHolder.tvProposalRateValue.setText("");
            personViewHolder.tvProposalHourValue.setText("");

            // This inner test is case-sensitive while the outer one is not. Only the exact
            // "refundrequest" switches the labels to Deposit Amount and Refund Amount;
            // "RefundRequest" enters the branch but keeps the default labels.
            if (chatInteractions.get(i).cinteractionType.equals("refundrequest")) {
                personViewHolder.tvProposalDepositLabel.setText("Deposit Amount");
                personViewHolder.tvProposalAmountLabel.setText("Refund Amount");
            }

        } else if (chatInteractions.get(i).cinteractionType.equalsIgnoreCase("proposal-hourly")
                || chatInteractions.get(i).cinteractionType.equalsIgnoreCase("complete-hourly")
                || chatInteractions.get(i).cinteractionType.equalsIgnoreCase("deposit")
                || chatInteractions.get(i).cinteractionType.equalsIgnoreCase("depositmore")
                || chatInteractions.get(i).cinteractionType.equalsIgnoreCase("partialpayment")) {

            // Hourly, deposit and partial payment types show all three panels. The rate comes from
            // tvFourRight and the hours from tvFourLeft, the same mapping the boxType "28", "29"
            // and "33" branches use.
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

            // Only proposal-hourly relabels the rate. complete-hourly keeps the default rate and
            // hour labels from the layout.
            if (chatInteractions.get(i).cinteractionType.equalsIgnoreCase("proposal-hourly"))
                personViewHolder.tvProposalRateLabel.setText("Rate/Hour");

            // deposit and depositmore get the same four labels. The values still come from
            // tvOneLeft, tvTwoLeft, tvFourRight and tvFourLeft in that order, so whatever fills
            // those item fields decides which amount appears under which label.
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
                // partialpayment swaps the first two labels relative to deposit, putting Proposal
                // Amount first and Current Deposit second. It also relabels rate and hours as
                // Payment Requested and Work Completed.
                Log.d("RVInteractionType", chatInteractions.get(i).cinteractionType);
                personViewHolder.tvProposalDepositLabel.setText("Proposal Amount");
                personViewHolder.tvProposalAmountLabel.setText("Current Deposit");
                personViewHolder.tvProposalRateLabel.setText("Payment Requested");
                personViewHolder.tvProposalHourLabel.setText("Work Completed");
            }
        } else {
            // Every other cinteractionType shows all four line containers and hides the panels,
            // even for boxTypes that hid the lines, such as "13". The TextViews inside keep the
            // visibility their branch gave them. The panel values are emptied so the hidden panels
            // hold no amounts from a previous row.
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

        // Set on every bind, replacing the previous row's listener. The switch reads boxType when
        // tapped, so the action follows the item now at position i. Types without a case fall to
        // default and do nothing.
        personViewHolder.btnButtonRight.setOnClickListener(view -> {
            switch (chatInteractions.get(i).boxType) {

                // toggles the hidden text of a spam message
                case "1":
                // Boxes "1" and "2" use the right button only as the spam toggle. The button's
                // current label decides the direction: "Show Message" reveals the text, and any
                // other label hides it again.
                case "2":
                    if (chatInteractions.get(i).isSpam.equals("1") && personViewHolder.btnButtonRight.getText().equals("Show Message")) {
                        // The revealed text is set as the raw string, so HTML tags in tvMsg appear
                        // as typed. Only when agoraButton is true do the next lines render it
                        // through Html.fromHtml and bring back Join Call.
                        personViewHolder.tvMsg.setText(chatInteractions.get(i).tvMsg);
                        // Changing the label is what sends the next tap down the hide path, since
                        // the test above reads this label.
                        personViewHolder.btnButtonRight.setText("Hide Message");
                        if (chatInteractions.get(i).agoraButton) {
                            personViewHolder.tvMsg.setText(Html.fromHtml(chatInteractions.get(i).tvMsg));
                            personViewHolder.btnButtonLeft.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Hiding again restores the warning text, shows the right button with Show
                        // Message and hides Join Call. The left button's colorPrimaryDark is set
                        // again so that a later reveal shows it in that color.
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
                // Boxes "18" and "26" ask for confirmation before withdrawing. A custom layout is
                // shown in an AlertDialog, and only its proceed button calls proposalWithdraw.
                case "26":



                    AlertDialog.Builder sendMessageAlertDialog = new AlertDialog.Builder(context);

                    LayoutInflater inflater2 = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // A null root is accepted because AlertDialog.setView attaches the view. As a
                    // result, layout params on the root element of the dialog layout are dropped;
                    // that is the InflateParams warning suppressed on this method.
                    View sendMessageAlertLayout = inflater2.inflate(R.layout.layout_withdraw_dialog, null);
                    // The button ids must exist in layout_withdraw_dialog. findViewById returns
                    // null for a missing id, and setting a listener on null throws.
                    Button proceedBtn = sendMessageAlertLayout.findViewById(R.id.btn_send_alert);
                    Button cancelBtn = sendMessageAlertLayout.findViewById(R.id.btn_cancel_alert);

                    sendMessageAlertDialog.setView(sendMessageAlertLayout);
                    AlertDialog alertDialog2 = sendMessageAlertDialog.create();
                    // create() builds the dialog window, so getWindow() can be called before
                    // show(). The transparent window background leaves only the inflated layout's
                    // own background visible.
                    alertDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    // Cancel only closes the dialog; no request is made.
                    cancelBtn.setOnClickListener(v1 -> alertDialog2.dismiss());
                    proceedBtn.setOnClickListener(v12 -> {
                        // Dismissing first closes the confirmation before the request starts and
                        // the progress dialog appears.
                        alertDialog2.dismiss();

                        // actionID is read at tap time from position i and sent as the id form
                        // field.
                        proposalWithdraw(chatInteractions.get(i).actionID);
                    });
                    alertDialog2.show();
                    break;


                // Boxes "27" and "19" reject a job completion. The analytics event is sent before
                // the request, whether or not the request later succeeds.
                case "27":
                case "19":
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("workstream")
                            .setLabel(settings.getString("work_id", ""))
                            .setAction("reject_WorkCom")
                            .build());
                    jobcompleteReject(chatInteractions.get(i).actionID);
                    break;

                // Box "20" rejects the deposit request directly, without a confirmation dialog,
                // after sending reject_depositMore.
                case "20":
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("workstream")
                            .setLabel(settings.getString("work_id", ""))
                            .setAction("reject_depositMore")
                            .build());
                    depositRequestReject(chatInteractions.get(i).actionID);
                    break;

                // Box "21" cancels the deposit request without confirmation. On success
                // depositRequestCancel passes type "9" to refreshData.
                case "21":
                    depositRequestCancel(chatInteractions.get(i).actionID);
                    break;

                // Box "17" rejects the refund request. On success refundRequestReject passes type
                // "12" to refreshData.
                case "17":
                    refundRequestReject(chatInteractions.get(i).actionID);
                    break;

                // Box "15" cancels the refund request. On success refundRequestCancel passes type
                // "11" to refreshData.
                case "15":
                    refundRequestCancel(chatInteractions.get(i).actionID);
                    break;

                // Box "22" rejects the partial payment. On success partialPaymentReject passes
                // type "3" to refreshData.
                case "22":
                    partialPaymentReject(chatInteractions.get(i).actionID);

                    break;

                // Box "23" cancels the partial payment. On success partialPaymentCancel passes
                // type "4" to refreshData.
                case "23":
                    partialPaymentCancel(chatInteractions.get(i).actionID);
                    break;

                // Boxes "24" and "25" reject a proposal through a dialog with a reason spinner and
                // an optional comment field. The spinner's entries come from
                // layout_proposal_reject_dialog.
                case "24":
                case "25":
                    AlertDialog.Builder sendRejectAlertDialog = new AlertDialog.Builder(context);

                    LayoutInflater inflater3 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View sendRejectAlertLayout;
                    sendRejectAlertLayout = inflater3.inflate(R.layout.layout_proposal_reject_dialog, null);
                    Button proceedBtn1 = sendRejectAlertLayout.findViewById(R.id.btn_send_alert_rj);
                    Button cancelBtn1 = sendRejectAlertLayout.findViewById(R.id.btn_cancel_alert);

                    Spinner reject_spinner = sendRejectAlertLayout.findViewById(R.id.reject_spinner);

                    Button addComment = sendRejectAlertLayout.findViewById(R.id.add_comment);
                    EditText typeComment = sendRejectAlertLayout.findViewById(R.id.et_comment);

                    // Tapping add comment swaps the button for the text field, so a reason other
                    // than Other can carry a comment too.
                    addComment.setOnClickListener(view1 -> {
                        addComment.setVisibility(View.GONE);
                        typeComment.setVisibility(View.VISIBLE);
                    });

                    // A Spinner reports its initial selection once laid out, so this listener also
                    // sets the starting state. Other shows the comment field; any other reason
                    // shows the add comment button and hides the field again, even if text was
                    // already typed.
                    reject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                            // The i parameter here is the spinner position and shadows the row
                            // position inside this anonymous class. The proceed lambda below lies
                            // outside the class and still reads the row's i. The selected item is
                            // compared by its toString() text.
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


                    // The dialog is built only after all listeners are wired, and it is shown at
                    // the end of the case.
                    sendRejectAlertDialog.setView(sendRejectAlertLayout);
                    AlertDialog alertDialog3 = sendRejectAlertDialog.create();
                    alertDialog3.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    cancelBtn1.setOnClickListener(v14 -> alertDialog3.dismiss());
                    // For Other, a non-blank comment is required, checked after trim(). Otherwise
                    // the field shows an error and the dialog stays open. Any other reason
                    // proceeds at once.
                    proceedBtn1.setOnClickListener(v15 -> {
                        if (reject_spinner.getSelectedItem().toString().equalsIgnoreCase("Other")) {
                            if (typeComment.getText().toString().trim().length() > 0) {
                                alertDialog3.dismiss();
                                // reject_type is the spinner position plus one, as text: the first
                                // entry sends "1" and the third sends "3". The comment is sent as
                                // typed, without trimming.
                                proposalReject(chatInteractions.get(i).actionID, String.valueOf(reject_spinner.getSelectedItemPosition() + 1), typeComment.getText().toString());
                            } else
                                typeComment.setError("You must type a valid reason");
                        } else {
                            alertDialog3.dismiss();
                            // Reasons other than Other still send whatever is in the comment
                            // field, which is "" unless the user opened it and typed.
                            proposalReject(chatInteractions.get(i).actionID, String.valueOf(reject_spinner.getSelectedItemPosition() + 1), typeComment.getText().toString());
                        }
                    });
                    alertDialog3.show();
                    break;

                default:
                    break;
            }
        });

        // Set on every bind. The chain of boxType tests runs at tap time, and the final else
        // covers every type not named in it.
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
                // Two distinct events are sent for one tap. jobCompletionApprove sends
                // try_payApproveWork once more when the server reports status 1.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("workstream")
                        .setLabel(settings.getString("work_id", ""))
                        .setAction("try_approveWork")
                        .build());

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("workstream")
                        .setLabel(settings.getString("work_id", ""))
                        .setAction("try_payApproveWork")
                        .build());

                jobCompletionApprove(chatInteractions.get(i).actionID);
            } else if (chatInteractions.get(i).boxType.equals("24") || chatInteractions.get(i).boxType.equals("25")) {
                // Accepting a proposal does not call the server here. It stores the order
                // parameters in preferences and opens TLOrder.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("workstream")
                        .setLabel(settings.getString("work_id", ""))
                        .setAction("clicked_accept")
                        .build());

                // ordertype depends on the item's type, matched ignoring case. contest gives
                // awardentry and keeps actionID; service replaces actionID with type_id and gives
                // service; anything else gives proposal. For example, type "Service" with type_id
                // "42" stores actionID "42".
                editor.putString("actionID", chatInteractions.get(i).actionID);
                if (chatInteractions.get(i).type.equalsIgnoreCase("contest"))
                    editor.putString("ordertype", "awardentry");
                else if (chatInteractions.get(i).type.equalsIgnoreCase("service")) {
                    editor.putString("actionID", chatInteractions.get(i).type_id);
                    editor.putString("ordertype", "service");
                } else
                    editor.putString("ordertype", "proposal");
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background. TLOrder, started next in the same process, can therefore already
                // read the new values through the same preference file.
                editor.apply();
                // The intent carries no extras; the order parameters travel only through the
                // preferences written just above.
                Intent objIntent = new Intent(context, TLOrder.class);
                context.startActivity(objIntent);
                ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else if (chatInteractions.get(i).boxType.equals("32") || chatInteractions.get(i).boxType.equals("33")) {
                // Boxes "32" and "33" cancel the job completion, sending cancel_WorkCom first.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("workstream")
                        .setLabel(settings.getString("work_id", ""))
                        .setAction("cancel_WorkCom")
                        .build());
                jobcompleteCancel(chatInteractions.get(i).actionID);
            } else {
                // Box "20" accepts the deposit request by storing the item's actionID with
                // ordertype depositmore and opening TLOrder, after sending clicked_depositMore.
                if (chatInteractions.get(i).boxType.equals("20")) {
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
                    // The remaining types act only when agoraButton is set. joinVC is stored as
                    // "join" and WorkstreamChat.startVideoCall(false) is called through a direct
                    // cast, so the context must be a WorkstreamChat at this point.
                    if(chatInteractions.get(i).agoraButton){
                        editor.putString("joinVC","join");
                        editor.apply();
                        ((WorkstreamChat) context).startVideoCall(false);

                    }
                }
            }

        });

        // Records the position of the row just bound if its button bar is showing, or -5 if not.
        // The value is overwritten on every bind, so it reflects the last row bound. For example,
        // binding row 7 (with buttons) and then row 8 (without) leaves -5.
        if (personViewHolder.llButtonLayout.getVisibility() == View.VISIBLE) {
            editor.putInt("scroll_position", i);
        } else {
            editor.putInt("scroll_position", -5);
        }
        // apply() runs once per bind, so scrolling writes this preference once for each row that
        // gets bound.
        editor.apply();

    }

    /**
     * Approves the job completion jcStatusID. On status 1, the response's payment flag chooses
     * between opening TLOrder for payment and rebuilding the completion card in place. Any other
     * status only dismisses the progress dialog.
     */
    public void jobCompletionApprove(String jcStatusID){
        // The dialog is the one created by the latest bind. It is shown only if not already up, so
        // a second request started while one is running reuses it, and whichever response arrives
        // first dismisses it.
        if(dialog!=null && !dialog.isShowing()){
            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }
        // Helpers are created per call from the stored context. The access token comes from the
        // local login record and travels in an authorization header, while the id goes in the
        // request parameters.
        final TLConstants constants = new TLConstants(context);
        final DatabaseHandler db = new DatabaseHandler(context);
        final HashMap<String, String> userdata = db.getUserLoginAuthDetails();
        final TLAPI tl = new TLAPI(context);
        String getURL = constants.jobCompletionApprove;
        HashMap<String, String> map = new HashMap<>();
        HashMap<String,String> authDetails=new HashMap<>();
        authDetails.put("authorization",userdata.get("accesstoken"));
        // id is the only form field for this endpoint.
        map.put("id", jcStatusID);
        Log.d("Request Params", map.toString());
        // The callback receives the raw response text. It dismisses the progress dialog before
        // parsing, so the dialog closes even when the JSON turns out to be malformed.
        tl.makeAPIcallWithHeaders(result -> {
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
                Log.d("RESULT", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws JSONException if status is missing or not numeric, which lands
                    // in the catch below. Any value other than 1 skips all card updates.
                    int status=jsonObject.getInt("status");
                    if(status==1){
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("workstream")
                                .setLabel(settings.getString("work_id",""))
                                .setAction("try_payApproveWork")
                                .build());
                        // getBoolean requires the payment key. A missing key ends in the catch,
                        // and nothing further happens.
                        boolean payment=jsonObject.getBoolean("payment");
                        if(payment){
                            // payment is still due, so hand over to the order screen
                            Intent intent=new Intent(context,TLOrder.class);
                            // The completion id becomes actionID with ordertype jobcompletion,
                            // written before startActivity so the values are in place when TLOrder
                            // starts.
                            editor.putString("actionID",jcStatusID);
                            editor.putString("ordertype","jobcompletion");
                            editor.apply();
                            context.startActivity(intent);
                            ((Activity)context).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                        }else{
                            // With no payment due, the response describes the updated completion
                            // and a card is rebuilt from it. The heading is "Job Completion
                            // Request " followed by displayvalue; for example, displayvalue
                            // "Approved" gives "Job Completion Request Approved".
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONObject jcstatus = data.getJSONObject("jcstatus");
                            String contractstatus = "Job Completion Request "+jcstatus.getString("displayvalue");
                            // getInt accepts a JSON number or a numeric string for interactionId.
                            // The id is passed to refreshData as text through String.valueOf.
                            int acceptID = data.getInt("interactionId");
                            String reasonlbl = data.getString("details");
                            String img = data.getString("picture");
                            String description = jcstatus.getString("label");
                            String durationlbl = data.getString("createdAt");
                            // type starts as "29" and is then settled by the hourly test below,
                            // which assigns it on both paths.
                            String type="29";
                            // currencySymbol maps the currency code to the prefix used for every
                            // amount in this card. Each amount is formatted as symbol, space,
                            // value; for example, "$ 250" if the symbol returned is "$".
                            String currencySymbol = constants.currencySymbol(data.getString("currency"));
                            String deposit_amount = currencySymbol+" "+data.getString("deposit");
                            String finalAmount = currencySymbol+" "+data.getString("finalamount");
                            String dueamount =  currencySymbol+" "+data.getString("dueamount");

                            String contracttype = "complete-fixed";
                            // jobcompletionid is passed as the last argument, the same slot the
                            // other request methods use for their proposal, payment or refund id.
                            String jobcompletion = data.getString("jobcompletionid");
                            String hoursWorked ="";
                            String rateperhour ="";
                            // A job counts as hourly whenever hourly_rate is not exactly the
                            // string "0", so "0.00" and "" take the hourly path. For hourly_rate
                            // "15", hours_worked "8" and symbol "$", the result is hoursWorked "8
                            // Hrs", rateperhour "$ 15/Hr", type "29", contracttype complete-hourly
                            // and a blank due amount.
                            if(!data.getString("hourly_rate").equalsIgnoreCase("0")){
                               hoursWorked = data.getString("hours_worked") + " Hrs";
                               rateperhour = currencySymbol +" "+ data.getString("hourly_rate")+"/Hr";
                                type="29";
                                contracttype = "complete-hourly";
                                dueamount = "";
                            }else{
                                // Fixed completions use type "10" and keep both the due amount and
                                // contracttype complete-fixed.
                                type="10";
                            }
                            Log.d("TAG", "jobcomplete: "+type);
                            // Outside a WorkstreamChat the parsed data is discarded. Inside one,
                            // refreshData receives the rebuilt card, the adapter is recreated and
                            // pending actions are reloaded. Unlike the other request methods, this
                            // one does not call getWorkstreamBasicInfo.
                            if(context instanceof WorkstreamChat){
                                ((WorkstreamChat)context).refreshData(String.valueOf(acceptID),  type, contractstatus, description, reasonlbl, durationlbl, contracttype, img ,"", "","","","","",img,"not seen","", deposit_amount, "",finalAmount,"",dueamount,"",hoursWorked,rateperhour, jobcompletion);
                                ((WorkstreamChat)context).initializeAdapter();
                                ((WorkstreamChat)context).getPendingActionData();
                                // pendingStatus is read from the same preference file with 0 as
                                // its default; only the value 1 dismisses the screen's
                                // pendingDialogue.
                                int pendingStatus = settings.getInt("pendingStatus",0);
                                if(pendingStatus == 1){
                                    ((WorkstreamChat)context).pendingDialogue.dismiss();
                                }

                            }
                        }

                    }
                }catch (JSONException ex){
                    // A JSON error after the dismiss leaves the chat as it was; this log line is
                    // the only trace.
                    Log.d("TAG", "Job complete JSON Error: "+ex);
                }

        }, getURL, map, authDetails);
    }
    /**
     * Rejects proposalId with a reason code and free text. On status 1, a proposal card is rebuilt
     * from the response with type "29" or "10", both of which onBindViewHolder lays out on the
     * profilePicOther side.
     */
    public void proposalReject(String proposalId,String type,String description){
        if(dialog!=null && !dialog.isShowing()){
            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        final TLConstants constants = new TLConstants(context);
        final DatabaseHandler db = new DatabaseHandler(context);
        final HashMap<String, String> userdata = db.getUserLoginAuthDetails();
        final TLAPI tl = new TLAPI(context);
        String getURL = constants.proposalReject;
        HashMap<String, String> map = new HashMap<>();
        HashMap<String,String> authDetails=new HashMap<>();
        authDetails.put("authorization",userdata.get("accesstoken"));
        // The form carries id, reject_type and reject_description; the description may be "".
        map.put("id", proposalId);
        map.put("reject_type", type);
        map.put("reject_description", description);
        Log.d("Request Params", map.toString());
        tl.makeAPIcallWithHeaders(result -> {
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
                Log.d("RESULT", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status=jsonObject.getInt("status");
                    if(status==1){
                        // The response nests the status under proposalstatus and the job kind
                        // under jobtype. Both must be present, or getJSONObject throws and the
                        // catch prints the trace.
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject proposalstatus = data.getJSONObject("proposalstatus");
                        JSONObject jobtype = data.getJSONObject("jobtype");
                        String contractstatus = "Proposal Request "+proposalstatus.getString("displayvalue");
                        int acceptID = data.getInt("interactionId");
                        String reasonlbl = data.getString("details");
                        String img = data.getString("picture");
                        // statusColor, the color from proposalstatus, fills the argument slot
                        // where the job-completion and payment methods pass the status label.
                        String statusColor = proposalstatus.getString("color");
                        String durationlbl = data.getString("createdAt");
                        String viewType="";
                        String currencySymbol = constants.currencySymbol(data.getString("currency"));
                        String deposit_amount = currencySymbol+" "+data.getString("deposit");
                        String finalAmount = currencySymbol+" "+data.getString("amount");

                        String contracttype = "proposal-fixed";
                        String proposalID= data.getString("proposalid");
                        String hoursWorked ="";
                        String rateperhour ="";
                        // Any jobtype displayvalue other than "fixed", ignoring case, is treated
                        // as hourly. working_hours gets " Hrs" appended, hourly_rate becomes
                        // symbol, space, rate and "/Hr", the type is "29" and contracttype is
                        // proposal-hourly.
                        if(!jobtype.getString("displayvalue").equalsIgnoreCase("fixed")){
                            hoursWorked = data.getString("working_hours") + " Hrs";
                            rateperhour = currencySymbol +" "+ data.getString("hourly_rate")+"/Hr";
                            viewType="29";
                            contracttype = "proposal-hourly";
                        }else{
                            viewType="10";
                        }


                        // getWorkstreamBasicInfo(0,0) runs before refreshData here, as in every
                        // remaining request method in this class.
                        if(context instanceof WorkstreamChat){
                            ((WorkstreamChat)context).getWorkstreamBasicInfo(0,0);


                            ((WorkstreamChat)context).refreshData(String.valueOf(acceptID),  viewType, contractstatus, statusColor, reasonlbl, durationlbl, contracttype, img ,"", "","","","","","","not seen","", deposit_amount, "",finalAmount,"","","",hoursWorked,rateperhour, proposalID);
                        ((WorkstreamChat)context).initializeAdapter();
                        ((WorkstreamChat)context).getPendingActionData();
                        int pendingStatus = settings.getInt("pendingStatus",0);
                        if(pendingStatus == 1){
                            ((WorkstreamChat)context).pendingDialogue.dismiss();
                        }

                        }
                    }
                }catch (JSONException ex){
                    // Parse errors are only printed, and the list is not refreshed.
                    ex.printStackTrace();
                }
        },getURL, map, authDetails);
    }
    /**
     * Approves the partial payment partialId. On status 1 the card is rebuilt as type "3", the
     * four-line layout with tvFourRight shown.
     */
    public void partialPaymentApprove(String partialId){
        if(dialog!=null && !dialog.isShowing()){
            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        final TLConstants constants = new TLConstants(context);
        final DatabaseHandler db = new DatabaseHandler(context);
        final HashMap<String, String> userdata = db.getUserLoginAuthDetails();
        final TLAPI tl = new TLAPI(context);
        String getURL = constants.partialPaymentApprove;
        HashMap<String, String> map = new HashMap<>();
        HashMap<String,String> authDetails=new HashMap<>();
        authDetails.put("authorization",userdata.get("accesstoken"));
        map.put("id", partialId);
        Log.d("Request Params", map.toString());
        tl.makeAPIcallWithHeaders(result -> {
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
                Log.d("RESULT", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status=jsonObject.getInt("status");
                    if(status==1) {
                        // Partial payment responses keep their status under partialpaymentstatus.
                        // Its label becomes the description passed to refreshData.
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject partialpaymentstatus = data.getJSONObject("partialpaymentstatus");
                        // This heading has no "Request" word; for example, "Partial Payment
                        // Approved" if displayvalue is "Approved". The cancel and reject methods
                        // use the prefix "Partial Payment Request " instead.
                        String contractstatus = "Partial Payment "+partialpaymentstatus.getString("displayvalue");
                        int acceptID = data.getInt("interactionId");
                        String reasonlbl = data.getString("details");
                        String img = data.getString("picture");
                        String description = partialpaymentstatus.getString("label");
                        String durationlbl = data.getString("createdAt");
                        String currencySymbol = constants.currencySymbol(data.getString("currency"));
                        String contracttype = "partialpayment";

                            // propamount is passed in the argument slot where the proposal methods
                            // pass the deposit, and currentdeposit in the slot where they pass the
                            // amount.
                            String finalAmount = currencySymbol+" "+data.getString("propamount");
                            // proposalId is display text built from ppaymentid, for example
                            // "Proposal ID: 77". The raw ppaymentid is passed again as the last
                            // argument.
                            String proposalId = "Proposal ID: " +data.getString("ppaymentid");
                            String deposit_amount = currencySymbol+" "+data.getString("currentdeposit");
                            // hours_worked is passed as returned, without the " Hrs" suffix the
                            // job-completion methods add.
                            String hoursWorked = data.getString("hours_worked");
                            String CalculatedValue = currencySymbol +" "+ data.getString("payrequested");
                            String jobcompletion = data.getString("ppaymentid");


                        if(context instanceof WorkstreamChat){
                            ((WorkstreamChat)context).getWorkstreamBasicInfo(0,0);
                            ((WorkstreamChat)context).refreshData(String.valueOf(acceptID),  "3", contractstatus, description, reasonlbl, durationlbl, contracttype, img ,"", "","","","","",img,"not seen","", finalAmount, "",deposit_amount,"",proposalId,"",hoursWorked,CalculatedValue, jobcompletion);
                            ((WorkstreamChat)context).initializeAdapter();
                            ((WorkstreamChat)context).getPendingActionData();
                            // The pendingDialogue check works as in the other request methods: it
                            // runs only after the card reload and only for a pendingStatus of 1.
                            int pendingStatus = settings.getInt("pendingStatus",0);
                            if(pendingStatus == 1){
                                ((WorkstreamChat)context).pendingDialogue.dismiss();
                            }

                        }
                    }
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
        }, getURL, map, authDetails);
    }
    /**
     * Cancels the partial payment partialId. Parsing matches partialPaymentApprove, but the
     * heading reads "Partial Payment Request " plus displayvalue, the type passed is "4", and the
     * picture argument after the six empty strings is "" instead of the picture.
     */
    public void partialPaymentCancel(String partialId){
        if(dialog!=null && !dialog.isShowing()){
            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        final TLConstants constants = new TLConstants(context);
        final DatabaseHandler db = new DatabaseHandler(context);
        final HashMap<String, String> userdata = db.getUserLoginAuthDetails();
        final TLAPI tl = new TLAPI(context);
        String getURL = constants.partialPaymentCancel;
        HashMap<String, String> map = new HashMap<>();
        HashMap<String,String> authDetails=new HashMap<>();
        authDetails.put("authorization",userdata.get("accesstoken"));
        map.put("id", partialId);
        Log.d("Request Params", map.toString());
        tl.makeAPIcallWithHeaders(result -> {
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }
                Log.d("RESULT", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status=jsonObject.getInt("status");
                    if(status==1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject partialpaymentstatus = data.getJSONObject("partialpaymentstatus");
                        String contractstatus = "Partial Payment Request "+partialpaymentstatus.getString("displayvalue");
                        int acceptID = data.getInt("interactionId");
                        String reasonlbl = data.getString("details");
                        String img = data.getString("picture");
                        String description = partialpaymentstatus.getString("label");
                        String durationlbl = data.getString("createdAt");
                        String currencySymbol = constants.currencySymbol(data.getString("currency"));
                        String contracttype = "partialpayment";

                        String finalAmount = currencySymbol+" "+data.getString("propamount");
                        String proposalId = "Proposal ID: " +data.getString("ppaymentid");
                        String deposit_amount = currencySymbol+" "+data.getString("currentdeposit");
                        String hoursWorked = data.getString("hours_worked");
                        String CalculatedValue = currencySymbol +" "+data.getString("payrequested");
                        String jobcompletion = data.getString("ppaymentid");


                        if(context instanceof WorkstreamChat){
                            ((WorkstreamChat)context).getWorkstreamBasicInfo(0,0);
                            ((WorkstreamChat)context).refreshData(String.valueOf(acceptID),  "4", contractstatus, description, reasonlbl, durationlbl, contracttype, img ,"", "","","","","","","not seen","", finalAmount, "",deposit_amount,"",proposalId,"",hoursWorked,CalculatedValue, jobcompletion);
                            ((WorkstreamChat)context).initializeAdapter();
                            ((WorkstreamChat)context).getPendingActionData();
                            int pendingStatus = settings.getInt("pendingStatus",0);
                            if(pendingStatus == 1){
                                ((WorkstreamChat)context).pendingDialogue.dismiss();
                            }
                        }
                    }
                }catch (JSONException ex){
                    // Parse errors are logged with the exception text, and the list stays as it
                    // was.
                    Log.d("TAG", "partial Payment: "+ex);
                }
        }, getURL, map, authDetails);
    }
    /**
     * Rejects the partial payment partialId. Parsing and the type "3" card match
     * partialPaymentApprove, with the "Partial Payment Request " heading of the cancel method.
     */
    public void partialPaymentReject(String partialId){
        if(dialog!=null && !dialog.isShowing()){
            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        final TLConstants constants = new TLConstants(context);
        final DatabaseHandler db = new DatabaseHandler(context);
        final HashMap<String, String> userdata = db.getUserLoginAuthDetails();
        final TLAPI tl = new TLAPI(context);
        String getURL = constants.partialPaymentReject;
        HashMap<String, String> map = new HashMap<>();
        HashMap<String,String> authDetails=new HashMap<>();
        authDetails.put("authorization",userdata.get("accesstoken"));
        map.put("id", partialId);
        Log.d("Request Params", map.toString());
        tl.makeAPIcallWithHeaders(result -> {
                if(dialog!=null && dialog.isShowing()){
                    dialog.dismiss();
                }

                Log.d("RESULT", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status=jsonObject.getInt("status");
                    if(status==1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject partialpaymentstatus = data.getJSONObject("partialpaymentstatus");
                        String contractstatus = "Partial Payment Request "+partialpaymentstatus.getString("displayvalue");
                        int acceptID = data.getInt("interactionId");
                        String reasonlbl = data.getString("details");
                        String img = data.getString("picture");
                        String description = partialpaymentstatus.getString("label");
                        String durationlbl = data.getString("createdAt");
                        String currencySymbol = constants.currencySymbol(data.getString("currency"));
                        String contracttype = "partialpayment";

                                String finalAmount = currencySymbol + " " + data.getString("propamount");
                                String proposalId = "Proposal ID: " + data.getString("ppaymentid");
                                String deposit_amount = currencySymbol + " " + data.getString("currentdeposit");
                                String hoursWorked = data.getString("hours_worked");
                                String CalculatedValue = currencySymbol + " " + data.getString("payrequested");
                                String jobcompletion = data.getString("ppaymentid");


                        if(context instanceof WorkstreamChat){
                            ((WorkstreamChat)context).getWorkstreamBasicInfo(0,0);

                           ((WorkstreamChat)context).refreshData(String.valueOf(acceptID),  "3", contractstatus, description, reasonlbl, durationlbl, contracttype, img ,"", "","","","","",img,"not seen","", finalAmount, "",deposit_amount,"",proposalId,"",hoursWorked,CalculatedValue, jobcompletion);
                            ((WorkstreamChat)context).initializeAdapter();
                            ((WorkstreamChat)context).getPendingActionData();
                            int pendingStatus = settings.getInt("pendingStatus",0);
                            if(pendingStatus == 1){
                               ((WorkstreamChat)context).pendingDialogue.dismiss();
                            }

                        }
                    }
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
        }, getURL, map, authDetails);
    }

    /**
     * Cancels the deposit request formId. Nothing is refreshed here; the result is handled
     * entirely in the callback passed to makeAPIcallWithHeaders.
     */
    public void depositRequestCancel(String formId){


        if(dialog!=null && !dialog.isShowing()){

            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> user_auth_details = db.getUserLoginAuthDetails();
        TLAPI tlapi = new TLAPI(context);
        String apiURL = tlConstants.depositRequestCancel;
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", user_auth_details.get("accesstoken"));
        params.put("id", formId);
        Log.d("Request Params", params.toString());
        tlapi.makeAPIcallWithHeaders(result -> {
            if(dialog!=null && dialog.isShowing()){

                dialog.dismiss();
            }

            Log.d("RESULT", result);
            try {
                JSONObject resultObj = new JSONObject(result);
                if(resultObj.getInt("status")==1){
                    JSONObject dataDetails = resultObj.getJSONObject("data");
                    // Deposit responses carry their status under upaymentstatus. The heading is
                    // "Deposit Request " plus its displayvalue, and the label becomes the display
                    // status.
                    JSONObject depositObj = dataDetails.getJSONObject("upaymentstatus");
                    String statusMsg = "Deposit Request "+depositObj.getString("displayvalue");
                    int interactionId = dataDetails.getInt("interactionId");
                    String usr_msg = dataDetails.getString("details");
                    String freelancer_logo =dataDetails.getString("picture");
                    String display_status = depositObj.getString("label");
                    String createdDate = dataDetails.getString("createdAt");

                    // currencySymbol is called again for each amount. currentdeposit and
                    // propamount take the deposit and amount slots. payreleased and depositreq
                    // take the two trailing slots where the proposal methods pass hours and rate.
                    String projectBudget = tlConstants.currencySymbol(dataDetails.getString("currency"))+" "+ dataDetails.getString("currentdeposit");
                    String deposit = tlConstants.currencySymbol(dataDetails.getString("currency"))+" "+ dataDetails.getString("propamount");
                    String depositRequested = tlConstants.currencySymbol(dataDetails.getString("currency"))+" "+ dataDetails.getString("depositreq");
                    String payRelease = tlConstants.currencySymbol(dataDetails.getString("currency"))+" "+ dataDetails.getString("payreleased");
                    String fujiorderid = dataDetails.getString("upaymentid");

                    // On success the rebuilt card is type "9" with contracttype deposit. The
                    // second picture slot is "" here, while depositRequestReject passes the
                    // picture there.
                    if(context instanceof WorkstreamChat){

                        ((WorkstreamChat)context).getWorkstreamBasicInfo(0,0);
                        ((WorkstreamChat)context).refreshData(String.valueOf(interactionId),"9", statusMsg, display_status, usr_msg, createdDate, "deposit", freelancer_logo, "", "", "", "", "", "", "", "not seen", "", projectBudget, "", deposit, "", "", "", payRelease, depositRequested, fujiorderid);
                        ((WorkstreamChat)context).initializeAdapter();
                        ((WorkstreamChat)context).getPendingActionData();
                        int pendingStatus = settings.getInt("pendingStatus",0);
                        if(pendingStatus==1){
                            ((WorkstreamChat)context).pendingDialogue.dismiss();
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, apiURL, params, headers);

    }

    /**
     * Cancels the refund request formId. On status 1, a refund card of type "11" is rebuilt from
     * refundstatus, with deposit, refundamount and a "Proposal ID: " text.
     */
    public void refundRequestCancel(String formId){

        if(dialog!=null && !dialog.isShowing()){

            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> user_auth_details = db.getUserLoginAuthDetails();
        TLAPI tlapi = new TLAPI(context);
        String apiURL = tlConstants.refundRequestCancel;
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", user_auth_details.get("accesstoken"));
        params.put("id", formId);
        Log.d("Request Params", params.toString());
        tlapi.makeAPIcallWithHeaders(result -> {

            if(dialog!=null && dialog.isShowing()){

                dialog.dismiss();
            }

            Log.d("RESULT", result);
            try {
                JSONObject resultObj = new JSONObject(result);
                if(resultObj.getInt("status")==1){
                    JSONObject dataDetails = resultObj.getJSONObject("data");
                    JSONObject refundObj = dataDetails.getJSONObject("refundstatus");
                    String statusMsg = "Refund Request "+refundObj.getString("displayvalue");
                    int interactionId = dataDetails.getInt("interactionId");
                    String usr_msg = dataDetails.getString("details");
                    String freelancer_logo =dataDetails.getString("picture");
                    String display_status = refundObj.getString("label");
                    String createdDate = dataDetails.getString("createdAt");
                    String currency = tlConstants.currencySymbol(dataDetails.getString("currency"));
                    // The currency symbol is resolved once and reused. deposit and refundamount
                    // take the deposit and amount slots, and the proposal id text takes the slot
                    // the completion methods use for the due amount.
                    String projectBudget = currency+" "+ dataDetails.getString("deposit");
                    String refundAmount = currency+" "+ dataDetails.getString("refundamount");
                    String proposalId = "Proposal ID: "+ dataDetails.getString("proposalid");
                    String refundId = dataDetails.getString("refundid");

                    if(context instanceof WorkstreamChat){

                        ((WorkstreamChat)context).getWorkstreamBasicInfo(0,0);
                        ((WorkstreamChat)context).refreshData(String.valueOf(interactionId),"11", statusMsg, display_status, usr_msg, createdDate, "refundrequest", freelancer_logo, "", "", "", "", "", "", freelancer_logo, "not seen", "", projectBudget, "", refundAmount, "", proposalId, "", "", "", refundId);
                        ((WorkstreamChat)context).initializeAdapter();
                        ((WorkstreamChat)context).getPendingActionData();
                        int pendingStatus = settings.getInt("pendingStatus",0);
                        if(pendingStatus==1){
                            ((WorkstreamChat)context).pendingDialogue.dismiss();
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, apiURL, params, headers);

    }

    /**
     * Rejects the deposit request formId. Parsing matches depositRequestCancel, but the rebuilt
     * card is type "8", on the profilePicOther side, and the picture is passed in both picture
     * slots.
     */
    public void depositRequestReject(String formId){

        if(dialog!=null && !dialog.isShowing()){

            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> user_auth_details = db.getUserLoginAuthDetails();
        TLAPI tlapi = new TLAPI(context);
        String apiURL = tlConstants.depositRequestReject;
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", user_auth_details.get("accesstoken"));
        params.put("id", formId);
        Log.d("Request Params", params.toString());

        tlapi.makeAPIcallWithHeaders(result -> {

            if(dialog!=null && dialog.isShowing()){

                dialog.dismiss();
            }

            // The response is logged with "deposit status" attached directly in front of it,
            // without a space.
            Log.d("RESULT", "deposit status"+result);
            try {
                JSONObject resultObj = new JSONObject(result);
                if(resultObj.getInt("status")==1){
                    JSONObject dataDetails = resultObj.getJSONObject("data");
                    JSONObject depositObj = dataDetails.getJSONObject("upaymentstatus");
                    String statusMsg = "Deposit Request "+depositObj.getString("displayvalue");
                    int interactionId = dataDetails.getInt("interactionId");
                    String usr_msg = dataDetails.getString("details");
                    String freelancer_logo =dataDetails.getString("picture");
                    String display_status = depositObj.getString("label");
                    String createdDate = dataDetails.getString("createdAt");

                    String projectBudget = tlConstants.currencySymbol(dataDetails.getString("currency"))+" "+ dataDetails.getString("currentdeposit");
                    String deposit = tlConstants.currencySymbol(dataDetails.getString("currency"))+" "+ dataDetails.getString("propamount");
                    String depositRequested = tlConstants.currencySymbol(dataDetails.getString("currency"))+" "+ dataDetails.getString("depositreq");
                    String payRelease = tlConstants.currencySymbol(dataDetails.getString("currency"))+" "+ dataDetails.getString("payreleased");
                    String fujiorderid = dataDetails.getString("upaymentid");

                    if(context instanceof WorkstreamChat){

                        ((WorkstreamChat)context).getWorkstreamBasicInfo(0,0);
                        ((WorkstreamChat)context).refreshData(String.valueOf(interactionId),"8", statusMsg, display_status, usr_msg, createdDate, "deposit", freelancer_logo, "", "", "", "", "", "", freelancer_logo, "not seen", "", projectBudget, "", deposit, "", "", "", payRelease, depositRequested, fujiorderid);
                        ((WorkstreamChat)context).initializeAdapter();
                        ((WorkstreamChat)context).getPendingActionData();
                        int pendingStatus = settings.getInt("pendingStatus",0);
                        if(pendingStatus==1){
                            ((WorkstreamChat)context).pendingDialogue.dismiss();
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, apiURL, params, headers);

    }

    /**
     * Rejects the refund request formId. The response is parsed as in refundRequestCancel, and the
     * card is rebuilt as type "12", the two-line layout on the profilePicOther side.
     */
    public void refundRequestReject(String formId){

        if(dialog!=null && !dialog.isShowing()){

            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> user_auth_details = db.getUserLoginAuthDetails();
        TLAPI tlapi = new TLAPI(context);
        String apiURL = tlConstants.refundRequestReject;
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", user_auth_details.get("accesstoken"));
        params.put("id", formId);
        Log.d("Request Params", params.toString());

        tlapi.makeAPIcallWithHeaders(result -> {

            if(dialog!=null && dialog.isShowing()){

                dialog.dismiss();
            }

            Log.d("RESULT", result);
            try {
                JSONObject resultObj = new JSONObject(result);
                if(resultObj.getInt("status")==1){
                    JSONObject dataDetails = resultObj.getJSONObject("data");
                    JSONObject refundObj = dataDetails.getJSONObject("refundstatus");
                    String statusMsg = "Refund Request "+refundObj.getString("displayvalue");
                    int interactionId = dataDetails.getInt("interactionId");
                    String usr_msg = dataDetails.getString("details");
                    String freelancer_logo =dataDetails.getString("picture");
                    String display_status = refundObj.getString("label");
                    String createdDate = dataDetails.getString("createdAt");
                    String currency = tlConstants.currencySymbol(dataDetails.getString("currency"));
                    String projectBudget = currency+" "+ dataDetails.getString("deposit");
                    String refundAmount = currency+" "+ dataDetails.getString("refundamount");
                    String proposalId = "Proposal ID: "+ dataDetails.getString("proposalid");
                    String refundId = dataDetails.getString("refundid");

                    if(context instanceof WorkstreamChat){

                        ((WorkstreamChat)context).getWorkstreamBasicInfo(0,0);
                        ((WorkstreamChat)context).refreshData(String.valueOf(interactionId),"12", statusMsg, display_status, usr_msg, createdDate, "refundrequest", freelancer_logo, "", "", "", "", "", "", freelancer_logo, "not seen", "", projectBudget, "", refundAmount, "", proposalId, "", "", "", refundId);
                        ((WorkstreamChat)context).initializeAdapter();
                        ((WorkstreamChat)context).getPendingActionData();
                        int pendingStatus = settings.getInt("pendingStatus",0);
                        if(pendingStatus==1){
                            ((WorkstreamChat)context).pendingDialogue.dismiss();
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, apiURL, params, headers);

    }

    /**
     * Approves the refund request formId. It also passes type "12". It differs from
     * refundRequestReject only in the endpoint and in passing "" instead of the picture in the
     * second picture slot.
     */
    public void refundRequestApprove(String formId){

        if(dialog!=null && !dialog.isShowing()){

            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> user_auth_details = db.getUserLoginAuthDetails();
        TLAPI tlapi = new TLAPI(context);
        String apiURL = tlConstants.refundRequestApprove;
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", user_auth_details.get("accesstoken"));
        params.put("id", formId);
        Log.d("Request Params", params.toString());

        tlapi.makeAPIcallWithHeaders(result -> {

            if(dialog!=null && dialog.isShowing()){

                dialog.dismiss();
            }

            Log.d("RESULT", result);
            try {
                JSONObject resultObj = new JSONObject(result);
                if(resultObj.getInt("status")==1){
                    JSONObject dataDetails = resultObj.getJSONObject("data");
                    JSONObject refundObj = dataDetails.getJSONObject("refundstatus");
                    String statusMsg = "Refund Request "+refundObj.getString("displayvalue");
                    int interactionId = dataDetails.getInt("interactionId");
                    String usr_msg = dataDetails.getString("details");
                    String freelancer_logo =dataDetails.getString("picture");
                    String display_status = refundObj.getString("label");
                    String createdDate = dataDetails.getString("createdAt");
                    String currency = tlConstants.currencySymbol(dataDetails.getString("currency"));
                    String projectBudget = currency+" "+ dataDetails.getString("deposit");
                    String refundAmount = currency+" "+ dataDetails.getString("refundamount");
                    String proposalId = "Proposal ID: "+ dataDetails.getString("proposalid");
                    String refundId = dataDetails.getString("refundid");

                    if(context instanceof WorkstreamChat){

                        ((WorkstreamChat)context).getWorkstreamBasicInfo(0,0);
                        ((WorkstreamChat)context).refreshData(String.valueOf(interactionId),"12", statusMsg, display_status, usr_msg, createdDate, "refundrequest", freelancer_logo, "", "", "", "", "", "", "", "not seen", "", projectBudget, "", refundAmount, "", proposalId, "", "", "", refundId);
                        ((WorkstreamChat)context).initializeAdapter();
                        ((WorkstreamChat)context).getPendingActionData();
                        int pendingStatus = settings.getInt("pendingStatus",0);
                        if(pendingStatus==1){
                            ((WorkstreamChat)context).pendingDialogue.dismiss();
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, apiURL, params, headers);

    }
    /**
     * Declared as an inner class so its constructor can write the enclosing adapter's fields. It
     * looks up each view of layout_workstream_chat once, so binds only read the stored references.
     */
    public class PersonViewHolder extends RecyclerView.ViewHolder {

        /**
         * CommitPrefEdits is silenced because the Editor from edit() is stored in the adapter
         * field and applied later by the bind and click code, not in this constructor.
         */
        @SuppressLint("CommitPrefEdits")
        PersonViewHolder(View itemView) {
            super(itemView);

            // Each view id maps to one field. For example, the tvOne to tvFour Left and Right
            // fields are the layout's proposal description, pubdate, amount and availability rows.
            btnButtonLeft = itemView
                    .findViewById(R.id.btn_btn1_left);
            btnButtonRight = itemView
                    .findViewById(R.id.btn_btn1_right);
            profilePic = itemView
                    .findViewById(R.id.profile_image);
            profilePicOther = itemView
                    .findViewById(R.id.profile_image_other);
            tvSelfTime = itemView.findViewById(R.id.timestamp_self);
            tvOtherTime = itemView.findViewById(R.id.timestamp_other);
            tvHeading = itemView
                    .findViewById(R.id.tv_typeheader);
            tvMsg = itemView
                    .findViewById(R.id.txtMessage);
            tvOneLeft = itemView
                    .findViewById(R.id.tv_proposal_description_left_msg);
            tvOneRight = itemView.findViewById(R.id.tv_proposal_description_right_msg);
            tvTwoLeft = itemView
                    .findViewById(R.id.tv_proposal_pubdate_left_msg);
            tvTwoRight = itemView.findViewById(R.id.tv_proposal_pubdate_right_msg);
            tvThreeLeft = itemView
                    .findViewById(R.id.tv_proposal_amount_left_msg);
            tvThreeRight = itemView.findViewById(R.id.tv_proposal_amount_right_msg);
            tvFourLeft = itemView
                    .findViewById(R.id.tv_proposal_availability_left_msg);
            tvCreatedAt = itemView
                    .findViewById(R.id.timestamp);
            tvFourRight = itemView.findViewById(R.id.tv_proposal_availability_right_msg);
            // ratingBar is filled only by boxes "6" and "7", which also show llRating.
            // ratingLayout and send are used only for box "30".
            ratingBar = itemView.findViewById(R.id.rb_rating);
            ratingLayout = itemView.findViewById(R.id.ll_ratingcontainer);
            send = itemView.findViewById(R.id.sendButton);
            tvProposalDepositValue = itemView
                    .findViewById(R.id.tv_proposal_fixed_deposit);
            tvProposalAmountValue = itemView
                    .findViewById(R.id.tv_proposal_amount_deposit);
            tvProposalRateValue = itemView
                    .findViewById(R.id.tv_proposal_hourly_deposit);
            tvProposalHourValue = itemView
                    .findViewById(R.id.tv_proposal_workinghour_deposit);
            tvProposalDepositLabel = itemView
                    .findViewById(R.id.tv_proposal_fixed_deposit_label);
            tvProposalAmountLabel = itemView
                    .findViewById(R.id.tv_proposal_amount_deposit_label);
            tvProposalRateLabel = itemView
                    .findViewById(R.id.tv_proposal_hourly_deposit_label);
            tvProposalHourLabel = itemView
                    .findViewById(R.id.tv_proposal_workinghour_deposit_label);
            // The labels are read once from the freshly inflated layout, before any bind relabels
            // them, and kept as the defaults onBindViewHolder restores on each bind. Reading them
            // at bind time would capture a label changed by a previous row.
            defaultDepositLabel = tvProposalDepositLabel.getText();
            defaultAmountLabel = tvProposalAmountLabel.getText();
            defaultRateLabel = tvProposalRateLabel.getText();
            defaultHourLabel = tvProposalHourLabel.getText();
            llRating = itemView.findViewById(R.id.ll_rating);
            llLineOne = itemView.findViewById(R.id.ll_one_line);
            llLineTwo = itemView.findViewById(R.id.ll_two_line);
            llLineThree = itemView.findViewById(R.id.ll_three_line);
            llLineFour = itemView.findViewById(R.id.ll_four_line);
            llButtonLayout = itemView.findViewById(R.id.ll_button_layout);
            llBottom = itemView.findViewById(R.id.ll_bottom);
            llProposalAmount = itemView.findViewById(R.id.ll_proposal_amount);
            llProposalFixed = itemView.findViewById(R.id.ll_proposal_fixed);
            llProposalHour = itemView.findViewById(R.id.ll_proposal_hour);
            llFile = itemView.findViewById(R.id.ll_file_layout);
            llFileWhole = itemView.findViewById(R.id.ll_file_container);
            // Each new holder overwrites the adapter's context, settings and editor with its own.
            // Holders inflated into one RecyclerView share that parent's context, so the values
            // agree.
            context = itemView.getContext();
            // Opens the same preference file name as PREFS_NAME, private to the app.
            settings = context.getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
            // edit() returns a new Editor on each call. This one is kept and reused by the bind
            // and click code until the next holder replaces it.
            editor = settings.edit();
            // Obtain the shared Tracker instance.
            TLApplication application = (TLApplication) context.getApplicationContext();
            // The application object must be a TLApplication, or this cast throws
            // ClassCastException.
            mTracker = application.getDefaultTracker();
        }

        public TextView tvHeading, tvMsg, tvCreatedAt, tvSelfTime,
                tvOneLeft, tvTwoLeft, tvThreeLeft, tvFourLeft,
                tvOneRight, tvTwoRight, tvThreeRight, tvFourRight,
                tvProposalDepositValue, tvProposalAmountValue, tvProposalRateValue, tvProposalHourValue,
                tvProposalDepositLabel, tvProposalAmountLabel, tvProposalRateLabel, tvProposalHourLabel,
                tvOtherTime;

        /**
         * These defaults are final, so they are fixed at construction and stay the same however
         * the row is later rebound.
         */
        private final CharSequence defaultDepositLabel, defaultAmountLabel, defaultRateLabel, defaultHourLabel;

        public Button send, btnButtonLeft, btnButtonRight;

        public CircleImageView profilePic, profilePicOther;

        public RatingBar ratingBar;

        /**
         * llFile receives the generated attachment TextViews and llFileWhole is toggled with it.
         * ratingLayout and llBottom change only around box "30".
         */
        public LinearLayout ratingLayout, llRating, llLineOne, llLineTwo, llLineThree, llLineFour,
                llButtonLayout, llBottom, llProposalFixed, llProposalAmount, llProposalHour,
                llFile, llFileWhole;
    }

    /**
     * Withdraws the proposal whose id is msg1, reached after the confirmation in boxes "18" and
     * "26". On status 1 the proposal card is rebuilt with type "28" or "5", both laid out on the
     * profilePic side.
     */
    public void proposalWithdraw(String msg1) {

        if (null != dialog && !dialog.isShowing()) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        final TLConstants tlConstants = new TLConstants(context);

        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> user = db.getUserLoginAuthDetails();

        TLAPI tlapi = new TLAPI(context);

        String url = tlConstants.proposalWithraw;

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", user.get("accesstoken"));
        params.put("id", msg1);

        Log.d("Request Params", params.toString());

        // Response parsing mirrors proposalReject: the same proposalstatus and jobtype keys, the
        // status color as status, and deposit and amount formatted with the currency symbol.
        tlapi.makeAPIcallWithHeaders(response -> {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            Log.d("RESULT", "withdraw result" + response);
            try {
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.getInt("status") == 1) {

                    String type, layout, heading, details, recieverpicture,
                            amount, workingHours, hourlyPrice,
                            deposit, currencySymbol, status;

                    int interactionId;
                    JSONObject object = jsonObject.getJSONObject("data");

                    JSONObject jsonObjectProposal = object.getJSONObject("proposalstatus");
                   JSONObject jsonObjectJob = object.getJSONObject("jobtype");

                    heading = "Proposal Request "+jsonObjectProposal.getString("displayvalue");
                    interactionId = object.getInt("interactionId");
                    details = object.getString("details");
                    recieverpicture = object.getString("picture");
                    status = jsonObjectProposal.getString("color");

                    String createdAt = object.getString("createdAt");

                    currencySymbol = tlConstants.currencySymbol(object.getString("currency"));

                    deposit = currencySymbol+" "+object.getString("deposit");
                    amount = currencySymbol+" "+ object.getString("amount");
                    String proposalID = object.getString("proposalid");
                    workingHours="";
                    hourlyPrice="";

                    // As in proposalReject, any jobtype other than "fixed" is hourly. The types
                    // differ: "28" here against "29" there.
                    if (!jsonObjectJob.getString("displayvalue").equalsIgnoreCase("fixed")) {
                        type = "28";
                        layout = "proposal-hourly";
                        // workingHours gets " Hrs" appended, e.g. "40" gives "40 Hrs", and
                        // hourlyPrice the rate, e.g. "$ 15/Hr". Both stay empty for fixed jobs.
                        workingHours = object.getString("working_hours")+" Hrs";
                        hourlyPrice = currencySymbol+" "+object.getString("hourly_rate")+"/Hr";
                    } else {
                        // Fixed proposals use type "5", the three-line layout without row four.
                        type = "5";
                        layout = "proposal-fixed";

                    }

                    // The screen is refreshed in the same order as the other request methods:
                    // basic info, refreshData, initializeAdapter and pending actions, then
                    // pendingDialogue only when pendingStatus is 1.
                    if (context instanceof WorkstreamChat) {
                        ((WorkstreamChat) context).getWorkstreamBasicInfo(0, 0);
                        ((WorkstreamChat) context)
                                .refreshData(String.valueOf(interactionId), type, heading, status, details, createdAt, layout,
                                        recieverpicture, "", "", "", "", "", "", "", "not seen", "", deposit, "",
                                        amount, "", "", "", workingHours, hourlyPrice, proposalID);
                        ((WorkstreamChat) context).initializeAdapter();
                        ((WorkstreamChat) context).getPendingActionData();
                        if (settings.getInt("pendingStatus", 0) == 1)
                            ((WorkstreamChat) context).pendingDialogue.dismiss();
                    }

                }
            } catch (JSONException e) {
                Log.d("TAG", "Proposal withdraw: " + e);
            }
        }, url, params, headers);
    }

    /**
     * Cancels the job completion msg2, reached from boxes "32" and "33". On status 1 the card is
     * rebuilt from jcstatus, as type "28" for hourly or "5" for fixed, both on the profilePic
     * side.
     */
    public void jobcompleteCancel(String msg2) {

        if (null != dialog && !dialog.isShowing()) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        final TLConstants tlConstants = new TLConstants(context);

        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> user = db.getUserLoginAuthDetails();

        TLAPI tlapi = new TLAPI(context);

        String url = tlConstants.jobcompleteCancel;

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", user.get("accesstoken"));
        params.put("id", msg2);

        Log.d("Request Params", params.toString());

        tlapi.makeAPIcallWithHeaders(response -> {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            Log.d("RESULT", response);
            try {
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.getInt("status") == 1) {

                    String type, layout, heading, details, recieverpicture,
                            amount, workingHours, hourlyPrice,
                            deposit, currencySymbol, status;

                    int interactionId;
                    JSONObject object = jsonObject.getJSONObject("data");

                    JSONObject jsonObjectProposal = object.getJSONObject("jcstatus");

                    heading = "Job Completion Request "+jsonObjectProposal.getString("displayvalue");
                    interactionId = object.getInt("interactionId");
                    details = object.getString("details");
                    recieverpicture = object.getString("picture");
                    // status takes the jcstatus label here, where the proposal methods pass the
                    // color instead.
                    status = jsonObjectProposal.getString("label");

                    String createdAt = object.getString("createdAt");

                    currencySymbol = tlConstants.currencySymbol(object.getString("currency"));

                    deposit = currencySymbol+" "+object.getString("deposit");
                    amount = currencySymbol+" "+ object.getString("finalamount");
                    String due = currencySymbol+" "+ object.getString("dueamount");
                    //Job completion ID
                    String jobId = object.getString("jobcompletionid");
                    workingHours="";
                    hourlyPrice="";

                    // Hourly means hourly_rate is not exactly "0": "0" gives fixed, while "0.0"
                    // and "20" give hourly. On the hourly path the due amount is blanked. Fixed
                    // jobs keep due as symbol, space and dueamount.
                    if (!object.getString("hourly_rate").equalsIgnoreCase("0")) {
                        type = "28";
                        layout = "complete-hourly";
                        due="";
                        // workingHours holds hours worked, e.g. "12 Hrs". It is passed before
                        // hourlyPrice, as in every card: hours first, then the rate.
                        workingHours = object.getString("hours_worked")+" Hrs";
                        hourlyPrice = currencySymbol+" "+object.getString("hourly_rate")+"/Hr";
                    } else {
                        type = "5";
                        layout = "complete-fixed";

                    }

                    // The picture goes into both picture slots, as in jobcompleteReject, and due
                    // takes the slot after the amount.
                    if (context instanceof WorkstreamChat) {
                        ((WorkstreamChat) context).getWorkstreamBasicInfo(0, 0);
                        ((WorkstreamChat) context)
                                .refreshData(String.valueOf(interactionId), type, heading, status, details, createdAt, layout,
                                        recieverpicture, "", "", "", "", "", "", recieverpicture, "not seen", "", deposit, "",
                                        amount, "", due, "", workingHours, hourlyPrice, jobId);
                        ((WorkstreamChat) context).initializeAdapter();
                        ((WorkstreamChat) context).getPendingActionData();
                        if (settings.getInt("pendingStatus", 0) == 1)
                            ((WorkstreamChat) context).pendingDialogue.dismiss();
                    }

                }
            } catch (JSONException e) {
                Log.d("RESULT", "job status: " + e);
            }
        }, url, params, headers);
    }

    /**
     * Rejects the job completion msg3 from boxes "19" and "27". Parsing matches jobcompleteCancel,
     * but the rebuilt card uses type "29" or "10", the layouts on the profilePicOther side.
     */
    public void jobcompleteReject(String msg3) {

        if (null != dialog && !dialog.isShowing()) {
            dialog.setMessage("Please wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        final TLConstants tlConstants = new TLConstants(context);

        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> user = db.getUserLoginAuthDetails();

        TLAPI tlapi = new TLAPI(context);

        String url = tlConstants.jobcompleteReject;

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", user.get("accesstoken"));
        params.put("id", msg3);

        Log.d("Request Params", params.toString());

        tlapi.makeAPIcallWithHeaders(response -> {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            Log.d("RESULT", response);
            try {
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.getInt("status") == 1) {

                    String type, layout, heading, details, recieverpicture,
                            amount, workingHours, hourlyPrice,
                            deposit, currencySymbol, status;

                    int interactionId;
                    JSONObject object = jsonObject.getJSONObject("data");

                    JSONObject jsonObjectProposal = object.getJSONObject("jcstatus");

                    heading = "Job Completion Request "+jsonObjectProposal.getString("displayvalue");
                    interactionId = object.getInt("interactionId");
                    details = object.getString("details");
                    recieverpicture = object.getString("picture");
                    status = jsonObjectProposal.getString("label");

                    String createdAt = object.getString("createdAt");

                    currencySymbol = tlConstants.currencySymbol(object.getString("currency"));

                    deposit = currencySymbol+" "+object.getString("deposit");
                    amount = currencySymbol+" "+ object.getString("finalamount");
                    String due = currencySymbol+" "+ object.getString("dueamount");
                    //Job completion ID
                    String jobId = object.getString("jobcompletionid");
                    workingHours="";
                    hourlyPrice="";

                    if (!object.getString("hourly_rate").equalsIgnoreCase("0")) {
                        type = "29";
                        layout = "complete-hourly";
                        due="";
                        workingHours = object.getString("hours_worked")+" Hrs";
                        hourlyPrice = currencySymbol+" "+object.getString("hourly_rate")+"/Hr";
                    } else {
                        type = "10";

                        layout = "complete-fixed";

                    }

                    if (context instanceof WorkstreamChat) {
                        ((WorkstreamChat) context).getWorkstreamBasicInfo(0, 0);
                        ((WorkstreamChat) context)
                                .refreshData(String.valueOf(interactionId), type, heading, status, details, createdAt, layout,
                                        recieverpicture, "", "", "", "", "", "", recieverpicture, "not seen", "", deposit, "",
                                        amount, "", due, "", workingHours, hourlyPrice, jobId);
                        ((WorkstreamChat) context).initializeAdapter();
                        ((WorkstreamChat) context).getPendingActionData();
                        if (settings.getInt("pendingStatus", 0) == 1)
                            ((WorkstreamChat) context).pendingDialogue.dismiss();
                    }

                }
            } catch (JSONException e) {
                // Parse errors are printed, and the chat stays unchanged.
                e.printStackTrace();
            }
        }, url, params, headers);
    }

    /**
     * The row count is the list's current size, read each time RecyclerView asks.
     */
    @Override
    public int getItemCount() {
        return chatInteractions.size();
    }

}
