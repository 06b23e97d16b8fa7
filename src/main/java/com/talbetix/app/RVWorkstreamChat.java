/*
 * Turns a list of WorkstreamChatGetSet entries into chat rows that all share the
 * item_workstreamchat layout, and wires the rows' buttons to server actions. onBindViewHolder
 * first shows or hides parts of the shared layout according to the entry's boxType. It then builds
 * the attachment links, lets cinteractionType decide the line rows and proposal panels, and
 * attaches both button listeners. A tap is dispatched by boxType to one of the action methods,
 * sometimes after a confirmation dialog, or to the TLOrder screen through values written into
 * preferences. Each action method posts the entry's actionID with the stored access token, and a
 * reply status of 1 usually makes a WorkstreamChat host reload. The view holder constructor
 * assigns the adapter-wide context, preferences, editor and tracker, so those fields exist only
 * after the first holder has been created.
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.imageutils.ImageLoader;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RVWorkstreamChat extends RecyclerView.Adapter<RVWorkstreamChat.PersonViewHolder> {
 
    /**
     * The caller's list itself, not a copy. Every bind and every click handler reads entries from
     * it by position, so changing the list changes what later binds and taps see.
     */
    List<WorkstreamChatGetSet> persons;
    /**
     * Null until the first PersonViewHolder is built. Each holder's constructor overwrites it with
     * its own item view's context. Binding uses it for images and attachment views; the action
     * methods use it for requests, dialogs and activity starts. It is cast to Activity for
     * transitions and checked for WorkstreamChat before a reload.
     */
    Context context;
    /**
     * Analytics tracker, assigned in the holder constructor from AnalyticsApplication. Click
     * handlers and jobCompletionApprove send workstream events through it, each labelled with the
     * stored work_id, or an empty string when that key is absent.
     */
    private Tracker mTracker;



    /**
     * Opened on the PREF_TALBETIX file in PersonViewHolder. It supplies work_id as the analytics
     * label and receives actionID, ordertype and scroll_position.
     */
    SharedPreferences settings;
    final String PREFS_NAME = "PREF_TALBETIX";
    /**
     * Editor over settings, replaced by each holder constructor with a fresh settings.edit().
     * Every write in this class ends with apply. apply updates the in-memory preferences at once
     * and writes to disk in the background, so an activity started right afterwards reads the new
     * values.
     */
    SharedPreferences.Editor editor;
 
    /**
     * Only stores the list. context, settings, editor and mTracker stay null until RecyclerView
     * creates the first view holder, so none of the public action methods may be called before
     * then.
     */
    public RVWorkstreamChat(List<WorkstreamChatGetSet> persons){
        this.persons = persons;
    }
 
    /**
     * Adds nothing beyond the base class call.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
    
    /**
     * Every row inflates the same item_workstreamchat layout, whatever its view type i. So one
     * holder can show any boxType, and all differences between rows come from the visibility calls
     * in onBindViewHolder. The parent is passed so the root gets layout parameters, but
     * attachToRoot is false because RecyclerView attaches the view itself. Constructing the holder
     * is also what fills the adapter's context, settings, editor and tracker fields.
     */
    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
         
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_workstreamchat, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    /**
     * Fills a recycled holder for position i in several passes. The first pass sets visibility and
     * text by boxType. Later passes handle the send button, the attachments, the proposal panels
     * by cinteractionType, then both button listeners and the saved scroll position. Because
     * holders are reused, each pass must set the views it owns in both directions, or they keep
     * the state of the row the holder showed before. For a boxType that no branch names, nothing
     * in the first pass changes, and the row keeps the previous row's layout for those views.
     */
    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, final int i) {





        // A new loader is made for each bind. Every branch requests both profile images, including
        // the one whose view it hides, so a reused holder's hidden picture still receives the
        // current entry's image.
        ImageLoader imgLoader = new ImageLoader(context);

        Log.d("Created at",persons.get(i).tvCreatedAt);
        // Set for every type. Only type 30 hides this view, and the block after the type branches
        // shows it again for every other type.
        personViewHolder.tvCreatedAt.setText(persons.get(i).tvCreatedAt);

        // Plain message from the current user: own picture and own time are shown and the message
        // is rendered from HTML. There is no heading, line rows, rating or buttons. Like every
        // branch here, it sets each view's visibility explicitly because the holder may last have
        // shown any other type.
        if(persons.get(i).boxType=="1"){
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
            personViewHolder.llRating.setVisibility(View.GONE);

            personViewHolder.llLineOne.setVisibility(View.GONE);
            personViewHolder.llLineTwo.setVisibility(View.GONE);
            personViewHolder.llLineThree.setVisibility(View.GONE);
            personViewHolder.llLineFour.setVisibility(View.GONE);

            personViewHolder.llButtonLayout.setVisibility(View.GONE);


            // The message is parsed as HTML, so tags such as <b> become styling and entities such
            // as &amp; become characters rather than showing as typed.
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));
            personViewHolder.tvSelfTime.setText(persons.get(i).tvSelfTime);

            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }
        // Mirror of type 1 for a message from the other party. The other picture and the
        // other-side time replace the user's own, with the same bare HTML message.
        if(persons.get(i).boxType=="2"){
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);
            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.GONE);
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
            personViewHolder.llRating.setVisibility(View.GONE);

            personViewHolder.llLineOne.setVisibility(View.GONE);
            personViewHolder.llLineTwo.setVisibility(View.GONE);
            personViewHolder.llLineThree.setVisibility(View.GONE);
            personViewHolder.llLineFour.setVisibility(View.GONE);

            personViewHolder.llButtonLayout.setVisibility(View.GONE);

            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));

            personViewHolder.tvOtherTime.setText(persons.get(i).tvOtherTime);

            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }
        // Structured card from the other party with a coloured heading, the HTML message and all
        // four line rows. tvOneLeft to tvFourLeft fill the left texts, and tvFourRight is the only
        // right-hand value, on row four. Both buttons are hidden.
        if(persons.get(i).boxType=="3"){
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);
            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.GONE);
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



            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            // headingColor must be a string Color.parseColor accepts, such as #RRGGBB, #AARRGGBB
            // or one of the colour names it knows. Anything else, null included, throws and aborts
            // this bind. For example, "#1E88E5" becomes the opaque colour 0xFF1E88E5, because a
            // six-digit value gets full alpha.
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));


            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(persons.get(i).tvFourLeft);
            personViewHolder.tvFourRight.setText(persons.get(i).tvFourRight);


            personViewHolder.tvOtherTime.setText(persons.get(i).tvOtherTime);


            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }
        // Same four-row card as type 3 but on the user's side. Picture and time move to the
        // own-side views, and tvSelfTime gets the entry's own time.
        if(persons.get(i).boxType=="4"){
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



            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));


            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(persons.get(i).tvFourLeft);
            personViewHolder.tvFourRight.setText(persons.get(i).tvFourRight);

            personViewHolder.tvSelfTime.setText(persons.get(i).tvSelfTime);


            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }

        // Own-side card with three line rows and a single left button, labelled from btnButtonLeft
        // and coloured from btnLeftColor. The left-button handler maps this type to
        // jobcompleteCancel. Row four and both of its texts stay hidden.
        if(persons.get(i).boxType=="32"){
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




            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));


            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);


            personViewHolder.btnButtonLeft.setText(persons.get(i).btnButtonLeft);
            // setBackgroundColor replaces the button's background drawable with a flat colour.
            // Every type that shows the left button sets this colour, so a recycled holder never
            // shows the previous row's button colour. btnLeftColor must parse in the same way as
            // headingColor.
            personViewHolder.btnButtonLeft.setBackgroundColor(Color.parseColor(persons.get(i).btnLeftColor));
            personViewHolder.tvSelfTime.setText(persons.get(i).tvSelfTime);


            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }
        // Own-side card with heading, message and three line rows, like type 32 but with no
        // buttons at all.
        if(persons.get(i).boxType=="5"){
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




            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));


            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);

            personViewHolder.tvSelfTime.setText(persons.get(i).tvSelfTime);



            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }
        // Own-side rating entry: stars taken from tvFourRight and the message shown in quotes. The
        // heading, line rows and buttons are hidden.
        if(persons.get(i).boxType=="6"){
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



            // tvFourRight carries the rating here and is parsed with Float.parseFloat. "4.5" sets
            // a rating of 4.5, while an empty or non-numeric string throws NumberFormatException
            // and null throws NullPointerException, ending the bind.
            personViewHolder.ratingBar.setRating(Float.parseFloat(persons.get(i).tvFourRight));
            // Rating rows show the message inside literal double quotes and without HTML parsing.
            // A message hello displays as "hello", and any tags in it appear as plain text.
            personViewHolder.tvMsg.setText("\""+persons.get(i).tvMsg+"\"");


            personViewHolder.tvOtherTime.setText(persons.get(i).tvOtherTime);


            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }
        // Other-side counterpart of type 6, with the other party's picture and time and the same
        // quoted message and star rating.
        if(persons.get(i).boxType=="7"){
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);
            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.GONE);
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



            personViewHolder.ratingBar.setRating(Float.parseFloat(persons.get(i).tvFourRight));
            personViewHolder.tvMsg.setText("\""+persons.get(i).tvMsg+"\"");


            personViewHolder.tvOtherTime.setText(persons.get(i).tvOtherTime);


            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }

        // Other-side card with four line rows and left texts only. Unlike type 3, tvFourRight
        // stays hidden and is not filled.
        if(persons.get(i).boxType=="8"){
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);
            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.GONE);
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


            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));


            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(persons.get(i).tvFourLeft);


            personViewHolder.tvOtherTime.setText(persons.get(i).tvOtherTime);


            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }

        // Own-side version of type 8: four line rows with only the left texts, and no buttons.
        if(persons.get(i).boxType=="9"){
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




            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));


            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(persons.get(i).tvFourLeft);


            personViewHolder.tvSelfTime.setText(persons.get(i).tvSelfTime);

            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }
        // Other-side card with three line rows. Row four and both of its texts are hidden.
        if(persons.get(i).boxType=="10"){
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);
            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.GONE);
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




            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));


            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);
            personViewHolder.tvSelfTime.setText(persons.get(i).tvSelfTime);


            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }

        // Own-side card with only two line rows. tvThreeLeft and tvFourLeft are hidden and not
        // filled.
        if(persons.get(i).boxType=="11"){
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



            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));


            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);

            personViewHolder.tvSelfTime.setText(persons.get(i).tvSelfTime);


            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }
        // Other-side counterpart of type 11, with two line rows under the heading.
        if(persons.get(i).boxType=="12"){
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);
            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.GONE);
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




            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));


            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);

            personViewHolder.tvSelfTime.setText(persons.get(i).tvSelfTime);


            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }

        // Own-side heading and message only. All four line rows, the rating and both buttons are
        // hidden.
        if(persons.get(i).boxType=="13"){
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



            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);

            personViewHolder.tvSelfTime.setText(persons.get(i).tvSelfTime);

            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));



            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }

        // Other-side heading and message only, the counterpart of type 13.
        if(persons.get(i).boxType=="14"){
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);
            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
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



            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);

            personViewHolder.tvSelfTime.setText(persons.get(i).tvSelfTime);

            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));



            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }

        // Heading-and-message card with no profile picture on either side. Only the other-side
        // time view is shown.
        if(persons.get(i).boxType=="31"){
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



            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);

            personViewHolder.tvSelfTime.setText(persons.get(i).tvSelfTime);

            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));



            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }

        // Own-side three-row card with only the right button, labelled from btnButtonRight and
        // coloured from btnRightColor. The right-button handler maps this type to
        // refundRequestCancel.
        if(persons.get(i).boxType=="15"){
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





            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvSelfTime.setText(persons.get(i).tvSelfTime);
            personViewHolder.btnButtonRight.setText(persons.get(i).btnButtonRight);
            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);

            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            // Every type that shows the right button sets its colour here from btnRightColor. A
            // recycled holder therefore always gets the current row's colour, and the string must
            // parse like headingColor.
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(persons.get(i).btnRightColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));




            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }
        // Own-side four-row card with only the left button shown, labelled and coloured from the
        // entry's left-button fields.
        if(persons.get(i).boxType=="16"){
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





            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvSelfTime.setText(persons.get(i).tvSelfTime);
            personViewHolder.btnButtonLeft.setText(persons.get(i).btnButtonLeft);
            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(persons.get(i).tvFourLeft);

            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));
            personViewHolder.btnButtonLeft.setBackgroundColor(Color.parseColor(persons.get(i).btnLeftColor));



            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }
        // Other-side three-row card with both buttons. The right button calls refundRequestReject
        // and the left button calls refundRequestApprove.
        if(persons.get(i).boxType=="17"){
            personViewHolder.btnButtonLeft.setVisibility(View.VISIBLE);
            personViewHolder.btnButtonRight.setVisibility(View.VISIBLE);
            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.GONE);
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



            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvOtherTime.setText(persons.get(i).tvOtherTime);
            personViewHolder.btnButtonRight.setText(persons.get(i).btnButtonRight);
            personViewHolder.btnButtonLeft.setText(persons.get(i).btnButtonLeft);
            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);

            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(persons.get(i).btnRightColor));
            personViewHolder.btnButtonLeft.setBackgroundColor(Color.parseColor(persons.get(i).btnLeftColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));



            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }
        // Own-side four-row card with the right button only. A tap opens the withdraw-proposal
        // dialog before anything is sent.
        if(persons.get(i).boxType=="18"){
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



            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvSelfTime.setText(persons.get(i).tvSelfTime);
            personViewHolder.btnButtonRight.setText(persons.get(i).btnButtonRight);
            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(persons.get(i).tvFourLeft);

            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(persons.get(i).btnRightColor));



            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }

        // Other-side three-row card with both buttons. The right button goes to jobcompleteReject
        // and the left to jobCompletionApprove, each after analytics events.
        if(persons.get(i).boxType=="19"){
            personViewHolder.btnButtonLeft.setVisibility(View.VISIBLE);
            personViewHolder.btnButtonRight.setVisibility(View.VISIBLE);
            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.GONE);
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



            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvOtherTime.setText(persons.get(i).tvOtherTime);
            personViewHolder.btnButtonRight.setText(persons.get(i).btnButtonRight);
            personViewHolder.btnButtonLeft.setText(persons.get(i).btnButtonLeft);
            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);

            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(persons.get(i).btnRightColor));
            personViewHolder.btnButtonLeft.setBackgroundColor(Color.parseColor(persons.get(i).btnLeftColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));



            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }

        // Other-side four-row card with both buttons. The right button rejects through
        // depositRequestReject, and the left button opens TLOrder with ordertype depositmore.
        if(persons.get(i).boxType=="20"){
            personViewHolder.btnButtonLeft.setVisibility(View.VISIBLE);
            personViewHolder.btnButtonRight.setVisibility(View.VISIBLE);
            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.GONE);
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



            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvOtherTime.setText(persons.get(i).tvOtherTime);
            personViewHolder.btnButtonRight.setText(persons.get(i).btnButtonRight);
            personViewHolder.btnButtonLeft.setText(persons.get(i).btnButtonLeft);
            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(persons.get(i).tvFourLeft);

            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(persons.get(i).btnRightColor));
            personViewHolder.btnButtonLeft.setBackgroundColor(Color.parseColor(persons.get(i).btnLeftColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));



            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }
        // Own-side four-row card with only the right button, which calls depositRequestCancel.
        if(persons.get(i).boxType=="21"){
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




            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvOtherTime.setText(persons.get(i).tvOtherTime);
            personViewHolder.btnButtonRight.setText(persons.get(i).btnButtonRight);
            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(persons.get(i).tvFourLeft);

            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(persons.get(i).btnRightColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));



            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }
        // Other-side four-row card with both buttons: partialPaymentReject on the right and
        // partialPaymentApprove on the left.
        if(persons.get(i).boxType=="22"){
            personViewHolder.btnButtonLeft.setVisibility(View.VISIBLE);
            personViewHolder.btnButtonRight.setVisibility(View.VISIBLE);
            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.GONE);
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



            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvOtherTime.setText(persons.get(i).tvOtherTime);
            personViewHolder.btnButtonRight.setText(persons.get(i).btnButtonRight);
            personViewHolder.btnButtonLeft.setText(persons.get(i).btnButtonLeft);
            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(persons.get(i).tvFourLeft);

            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(persons.get(i).btnRightColor));
            personViewHolder.btnButtonLeft.setBackgroundColor(Color.parseColor(persons.get(i).btnLeftColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));


            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }
        // Own-side four-row card with only the right button, which calls partialPaymentCancel.
        if(persons.get(i).boxType=="23"){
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



            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvOtherTime.setText(persons.get(i).tvOtherTime);
            personViewHolder.btnButtonRight.setText(persons.get(i).btnButtonRight);
            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(persons.get(i).tvFourLeft);

            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(persons.get(i).btnRightColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));



            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }

        // Own-side three-row card with both buttons. The right button opens the reject-proposal
        // dialog, and the left button opens TLOrder with ordertype proposal.
        if(persons.get(i).boxType=="24"){
            personViewHolder.btnButtonLeft.setVisibility(View.VISIBLE);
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



            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvOtherTime.setText(persons.get(i).tvOtherTime);
            personViewHolder.btnButtonRight.setText(persons.get(i).btnButtonRight);
            personViewHolder.btnButtonLeft.setText(persons.get(i).btnButtonLeft);
            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(persons.get(i).tvFourLeft);

            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(persons.get(i).btnRightColor));
            personViewHolder.btnButtonLeft.setBackgroundColor(Color.parseColor(persons.get(i).btnLeftColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));



            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }
        // Same buttons and handlers as type 24, but with four line rows and a fourth-row left
        // text.
        if(persons.get(i).boxType=="25"){
            personViewHolder.btnButtonLeft.setVisibility(View.VISIBLE);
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




            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvOtherTime.setText(persons.get(i).tvOtherTime);
            personViewHolder.btnButtonRight.setText(persons.get(i).btnButtonRight);
            personViewHolder.btnButtonLeft.setText(persons.get(i).btnButtonLeft);
            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(persons.get(i).tvFourLeft);
            personViewHolder.tvFourRight.setText(persons.get(i).tvFourRight);

            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(persons.get(i).btnRightColor));
            personViewHolder.btnButtonLeft.setBackgroundColor(Color.parseColor(persons.get(i).btnLeftColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));



            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }
        // Own-side four-row card with only the right button visible. It opens the same withdraw
        // dialog as type 18.
        if(persons.get(i).boxType=="26"){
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



            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvOtherTime.setText(persons.get(i).tvOtherTime);
            personViewHolder.btnButtonRight.setText(persons.get(i).btnButtonRight);
            personViewHolder.btnButtonLeft.setText(persons.get(i).btnButtonLeft);
            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(persons.get(i).tvFourLeft);
            personViewHolder.tvFourRight.setText(persons.get(i).tvFourRight);

            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(persons.get(i).btnRightColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));



            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }
        // Other-side four-row card with both buttons and both fourth-row texts. Both listeners
        // handle it exactly like type 19.
        if(persons.get(i).boxType=="27"){
            personViewHolder.btnButtonLeft.setVisibility(View.VISIBLE);
            personViewHolder.btnButtonRight.setVisibility(View.VISIBLE);
            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.GONE);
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



            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvOtherTime.setText(persons.get(i).tvOtherTime);
            personViewHolder.btnButtonRight.setText(persons.get(i).btnButtonRight);
            personViewHolder.btnButtonLeft.setText(persons.get(i).btnButtonLeft);
            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(persons.get(i).tvFourLeft);
            personViewHolder.tvFourRight.setText(persons.get(i).tvFourRight);

            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));
            personViewHolder.btnButtonRight.setBackgroundColor(Color.parseColor(persons.get(i).btnRightColor));
            personViewHolder.btnButtonLeft.setBackgroundColor(Color.parseColor(persons.get(i).btnLeftColor));
            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));



            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }
        // Own-side proposal card. The line rows are hidden, and the three proposal panels show the
        // entry's values instead. The cinteractionType block further down decides again which
        // panels and rows finally stay visible.
        if(persons.get(i).boxType=="28"){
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

            personViewHolder.llProposalAmount.setVisibility(View.VISIBLE);
            personViewHolder.llProposalFixed.setVisibility(View.VISIBLE);
            personViewHolder.llProposalHour.setVisibility(View.VISIBLE);

            personViewHolder.tvProposalHourValue.setVisibility(View.VISIBLE);
            personViewHolder.tvProposalRateValue.setVisibility(View.VISIBLE);

            // The values map to the panels as follows: tvOneLeft is the deposit, tvTwoLeft the
            // amount, tvFourRight the rate and tvFourLeft the hours. An entry with "50", "500",
            // "25" and "20" in those fields shows deposit 50, amount 500, rate 25 and hours 20.
            personViewHolder.tvProposalDepositValue.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvProposalAmountValue.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvProposalRateValue.setText(persons.get(i).tvFourRight);
            personViewHolder.tvProposalHourValue.setText(persons.get(i).tvFourLeft);

            personViewHolder.llButtonLayout.setVisibility(View.GONE);

            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));



            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));


            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(persons.get(i).tvFourLeft);
            personViewHolder.tvFourRight.setText(persons.get(i).tvFourRight);
            Log.d("VAL::",persons.get(i).tvHeading+persons.get(i).tvFourLeft+persons.get(i).tvFourRight);

            personViewHolder.tvSelfTime.setText(persons.get(i).tvSelfTime);


            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }
        // Other-side proposal card with the same four value mappings as type 28 and no buttons.
        if(persons.get(i).boxType=="29"){
            personViewHolder.btnButtonLeft.setVisibility(View.GONE);
            personViewHolder.btnButtonRight.setVisibility(View.GONE);
            personViewHolder.profilePic.setVisibility(View.GONE);
            personViewHolder.profilePicOther.setVisibility(View.VISIBLE);
            personViewHolder.tvSelfTime.setVisibility(View.GONE);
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

            personViewHolder.tvProposalDepositValue.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvProposalAmountValue.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvProposalRateValue.setText(persons.get(i).tvFourRight);
            personViewHolder.tvProposalHourValue.setText(persons.get(i).tvFourLeft);

            personViewHolder.llButtonLayout.setVisibility(View.GONE);

            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));




            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));


            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(persons.get(i).tvFourLeft);
            personViewHolder.tvFourRight.setText(persons.get(i).tvFourRight);

            personViewHolder.tvSelfTime.setText(persons.get(i).tvSelfTime);


            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }

        // Own-side proposal card with a left button. The left handler treats this type like type
        // 32 and calls jobcompleteCancel.
        if(persons.get(i).boxType=="33"){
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

            personViewHolder.tvProposalDepositValue.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvProposalAmountValue.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvProposalRateValue.setText(persons.get(i).tvFourRight);
            personViewHolder.tvProposalHourValue.setText(persons.get(i).tvFourLeft);

            personViewHolder.llButtonLayout.setVisibility(View.VISIBLE);

            personViewHolder.btnButtonLeft.setText(persons.get(i).btnButtonLeft);
            personViewHolder.btnButtonLeft.setBackgroundColor(Color.parseColor(persons.get(i).btnLeftColor));

            personViewHolder.tvHeading.setText(persons.get(i).tvHeading);
            personViewHolder.tvHeading.setBackgroundColor(Color.parseColor(persons.get(i).headingColor));



            personViewHolder.tvMsg.setText(Html.fromHtml(persons.get(i).tvMsg));


            personViewHolder.tvOneLeft.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvTwoLeft.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvThreeLeft.setText(persons.get(i).tvThreeLeft);
            personViewHolder.tvFourLeft.setText(persons.get(i).tvFourLeft);
            personViewHolder.tvFourRight.setText(persons.get(i).tvFourRight);
            Log.d("VAL::",persons.get(i).tvHeading+persons.get(i).tvFourLeft+persons.get(i).tvFourRight);

            personViewHolder.tvSelfTime.setText(persons.get(i).tvSelfTime);


            imgLoader.DisplayImage(persons.get(i).profilePic,personViewHolder.profilePic);
            imgLoader.DisplayImage(persons.get(i).profilePicOther,personViewHolder.profilePicOther);
        }

        // Rating-request row. All text views, line rows and buttons are hidden and the rating
        // layout is shown. The created-at text and the llBottom container are removed, leaving the
        // own picture, own time and the send button.
        if(persons.get(i).boxType=="30"){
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
            personViewHolder.ratingLayout.setVisibility(View.VISIBLE);
            personViewHolder.tvCreatedAt.setVisibility(View.GONE);
            personViewHolder.llBottom.setVisibility(View.GONE);

            // Only type 30 attaches a listener here. A holder later rebound to another type keeps
            // that listener, but the block below hides the send button for every type except 30.
            personViewHolder.send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the adapter-wide context at tap time, which comes from the most
                    // recently created holder. If that context is any host other than
                    // WorkstreamChat, the tap does nothing.
                    if (context instanceof WorkstreamChat) {
                        ((WorkstreamChat) context).showRatingDialog();
                    }
                }
            });
        }

        // Every type other than "30" hides the send button and restores the rating layout,
        // created-at text and bottom bar that "30" changes. Type "30" shows the send button.
        if(persons.get(i).boxType!="30"){
            // These four resets undo what type 30 changes on a recycled holder. Any further view
            // that type 30 alters would need a matching reset here.
            personViewHolder.send.setVisibility(View.GONE);
            personViewHolder.ratingLayout.setVisibility(View.GONE);
            personViewHolder.tvCreatedAt.setVisibility(View.VISIBLE);
            personViewHolder.llBottom.setVisibility(View.VISIBLE);
        }else{
            personViewHolder.send.setVisibility(View.VISIBLE);
        }


        // Attachment names and links are paired by index: fileList gives the label and fileLink
        // the URL at the same j. fileLink therefore needs at least as many entries as fileList, or
        // get(j) throws during the bind.
        if(persons.get(i).hasFile==true){
            personViewHolder.llFile.setVisibility(View.VISIBLE);
            personViewHolder.llFileWhole.setVisibility(View.VISIBLE);
            // Clears attachment views left by the holder's earlier row. Without this, a holder
            // that showed two files and is rebound to a row with one would show all three.
            personViewHolder.llFile.removeAllViews();
            final List<String> fileList=persons.get(i).fileList;
            final List<String> fileLink=persons.get(i).fileLink;

            for (int j = 0; j < fileList.size(); j++) {
                System.out.println(fileLink.get(j).toString()+" :: "+fileList.get(j).toString());
                // Each attachment gets wrap-content width and height, so a long file name takes
                // only the width it needs in the vertical list of links.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                TextView tvNew=new TextView(context);
                tvNew.setLayoutParams(params);
                // Padding values are raw pixels (left 0, top 7, right 7, bottom 0), so they look
                // smaller on denser screens.
                tvNew.setPadding(0,7,7,0);
                // Puts the attachment icon to the left of the name. The zeros mean no drawable on
                // the top, right and bottom sides.
                tvNew.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_attachment_black_18dp, 0, 0, 0);
                tvNew.setCompoundDrawablePadding(3);
                tvNew.setTextColor(context.getResources().getColor(R.color.very_dark_blue));


                // Copied into a final local so that each listener keeps its own link. The loop
                // variable j cannot be captured by the anonymous class.
                final String downloadLink=fileLink.get(j).toString();
                tvNew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The action string has the same value as Intent.ACTION_VIEW, so the
                        // system chooses an app able to open the URI, such as a browser for http
                        // links. If no app can, startActivity throws ActivityNotFoundException.
                        Intent viewIntent =
                                new Intent("android.intent.action.VIEW",
                                        Uri.parse(downloadLink));
                        // The following cast requires the holder's context to be an Activity,
                        // otherwise the tap throws ClassCastException after the viewer has already
                        // been started.
                        context.startActivity(viewIntent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    }
                });


                // The visible text is the file name from fileList, while the link stays hidden in
                // the listener. A name list entry of null would throw at toString.
                tvNew.setText(fileList.get(j).toString());

                personViewHolder.llFile.addView(tvNew);
            }
        }else{
            // Rows without files only hide the two containers and leave the old child views in
            // place. The next bind that has files clears them before adding new ones.
            personViewHolder.llFile.setVisibility(View.GONE);
            personViewHolder.llFileWhole.setVisibility(View.GONE);
        }




        // This runs after the boxType branch on purpose. For proposal, completion, refund, deposit
        // and partial-payment interactions it overrides the line visibility set above and switches
        // to the proposal panels, whichever boxType drew the row.
        // Labels start from the layout's own text; the branches below relabel where needed.
        personViewHolder.tvProposalDepositLabel.setText(personViewHolder.defaultDepositLabel);
        personViewHolder.tvProposalAmountLabel.setText(personViewHolder.defaultAmountLabel);
        personViewHolder.tvProposalRateLabel.setText(personViewHolder.defaultRateLabel);
        personViewHolder.tvProposalHourLabel.setText(personViewHolder.defaultHourLabel);
        // All three branches set every line row and every proposal panel, so the final visibility
        // of those views depends only on cinteractionType. Fixed-price entries show the deposit
        // and amount panels but not the hourly one. They blank the rate and hour values so a
        // recycled holder does not keep numbers from an hourly row.
        if(persons.get(i).cinteractionType=="proposal-fixed" || persons.get(i).cinteractionType=="complete-fixed" || persons.get(i).cinteractionType=="refundrequest"){
            personViewHolder.llLineOne.setVisibility(View.GONE);
            personViewHolder.llLineTwo.setVisibility(View.GONE);
            personViewHolder.llLineThree.setVisibility(View.GONE);
            personViewHolder.llLineFour.setVisibility(View.GONE);

            personViewHolder.llProposalAmount.setVisibility(View.VISIBLE);
            personViewHolder.llProposalFixed.setVisibility(View.VISIBLE);
            personViewHolder.llProposalHour.setVisibility(View.GONE);

            // tvOneLeft feeds the first panel and tvTwoLeft the second. A refundrequest row with
            // "100" and "40" reads Deposit Amount 100 and Refund Amount 40 after the relabel
            // below.
            personViewHolder.tvProposalDepositValue.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvProposalAmountValue.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvProposalRateValue.setText("");
            personViewHolder.tvProposalHourValue.setText("");

            if(persons.get(i).cinteractionType=="refundrequest"){
                personViewHolder.tvProposalDepositLabel.setText("Deposit Amount");
                personViewHolder.tvProposalAmountLabel.setText("Refund Amount");
            }
        }else if(persons.get(i).cinteractionType=="proposal-hourly" || persons.get(i).cinteractionType=="complete-hourly" || persons.get(i).cinteractionType=="deposit" || persons.get(i).cinteractionType=="partialpayment"){
            personViewHolder.llLineOne.setVisibility(View.GONE);
            personViewHolder.llLineTwo.setVisibility(View.GONE);
            personViewHolder.llLineThree.setVisibility(View.GONE);
            personViewHolder.llLineFour.setVisibility(View.GONE);

            personViewHolder.llProposalAmount.setVisibility(View.VISIBLE);
            personViewHolder.llProposalFixed.setVisibility(View.VISIBLE);
            personViewHolder.llProposalHour.setVisibility(View.VISIBLE);

            personViewHolder.tvProposalDepositValue.setText(persons.get(i).tvOneLeft);
            personViewHolder.tvProposalAmountValue.setText(persons.get(i).tvTwoLeft);
            personViewHolder.tvProposalRateValue.setText(persons.get(i).tvFourRight);
            personViewHolder.tvProposalHourValue.setText(persons.get(i).tvFourLeft);

            // With tvOneLeft "200" and tvTwoLeft "800", a deposit row reads Current Deposit 200
            // and Proposal Amount 800. The rate and hour slots are relabelled Deposit Request and
            // Payment Released.
            if(persons.get(i).cinteractionType=="deposit"){
                personViewHolder.tvProposalDepositLabel.setText("Current Deposit");
                personViewHolder.tvProposalAmountLabel.setText("Proposal Amount");

                personViewHolder.tvProposalRateLabel.setText("Deposit Request");
                personViewHolder.tvProposalHourLabel.setText("Payment Released");
            }else if(persons.get(i).cinteractionType=="partialpayment"){
                personViewHolder.tvProposalDepositLabel.setText("Proposal Amount");
                personViewHolder.tvProposalAmountLabel.setText("Current Deposit");

                personViewHolder.tvProposalRateLabel.setText("Payment Requested");
                personViewHolder.tvProposalHourLabel.setText("Work Completed");
            }
        }else{
            // Any other interaction type, including a null one, shows all four line rows and hides
            // the proposal panels, whatever the boxType branch chose. A type 28 row with such an
            // interaction ends with its line rows showing and no proposal panels.
            personViewHolder.llLineOne.setVisibility(View.VISIBLE);
            personViewHolder.llLineTwo.setVisibility(View.VISIBLE);
            personViewHolder.llLineThree.setVisibility(View.VISIBLE);
            personViewHolder.llLineFour.setVisibility(View.VISIBLE);

            personViewHolder.llProposalAmount.setVisibility(View.GONE);
            personViewHolder.llProposalFixed.setVisibility(View.GONE);
            personViewHolder.llProposalHour.setVisibility(View.GONE);

            // Clearing the values keeps hidden panels from carrying numbers into a later bind that
            // shows them again.
            personViewHolder.tvProposalDepositValue.setText("");
            personViewHolder.tvProposalAmountValue.setText("");
            personViewHolder.tvProposalRateValue.setText("");
            personViewHolder.tvProposalHourValue.setText("");
        }






        // Button CLick Action
        // Cancel Request
        personViewHolder.btnButtonRight.setOnClickListener(new View.OnClickListener() {
            // Dispatches by the row's boxType at tap time. 15 calls refundRequestCancel and 17
            // refundRequestReject. 18 and 26 confirm a withdrawal in a dialog. 19 and 27 call
            // jobcompleteReject, 20 depositRequestReject and 21 depositRequestCancel. 22 calls
            // partialPaymentReject and 23 partialPaymentCancel. 24 and 25 collect a rejection
            // reason in a dialog. Any other type does nothing. The listener is replaced on each
            // bind, so it reads the entry at the position of the latest bind.
            @Override
            public void onClick(View view) {
                if(persons.get(i).boxType=="15") {
                    refundRequestCancel(persons.get(i).actionID);
                }else if(persons.get(i).boxType=="17") {
                    refundRequestReject(persons.get(i).actionID);
                }else if(persons.get(i).boxType=="18" || persons.get(i).boxType=="26" ) {
                    // SHOW ALERT
                    final AlertDialog.Builder alert = new AlertDialog.Builder(context);

                    // The string equals the value of Context.LAYOUT_INFLATER_SERVICE, so this
                    // returns the usual LayoutInflater.
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
                    // Inflated with a null parent, so layout attributes on the XML root are not
                    // applied. The dialog decides the view's size.
                    View dialogView =inflater.inflate(R.layout.alert_withdrawproposal, null);
                    // The confirm and cancel buttons are looked up in the dialog view, not in the
                    // row. Both ids must exist in alert_withdrawproposal, or setting their
                    // listeners throws.
                    final Button acceptProposal = (Button) dialogView.findViewById(R.id.alert_wproposal);
                    final Button cancel = (Button) dialogView.findViewById(R.id.alert_cancel);

                    alert.setView(dialogView);

                    // Showing Alert Message
                    final AlertDialog alertDialog = alert.create();
                    // The window background is made transparent, so only the inflated layout's own
                    // background is drawn around the dialog content.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


                    // Listeners set right after show are in place before any tap, because taps are
                    // delivered on the main thread only after this handler returns.
                    alertDialog.show();


                    acceptProposal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            // The dialog is dismissed before the request is sent, so it is already
                            // gone when the reply triggers a reload of the chat.
                            proposalWithdraw(persons.get(i).actionID);
                        }
                    });


                    // Cancel only closes the dialog. No request is sent and the row is unchanged.
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();

                        }
                    });



                }else if(persons.get(i).boxType=="19" || persons.get(i).boxType=="27") {
                    // The analytics event is sent before the request, so it is recorded whether or
                    // not the server accepts the rejection.
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("workstream").
                            setLabel(settings.getString("work_id", "")).setAction("reject_WorkCom").build());
                    jobcompleteReject(persons.get(i).actionID);
                }else if(persons.get(i).boxType=="20") {
                    // Like the job-completion rejection, this event is sent before the request and
                    // is labelled with the stored work_id.
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("workstream").
                            setLabel(settings.getString("work_id", "")).setAction("reject_depositMore").build());
                    depositRequestReject(persons.get(i).actionID);
                }else if(persons.get(i).boxType=="21") {
                    depositRequestCancel(persons.get(i).actionID);
                }else if(persons.get(i).boxType=="22") {
                    partialPaymentReject(persons.get(i).actionID);
                }else if(persons.get(i).boxType=="23") {
                    partialPaymentCancel(persons.get(i).actionID);
                }else if(persons.get(i).boxType=="24" || persons.get(i).boxType=="25") {
                    // SHOW ALERT
                    final AlertDialog.Builder alert = new AlertDialog.Builder(context);

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
                    View dialogView =inflater.inflate(R.layout.alert_rejectproposal, null);
                    final Button acceptProposal = (Button) dialogView.findViewById(R.id.alert_rproposal);
                    final Button cancel = (Button) dialogView.findViewById(R.id.alert_cancel);
                    // Spinner, comment-reveal button and comment field all come from
                    // alert_rejectproposal. The spinner's entries, and their order, decide the
                    // reason codes sent below.
                    final Spinner reasonSpin=(Spinner)dialogView.findViewById(R.id.spinner);
                    final Button showComment=(Button)dialogView.findViewById(R.id.alert_comment);
                    final EditText etComment=(EditText)dialogView.findViewById(R.id.tlor_comment);


                    // Tapping the comment button swaps it for the comment field, so a reason other
                    // than Other can still carry a note.
                    showComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showComment.setVisibility(View.GONE);
                            etComment.setVisibility(View.VISIBLE);
                        }
                    });


                    reasonSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Inside this method, i is the spinner position, which shadows the row
                            // position of the enclosing bind. Row data must not be read here
                            // through persons.get(i).
                            String strReason=reasonSpin.getSelectedItem().toString();
                            Log.d("SelectedReason",strReason);
                            // "Other", compared without regard to case, always opens the comment
                            // field because the comment is required for it. Any other choice folds
                            // the field back behind the button.
                            if(strReason.equalsIgnoreCase("Other")){
                                showComment.setVisibility(View.GONE);
                                etComment.setVisibility(View.VISIBLE);
                            }else{
                                showComment.setVisibility(View.VISIBLE);
                                etComment.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });


                    alert.setView(dialogView);

                    // Showing Alert Message
                    final AlertDialog alertDialog = alert.create();
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


                    alertDialog.show();


                    acceptProposal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Validation runs on the confirm tap. For Other, a comment that is
                            // empty after trimming keeps the dialog open and marks the field with
                            // an error instead of sending.
                            if(reasonSpin.getSelectedItem().toString().equalsIgnoreCase("Other")){
                                if (etComment.getText().toString().trim().length() > 0) {
                                    alertDialog.dismiss();
                                    // The reason code is the 1-based spinner position as a string.
                                    // The third entry, at position 2, is sent as "3".
                                    proposalReject(persons.get(i).actionID, String.valueOf(reasonSpin.getSelectedItemPosition() + 1), etComment.getText().toString());
                                }else{
                                    etComment.setError("You must type a valid reason");
                                }
                            }else{
                                alertDialog.dismiss();
                                // For non-Other reasons the comment text is sent as it stands,
                                // even while the field is hidden. It may be empty, or it may be
                                // text typed before the user switched away from Other.
                                proposalReject(persons.get(i).actionID, String.valueOf(reasonSpin.getSelectedItemPosition() + 1), etComment.getText().toString());
                            }
                        }
                    });


                    // Closing with cancel sends nothing. The spinner choice and comment are lost
                    // because each tap builds a new dialog.
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();

                        }
                    });
                }

            }
        });



        // Button CLick Action
        // Approve Or Pay n Approve
        personViewHolder.btnButtonLeft.setOnClickListener(new View.OnClickListener() {
            // Left-button dispatch by boxType at tap time. 17 calls refundRequestApprove and 22
            // partialPaymentApprove. 19 and 27 call jobCompletionApprove. 24 and 25 open TLOrder
            // for a proposal, and 20 opens it for a deposit. 32 and 33 call jobcompleteCancel.
            // Other types do nothing.
            @Override
            public void onClick(View view) {
                if(persons.get(i).boxType=="17") {
                    refundRequestApprove(persons.get(i).actionID);
                }else if(persons.get(i).boxType=="22") {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("workstream").
                            setLabel(settings.getString("work_id", "")).setAction("approve_partial").build());
                    partialPaymentApprove(persons.get(i).actionID);
                }else if(persons.get(i).boxType=="19" || persons.get(i).boxType=="27") {
                    // Two events are sent for one tap, both before the request.
                    // jobCompletionApprove sends another try_payApproveWork when the server
                    // answers with status 1.
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("workstream").
                            setLabel(settings.getString("work_id", "")).setAction("try_approveWork").build());
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("workstream").
                            setLabel(settings.getString("work_id", "")).setAction("try_payApproveWork").build());
                    jobCompletionApprove(persons.get(i).actionID);
                }else if(persons.get(i).boxType=="24" || persons.get(i).boxType=="25") {


                    // The accept event is recorded as soon as the button is tapped, before TLOrder
                    // opens.
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("workstream").
                            setLabel(settings.getString("work_id", "")).setAction("clicked_accept").build());



                    // TLOrder gets actionID and ordertype through PREF_TALBETIX rather than
                    // intent extras. Both keys are written before the activity starts. The
                    // ordertype values used in this class are "proposal", "depositmore" and
                    // "jobcompletion".
                    editor.putString("actionID", persons.get(i).actionID);
                    editor.putString("ordertype", "proposal");
                    // apply runs before startActivity, so the values are already in the shared
                    // in-memory preferences when TLOrder reads them.
                    editor.apply();

                    // Starts TLOrder without extras. The following cast needs an Activity context
                    // for the slide transition.
                    Intent intent = new Intent(context, TLOrder.class);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);



                }else if(persons.get(i).boxType=="32" || persons.get(i).boxType=="33" ) {
                    // The analytics event is sent before the cancel request for both type 32 and
                    // type 33.
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("workstream").
                            setLabel(settings.getString("work_id", "")).setAction("cancel_WorkCom").build());
                    jobcompleteCancel(persons.get(i).actionID);
                }else if(persons.get(i).boxType=="20") {
                    // The intent is built before the preferences are written. Order does not
                    // matter here because startActivity comes only after apply.
                    Intent intent = new Intent(context, TLOrder.class);
                    editor.putString("actionID", persons.get(i).actionID);
                    editor.putString("ordertype", "depositmore");
                    editor.apply();

                    mTracker.send(new HitBuilders.EventBuilder().setCategory("workstream").
                            setLabel(settings.getString("work_id", "")).setAction("clicked_depositMore").build());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            }
        });





        // Records in preferences the row most recently bound with its button bar visible, as index
        // i, or -5 when the latest bound row has none. Each bind overwrites the value, so it
        // reflects the last row bound. Binding row 3 with buttons and then row 4 without leaves
        // -5.
        if (personViewHolder.llButtonLayout.getVisibility() == View.VISIBLE) {
            // Visible
            editor.putInt("scroll_position", i);
            editor.apply();

        } else {
            // Gone
            editor.putInt("scroll_position", -5);
            editor.apply();
        }

    }


    // Request parameters for logging, without the access token
    private static String paramsForLog(HashMap<String, String> params) {
        // Copies before removing, so the map that is actually sent keeps its token. A map holding
        // access_token and id=42 logs as {id=42}.
        HashMap<String, String> logParams = new HashMap<String, String>(params);
        logParams.remove("access_token");
        return logParams.toString();
    }


    /**
     * Sends approval of job completion for actionID, from the left button on types 19 and 27. With
     * status 1 it checks the reply's payment flag. True opens TLOrder with ordertype
     * jobcompletion; false reloads the chat directly. Any other status leaves the screen as it is.
     * A reply that is not JSON, or that lacks status or payment, is only printed.
     */
    public void jobCompletionApprove(final String actionID) {

        // The endpoint URL is read from a TLConstants field. The token comes from the local
        // database through getUserLoginAuthDetails and is read again on every call.
        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();
        TLAPI api = new TLAPI(context);
        String url = tlConstants.jobCompletionApprove;
        params = new HashMap<String, String>();
        HashMap<String, String> userDetails = db.getUserLoginAuthDetails();
        db.getUserBasicDetails();
        // The stored map's accesstoken entry becomes the access_token parameter. If that entry is
        // missing, null is put into the parameters.
        params.put("access_token", (String) userDetails.get("accesstoken"));
        params.put("id",actionID);

        Log.d("Request Params", paramsForLog(params));

        // makeAPIcall receives the callback, the URL and the parameters. Only onSuccess is handled
        // in this class, so a failed request causes no visible reaction here.
        api.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                try {
                    JSONObject obj = new JSONObject(result);
                    // getInt throws JSONException when status is absent or not a number. The catch
                    // below then only prints the trace.
                    if (obj.getInt("status") == 1) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("workstream").
                                setLabel(settings.getString("work_id", "")).setAction("try_payApproveWork").build());

                        // getBoolean accepts true or false, or the strings "true" and "false".
                        // Anything else throws into the catch, which skips both the payment screen
                        // and the reload.
                        if(obj.getBoolean("payment")){
                            Intent intent = new Intent(context, TLOrder.class);
                            // The same preference handoff as the accept button: actionID and
                            // ordertype are applied before TLOrder starts, here with ordertype
                            // jobcompletion.
                            editor.putString("actionID", actionID);
                            editor.putString("ordertype", "jobcompletion");
                            editor.apply();
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        }else{
                            // Without payment, a WorkstreamChat host is reloaded by calling
                            // initializeData and then initializeAdapter. Any other host gets no
                            // refresh.
                            if (context instanceof WorkstreamChat) {
                                ((WorkstreamChat) context).initializeData();
                                ((WorkstreamChat) context).initializeAdapter();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, url, params);

    }

    /**
     * Sends a proposal rejection for actionID. It is called only from the type 24 and 25 dialog,
     * after the Other check has passed. rType is the 1-based spinner position, and rDescription is
     * the comment text, which may be empty.
     */
    public void proposalReject(String actionID,String rType,String rDescription) {

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();
        TLAPI api = new TLAPI(context);
        String url = tlConstants.proposalReject;
        params = new HashMap<String, String>();
        HashMap<String, String> userDetails = db.getUserLoginAuthDetails();
        db.getUserBasicDetails();
        params.put("access_token", (String) userDetails.get("accesstoken"));
        params.put("id",actionID);
        // Adds the rejection reason code and description to the usual token and id. Only this
        // action method sends these two extra fields.
        params.put("reject_type",rType);
        params.put("reject_description",rDescription);

        Log.d("Request Params", paramsForLog(params));

        api.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                try {
                    JSONObject obj = new JSONObject(result);
                    // Only a reply with status 1 reloads the chat, and only when the host is a
                    // WorkstreamChat. Otherwise the rejected proposal row stays as drawn.
                    if (obj.getInt("status") == 1) {
                        if (context instanceof WorkstreamChat) {
                            ((WorkstreamChat) context).initializeData();
                            ((WorkstreamChat) context).initializeAdapter();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, url, params);

    }

    /**
     * Approves a partial payment for actionID, from the left button on type 22 after the
     * approve_partial event. It posts only access_token and id, and reloads on status 1.
     */
    public void partialPaymentApprove(String actionID) {

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();
        TLAPI api = new TLAPI(context);
        String url = tlConstants.partialPaymentApprove;
        params = new HashMap<String, String>();
        // The login details are read from the database on every call, so a token saved after the
        // adapter was created is still used.
        HashMap<String, String> userDetails = db.getUserLoginAuthDetails();
        db.getUserBasicDetails();
        params.put("access_token", (String) userDetails.get("accesstoken"));
        params.put("id",actionID);

        Log.d("Request Params", paramsForLog(params));

        api.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                try {
                    JSONObject obj = new JSONObject(result);
                    // The status must be exactly 1. A status of 0 leaves the row as it was, and a
                    // missing status throws JSONException, which is only printed.
                    if (obj.getInt("status") == 1) {
                        if (context instanceof WorkstreamChat) {
                            ((WorkstreamChat) context).initializeData();
                            ((WorkstreamChat) context).initializeAdapter();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, url, params);

    }


    /**
     * Cancels a partial-payment request for actionID, from the right button on type 23. It posts
     * only the token and id, and reloads a WorkstreamChat host on status 1.
     */
    public void partialPaymentCancel(String actionID) {

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();
        TLAPI api = new TLAPI(context);
        String url = tlConstants.partialPaymentCancel;
        params = new HashMap<String, String>();
        HashMap<String, String> userDetails = db.getUserLoginAuthDetails();
        db.getUserBasicDetails();
        params.put("access_token", (String) userDetails.get("accesstoken"));
        params.put("id",actionID);


        Log.d("Request Params", paramsForLog(params));

        api.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                try {
                    JSONObject obj = new JSONObject(result);
                    // A reply of status 1 reloads the chat. No other status is acted on, so the
                    // cancel button stays visible until the next reload.
                    if (obj.getInt("status") == 1) {
                        if (context instanceof WorkstreamChat) {
                            ((WorkstreamChat) context).initializeData();
                            ((WorkstreamChat) context).initializeAdapter();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, url, params);


    }

    /**
     * Rejects a partial payment for actionID, from the right button on type 22. The request and
     * reply handling match partialPaymentApprove; only the endpoint field differs.
     */
    public void partialPaymentReject(String actionID) {

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();
        TLAPI api = new TLAPI(context);
        String url = tlConstants.partialPaymentReject;
        params = new HashMap<String, String>();
        HashMap<String, String> userDetails = db.getUserLoginAuthDetails();
        db.getUserBasicDetails();
        params.put("access_token", (String) userDetails.get("accesstoken"));
        params.put("id",actionID);


        Log.d("Request Params", paramsForLog(params));

        api.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                try {
                    JSONObject obj = new JSONObject(result);
                    // On status 1 the chat host reloads its data and adapter, in that order. Every
                    // other reply is only logged.
                    if (obj.getInt("status") == 1) {
                        if (context instanceof WorkstreamChat) {
                            ((WorkstreamChat) context).initializeData();
                            ((WorkstreamChat) context).initializeAdapter();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, url, params);


    }

    /**
     * Cancels a deposit request for actionID, from the right button on type 21. It sends the token
     * and id and reloads on status 1.
     */
    public void depositRequestCancel(String actionID) {

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();
        TLAPI api = new TLAPI(context);
        String url = tlConstants.depositRequestCancel;
        params = new HashMap<String, String>();
        HashMap<String, String> userDetails = db.getUserLoginAuthDetails();
        db.getUserBasicDetails();
        // Parameters are rebuilt from scratch on each call, so nothing from an earlier action's
        // request carries over.
        params.put("access_token", (String) userDetails.get("accesstoken"));
        params.put("id",actionID);


        Log.d("Request Params", paramsForLog(params));

        api.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("status") == 1) {
                        if (context instanceof WorkstreamChat) {
                            ((WorkstreamChat) context).initializeData();
                            ((WorkstreamChat) context).initializeAdapter();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, url, params);


    }

    /**
     * Cancels a refund request for actionID, from the right button on type 15. It sends only the
     * token and id.
     */
    public void refundRequestCancel(String actionID) {

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();
        TLAPI api = new TLAPI(context);
        String url = tlConstants.refundRequestCancel;
        params = new HashMap<String, String>();
        HashMap<String, String> userDetails = db.getUserLoginAuthDetails();
        db.getUserBasicDetails();
        params.put("access_token", (String) userDetails.get("accesstoken"));
        params.put("id",actionID);


        Log.d("Request Params", paramsForLog(params));

        api.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                try {
                    JSONObject obj = new JSONObject(result);
                    // A status of 1 causes a reload only when the context is a WorkstreamChat.
                    // With any other host the reply is only logged.
                    if (obj.getInt("status") == 1) {
                        if (context instanceof WorkstreamChat) {
                            ((WorkstreamChat) context).initializeData();
                            ((WorkstreamChat) context).initializeAdapter();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, url, params);


    }

    /**
     * Rejects a deposit request for actionID, from the right button on type 20 after the
     * reject_depositMore event. It sends the token and id.
     */
    public void depositRequestReject(String actionID) {

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();
        TLAPI api = new TLAPI(context);
        String url = tlConstants.depositRequestReject;
        params = new HashMap<String, String>();
        HashMap<String, String> userDetails = db.getUserLoginAuthDetails();
        db.getUserBasicDetails();
        params.put("access_token", (String) userDetails.get("accesstoken"));
        params.put("id",actionID);


        Log.d("Request Params", paramsForLog(params));

        api.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                try {
                    JSONObject obj = new JSONObject(result);
                    // A reload follows status 1 only. Any other status leaves the row with its
                    // buttons until the chat is next loaded.
                    if (obj.getInt("status") == 1) {
                        if (context instanceof WorkstreamChat) {
                            ((WorkstreamChat) context).initializeData();
                            ((WorkstreamChat) context).initializeAdapter();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, url, params);


    }


    /**
     * Rejects a refund request for actionID, from the right button on type 17. It posts the token
     * and id, and a reply of status 1 reloads the chat.
     */
    public void refundRequestReject(String actionID) {

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();
        TLAPI api = new TLAPI(context);
        String url = tlConstants.refundRequestReject;
        params = new HashMap<String, String>();
        HashMap<String, String> userDetails = db.getUserLoginAuthDetails();
        db.getUserBasicDetails();
        params.put("access_token", (String) userDetails.get("accesstoken"));
        params.put("id",actionID);


        Log.d("Request Params", paramsForLog(params));

        api.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                try {
                    JSONObject obj = new JSONObject(result);
                    // The reply is parsed inside the try, so malformed JSON is printed and does
                    // not crash the callback.
                    if (obj.getInt("status") == 1) {
                        if (context instanceof WorkstreamChat) {
                            ((WorkstreamChat) context).initializeData();
                            ((WorkstreamChat) context).initializeAdapter();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, url, params);


    }


    /**
     * Approves a refund request for actionID, from the left button on type 17. The request carries
     * only the token and id.
     */
    public void refundRequestApprove(String actionID) {

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();
        TLAPI api = new TLAPI(context);
        String url = tlConstants.refundRequestApprove;
        params = new HashMap<String, String>();
        HashMap<String, String> userDetails = db.getUserLoginAuthDetails();
        db.getUserBasicDetails();
        params.put("access_token", (String) userDetails.get("accesstoken"));
        params.put("id",actionID);


        Log.d("Request Params", paramsForLog(params));

        api.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                try {
                    JSONObject obj = new JSONObject(result);
                    // Status 1 triggers the two-step reload of a WorkstreamChat host. Other
                    // outcomes change nothing on screen.
                    if (obj.getInt("status") == 1) {
                        if (context instanceof WorkstreamChat) {
                            ((WorkstreamChat) context).initializeData();
                            ((WorkstreamChat) context).initializeAdapter();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, url, params);


    }


    /**
     * Withdraws a proposal for actionID after the user confirms the type 18 or 26 dialog. The URL
     * comes from the TLConstants field proposalWithraw.
     */
    public void proposalWithdraw(String actionID) {

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();
        TLAPI api = new TLAPI(context);
        String url = tlConstants.proposalWithraw;
        params = new HashMap<String, String>();
        HashMap<String, String> userDetails = db.getUserLoginAuthDetails();
        db.getUserBasicDetails();
        params.put("access_token", (String) userDetails.get("accesstoken"));
        params.put("id",actionID);


        Log.d("Request Params", paramsForLog(params));

        api.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                try {
                    JSONObject obj = new JSONObject(result);
                    // A successful withdrawal, with status 1, reloads the chat so the row can be
                    // redrawn from fresh data.
                    if (obj.getInt("status") == 1) {
                        if (context instanceof WorkstreamChat) {
                            ((WorkstreamChat) context).initializeData();
                            ((WorkstreamChat) context).initializeAdapter();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, url, params);


    }

    /**
     * Cancels a job-completion request for actionID, from the left button on types 32 and 33.
     * Unlike the other action methods it sends the id under the key jcid instead of id.
     */
    public void jobcompleteCancel(String actionID) {

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();
        TLAPI api = new TLAPI(context);
        String url = tlConstants.jobcompleteCancel;
        params = new HashMap<String, String>();
        HashMap<String, String> userDetails = db.getUserLoginAuthDetails();
        db.getUserBasicDetails();
        params.put("access_token", (String) userDetails.get("accesstoken"));
        // The server receives this action's identifier as jcid. Every other action method in this
        // class uses id.
        params.put("jcid",actionID);


        Log.d("Request Params", paramsForLog(params));

        api.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                try {
                    JSONObject obj = new JSONObject(result);
                    // On status 1 the chat host reloads. Any other status, or a JSON error, only
                    // reaches the log.
                    if (obj.getInt("status") == 1) {
                        if (context instanceof WorkstreamChat) {
                            ((WorkstreamChat) context).initializeData();
                            ((WorkstreamChat) context).initializeAdapter();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, url, params);


    }



    /**
     * Rejects a job-completion request for actionID, from the right button on types 19 and 27,
     * after the reject_WorkCom event. It posts the token and id.
     */
    public void jobcompleteReject(String actionID) {

        TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler db = new DatabaseHandler(context);
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();
        TLAPI api = new TLAPI(context);
        String url = tlConstants.jobcompleteReject;
        params = new HashMap<String, String>();
        HashMap<String, String> userDetails = db.getUserLoginAuthDetails();
        db.getUserBasicDetails();
        params.put("access_token", (String) userDetails.get("accesstoken"));
        params.put("id",actionID);


        Log.d("Request Params", paramsForLog(params));

        api.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                try {
                    JSONObject obj = new JSONObject(result);
                    // A reply of status 1 reloads a WorkstreamChat host. Anything else is ignored
                    // apart from the log line above.
                    if (obj.getInt("status") == 1) {
                        if (context instanceof WorkstreamChat) {
                            ((WorkstreamChat) context).initializeData();
                            ((WorkstreamChat) context).initializeAdapter();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, url, params);


    }

    
    @Override
    public int getItemCount() {
        // The row count is the stored list's size at the moment RecyclerView asks. An empty list
        // shows no rows and never creates a holder.
        return persons.size();
    }
    
    /**
     * Looks up every view of item_workstreamchat once, so binds only toggle and fill them. Its
     * constructor also assigns the outer adapter's context, settings, editor and mTracker. Every
     * holder rewrites those fields, so they always come from the most recently created holder.
     */
    public class PersonViewHolder extends RecyclerView.ViewHolder {
        public Button btnButtonLeft,btnButtonRight,send;
        public RoundedImageView profilePic,profilePicOther;
        public TextView tvSelfTime,tvOtherTime,tvHeading,tvMsg,tvOneLeft,tvOneRight,tvTwoLeft,
                tvTwoRight,tvThreeLeft,tvThreeRight,tvFourLeft,tvFourRight,tvCreatedAt;
        public TextView tvProposalDepositValue,tvProposalAmountValue,tvProposalRateValue,tvProposalHourValue;
        public TextView tvProposalDepositLabel,tvProposalAmountLabel,tvProposalRateLabel,tvProposalHourLabel;
        /**
         * The layout's own label texts, kept so each bind can undo the relabelling done for
         * refundrequest, deposit and partialpayment rows.
         */
        private CharSequence defaultDepositLabel,defaultAmountLabel,defaultRateLabel,defaultHourLabel;
        public LinearLayout llRating,llLineOne,llLineTwo,llLineThree,llLineFour,llButtonLayout,llBottom;
        public LinearLayout llProposalAmount,llProposalFixed,llProposalHour,llFile,llFileWhole;
        public RatingBar ratingBar;
        public LinearLayout ratingLayout;

        /**
         * Every id must exist in item_workstreamchat. A missing one leaves its field null, and the
         * first bind that touches that field throws.
         */
        PersonViewHolder(final View itemView) {
            super(itemView);
            
            btnButtonLeft = (Button)itemView.findViewById(R.id.wschat_btnLeft);
            btnButtonRight = (Button)itemView.findViewById(R.id.wschat_btnRight);
            profilePic = (RoundedImageView) itemView.findViewById(R.id.wschat_profile_pic);
            profilePicOther = (RoundedImageView) itemView.findViewById(R.id.wschat_profile_pic_others);
            tvSelfTime = (TextView)itemView.findViewById(R.id.wschat_selftime);
            tvOtherTime = (TextView)itemView.findViewById(R.id.wschat_othertime);
            tvHeading = (TextView)itemView.findViewById(R.id.wschat_Heading);
            tvMsg = (TextView)itemView.findViewById(R.id.wschat_msg);
            tvOneLeft = (TextView)itemView.findViewById(R.id.wschat_oneLeft);
            tvOneRight = (TextView)itemView.findViewById(R.id.wschat_oneRight);
            tvTwoLeft = (TextView)itemView.findViewById(R.id.wschat_twoLeft);
            tvTwoRight = (TextView)itemView.findViewById(R.id.wschat_twoRight);
            tvThreeLeft = (TextView)itemView.findViewById(R.id.wschat_threeLeft);
            tvThreeRight = (TextView)itemView.findViewById(R.id.wschat_threeRight);
            tvFourLeft = (TextView)itemView.findViewById(R.id.wschat_fourLeft);
            tvCreatedAt = (TextView)itemView.findViewById(R.id.wschat_createdat);
            tvFourRight = (TextView)itemView.findViewById(R.id.wschat_fourRight);

            ratingBar=(RatingBar)itemView.findViewById(R.id.rating_dialog);
            ratingLayout=(LinearLayout)itemView.findViewById(R.id.wschat_ratingBarLayout);

            send = (Button)itemView.findViewById(R.id.wschat_btnSend);



            tvProposalDepositValue= (TextView)itemView.findViewById(R.id.wschat_textview_prop_deposit_value);
            tvProposalAmountValue = (TextView)itemView.findViewById(R.id.wschat_textview_prop_amount_value);

            tvProposalRateValue= (TextView)itemView.findViewById(R.id.wschat_textview_hourly_rate_value);
            tvProposalHourValue = (TextView)itemView.findViewById(R.id.wschat_textview_hourly_hours_value);

            // These four views are the panel labels that the bind relabels. The value views above
            // are the ones that receive the numbers.
            tvProposalDepositLabel= (TextView)itemView.findViewById(R.id.wschat_textview_prop_depoist_value);
            tvProposalAmountLabel = (TextView)itemView.findViewById(R.id.wschat_textview_prop_rate_value);

            tvProposalRateLabel= (TextView)itemView.findViewById(R.id.wschat_textview_hour_rate_value);
            tvProposalHourLabel = (TextView)itemView.findViewById(R.id.wschat_textview_hour_hour_value);
            // Captured once at construction, before any bind has relabelled the views, so they
            // hold the layout's text. A holder that showed a refundrequest row and is rebound to a
            // plain proposal gets its original labels back.
            defaultDepositLabel = tvProposalDepositLabel.getText();
            defaultAmountLabel = tvProposalAmountLabel.getText();
            defaultRateLabel = tvProposalRateLabel.getText();
            defaultHourLabel = tvProposalHourLabel.getText();

            llRating = (LinearLayout)itemView.findViewById(R.id.wschat_hline_rating);
            llLineOne = (LinearLayout)itemView.findViewById(R.id.wschat_lin_one);
            llLineTwo = (LinearLayout)itemView.findViewById(R.id.wschat_lin_two);
            llLineThree = (LinearLayout)itemView.findViewById(R.id.wschat_lin_three);
            llLineFour = (LinearLayout)itemView.findViewById(R.id.wschat_lin_four);
            llButtonLayout= (LinearLayout)itemView.findViewById(R.id.wschat_llButtonLayout);
            llBottom= (LinearLayout)itemView.findViewById(R.id.wschat_llToRemove);
            llProposalAmount = (LinearLayout)itemView.findViewById(R.id.wschat_llProp_Amount);
            llProposalFixed = (LinearLayout)itemView.findViewById(R.id.wschat_llProp_Depo);
            llProposalHour = (LinearLayout)itemView.findViewById(R.id.wschat_llProp_Hourly);
            llFile=(LinearLayout)itemView.findViewById(R.id.wschat_llFile);
            llFileWhole=(LinearLayout)itemView.findViewById(R.id.wschat_llFileWhole);
            // Sets the adapter-wide context before the bind that uses it. onCreateViewHolder
            // always runs before the first bind of a holder.
            context= itemView.getContext();
            // Mode 0 is Context.MODE_PRIVATE. Every holder opens the same PREF_TALBETIX file, so
            // all holders share one set of values.
            settings = context.getSharedPreferences(PREFS_NAME, 0);
            editor = settings.edit();
            // Obtain the shared Tracker instance.
            AnalyticsApplication application = (AnalyticsApplication) context.getApplicationContext();
            // The cast above needs the app's Application class to be AnalyticsApplication.
            // Otherwise creating the first holder throws ClassCastException before any row is
            // shown.
            mTracker = application.getDefaultTracker();
        }
    }

}
