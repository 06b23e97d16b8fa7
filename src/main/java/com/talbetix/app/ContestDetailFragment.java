/*
 * Shows one contest fetched from the server and lets the viewer act on it. onCreateView reads the
 * contest id from the PREF_TALBETIX preferences, starts getData, binds the views, logs a view
 * event and wires the main button. getData's reply fills the screen and sets isSelf from the
 * server's self flag. The button listener reads isSelf to choose between commitEntry and opening
 * InviteFreelancer. Both requests send the access token from DatabaseHandler, share one progress
 * dialog field, and drop their reply when the fragment is no longer added.
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything the reply fills in lives in view fields bound once in onCreateView, and the response
 * callbacks write to them directly rather than passing them around.
 */
public class ContestDetailFragment extends Fragment {

    View onlineStatus;
    Button btnSendProposal,btnWorkstream;
    TextView tvPrizeMoney,tvEntryText,tvCView,tvContestTitle,tvDaysLeftBottom,tvStatusMsg,tvSkills,tvPendingEnteries,tvDaysLeft,tvStatus,tvDescription,tvPersonName,tvCountry,tvProojectsPosted,tvProjectsPaid,tvServicesPurchased,tvTotalSpent,tvFeedbacks,tvEntries,tvEstimatedHours;
    LinearLayout llFiles;
    CardView cardWinning,cvFiles;
    ImageView ivVerified,ivFlag,ivIndividualCompany,ivEntryImage;
    TextView tvFeatured,tvGuranteed,tvTopContest,tvSealed;
    GridLayout llSkills;

