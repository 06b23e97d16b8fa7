/*
 * Shows one contest entry, fetched by the "ID" intent extra, as a swipeable image pager with a row
 * of action buttons whose labels and handlers depend on intent extras, saved preferences and the
 * entry-detail response. The detail request fills the pager and may switch the main button into
 * withdraw or workstream mode. The shortlist button's text and the voteMode field then act as
 * state that the click handlers read to pick which request to send. Each request carries the
 * stored access token as an authorization header through TLAPI, and any message shown through open
 * closes the screen once acknowledged. Page scrolling recolours the circle indicator by blending
 * per-page colours.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.talbetix.app.R;
import com.talbetix.app.adapters.MyPageAdapter;
import com.talbetix.app.fragments.EntriesImageSlider;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.widgets.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the page listener only so that scrolling can recolour the page indicator.
 */
public class ShowEntry extends FragmentActivity implements ViewPager.OnPageChangeListener{

    ViewPager pager;

    /**
     * Entry id from the "ID" extra; sent as "entry_id" for details and as "id" in every other
     * request here.
     */
    String ID;
    ProgressDialog dialog;
    Button btnShortlist;
    Button btnReject;
    Button btnVote;
    View viewUp;
    View viewDown;
    LinearLayout llButtons;
    /**
     * From the "appreciate" extra, default false; for non-owners, true selects the Like button
     * (voteMode 1) and false the UnLike one (voteMode 0).
     */
    Boolean appreciate=false;
    // 0 = unlike, 1 = like, 3 = message, 4 = open workstream
    int voteMode=0;

    /**
     * Read from the "contest_owner" preference; only "1", in any case, marks the viewer as contest
     * owner, and the empty default does not.
     */
    String ownerContest;

    /**
     * One colour per attachment page, appended in step with fList so index i matches pager page i;
     * getNewColor reads it by page position.
     */
    private ArrayList<Integer> colorsForSkipText;
    MyPageAdapter pageAdapter;
    List<Fragment> fragments;
    TLConstants tlConstants;
    DatabaseHandler databaseHandler;
    HashMap<String, String> databaseUserMap;
    /**
     * Slider fragments, one per attachment; getFragments returns this same list to the page
     * adapter.
     */
    final List<Fragment> fList = new ArrayList<>();
    CirclePageIndicator titleIndicator;
    TLAPI tlapi;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Set only from a positive "workstreamId" in the detail response, together with voteMode 4.
     */
    String work_id;

