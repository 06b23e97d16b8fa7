/*
 * Full-screen viewer for an entry: onCreate reads the entry ID, a JSON array of images and several
 * string flags from the launching Intent, builds one EntriesImageSlider fragment per image in a
 * ViewPager with a circle indicator, and shows or hides the shortlist, reject and vote buttons by
 * those flags. Each button leads to a network call through TLAPI carrying the access token read
 * from DatabaseHandler and the entry ID; every response message is shown by open, whose OK button
 * closes the activity. Reject first opens a dialog that collects a reason and comment before
 * proposalReject sends them. Tapping the views above or below the pager closes the screen.
 */
package com.talbetix.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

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
 * Registered with the indicator as page-change listener so scroll offsets can tint the indicator
 * dots.
 */
public class ShowEntry extends FragmentActivity implements ViewPager.OnPageChangeListener {

    MyPageAdapter pageAdapter;
    /**
     * Slider fragments built by loadImages, one per JSON image; getFragments hands this same list
     * to the pager adapter.
     */
    List<Fragment> fList = new ArrayList<>();
    ViewPager pager;
    List<Fragment> fragments;
    CirclePageIndicator titleIndicator;
    // Colors the page indicator blends between while scrolling.
    private ArrayList<Integer> colorsForSkipText;
    DatabaseHandler databaseHandler;
    Button btnShortlist;
    Button btnReject;
    Button btnVote;

    View viewUp;
    View viewDown;
    /**
     * Progress dialog shared by the shortlist and vote calls; each call replaces it, and its
     * callback dismisses whatever the field holds when the response arrives.
     */
    ProgressDialog dialog;

    LinearLayout llButtons;

    /**
     * Entry ID from the Intent, captured by the button listeners and sent as the id parameter of
     * every request.
     */
    String ID;