    /**
     * Contest id read from the contest_id preference; it is the path suffix for the detail
     * request, the id sent when committing and the label on every analytics event.
     */
    String id;
    int flag =0;
    DatabaseHandler databaseHandler;
    int xflag=0;
    /**
     * Whether the viewer owns the contest. It starts true and is replaced with the server's self
     * value only when a detail reply with status 1 is parsed, so it decides which action the main
     * button takes.
     */
    Boolean isSelf = true;
    /**
     * The preferences file and its editor are the channel for values handed to other screens: the
     * invite filters and the workstream id are written through editor before those screens start.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    TLConstants tlConstants;
    TLAPI tlapi;
    /**
     * One progress dialog field is shared by both requests; each reply dismisses whatever dialog
     * the field holds at that moment.
     */
    ProgressDialog dialog;
    String jobType="2";
    /**
     * Analytics tracker taken from the application object, used for the view event and for each
     * press of the main button.
     */
    private Tracker mTracker;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contestdetail, container,false);
        tlapi=new TLAPI(getActivity());
        tlConstants=new TLConstants(getActivity());
        // MODE_PRIVATE keeps the PREF_TALBETIX file readable only by this app; the editor is
        // created once here and reused by both click listeners.
        settings = getActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        databaseHandler=new DatabaseHandler(getActivity());
        // The default "" is used when no contest_id has been stored, and then the detail URL ends
        // with no id at all.
        id=settings.getString("contest_id","");

        // The detail request is started before any view is looked up; the views are touched only
        // inside the reply callback.
        getData(id);
        btnSendProposal=(Button)rootView.findViewById(R.id.btnSendProposal);

        tvContestTitle=(TextView)rootView.findViewById(R.id.tvContestTitle);
        tvPrizeMoney=(TextView)rootView.findViewById(R.id.tvPrizeMoney);
        tvCView=(TextView)rootView.findViewById(R.id.tvCView);
        tvDaysLeftBottom=(TextView)rootView.findViewById(R.id.tvDaysLeftBottom);
        tvStatusMsg=(TextView)rootView.findViewById(R.id.tvStatusMsg);
        tvSkills=(TextView)rootView.findViewById(R.id.tvSkills);
        tvPendingEnteries=(TextView)rootView.findViewById(R.id.tvPendingEnteries);
        tvDaysLeft=(TextView)rootView.findViewById(R.id.tvDaysLeft);
        tvStatus=(TextView)rootView.findViewById(R.id.tvStatus);
        tvDescription=(TextView)rootView.findViewById(R.id.tvDescription);
        tvPersonName=(TextView)rootView.findViewById(R.id.tvPersonName);
        tvCountry=(TextView)rootView.findViewById(R.id.tvCountry);
        tvProojectsPosted=(TextView)rootView.findViewById(R.id.tvProojectsPosted);
        tvProjectsPaid=(TextView)rootView.findViewById(R.id.tvProjectsPaid);
        tvServicesPurchased=(TextView)rootView.findViewById(R.id.tvServicesPurchased);
        tvTotalSpent=(TextView)rootView.findViewById(R.id.tvTotalSpent);
        tvFeedbacks=(TextView)rootView.findViewById(R.id.tvFeedbacks);
        tvEntries=(TextView)rootView.findViewById(R.id.tvEntries);
        tvEstimatedHours=(TextView)rootView.findViewById(R.id.tvEstimatedHours);
        llSkills=(GridLayout) rootView.findViewById(R.id.llSkills);
        llFiles=(LinearLayout)rootView.findViewById(R.id.llFiles);

        ivVerified=(ImageView)rootView.findViewById(R.id.ivVerified);

        cardWinning=(CardView)rootView.findViewById(R.id.cardWinning);

        tvGuranteed=(TextView)rootView.findViewById(R.id.tvGuranteed);
        tvFeatured=(TextView)rootView.findViewById(R.id.tvFeatured);
        tvTopContest=(TextView)rootView.findViewById(R.id.tvTopContest);
        tvSealed=(TextView)rootView.findViewById(R.id.tvSealed);
        tvEntries=(TextView)rootView.findViewById(R.id.tvEntries);
        ivFlag=(ImageView)rootView.findViewById(R.id.ivFlag);
        ivIndividualCompany=(ImageView)rootView.findViewById(R.id.ivIndividualCompany);

        cvFiles=(CardView)rootView.findViewById(R.id.cvFiles);

        btnWorkstream=(Button)rootView.findViewById(R.id.btnWorkstream);
        tvEntryText=(TextView)rootView.findViewById(R.id.tvEntryText);
        ivEntryImage=(ImageView)rootView.findViewById(R.id.ivEntryImage);

        onlineStatus=rootView.findViewById(R.id.onlineStatus);


        // The cast requires the app's Application class to be AnalyticsApplication, otherwise a
        // ClassCastException is thrown here.
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // Records that this contest's details were opened, with the contest id as the event label.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("contest_detail")
                .setLabel(id)
                .setAction("viewed_details")
                .build());

        btnSendProposal.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Non-owners commit an entry to the contest; owners go to the freelancer invite
               // screen instead. Each path sends its own analytics event first.
               if(!isSelf){
                   mTracker.send(new HitBuilders.EventBuilder()
                           .setCategory("contest_detail")
                           .setLabel(id)
                           .setAction("try_commitEntry")
                           .build());
                   commitEntry(id);
               }
               else {
                   mTracker.send(new HitBuilders.EventBuilder()
                           .setCategory("post_project")
                           .setLabel(id)
                           .setAction("try_inviteF")
                           .build());
                   // These keys live in the shared PREF_TALBETIX file, so the emptied values and
                   // the "all" group persist for any screen that reads them later.
                   editor.putString("freeFilterCountry", "");
                   editor.putString("freeFilterSkills", "");
                   editor.putString("freeFilterMaxVal", "");
                   editor.putString("freeFilterMinVal", "");
                   editor.putString("freeFilterMaxValRating", "");
                   editor.putString("freeFilterMaxValFeedback", "");
                   editor.putString("freeFilterMinValRating", "");
                   editor.putString("freeFilterMinValFeedback", "");
                   editor.putString("freeFilterGroup", "all");
                   editor.putString("filterApplied", "");
                   editor.apply();
                   // The slide transition is applied right after startActivity, so the new screen
                   // enters from the right while this one leaves to the left.
                   Intent i = new Intent(getActivity(), InviteFreelancer.class);
                   startActivity(i);
                   getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
               }
          }
       });
        return rootView;
    }

    /**
     * Posts the access token and contest id to the commitEntry endpoint. On status 1 the button is
     * turned into a disabled green "Commited" label so it cannot be pressed again; any other
     * status shows the server's message and leaves the button as it was.
     */
    private void commitEntry(String id) {
        // The dialog is indeterminate and stays up until the reply callback dismisses it.
        dialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);

        String url = tlConstants.commitEntry;
        HashMap<String, String> params = new HashMap<String, String>();
        // The token comes from the locally stored login record under the key accesstoken.
        Map userLoginAuthDetails = databaseHandler.getUserLoginAuthDetails();
        String accessToken = (String) userLoginAuthDetails.get("accesstoken");
        params.put("access_token", accessToken);
        params.put("id", id);
        // Only the parameter names are logged, not their values.
        Log.d("Params", "" + params.keySet());
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {

            @Override
            public void onSuccess(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.d("RESULT", result);
                // A screen left before the reply has no activity to show it in.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                     btnSendProposal.setText("Commited");
                        // The colour is looked up through the button's own resources.
                        btnSendProposal.setBackgroundColor(btnSendProposal.getResources().getColor(R.color.green_completed));
                        btnSendProposal.setEnabled(false);
                    }
                    else{
                        // Shows the server's text in an OK dialog; the button keeps its commit
                        // label so the user can try again.
                        open(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks status or message, is only logged;
                    // the user sees no message.
                    Log.d("JSON Exception", e.toString());
                }
            }

        }, url, params);
    }

    /**
     * Requests the contest detail by appending the id to the contestDetail URL and sending the
     * access token. A reply with status 1 is turned into the whole screen: badges, button state,
     * winner card, skill tags, prize, counts, owner summary and description. Any other status
     * shows the server's message and closes the host activity.
     */
    private void getData(String id) {
        dialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);

        String url = tlConstants.contestDetail+id;
        HashMap<String, String> params = new HashMap<String, String>();Map userLoginAuthDetails = databaseHandler.getUserLoginAuthDetails();
        String accessToken = (String) userLoginAuthDetails.get("accesstoken");
        params.put("access_token", accessToken);
        Log.d("Params", "" + params.keySet());
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {

            @Override
            public void onSuccess(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.d("RESULT", result);
                // A screen left before the reply has no activity to show it in.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // Each getString, getJSONObject and getJSONArray below throws
                        // JSONException when its key is missing. One absent field therefore stops
                        // the rest of the screen from filling, and the failure is only logged.
                        JSONObject contestO = jsonObject.getJSONObject("contest");
                        String id = contestO.getString("id");
                        String userId = contestO.getString("user_id");
                        String title = contestO.getString("title");
                        String description = contestO.getString("description");
                        String viewCount = contestO.getString("total_views");
                        String status1 = contestO.getString("status");
                        String createdAt = contestO.getString("created_at");
                        String categoryId = contestO.getString("category_id");
                        String prize_guaranteed = contestO.getString("prize_guaranteed");
                        String featuredProject = contestO.getString("is_featured");
                        String topContest = contestO.getString("is_topcontest");
                        String sealed = contestO.getString("is_sealed");
                        String pcategory = contestO.getString("pcategory");
                        String plink = contestO.getString("plink");
                        String sprize = contestO.getString("sprize");
                        String scurrency = contestO.getString("scurrency");
                        String total_entries = contestO.getString("total_entries");
                        String pendingentries = contestO.getString("pendingentries");
                        // parseBoolean yields true only for the text "true" in any letter case, so
                        // "1" or "yes" count as not awarded. The same holds for self and
                        // is_commited below.
                        Boolean is_awarded = Boolean.parseBoolean(contestO.getString("is_awarded"));

                        // end_date is a nested object; its time_ago text drives the days-left
                        // display further down.
                        JSONObject end_dateO = contestO.getJSONObject("end_date");
                        String end_date = end_dateO.getString("date");
                        String time_ago = end_dateO.getString("time_ago");

                        JSONObject user = contestO.getJSONObject("user");
                        String user_id = user.getString("id");
                        String firstName = user.getString("fname");
                        String lastName = user.getString("lname");
                        String status2 = user.getString("status");
                        String verified = user.getString("verified");
                        String picturename = user.getString("picturename");
                        String updated_at = user.getString("updated_at");
                        // getBoolean accepts a JSON boolean or the strings "true" and "false"; any
                        // other value throws.
                        Boolean online = Boolean.valueOf(user.getBoolean("online"));
                        String rating = user.getString("rating");
                        String total_contestposted = user.getString("total_contestposted");
                        String total_contestpaid = user.getString("total_contestpaid");
                        String total_spent = user.getString("total_spent");
                        String freelancer_feedbacks = user.getString("freelancer_feedbacks");
                        JSONObject gender = user.getJSONObject("gender");
                        String idGender = gender.getString("id");
                        String valueGender = gender.getString("value");
                        JSONObject uservice_status = user.getJSONObject("uservice_status");
                        String idService = uservice_status.getString("id");
                        String valueService = uservice_status.getString("value");
                        JSONObject active_role = user.getJSONObject("active_role");
                        String idActiveRole = active_role.getString("id");
                        String valueActiveRole = active_role.getString("value");
                        JSONObject last_accessO = user.getJSONObject("last_access");
                        String last_access = last_accessO.getString("date");
                        String last_access_time = last_accessO.getString("time");
                        JSONObject country_user = user.getJSONObject("country");
                        String codeCountry = country_user.getString("code");
                        String nameCountry = country_user.getString("name");
                        // This local flag is the country's flag image address from the reply and
                        // hides the int field of the same name inside this method.
                        String flag = country_user.getString("flag");

                        JSONObject categoryO = contestO.getJSONObject("category");
                        String idCategoryO = categoryO.getString("id");
                        String nameCategoryO = categoryO.getString("name");
                        String parentidCategoryO = categoryO.getString("parentid");
                        Boolean selfS = Boolean.parseBoolean(contestO.getString("self"));
                        Boolean is_commited = Boolean.parseBoolean(contestO.getString("is_commited"));
                        // The winner card is filled only when the reply carries an awarded array,
                        // and only its first entry is shown.
                        if (contestO.has("awarded")) {
                            JSONArray awardedArray = contestO.getJSONArray("awarded");
                            JSONObject awarded = awardedArray.getJSONObject(0);
                            String entryImage = awarded.getString("entryimage");
                            // The two text lines are joined with no separator between them.
                            String entryTest = awarded.getString("firstline") + awarded.getString("secondline");
                            // Declared final so the click listener below can capture the
                            // workstream id.
                            final String workstreamId = awarded.getString("workstreamid");

                            Picasso.get().load(entryImage).into(ivEntryImage);
                            tvEntryText.setText(entryTest);

                            if(isSelf)
                                btnWorkstream.setVisibility(View.VISIBLE);
                            else
                                btnWorkstream.setVisibility(View.GONE);

                            btnWorkstream.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The id is stored under work_id in the shared preferences
                                    // before WorkstreamChat is started.
                                    editor.putString("work_id", workstreamId);
                                    editor.apply();
                                    Intent i = new Intent(getActivity(), WorkstreamChat.class);
                                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    startActivity(i);
                                }
                            });
                        } else
                            cardWinning.setVisibility(View.GONE);
                        // From here on isSelf reflects the server's answer, which the main
                        // button's listener reads on later taps.
                        isSelf=selfS;
                        // A non-owner who has already committed gets a disabled green "ALREADY
                        // COMMITED" button. One who has not gets "COMMIT ENTRY". Owners get
                        // "INVITE FREELANCERS" and the workstream button.
                        if(!isSelf) {
                            if (is_commited) {
                                btnSendProposal.setText("ALREADY COMMITED");
                                btnSendProposal.setBackgroundColor(getResources().getColor(R.color.green_completed));
                                btnSendProposal.setEnabled(false);
                            }else{
                                btnSendProposal.setText("COMMIT ENTRY");
                            }
                            btnWorkstream.setVisibility(View.GONE);
                        }
                        else{
                            btnWorkstream.setVisibility(View.VISIBLE);
                            btnSendProposal.setText("INVITE FREELANCERS");
                        }

                        // This block runs after the owner and commit branches, so its visibility
                        // overrides what they set; a committed non-owner's button stays disabled.
                        // An awarded contest hides the button for everyone.
                        if(is_awarded){
                            btnSendProposal.setVisibility(View.GONE);
                            btnSendProposal.setEnabled(false);
                            cardWinning.setVisibility(View.VISIBLE);
                        }
                        else{
                            btnSendProposal.setVisibility(View.VISIBLE);
                            // Worked cases: an owner gets true; a non-owner with is_commited true
                            // gets false; a non-owner with is_commited false gets true.
                            btnSendProposal.setEnabled(isSelf || !is_commited);
                            cardWinning.setVisibility(View.GONE);
                        }

                        // Each skill becomes a white, single-line, ellipsized tag added to the
                        // grid. Underscores are shown as spaces, and wider names take more
                        // columns: "graphic_design" becomes "graphic design", 14 characters, which
                        // is over 10 and spans 5 columns, while a 4-letter tag ends in the last
                        // branch and spans 1.
                        JSONArray skillsA = contestO.getJSONArray("skills");
                        Log.d("SkillsArray", skillsA.toString());
                        if (skillsA.length() > 0) {
                            for (int i = 0; i < skillsA.length(); i++) {
                                JSONObject skillO = skillsA.getJSONObject(i);
                                TextView tv = new TextView(getActivity());
                                // The padding values are pixels, not density-independent units.
                                tv.setPadding(5, 3, 5, 3);
                                tv.setSingleLine(true);
                                tv.setEllipsize(TextUtils.TruncateAt.END);
                                tv.setGravity(4);
                                tv.setBackground(getResources().getDrawable(R.drawable.border_tag));

                                String skillNameOriginal = skillO.getString("tag");
                                String skillNameModified = skillNameOriginal.replace("_", " ");

                                tv.setTextColor(getResources().getColor(R.color.white));
                                tv.setText(skillNameModified);
                                // longer tags span more grid columns
                                if (skillNameModified.length() > 10) {
                                    GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                                    // GridLayout.UNDEFINED lets the grid place the tag at the next
                                    // free cell; the second argument is how many columns it spans.
                                    param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 5);
                                    tv.setLayoutParams(param);
                                    llSkills.addView(tv);
                                } else if(skillNameModified.length() < 10 && skillNameModified.length() > 8) {
                                    GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                                    param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 4);
                                    tv.setLayoutParams(param);
                                    llSkills.addView(tv);
                                }else if ( skillNameModified.length() < 8 && skillNameModified.length() > 6 ){
                                    GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                                    param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 3);
                                    tv.setLayoutParams(param);
                                    llSkills.addView(tv);
                                }else if ( skillNameModified.length() < 6 && skillNameModified.length() > 4 ) {
                                    GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                                    param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 2);
                                    tv.setLayoutParams(param);
                                    llSkills.addView(tv);
                                }else{
                                    GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                                    param.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1);
                                    tv.setLayoutParams(param);
                                    llSkills.addView(tv);
                                }
                            }
                        }
                        // Each badge shows only when its flag is the string "2"; any other value,
                        // such as "1" or "0", hides it.
                        if(prize_guaranteed.equalsIgnoreCase("2"))
                            tvGuranteed.setVisibility(View.VISIBLE);
                        else
                            tvGuranteed.setVisibility(View.GONE);
                        if(featuredProject.equalsIgnoreCase("2"))
                            tvFeatured.setVisibility(View.VISIBLE);
                        else
                            tvFeatured.setVisibility(View.GONE);
                        if(topContest.equalsIgnoreCase("2"))
                            tvTopContest.setVisibility(View.VISIBLE);
                        else
                            tvTopContest.setVisibility(View.GONE);

                        if(sealed.equalsIgnoreCase("2"))
                            tvSealed.setVisibility(View.VISIBLE);
                        else
                            tvSealed.setVisibility(View.GONE);

                        tvContestTitle.setText(title);
                        // The prize amount and currency code are both passed to amountSymbol to
                        // build the displayed prize.
                        tvPrizeMoney.setText(tlConstants.amountSymbol(sprize, scurrency));
                        tvEntries.setText(total_entries);
                        tvPendingEnteries.setText(pendingentries);
                        // For "3 days left", days is "3", period is " days left" and cap is "Days
                        // left". A single word such as "Ended" is shown whole as days, with an
                        // empty cap.
                        String days=time_ago.split(" ")[0];
                        tvDaysLeft.setText(days);
                        String period=time_ago.substring(days.length(), time_ago.length());
                        String cap = period.length() > 1 ? period.substring(1, 2).toUpperCase() + period.substring(2) : "";
                        tvDaysLeftBottom.setText(cap);
                        tvCView.setText(viewCount);

                        tvStatus.setText(status1);
                        // Two-letter initials are shown instead of the full name: fname "sam" and
                        // lname "ortiz" give "so", which becomes "SO".
                        String initialsString = "" + firstName.charAt(0) + lastName.charAt(0);
                        tvPersonName.setText(initialsString.toUpperCase());
                        if(verified.equalsIgnoreCase("yes"))
                            ivVerified.setVisibility(View.VISIBLE);
                        else
                            ivVerified.setVisibility(View.GONE);

                        // Picasso loads the flag image from the country's flag address into the
                        // view.
                        Picasso.get().load(flag).into(ivFlag);
                        tvCountry.setText(nameCountry);


                        tvProojectsPosted.setText("Contest Posted: "+total_contestposted);
                        tvProjectsPaid.setText("Contest Paid: " + total_contestpaid);
                        // Total spent is formatted with the contest's currency code, the same one
                        // used for the prize.
                        tvTotalSpent.setText("Total Spent: " + tlConstants.amountSymbol(total_spent, scurrency));
                        // The feedback value is shown as a percentage by appending "%".
                        tvFeedbacks.setText("Feedbacks: " + freelancer_feedbacks + "%");
                        // The description arrives as HTML; fromHtml renders its markup as styled
                        // text rather than showing raw tags.
                        tvDescription.setText(Html.fromHtml(description));

                    }
                    else {
                        // The message dialog is built on the host activity, which is then
                        // finished, so a failed lookup leaves this screen.
                        open(jsonObject.getString("message"));
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    Log.d("JSON Exception", e.toString());
                }
            }

        }, url, params);
    }

    /**
     * Shows a message in a dialog with a single OK button. The button's listener does nothing, so
     * pressing it simply dismisses the dialog.
     */
    public void open(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(message);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {}
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Only passes the attach and detach calls through to the superclass; no state is set or
     * cleared here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