    @SuppressLint({"CommitPrefEdits", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_entry);
        pager = findViewById(R.id.pager);
        btnShortlist = findViewById(R.id.btnShortlist);
        btnReject = findViewById(R.id.btnReject);
        btnVote = findViewById(R.id.btnVote);
        viewUp = findViewById(R.id.viewUp);
        viewDown = findViewById(R.id.viewDown);
        llButtons = findViewById(R.id.llButtons);

        Intent intent = getIntent();
        ID = intent.getStringExtra("ID");
        appreciate=intent.getBooleanExtra("appreciate",false);
        // Chooses the starting shortlist label, which the shortlist click handler later reads as
        // the current state.
        Boolean shortlist = intent.getBooleanExtra("shortlisted", false);


        String isSelf=intent.getStringExtra("isself");
        // Boolean.parseBoolean yields true only for "true" in any case, so a missing "awarded"
        // extra counts as not awarded.
        boolean isAwarded = Boolean.parseBoolean(intent.getStringExtra("awarded"));

        // Runs before the next three lines, so getEntryDetails creates its own handler, API and
        // constants objects; these lines then replace them with new instances.
        getEntryDetails(ID);
        tlConstants = new TLConstants(this);
        databaseHandler = new DatabaseHandler(this);
        tlapi = new TLAPI(this);

        settings = this.getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        ownerContest = settings.getString("contest_owner", "");
        // Picks the first button mode from ownerContest and appreciate; a positive workstreamId in
        // the detail response can later replace it with mode 4.
        setMessageText();

        if(shortlist){
            btnShortlist.setText("Shortlisted");
        }else {
            btnShortlist.setText("Shortlist");
        }

        // The "isself" extra must be present, since equalsIgnoreCase is called on it directly; "1"
        // shows the shortlist and reject buttons.
        if(isSelf.equalsIgnoreCase("1")){
            btnShortlist.setVisibility(View.VISIBLE);
            btnReject.setVisibility(View.VISIBLE);
        }else{
            btnShortlist.setVisibility(View.GONE);
            btnReject.setVisibility(View.GONE);
        }

        // The button text is the state: "Shortlist" sends "yes", "Shortlisted" sends "no",
        // "Withdraw Entry" withdraws, and any other text does nothing.
        btnShortlist.setOnClickListener(view -> {
            String str = btnShortlist.getText().toString().trim();
            if(str.equalsIgnoreCase("Shortlist")) {
                String shrlist = "yes";
                shorlistEntry(ID, shrlist);
            }
            if(str.equalsIgnoreCase("Shortlisted")){
                String shrlist = "no";
                shorlistEntry(ID, shrlist);
            }
            if(str.equalsIgnoreCase("Withdraw Entry")){
                withdrawEntry(ID);
            }
        });

        btnReject.setOnClickListener(view -> showReject(ID));

        // Tapping either the upper or the lower area closes the screen.
        viewUp.setOnClickListener(view -> finish());
        viewDown.setOnClickListener(view -> finish());

        // Dispatches on voteMode: 1 likes, 3 opens a new workstream, 4 opens the known one, 0
        // unlikes; any other value does nothing.
        btnVote.setOnClickListener(view -> {

            if(voteMode==1) {
                upvote(ID);
            }

            if(voteMode==3){
                createWorktream(ID);
            }

            if(voteMode==4){
                goToWorkstream(work_id);
            }

            if(voteMode==0) {
                downvote(ID);
            }

        });

        // An awarded entry hides the whole button row, whatever the visibility set on its buttons.
        if(isAwarded){
            llButtons.setVisibility(View.GONE);
        }else {
            llButtons.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the id under "work_id" with commit, which writes synchronously, so the value is
     * already stored before WorkstreamChat is launched.
     */
    private void goToWorkstream(String work_id) {

        editor.putString("work_id",work_id);
        editor.commit();

        Intent i = new Intent(getApplicationContext(), WorkstreamChat.class);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        startActivity(i);

    }

    /**
     * Asks the server to create a workstream for this entry and opens the chat only if the reply
     * carries a usable id.
     */
    private void createWorktream(String id) {

        String workstream= tlConstants.entryCreateWorkstream;
        HashMap<String, String> userMap = databaseHandler.getUserLoginAuthDetails();
        String authorization = userMap.get("accesstoken");

        HashMap<String, String> paramsList = new HashMap<>();
        HashMap<String, String> headerList = new HashMap<>();
        headerList.put("authorization",authorization);
        paramsList.put("id", id);
        Log.d("TAG", "onSuccess: "+paramsList);
        tlapi.makeAPIcallWithHeaders(response -> {
            try {

                JSONObject resp= new JSONObject(response);

                if(resp.has("workstreamid")){
                    // A missing, zero or negative "workstreamid" leaves the screen as it is;
                    // malformed JSON is only logged.
                    if(resp.getInt("workstreamid")>0){

                        editor.putString("work_id",resp.getString("workstreamid"));
                        editor.commit();

                        Intent i = new Intent(getApplicationContext(), WorkstreamChat.class);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        startActivity(i);

                    }
                }



            } catch (JSONException e) {

                Log.d("TAG", "JSON Error: " + e);

            }



        }, workstream, paramsList, headerList);


    }


    /**
     * Sends a withdraw request for the entry and shows the server's "message"; a reply without it
     * is only logged.
     */
    private void withdrawEntry(String getId) {

        String proposalWithraw = tlConstants.proposalWithraw;
        HashMap<String, String> userMap = databaseHandler.getUserLoginAuthDetails();
        String authorization = userMap.get("accesstoken");

        HashMap<String, String> paramsList = new HashMap<>();
        HashMap<String, String> headerList = new HashMap<>();
        headerList.put("authorization",authorization);
        paramsList.put("id", getId);
        Log.d("TAG", "onSuccess: "+paramsList);
        tlapi.makeAPIcallWithHeaders(response -> {
            try {

                JSONObject resp= new JSONObject(response);
                open(resp.getString("message"));

            } catch (JSONException e) {

                Log.d("TAG", "JSON Error: " + e);

            }



        }, proposalWithraw, paramsList, headerList);


    }


    /**
     * Loads the entry's details and, from the response, sets the button modes and builds the image
     * pager.
     */
    @SuppressLint("SetTextI18n")
    private void getEntryDetails(String id){

        databaseHandler = new DatabaseHandler(this);
        tlapi = new TLAPI(this);
        tlConstants = new TLConstants(this);
        HashMap<String, String> userMap = databaseHandler.getUserLoginAuthDetails();
        final String authorization = userMap.get("accesstoken");

        final String detailEntry = tlConstants.detailEntry;
        final HashMap<String, String> headerList = new HashMap<>();
        final HashMap<String, String> paramsList = new HashMap<>();
        headerList.put("authorization",authorization);
        paramsList.put("entry_id",id);

        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("TAG", "show entry onSuccess: "+response);
            try {
                JSONObject reply= new JSONObject(response);
                JSONObject data= reply.getJSONObject("data");


                // A missing "showWithdrawn" key counts as false.
                boolean isWithDraw = data.has("showWithdrawn") && data.getBoolean("showWithdrawn");


                // Repurposes the shortlist button as the withdraw action; its click handler
                // matches the "Withdraw Entry" text.
                if(isWithDraw){
                    btnVote.setVisibility(View.GONE);
                    btnReject.setVisibility(View.GONE);
                    btnShortlist.setVisibility(View.VISIBLE);
                    btnShortlist.setText("Withdraw Entry");
                    btnShortlist.setBackgroundColor(getResources().getColor(R.color.colorIconTint));
                }else{
                    btnVote.setVisibility(View.VISIBLE);
                }

                // Only when "workstreamId" is present: a positive id switches the main button to
                // mode 4, otherwise setMessageText is re-applied; without the key the current mode
                // stays.
                if(data.has("workstreamId")){
                    if(data.getInt("workstreamId")>0){
                        work_id=data.getString("workstreamId");
                        btnVote.setText("workstream");
                        voteMode=4;
                    }else{
                        setMessageText();
                    }
                }

                // Read after the buttons are set, so a missing "attachment" key throws into the
                // catch with the button changes already applied but no pager built.
                JSONArray images=data.getJSONArray("attachment");

                int size = images.length();
                colorsForSkipText = new ArrayList<>();

                // With no attachments the pager is hidden and no adapter or indicator is set up,
                // so titleIndicator stays unassigned.
                if( size <= 0 ){
                    pager.setVisibility(View.INVISIBLE);
                }else {

                    // Each attachment's "link_medium" becomes one slider page, and each page gets
                    // the same colorSecondary entry, keeping both lists the same length.
                    for (int i = 0; i < size; i++) {
                        JSONObject objPrj = images.getJSONObject(i);

                        String link = objPrj.getString("link_medium");
                        fList.add(EntriesImageSlider.newInstance(link,""));
                        int semiTransparentColor =  getResources().getColor(R.color.colorSecondary);
                        colorsForSkipText.add( semiTransparentColor );
                    }

                    Log.d("Person Length",""+fList.size());
                    fragments = getFragments();
                    pageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments);

                    pager.setAdapter(pageAdapter);
                    titleIndicator=findViewById(R.id.titles);
                    titleIndicator.setViewPager(pager);
                    // The activity becomes a page listener only here, after titleIndicator and
                    // colorsForSkipText are filled, which onPageScrolled relies on.
                    titleIndicator.setOnPageChangeListener(this);
                }

            }catch (JSONException e){
                Log.d("TAG", "JSON Error: "+e);
            }

        }, detailEntry, paramsList, headerList);



    }

    /**
     * Every branch makes btnVote visible; owners get the green "Message" mode 3, and others get
     * Like (mode 1) or UnLike (mode 0) by appreciate.
     */
    @SuppressLint("SetTextI18n")
    private void setMessageText(){
        if(ownerContest.equalsIgnoreCase("1")) {
            btnVote.setVisibility(View.VISIBLE);
            btnVote.setText("Message");
            btnVote.setTextColor(getResources().getColor(R.color.colorWhite));
            btnVote.setBackgroundColor(getResources().getColor(R.color.btnGreen));
            voteMode=3;
        }else{
            btnVote.setVisibility(View.VISIBLE);
            if(appreciate) {
                btnVote.setText("Like");
                btnVote.setTextColor(getResources().getColor(R.color.colorWhite));
                btnVote.setBackgroundColor(getResources().getColor(R.color.colorMercedez));
                voteMode=1;
            }
            else {
                btnVote.setText("UnLike");
                btnVote.setTextColor(getResources().getColor(R.color.colorMercedez));
                btnVote.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                voteMode=0;
            }
        }
    }

    /**
     * Sets or clears the shortlist flag, with shrlst "yes" or "no", behind a progress dialog.
     */
    @SuppressLint("SetTextI18n")
    private void shorlistEntry(String id,final String shrlst){
        HashMap<String, String> userMap = databaseHandler.getUserLoginAuthDetails();
        final String authorization = userMap.get("accesstoken");

        dialog = new ProgressDialog(ShowEntry.this);
        dialog.setIndeterminate(true);
        dialog.setMessage("Please wait...");
        if(!dialog.isShowing() && dialog!=null){
            dialog.show();
        }

        String shorlistEntry = tlConstants.shorlistEntry;
        HashMap<String, String> paramsList = new HashMap<>();
        HashMap<String, String> headerList = new HashMap<>();
        headerList.put("authorization",authorization);
        paramsList.put("id",id);
        paramsList.put("shortlist", shrlst);
        Log.d("Request Params", paramsList.toString());

        tlapi.makeAPIcallWithHeaders(response -> {

            Log.d("RESULT",response);
            // The dialog is dismissed before parsing, so a malformed reply still removes the
            // spinner.
            if(dialog!=null && dialog.isShowing()){
                dialog.dismiss();
            }
            try {
                JSONObject reply = new JSONObject(response);
                if(reply.getInt("status")==1){
                    open(reply.getString("message"));
                    // On status 1 the label flips so the next click sends the opposite value; any
                    // other status only shows the message and keeps the label.
                    if(shrlst.equalsIgnoreCase("yes")){
                        btnShortlist.setText("Shortlisted");
                    }else{
                        btnShortlist.setText("Shortlist");
                    }

                }else{
                    open(reply.getString("message"));
                }
            }catch (JSONException e){
                Log.d("Exception",e.toString());
            }


        }, shorlistEntry, paramsList, headerList);


    }

    /**
     * Sends a like for the entry; on status 1 the button takes the UnLike look used by
     * setMessageText for mode 0, while voteMode itself is not changed here.
     */
    @SuppressLint("SetTextI18n")
    private void upvote(String id){

        HashMap<String, String> userMap = databaseHandler.getUserLoginAuthDetails();
        final String authorization = userMap.get("accesstoken");

        dialog = new ProgressDialog(ShowEntry.this);
        dialog.setIndeterminate(true);
        dialog.setMessage("Please wait...");
        if(!dialog.isShowing() && dialog!=null){
            dialog.show();
        }

        String upvoteEntry = tlConstants.upvoteEntry;
        HashMap<String, String> paramsList = new HashMap<>();
        HashMap<String, String> headerList = new HashMap<>();
        headerList.put("authorization",authorization);
        paramsList.put("id",id);
        Log.d("Request Params", paramsList.toString());

        tlapi.makeAPIcallWithHeaders(response -> {

            Log.d("RESULT",response);
            if(dialog!=null && dialog.isShowing()){
                dialog.dismiss();
            }
            try {
                JSONObject reply = new JSONObject(response);
                if(reply.getInt("status")==1){
                    btnVote.setVisibility(View.VISIBLE);
                    open(reply.getString("message"));
                    btnVote.setText("UnLike");
                    btnVote.setTextColor(getResources().getColor(R.color.colorMercedez));
                    btnVote.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                }else{
                    open(reply.getString("message"));
                }
            }catch (JSONException e){
                Log.d("Exception",e.toString());
            }


        }, upvoteEntry, paramsList, headerList);



    }

    /**
     * Sends an unlike for the entry; on status 1 the button takes the Like look, and voteMode is
     * again left as it is.
     */
    @SuppressLint("SetTextI18n")
    private void downvote(String id){

        HashMap<String, String> userMap = databaseHandler.getUserLoginAuthDetails();
        final String authorization = userMap.get("accesstoken");

        dialog = new ProgressDialog(ShowEntry.this);
        dialog.setIndeterminate(true);
        dialog.setMessage("Please wait...");
        if(!dialog.isShowing() && dialog!=null){
            dialog.show();
        }

        String downvoteEntry = tlConstants.downvoteEntry;
        HashMap<String, String> paramsList = new HashMap<>();
        HashMap<String, String> headerList = new HashMap<>();
        headerList.put("authorization",authorization);
        paramsList.put("id",id);


        tlapi.makeAPIcallWithHeaders(response -> {

            Log.d("RESULT","vote param result"+response);
            if(dialog!=null && dialog.isShowing()){
                dialog.dismiss();
            }
            try {
                JSONObject reply = new JSONObject(response);
                if(reply.getInt("status")==1){
                    btnVote.setVisibility(View.VISIBLE);

                    open(reply.getString("message"));
                    btnVote.setText("Like");
                    btnVote.setTextColor(getResources().getColor(R.color.colorWhite));
                    btnVote.setBackgroundColor(getResources().getColor(R.color.colorMercedez));

                }else{
                    open(reply.getString("message"));
                }
            }catch (JSONException e){
                Log.d("Exception",e.toString());
            }


        }, downvoteEntry, paramsList, headerList);



    }

    /**
     * The OK button finishes the activity, so every result shown here ends the screen once
     * acknowledged.
     */
    public void open(String messageAlert) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);

        builder
                .setMessage(messageAlert)
                .setPositiveButton("OK", (dialogInterface, i) -> finish())
                .show();
    }
    /**
     * Returns fList itself, so the adapter sees the fragments added in getEntryDetails.
     */
    private List<Fragment> getFragments() {
        return fList;
    }

    /**
     * Fill and stroke get the same blended colour for the current scroll offset.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {
        titleIndicator.setFillColor(getNewColor(i,v,colorsForSkipText));
        titleIndicator.setStrokeColor(getNewColor(i, v,colorsForSkipText));
    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
    /**
     * Blends toward the neighbouring page's colour by the scroll fraction v; for example, position
     * 2 with v 0.4 gives 40% of colors[3] and 60% of colors[2].
     */
    private int getNewColor(int position, float v, ArrayList<Integer> colors){

        int colorUpdate;

        // From position 7 on, the current colour is blended with itself, so the indicator keeps
        // that page's colour while scrolling.
        if(v>0)
        {
            if(position<7) {
                colorUpdate = blendColors(colors.get(position + 1), colors.get(position), v);
            }
            else{
                colorUpdate=blendColors(colors.get(position), colors.get(position), v);
            }
        }
        else{
            // With v equal to 0 the ratio passed is 0, so blendColors returns color2, which is the
            // current page's colour in both branches.
            if(position>0) {
                colorUpdate = blendColors(colors.get(position - 1),colors.get(position) , v);
            }
            else{
                colorUpdate=blendColors(colors.get(0), colors.get(position), v);
            }
        }

        return colorUpdate;
    }
    /**
     * Linear mix per ARGB channel, truncated to int; for example, opaque red and opaque blue at
     * ratio 0.25 give alpha 255, red 63, green 0, blue 191, while ratio 1 returns color1 and 0
     * returns color2.
     */
    public int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        float a = (Color.alpha(color1) * ratio) + (Color.alpha(color2) * inverseRatio);
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    /**
     * Opens a reject popup in which the user picks a reason and optionally adds a comment, then
     * sends the rejection.
     */
    @SuppressLint("InflateParams")
    public void showReject(String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.popup_reject, null);
        // This local button belongs to the popup and shadows the btnReject field.
        final Button btnReject = myView.findViewById(R.id.btnReject);
        final Button btnCancel = myView.findViewById(R.id.btnCancel);
        final Spinner reasonSpin = myView.findViewById(R.id.spReject);
        final Button showComment = myView.findViewById(R.id.btnReply);
        final EditText etComment=myView.findViewById(R.id.etComment);

        // Lets a comment be added for reasons other than "Other" too.
        showComment.setOnClickListener(view -> {
            showComment.setVisibility(View.GONE);
            etComment.setVisibility(View.VISIBLE);
        });

        reasonSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selectedOption = reasonSpin.getSelectedItem().toString();
                Log.d("SelectedReason",selectedOption);
                // Choosing "Other" forces the comment field open; any other choice hides it again
                // behind the reply button.
                if(selectedOption.equalsIgnoreCase("Other")){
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

        builder.setView(myView);
        final AlertDialog alertdialog = builder.create();
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertdialog.show();

        // "Other" sends reject type "5" and requires a non-blank comment, otherwise an error is
        // set and the popup stays; any other reason sends its spinner position plus 11, so
        // position 0 sends "11" and position 2 sends "13".
        btnReject.setOnClickListener(view -> {
            if(reasonSpin.getSelectedItem().toString().equalsIgnoreCase("Other")){
                if(etComment.getText().toString().trim().length()>0){
                    if(!reasonSpin.getSelectedItem().toString().equalsIgnoreCase("Other")){
                        alertdialog.dismiss();
                        proposalReject(id,String.valueOf(reasonSpin.getSelectedItemPosition()+11),etComment.getText().toString());
                    }else{
                        alertdialog.dismiss();
                        proposalReject(id,"5",etComment.getText().toString());
                    }
                }else{
                    etComment.setError("You must type a valid reason");
                }
            }else{
                if(!reasonSpin.getSelectedItem().toString().equalsIgnoreCase("Other")){
                    alertdialog.dismiss();
                    proposalReject(id,String.valueOf(reasonSpin.getSelectedItemPosition()+11),etComment.getText().toString());
                }else{
                    alertdialog.dismiss();
                    proposalReject(id,"5",etComment.getText().toString());
                }
            }

        });

        // Cancel only closes the popup; no request is sent.
        btnCancel.setOnClickListener(view -> alertdialog.dismiss());

    }

    /**
     * Posts the rejection with its type code and comment, then shows the server's "message"
     * through open; JSON errors are only printed.
     */
    public void proposalReject(String id,String reason,String comment){
        HashMap<String, String> userMap = databaseHandler.getUserLoginAuthDetails();
        //-------------------------- API CALL ------------------------------------
        String proposalReject = tlConstants.proposalReject;
        HashMap<String, String> paramsList = new HashMap<>();
        HashMap<String, String> headerList = new HashMap<>();
        databaseUserMap = databaseHandler.getUserBasicDetails();

        headerList.put("authorization",userMap.get("accesstoken"));
        paramsList.put("id",id);
        paramsList.put("reject_type",reason);
        paramsList.put("reject_description",comment);
        Log.d("Request Params", paramsList.toString());
        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("RESULT",response);
            try {
                JSONObject jsonObject=new JSONObject(response);
                open(jsonObject.getString("message"));

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }, proposalReject, paramsList, headerList);




    }

}