    public static final String PREFERENCE = "PREF_TALBETIX";
    SharedPreferences.Editor editor;
    SharedPreferences settings;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_entry_new);
        pager = (ViewPager) findViewById(R.id.view_pager);
        btnShortlist = (Button) findViewById(R.id.btnShortList);
        btnReject = (Button) findViewById(R.id.btnRejectS);

        btnVote = (Button) findViewById(R.id.btnVoteS) ;

        viewUp = findViewById(R.id.viewUp);
        viewDown = findViewById(R.id.viewDown);

        llButtons = (LinearLayout) findViewById(R.id.llButtons);

        Intent intent = getIntent();
        ID = intent.getStringExtra("ID");
        String ImageArray = intent.getStringExtra("ImageArray");
        // Boolean.parseBoolean is true only for "true" ignoring case, so a missing or other value
        // means false.
        Boolean appreciate = Boolean.parseBoolean(intent.getStringExtra("appreciate"));
        String isselfstr = intent.getStringExtra("isself");
        Boolean awarded = Boolean.parseBoolean(intent.getStringExtra("awarded"));

        // Runs before any button setup; it also creates the indicator and colour list that
        // onPageScrolled later reads.
        loadImages(ImageArray);

        databaseHandler = new DatabaseHandler(ShowEntry.this);

        settings = getSharedPreferences(PREFERENCE,
                Context.MODE_PRIVATE);
        editor = settings.edit();

        // appreciate both labels the vote button and decides, at click time, whether upvote or
        // downvote is called.
        if (appreciate) {
            btnVote.setText("Vote");
        } else {
            btnVote.setText("Down Vote");
        }
        // Shortlist and reject appear only when the isself extra is "1".
        if (isselfstr.equalsIgnoreCase("1")) {
            btnShortlist.setVisibility(View.VISIBLE);
            btnReject.setVisibility(View.VISIBLE);
        } else {
            btnShortlist.setVisibility(View.GONE);
            btnReject.setVisibility(View.GONE);
        }


        btnShortlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Add to shortlist entry api call
                shorlistEntry(ID);
            }
        });

        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Make api call to reject
                showReject(ID);
            }
        });
        // Both views outside the pager close the screen on tap.
        viewUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Make api call to upvote
                // Make api call to downvote
                if (appreciate) {
                    upvote(ID);
                } else {
                    downvote(ID);
                }
            }
        });
        // An awarded entry hides the whole button row, overriding any visibility set above.
        if (awarded) {
            llButtons.setVisibility(View.GONE);
        } else {
            llButtons.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends the shortlist request: shows a progress dialog, reads the access token from the local
     * login record, and passes access_token and id with the shortlist URL from TLConstants to
     * makeAPIcall.
     */
    private void shorlistEntry(String id) {
        TLConstants methods = new TLConstants(ShowEntry.this);
        HashMap<String, String> user = databaseHandler.getUserLoginAuthDetails();
        String access_token = user.get("accesstoken");
        TLAPI apicall = new TLAPI(this);
        String url;
        //Declare a dialog
        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);

        // set defaults
        dialog.setMessage("Please wait...");

        if (!dialog.isShowing() && dialog != null)
            dialog.show();

        url = methods.shorlistEntry;

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", access_token);
        params.put("id", id);


        // Only the parameter names are logged, not the token value.
        Log.d("Request Params", params.keySet().toString());
        // The callback runs when TLAPI reports success; the dialog is dismissed first so it does
        // not stay up behind the result dialog.
        apicall.makeAPIcall(new TLAPI.VolleyCallback() {

            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                try {
                    JSONObject profileStatus = new JSONObject(result);

                    // Both status outcomes show the server's message through open, so success and
                    // failure end the same way: OK closes the activity.
                    if (profileStatus.getInt("status") == 1) {
                        open(profileStatus.getString("message"));
                    } else {
                        open(profileStatus.getString("message"));
                    }

                } catch (JSONException e) {
                    // A response that is not valid JSON, or lacks status or message, is only
                    // logged; the dialog is already gone and no message is shown.
                    Log.d("Exception", e.toString());
                }
            }

        }, url, params);
    }

    /**
     * Same flow as shorlistEntry, but against the upvote URL; used when appreciate is true.
     */
    private void upvote(String id) {
        TLConstants methods = new TLConstants(ShowEntry.this);
        HashMap<String, String> user = databaseHandler.getUserLoginAuthDetails();
        String access_token = user.get("accesstoken");
        TLAPI apicall = new TLAPI(this);
        String url;
        //Declare a dialog
        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);

        // set defaults
        dialog.setMessage("Please wait...");

        if (!dialog.isShowing() && dialog != null)
            dialog.show();

        url = methods.upvoteEntry;

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", access_token);
        params.put("id", id);


        Log.d("Request Params", params.keySet().toString());
        apicall.makeAPIcall(new TLAPI.VolleyCallback() {

            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                try {
                    JSONObject profileStatus = new JSONObject(result);

                    if (profileStatus.getInt("status") == 1) {
                        open(profileStatus.getString("message"));
                    } else {
                        open(profileStatus.getString("message"));
                    }

                } catch (JSONException e) {
                    Log.d("Exception", e.toString());
                }
            }

        }, url, params);
    }

    /**
     * Same flow again against the downvote URL; used when appreciate is false.
     */
    private void downvote(String id) {
        TLConstants methods = new TLConstants(ShowEntry.this);
        HashMap<String, String> user = databaseHandler.getUserLoginAuthDetails();
        String access_token = user.get("accesstoken");
        TLAPI apicall = new TLAPI(this);
        String url;
        //Declare a dialog
        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);

        // set defaults
        dialog.setMessage("Please wait...");

        if (!dialog.isShowing() && dialog != null)
            dialog.show();

        url = methods.downvoteEntry;

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", access_token);
        params.put("id", id);


        Log.d("Request Params", params.keySet().toString());
        apicall.makeAPIcall(new TLAPI.VolleyCallback() {

            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                try {
                    JSONObject profileStatus = new JSONObject(result);

                    if (profileStatus.getInt("status") == 1) {
                        open(profileStatus.getString("message"));
                    } else {
                        open(profileStatus.getString("message"));
                    }

                } catch (JSONException e) {
                    Log.d("Exception", e.toString());
                }
            }

        }, url, params);
    }

    /**
     * Shows a message with a single OK button; pressing OK finishes the activity.
     */
    public void open(String msg) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(ShowEntry.this);
        builder1.setMessage(msg);
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        builder1.show();
    }


    /**
     * Returns fList itself, so the pager adapter and loadImages share the same list.
     */
    private List<Fragment> getFragments() {
        return fList;
    }

    @Override
    public void onPageScrolled(int pageNumber, float offset, int offsetPixels) {

        // Fill and stroke get the same blended colour, tracking how far the user has dragged
        // between pages.
        titleIndicator.setFillColor(getNewColor(pageNumber, offset, colorsForSkipText));
        titleIndicator.setStrokeColor(getNewColor(pageNumber, offset, colorsForSkipText));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    private int getNewColor(int currentPage, float offset, ArrayList<Integer> colors) {

        // Picks the neighbouring page to blend toward: with a positive offset the next page,
        // capped at index 7; with zero offset the previous page, floored at 0. E.g. page 2 with
        // offset 0.4 gives 3, page 0 with offset 0 gives 0.
        int nextPage = offset > 0 ? currentPage < 7 ? currentPage + 1 : currentPage : currentPage - 1 < 0 ? 0 : currentPage - 1;

        // colors holds one entry per image, each the same colorTransparent value from loadImages,
        // so the blend returns that colour whatever the offset.
        return blendColors(colors.get(nextPage), colors.get(currentPage), offset);
    }

    /**
     * Linear blend per ARGB channel where ratio weights color1 and 1 - ratio weights color2; ratio
     * 0 returns color2 and ratio 1 returns color1.
     */
    public int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        final float a = (Color.alpha(color1) * ratio) + (Color.alpha(color2) * inverseRatio);
        final float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        final float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        final float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        // Channels are truncated to int; e.g. red 200 and 0 at ratio 0.25 give 200*0.25 + 0*0.75 =
        // 50.
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    /**
     * Parses the image JSON, adding a slider fragment built from the link_medium and json strings
     * plus one colour per element, then attaches the adapter and indicator. An empty array hides
     * the pager and leaves the indicator unset and its listener unregistered. Parse and lookup
     * exceptions are caught and printed.
     */
    public void loadImages(String ImageArray) {
        try {
            JSONArray ps = new JSONArray(ImageArray);

            colorsForSkipText = new ArrayList<>();

            if (ps.length() > 0) {


                for (int j = 0; j < ps.length(); j++) {
                    JSONObject imageJson = ps.getJSONObject(j);
                    String mediumquality = imageJson.getString("link_medium");
                    String highquality = imageJson.getString("json");

                    fList.add(EntriesImageSlider.newInstance(mediumquality,highquality));
                    colorsForSkipText.add(getResources().getColor(R.color.colorTransparent));

                }
                Log.d("Person Length", "" + fList.size());

                fragments = getFragments();

                pageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments);

                pager.setAdapter(pageAdapter);

                titleIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
                titleIndicator.setViewPager(pager);

                // Page changes are observed through the indicator rather than the pager directly;
                // this is what drives onPageScrolled.
                titleIndicator.setOnPageChangeListener(this);
            } else {
                pager.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the reject dialog from dialog_reject_entry: a reason spinner, a button that reveals a
     * comment box, the comment field, submit and cancel. On submit the chosen reason and comment
     * go to proposalReject.
     */
    public void showReject(String id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout

        View view = inflater.inflate(R.layout.dialog_reject_entry, null);
        Button btnRejectSubmit = (Button) view.findViewById(R.id.btnRejectSubmit);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        final Spinner reasonSpin = (Spinner) view.findViewById(R.id.spinReason);
        final Button showComment = (Button) view.findViewById(R.id.btnShowComment);
        final EditText etComment = (EditText) view.findViewById(R.id.etRejectComment);


        showComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showComment.setVisibility(View.GONE);
                etComment.setVisibility(View.VISIBLE);
            }
        });
        // Choosing "Other" shows the comment box straight away; any other reason hides it again
        // behind the show-comment button, keeping any text already typed.
        reasonSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String spinreason = reasonSpin.getSelectedItem().toString();
                Log.d("SelectedReason", spinreason);
                if (spinreason.equalsIgnoreCase("Other")) {
                    showComment.setVisibility(View.GONE);
                    etComment.setVisibility(View.VISIBLE);
                } else {
                    showComment.setVisibility(View.VISIBLE);
                    etComment.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        // A transparent window background lets only the inflated layout's own drawing show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Shown before the submit and cancel listeners are set; they are attached within the same
        // call, so no click can be handled in between.
        alertDialog.show();

        btnRejectSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For "Other", a trimmed non-empty comment is required and the reject type sent is
                // "5"; an empty comment marks the field with an error and keeps the dialog open.
                if (reasonSpin.getSelectedItem().toString().equalsIgnoreCase("Other")) {
                    if (etComment.getText().toString().trim().length() > 0) {
                        if (!reasonSpin.getSelectedItem().toString().equalsIgnoreCase("Other")) {
                            alertDialog.dismiss();
                            proposalReject(id, String.valueOf(reasonSpin.getSelectedItemPosition() + 11), etComment.getText().toString());
                        } else {
                            alertDialog.dismiss();
                            proposalReject(id, "5", etComment.getText().toString());
                        }

                    } else {
                        etComment.setError("You must type a valid reason");
                    }
                } else {
                    // Any other reason sends its spinner position plus 11 as the type, e.g.
                    // position 2 sends "13", together with the comment text, which may be empty.
                    if (!reasonSpin.getSelectedItem().toString().equalsIgnoreCase("Other")) {
                        alertDialog.dismiss();
                        proposalReject(id, String.valueOf(reasonSpin.getSelectedItemPosition() + 11), etComment.getText().toString());
                    } else {
                        alertDialog.dismiss();
                        proposalReject(id, "5", etComment.getText().toString());
                    }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Sends the rejection with access_token, id, reject_type and reject_description. Unlike the
     * shortlist and vote calls it shows no progress dialog; the response message goes through
     * open, which closes the screen on OK.
     */
    public void proposalReject(final String id, String rejectType, final String description) {

        TLConstants methods = new TLConstants(ShowEntry.this);
        DatabaseHandler databaseHandler = new DatabaseHandler(ShowEntry.this);
        HashMap<String, String> stringStringMap = new HashMap<>();
        HashMap<String, String> userBasic = new HashMap<String, String>();
        TLAPI api = new TLAPI(this);
        String url;
        url = methods.proposalReject;
        final HashMap<String, String> params = new HashMap<String, String>();
        //authentication details
        DatabaseHandler db = new DatabaseHandler(ShowEntry.this);

        HashMap<String, String> user = db.getUserLoginAuthDetails();


        db.getUserBasicDetails();
        params.put("access_token", user.get("accesstoken"));
        params.put("id", id);
        params.put("reject_type", rejectType);
        params.put("reject_description", description);
//request
        Log.d("Request Params", params.keySet().toString());

        api.makeAPIcall(new TLAPI.VolleyCallback() {

            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Both branches show the message; JSON errors are only printed and nothing is
                    // shown.
                    if (object.getInt("status") == 1){
                    open(object.getString("message"));
                    } else{
                        open(object.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        }, url, params);

    }
}
