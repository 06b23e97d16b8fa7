/*
 * Collects an hourly-rate proposal for the project id kept in shared preferences, lets the user
 * attach files, and posts the proposal to the server. onCreate wires the form. Watchers on rate,
 * hours and deposit keep the total equal to rate × hours, and the send button validates the
 * fields. If neither isElite nor isFeatured is set it saves at once; otherwise it opens an add-on
 * dialog that saves with the chosen options. Each picked file goes through saveSelectedFile,
 * uploadFileName, uploadFileToAWS and uploadFile in that order: resolve a path and size, get a
 * presigned URL, PUT the bytes, then register the file. The returned id lands in fileList for
 * saveProposal's attachments. The ProgressDialog field is shared by the upload chain and the save
 * request.
 */
package com.talbetix.app.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.adapters.RVFileUpload;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.FileUploadGetSet;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.PathUtils;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SendHourlyProposal extends AppCompatActivity {

    /**
     * One progress dialog shared by the save request and the file upload chain. saveProposal
     * replaces it, saveSelectedFile recreates it only when it is null, and onStop dismisses and
     * nulls it.
     */
    ProgressDialog dialog;
    SharedPreferences settings;
    /**
     * Editor over the same preferences file. Writes go through apply, so they update the in-memory
     * copy at once and reach disk later.
     */
    SharedPreferences.Editor editor;

    EditText etDetails, etHours, etHourRate, etDeposit;
    TextView etTotal, tvRateCurrency, tvAmountCurrency, tvDepositCurrency;
    TextView tvEmpHBudget, tvEmpHour, tvSendQualityProposal;

    Button btnSendProposal;
    Button fileChooser;
    RecyclerView rvFileUploads;
    CardView cvFileCard;
    RVFileUpload adapter;

    String uuid, uploadname;
    /**
     * persons and fileList grow together in uploadFile. persons feeds the RVFileUpload rows, while
     * fileList holds only the server ids that saveProposal turns into attachments.
     */
    private List<FileUploadGetSet> persons;
    ArrayList<String> fileList;

    TLAPI tlapi;
    TLConstants tlConstants;

    /**
     * Shown price of the chosen add-on. The leading space separates it from the currency symbol,
     * so "$" + " 5" shows "$ 5". It is display only: saveProposal receives the checkbox states,
     * not this amount.
     */
    String billingAmount = " 0";
    int serverResponseCode = 0;
    String upLoadServerUri = null;
    /**
     * Last URI picked. showFileChooser passes it as the starting location on Android O and later,
     * and after a multi-select it holds the last item.
     */
    Uri uri;

    /**
     * Read from preferences in onCreate; when either is true the send button opens the add-on
     * dialog instead of saving at once.
     */
    boolean isElite, isFeatured;
    /**
     * Defaults to rupee prices, replaced with dollar prices when the stored "currency" is USD.
     * Both onCreate and showAddOnDialog reset them this way.
     */
    String currency = "", amountFeatured = "", amountElite = "";

    /**
     * Employer's hourly budget from preferences. The send check requires the hourly rate to be at
     * least this value times proposalAmountValidation.
     */
    int projBudget;

    // Analytics
    private Tracker mTracker;
    String SCREEN_NAME = "Send Hourly Proposal";
    /**
     * Project id read from "project_id". It labels the analytics event and is sent as
     * proposal[job_id].
     */
    String id = "";

    //==============================================================================================================================================================================================================================================================//

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_hourly_proposal);
        setSupportActionBar(findViewById(R.id.toolbar));
        // requireNonNull fails fast if no action bar was set from the toolbar; the two calls after
        // it reuse the same bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Send Proposal");
        getSupportActionBar().setElevation(10);

        //Analytics
        TLApplication application = (TLApplication) getApplication();
        mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        // Records one screen view each time the activity is created. Local hits are flushed only
        // while the app is in the foreground.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if(new AppForegroundCheck().isAppOnForeground(this)) {
            GoogleAnalytics.getInstance(this).dispatchLocalHits();
        }

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());

        // All preference reads and writes in this class use this file, including values stored by
        // earlier screens such as project_id, budget, hrs and job_currency.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();

        btnSendProposal = findViewById(R.id.btnSendProposal);
        fileChooser = findViewById(R.id.fileChooser);
        rvFileUploads = findViewById(R.id.rvFileUploads);
        cvFileCard = findViewById(R.id.cvFileCard);

        etDetails = findViewById(R.id.etDetails);
        etHours = findViewById(R.id.etHours);
        etHourRate = findViewById(R.id.etHourRate);
        etDeposit = findViewById(R.id.etDeposit);
        etTotal = findViewById(R.id.etTotal);
        tvRateCurrency = findViewById(R.id.tvRateCurrency);
        tvAmountCurrency = findViewById(R.id.tvAmountCurrency);
        tvDepositCurrency = findViewById(R.id.tvDepositCurrency);
        tvEmpHBudget = findViewById(R.id.tvEmpHBudget);
        tvEmpHour = findViewById(R.id.tvEmpHour);
        tvSendQualityProposal = findViewById(R.id.tvSendQualityProposal);
        dialog = new ProgressDialog(SendHourlyProposal.this);

        // With the empty default, the proposal is sent with an empty job id if nothing was stored
        // under "project_id".
        id = settings.getString("project_id", "");

        isElite = settings.getBoolean("isElite", false);
        isFeatured = settings.getBoolean("isFeatured", false);

        // Lets the multi-line details field scroll inside its scrolling parent. The parent is told
        // not to intercept while a finger is down, and is released again on ACTION_UP.
        etDetails.setOnTouchListener((v, event) -> {

            // Disallow the touch request for parent scroll on touch of child view
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Returning false leaves the touch to the EditText itself, so cursor placement and
            // text scrolling still work.
            return false;
        });

        // assigning currency values to featured and elite bid
        String currencyCode = settings.getString("job_currency", "");
        // The symbol comes from the job's own currency and labels the rate, amount and deposit
        // fields. The add-on prices below depend on the separate "currency" preference instead.
        String currentCurrencySymbol = tlConstants.currencySymbol(currencyCode);

        currency = getResources().getString(R.string.rupee);
        amountFeatured = " 300";
        amountElite = " 50";

        // Example: "usd" or "USD" switches to "$" with featured 5 and elite 1. Any other value
        // keeps the rupee prices 300 and 50.
        if (settings.getString("currency", "").equalsIgnoreCase("USD")) {
            currency = "$";
            amountFeatured = " 5";
            amountElite = " 1";
        }

        tvAmountCurrency.setText(currentCurrencySymbol);
        tvDepositCurrency.setText(currentCurrencySymbol);
        tvRateCurrency.setText(currentCurrencySymbol);

        // seting budget to budget bar
        try {
            // getInt throws ClassCastException if "budget" was stored as another type. The catch
            // keeps the screen running with the budget labels unset.
            projBudget = settings.getInt("budget",0);
            tvEmpHBudget.setText("Budget: " + currentCurrencySymbol + " " + projBudget + "/Hour");
            tvEmpHour.setText(settings.getString("hrs", "") +" Hours approx.");
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvSendQualityProposal.setOnClickListener(v -> {
            // show blog link
            Intent intent = new Intent(getApplicationContext(), BlogWebView.class);
            // Stored before startActivity so the web view screen can read the page address from
            // the same preferences; apply updates the in-memory copy at once.
            editor.putString("URL", "http://www.site.example/blog/sending-perfect-proposals-for-projects/");
            editor.apply();
            startActivity(intent);
        });

        // calculating total based on hours
        etHourRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // isAnyETEmpty is true only when both hours and rate hold text. Example: rate
                    // "2.5" and hours "8" give 20.0, written as "20.0" to both deposit and total.
                    // Clearing either field sets both to "0".
                    if (isAnyETEmpty()) {
                        float total = (Float.parseFloat(etHourRate.getText().toString())
                                * Float.parseFloat(etHours.getText().toString()));
                        etDeposit.setText(String.valueOf(total));
                        etTotal.setText(String.valueOf(total));
                    } else {
                        etDeposit.setText("0");
                        etTotal.setText("0");
                    }
                }catch (Exception e) {
                    etDeposit.setText("");
                    etTotal.setText("");
                    etHours.setText("");
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        etHours.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (isAnyETEmpty()) {
                        float total = (Float.parseFloat(etHourRate.getText().toString())
                                * Float.parseFloat(etHours.getText().toString()));
                        etDeposit.setText(String.valueOf(total));
                        etTotal.setText(String.valueOf(total));
                    } else {
                        etDeposit.setText("0");
                        etTotal.setText("0");
                    }
                }catch (Exception e) {
                    etDeposit.setText("");
                    etTotal.setText("");
                    etHourRate.setText("");
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Lets the user change the deposit by hand. Only the total is recomputed, so the typed
        // deposit stays while the total stays rate × hours.
        etDeposit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Skips the update while hours is empty, so clearing hours does not overwrite
                    // the total from here.
                    if (!etHours.getText().toString().equals("")) {
                        if (isAnyETEmpty()) {
                            float total = (Float.parseFloat(etHourRate.getText().toString())
                                    * Float.parseFloat(etHours.getText().toString()));
                            etTotal.setText(String.valueOf(total));
                        } else {
                            etTotal.setText("0");
                        }
                    }
                }catch (Exception e) {
                    etHours.setText("");
                    etTotal.setText("");
                    etHourRate.setText("");
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        // The list starts empty. uploadFile adds rows and shows cvFileCard once the first file is
        // registered.
        rvFileUploads.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        rvFileUploads.setLayoutManager(llm);
        // Both lists must exist before the adapter is built from persons.
        initializeData();
        initializeAdapter();

        // click listener for file chooser button
        fileChooser.setOnClickListener(v -> showFileChooser());

        // click listener for send proposal button
        btnSendProposal.setOnClickListener(v -> {
            // Logged on every tap, whether or not validation then passes.
            mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("find_jobs")
                .setLabel(id)
                .setAction("s_proposalSend")
                .build());

            try {
                String errorMsg = "Ah! It seems you missed something or the proposal description is too short.";
                // Details need at least 21 characters. A 20-character text gets the same toast as
                // an empty field.
                if (etDetails.getText().toString().length()<=20
                        || TextUtils.isEmpty(etHourRate.getText()) || TextUtils.isEmpty(etHours.getText())
                        || TextUtils.isEmpty(etDetails.getText()) || TextUtils.isEmpty(etTotal.getText())
                        || TextUtils.isEmpty(etDeposit.getText())) {
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    // Example: with a total of 200 and a multiplier m in
                    // proposalDepositValidation, the deposit must be at least 200 × m. Values are
                    // parsed as float and widened to double.
                    double deposit_amount_validation = Float.parseFloat(etTotal.getText().toString())
                            * tlConstants.proposalDepositValidation;
                    boolean hours_validation = Float.parseFloat(etHours.getText().toString()) > 0.0F;
                    double proposal_amount_validation = Float.parseFloat(String.valueOf(projBudget))
                            * tlConstants.proposalAmountValidation;

                    // Each failed check shows its own toast, so one tap can queue up to three
                    // toasts.
                    if (!(hours_validation
                            && Float.parseFloat(etDeposit.getText().toString())>=deposit_amount_validation
                            && Float.parseFloat(etHourRate.getText().toString())>=proposal_amount_validation)) {
                        if (!hours_validation)
                            Toast.makeText(getApplicationContext(), "Working hours can't be less than 1", Toast.LENGTH_SHORT).show();
                        if (Float.parseFloat(etDeposit.getText().toString())<deposit_amount_validation)
                            Toast.makeText(getApplicationContext(), "Minimum deposit amount must be greater than " +
                                            Float.parseFloat(etTotal.getText().toString()) * tlConstants.proposalDepositValidation
                                            + " " + settings.getString("job_currency", ""), Toast.LENGTH_SHORT).show();
                        if (Float.parseFloat(etHourRate.getText().toString())<proposal_amount_validation)
                            Toast.makeText(getApplicationContext(), "Hourly rate must be greater than " +
                                    proposal_amount_validation + " " + settings.getString("job_currency", ""), Toast.LENGTH_SHORT).show();
                    } else {
                        // Written before either path, so it is set even when the add-on dialog is
                        // closed without saving.
                        editor.putString("throwDialog", "1");
                        editor.apply();
                        if (isElite || isFeatured) {
                            // do not save proposal, first show the dialog for add-on offer
                            showAddOnDialog();
                        } else {
                            // save proposal as isElite and isFeatured both are false
                            saveProposal(id, settings.getString("job_currency", ""), etDetails.getText().toString(),
                                    settings.getString("pCategory_id","0"), etHourRate.getText().toString(),
                                    etDeposit.getText().toString(), etTotal.getText().toString(),
                                    etHours.getText().toString(), false, false);
                        }
                    }
                }
            } catch (Exception e) {
                // Catches a NumberFormatException from text that passes the empty checks but is
                // not a number. It is only printed, so the user sees no message.
                e.printStackTrace();
            }
        });

    }

    //==============================================================================================================================================================================================================================================================//

    private boolean isAnyETEmpty() {
        // Returns true only when both hours and rate contain text; for example hours "8" with rate
        // "" gives false.
        return etHours.getText().toString().length() > 0 && etHourRate.getText().toString().length() > 0;
    }

    //==============================================================================================================================================================================================================================================================//

    public void initializeData(){
        // Both lists start empty each time the activity is created, so attachments from an earlier
        // visit are not carried over.
        persons = new ArrayList<>();
        fileList = new ArrayList<>();
    }

    //==============================================================================================================================================================================================================================================================//

    public void initializeAdapter(){
        // Built once over persons. uploadFile adds to persons and then reattaches and notifies
        // this adapter.
        adapter  = new RVFileUpload(persons);
        rvFileUploads.setAdapter(adapter);
    }

    //==============================================================================================================================================================================================================================================================//

    // save proposal method
    private void saveProposal(String id, String job_currency, String details, String item, String hour_amount, String deposit_amount, String total_amount,
                              String working_hours, boolean isFeatured, boolean isElite) {

        // Replaces the shared progress dialog. It is dismissed at the end of the response
        // callback, even after a JSON error.
        dialog = ProgressDialog.show(SendHourlyProposal.this, "", "Please Wait...", true);
        String myUrl = tlConstants.sendProjectProposal;
        HashMap<String, String> postParam = new HashMap<>();
        HashMap<String, String> headerParam = new HashMap<>();

        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        // The access token from the local database goes into the authorization header;
        // uploadFileName and uploadFile repeat the same lookup.
        HashMap<String, String> token = db.getUserLoginAuthDetails();

        // joining uploaded file ids
        String fileStrings = "";
        Log.d("size", "" + fileList.size());
        // Example: ids "a1" and "b2" give "a1,b2,", which is trimmed below to "a1,b2" and split
        // into attachments[0] = "a1" and attachments[1] = "b2". An empty list leaves the string
        // empty and sends no attachment keys.
        for (String s : fileList) {
            fileStrings += s + ",";
        }

        if (fileStrings.length() > 1) {
            fileStrings = fileStrings.substring(0, fileStrings.length() - 1);
        }
        headerParam.put("authorization", token.get("accesstoken"));
        postParam.put("proposal[job_id]", id);
        postParam.put("proposal[job_currency]", job_currency);
        postParam.put("proposal[details]", details);
        postParam.put("proposal[item]", item);
        postParam.put("proposal[total_amount]", total_amount);
        postParam.put("proposal[item_amount]", hour_amount);
        postParam.put("proposal[deposit_amount]", deposit_amount);
        postParam.put("proposal[working_hours]", working_hours);

        if (!fileStrings.isEmpty()) {
            String[] st = fileStrings.split(",");
            for (int i = 0; i < st.length; i++) {
                String ch = st[i];
                postParam.put("attachments[" + i + "]", ch);
            }
        }
        // featured and sponsored are sent on every call as "1" or "0". The direct path from the
        // send button passes false for both.
        if (isFeatured) {
            postParam.put("proposal[featured]", "1");
        } else {
            postParam.put("proposal[featured]", "0");
        }
        if (isElite) {
            postParam.put("proposal[sponsored]", "1");
        } else {
            postParam.put("proposal[sponsored]", "0");
        }

        Log.d("Request Params", postParam.toString());

        // finish() does not stop this callback, so the preference writes and branches below still
        // run after a navigation has started.
        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("RESULT", response);
            try {
                JSONObject object = new JSONObject(response);
                int status = object.getInt("status");

                // Status 1 means the proposal was saved; any other status shows the server's
                // "message" in an alert.
                if (status == 1) {
                    // Reassigns the shared preference fields to the same file. Later writes in
                    // this callback and in openDialog go through this editor.
                    settings = getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
                    editor = settings.edit();

                    editor.putString("isProposal", "1");
                    editor.putString("isProposalSent", "1");
                    editor.apply();


                    // The first-proposal branch runs only when the response has no "type" key. A
                    // "proposaladdon" type, or a bid message without a type, skips the plain
                    // ProjectDetails branch below, as the order screen or the bid dialog follows.
                    if (object.has("isFirstProposal") && !object.has("type")) {
                        boolean isFirstProposal = object.getBoolean("isFirstProposal");
                        boolean showMembershipOffer = object.getBoolean("showMembershipOffer");
                        // The offer screen appears only when both flags are true; otherwise the
                        // first proposal goes straight to ProjectDetails.
                        if (isFirstProposal && showMembershipOffer) {

                            // Full-screen and not cancelable, so the back key cannot close it and
                            // the user must choose one of the two buttons.
                            AlertDialog.Builder builder = new AlertDialog.Builder(SendHourlyProposal.this, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                            final View layout = inflater.inflate(R.layout.return_proposal_pop_up, null);
                            Button btnViewProject = layout.findViewById(R.id.btnViewProject);
                            Button btnExclusiveOffer = layout.findViewById(R.id.btnExclusiveOffer);


                            ImageView testimonial1 = layout.findViewById(R.id.testimonial1), testimonial3 = layout.
                                    findViewById(R.id.testimonial3), testimonial2 = layout.
                                    findViewById(R.id.testimonial2), testimonial4 = layout.
                                    findViewById(R.id.testimonial4);

                            // Picasso loads the four testimonial images in the background and
                            // fills each view when its image arrives.
                            Picasso.get().
                                    load("https://static.site.example/testimonials/testimonial1.png").
                                    into(testimonial1);
                            Picasso.get().
                                    load("https://static.site.example/testimonials/testimonial2.png").
                                    into(testimonial2);
                            Picasso.get().
                                    load("https://static.site.example/testimonials/testimonial3.png").
                                    into(testimonial3);
                            Picasso.get().
                                    load("https://static.site.example/testimonials/testimonial4.png").
                                    into(testimonial4);

                            builder.setCancelable(false);
                            builder.setView(layout);
                            AlertDialog dia = builder.create();
                            dia.setCancelable(false);
                            dia.show();

                            btnExclusiveOffer.setOnClickListener(v -> {
                                dia.dismiss();
                                Intent i = new Intent(getApplicationContext(), ExclusiveOfferActivity.class);
                                // Finishing before starting the next screen removes this form from
                                // the back stack, so back does not return to the sent proposal.
                                finish();
                                startActivity(i);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                            });

                            btnViewProject.setOnClickListener(v -> {
                                dia.dismiss();
                                Intent i = new Intent(getApplicationContext(), ProjectDetails.class);
                                finish();
                                startActivity(i);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                            });

                        }else{
                            Intent i = new Intent(getApplicationContext(), ProjectDetails.class);
                            finish();
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    }else if (object.has("type") ? !object.getString("type").equalsIgnoreCase("proposaladdon") : !object.has("bidmessage")) {

                        Intent i = new Intent(getApplicationContext(), ProjectDetails.class);
                        finish();
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                    // storing the project id
                    String proposalId = object.getString("job_id");
                    editor.putString("project_id", proposalId);
                    editor.apply();

                    if (object.has("type")) {
                        if (object.getString("type").equalsIgnoreCase("proposaladdon")) {
                            // The payment id and order type are stored for TLOrder, which opens
                            // next to pay for the featured or sponsored add-on.
                            Log.d("actionID", object.getString("userpaymentid"));
                            editor.putString("actionID", object.getString("userpaymentid"));
                            editor.putString("ordertype", "proposaladdon");
                            editor.apply();
                            Log.d("actionID", settings.getString("actionID", ""));

                            Intent i = new Intent(getApplicationContext(), TLOrder.class);
                            finish();
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    } else if (object.has("bidmessage")) {
                        String message = object.getString("bidmessage");
                        // proposalId is passed along so the OK button can store it before opening
                        // ProjectDetails.
                        openDialog(message, proposalId);
                    }
                } else {
                    String msg = object.getString("message");
                    // Posted to the UI thread so the AlertDialog is shown there.
                    runOnUiThread(() -> open(msg));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs after success, failure and JSON errors alike, so the spinner does not stay up.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

        }, myUrl, postParam, headerParam);

    }

    //==============================================================================================================================================================================================================================================================//

    /* SHOW FILE CHOOSER WINDOW */
    private void showFileChooser() {
        Intent intent;
        // ACTION_OPEN_DOCUMENT takes a start location from Android O on; older versions use
        // ACTION_GET_CONTENT without one. uri is null until a first file is picked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        }

        // Allows any MIME type and several files at once, and limits the choice to items that can
        // be opened as a stream, which getBody later reads.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            // Request code 0 is the value onActivityResult checks for.
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 0);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    //==============================================================================================================================================================================================================================================================//

    /* FILE CHOOSER ACTIVITY RESULT */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // A cancelled pick or another request code skips all uploads but still reaches the
        // superclass.
        if (requestCode == 0 && resultCode == RESULT_OK) {

            // Multi-select results arrive as ClipData. Each item starts its own upload, so several
            // upload threads can run together and share the one progress dialog.
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    final Uri mUri = data.getClipData().getItemAt(i).getUri();
                    uri = mUri;
                    saveSelectedFile(uri);
                }
            } else {
                uri = data.getData();
                saveSelectedFile(uri);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //==============================================================================================================================================================================================================================================================//

    // try to get real file path from uri of file
    private void saveSelectedFile(Uri uri) {
        Log.d("FILE UPLOAD", "File Uri: " + uri.toString());
        File file = new File(uri.toString());
        String displayName = null;

        // For content URIs the name comes from the provider's DISPLAY_NAME column and is also
        // saved as "file_dir_name", so with several files the last one wins. Other schemes leave
        // displayName null.
        if (uri.toString().startsWith("content://")) {
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    editor.putString("file_dir_name", displayName);
                    editor.apply();
                }
            }
        } else if (uri.toString().startsWith("file://")) {
            displayName = file.getName();
        }

        try {
            // uriFile is only logged; the upload path is resolved on the background thread.
            final File uriFile = new File(uri.getPath());

            if (dialog == null)
                dialog = new ProgressDialog(SendHourlyProposal.this);
            dialog.setMessage("Uploading...");
            dialog.show();
            dialog.setCancelable(true);
            Log.d("FILE PATH", "" + uriFile);

            final String fileName = displayName;
            // Path lookup and the size check run off the main thread; the toast and dialog changes
            // for large files are posted back with runOnUiThread.
            new Thread(() -> {
                runOnUiThread(() -> {
                });

                String path = null;

                // get real file path for different android version....
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without READ_EXTERNAL_STORAGE the runtime prompt is requested and path stays
                    // null, so this file is not uploaded. The user has to pick it again after
                    // granting.
                    if (checkSelfPermission(
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        path = PathUtils.getPath(getApplicationContext(), uri);
                        // When PathUtils cannot map the URI, the path becomes the shared Download
                        // folder plus the display name; for example "cv.pdf" ends up as that
                        // folder's cv.pdf.
                        if (path == null)
                            path = "/storage/emulated/0/Download/" + fileName;

                    } else {
                        ActivityCompat.requestPermissions(SendHourlyProposal.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                1);
                    }

                } else {
                    path = PathUtils.getPath(getApplicationContext(), uri);
                    Log.d("TAG", "testrun: " + path);

                }

                // allow only less than 10 mb files...
                if (path != null) {
                    File fileTarget = new File(path);
                    // Bytes to MiB, e.g. 5,242,880 bytes gives 5.0. A file of exactly 10 MiB gives
                    // 10.0 and is rejected. File.length() returns 0 for a path that does not
                    // exist, so such a path passes here; uploadFileToAWS stops it unless the
                    // bytes come from a content URI.
                    double fileSize = (double) fileTarget.length() / (1024 * 1024);

                    // Files under 10 MiB go on to uploadFileName, with the display name as the
                    // name sent to the server.
                    if (fileSize < 10)
                        uploadFileName(path, fileName, uri);
                    else {
                        runOnUiThread(() -> {
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                            Toast.makeText(SendHourlyProposal.this, "File should not be greater than 10MB!!", Toast.LENGTH_SHORT).show();
                        });
                    }
                } else {
                    // A null path ends the attempt without any message to the user.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }


            }).start();
        } catch (Exception ex) {
            // Catches failures while creating the file object, the dialog or the thread; the
            // provider query above lies outside this try.
            Log.d("URI Exception", ex.toString());
        }
    }

    //==============================================================================================================================================================================================================================================================//

    // getting presigned url, then uploading file to aws
    private void uploadFileName(String path, String fileName, Uri uri) {
        // First of three server calls per file: this one sends the display name and expects back a
        // presigned URL plus the server's own filename and filepath.
        String url = tlConstants.saveFileName;

        HashMap<String, String> postParam = new HashMap<>();
        HashMap<String, String> headerParam = new HashMap<>();

        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> token = db.getUserLoginAuthDetails();

        headerParam.put("authorization", token.get("accesstoken"));
        postParam.put("filename", fileName);

        tlapi.makeAPIcallWithHeaders(response -> {

            try {
                JSONObject object = new JSONObject(response);
                int status = object.getInt("status");

                if (status == 1) {
                    // getString throws if any of the three keys is missing. The catch only logs
                    // it, and the progress dialog stays open.
                    String presignedUrl = object.getString("presignedurl");
                    String fileName1 = object.getString("filename");
                    String filePath = object.getString("filepath");
                    Log.d("TAG", "presigned url onSuccess");

                    // The original URI is passed along because getBody reads the bytes from it,
                    // not from path.
                    uploadFileToAWS(path, presignedUrl, fileName1, filePath, uri);

                } else
                    Toast.makeText(SendHourlyProposal.this, "Try again", Toast.LENGTH_SHORT).show();

            } catch (JSONException e) {
                Log.d("TAG", "file name response error: " + e);
            }
        }, url, postParam, headerParam);
    }

    //==============================================================================================================================================================================================================================================================//

    // uploading file to aws
    private void uploadFileToAWS(final String fpath, String presignedUrl, String fileNm, String filePath, Uri uriMain) {
        // Held in upLoadServerUri until uploadFile replaces it with uploadFileUrl.
        upLoadServerUri = presignedUrl;

        // For a non-content URI the resolved path confirms that the file exists. The bytes sent
        // come from the URI in uriMain.
        if (!new File(fpath).isFile() && !"content".equals(uriMain.getScheme())) {

            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            runOnUiThread(() -> open("Source File not exist"));
        } else {
            // A new Volley queue is created for every file.
            RequestQueue queue = Volley.newRequestQueue(SendHourlyProposal.this);

            // PUT to the presigned URL. The success listener only logs, because registration
            // happens in parseNetworkResponse.
            StringRequest stringRequest = new StringRequest(Request.Method.PUT, presignedUrl,
                    response -> Log.d("TAG", "onResponse: " + response), error -> {
                        Log.d("TAG", "onErrorResponse: " + error);
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        open("File upload failed. Please try again.");
                    }) {
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    // Volley calls this on its worker thread before either listener. Only an exact
                    // 200 triggers the registration call, so any other 2xx code leaves the file
                    // unregistered.
                    int statusCode = response.statusCode;
                    Log.d("TAG", "parseNetworkResponse: " + statusCode);

                    if (statusCode == 200)
                        uploadFile(fileNm, filePath);
                    // Returning the parsed response lets Volley still deliver it to the success
                    // listener.
                    return super.parseNetworkResponse(response);
                }

                @Override
                public String getBodyContentType() {
                    return "multipart/form-data; boundary=*****";
                }

                @Override
                public byte[] getBody() {
                    // The whole file is read into memory in 8 KB chunks, so a file close to 10 MiB
                    // produces a byte array of that size. If opening or reading fails, null is
                    // returned and the request goes out without a body.
                    byte[] body = null;
                    try {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        InputStream is = getApplicationContext().getContentResolver().openInputStream(uriMain);
                        Log.d("TAG", "parseNetworkResponse: " + is);
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = is.read(buffer)) != -1)
                            bos.write(buffer, 0, len);
                        is.close();
                        body = bos.toByteArray();
                    } catch (Exception e) {
                        Log.d("TAG", String.valueOf(e));
                    }
                    return body;
                }
            };

            queue.add(stringRequest);

        }
    }

    //==============================================================================================================================================================================================================================================================//

    // showing add-on dialog box (featured, elite)
    @SuppressLint("SetTextI18n")
    public void showAddOnDialog() {
        // Characters 0 to 20 are "ONLY ONE PER PROJECT" in green, and 54 to 95 bold "70 to 100
        // times more likely to be awarded". The end index is exclusive, so the period at 95 stays
        // plain. Any change to the text means recounting both ranges.
        String featured_bid = "ONLY ONE PER PROJECT. Proposals that are featured are 70 to 100 times more likely to be awarded. Stand out from the rest of the freelancers and be the first person that employer sees.";
        SpannableString str = new SpannableString(featured_bid);
        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_status)), 0, 20, 0);
        str.setSpan(new StyleSpan(Typeface.BOLD), 54, 95, 0);

        AlertDialog.Builder bottomDialog = new AlertDialog.Builder(SendHourlyProposal.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View dialogContentView = inflater.inflate(R.layout.putproposaltospecialtag, null);
        bottomDialog.setView(dialogContentView);
        // This local dialog hides the ProgressDialog field of the same name, so the pay button
        // below dismisses the add-on dialog, not the spinner.
        AlertDialog dialog = bottomDialog.create();
        // A transparent window background means only the inflated layout draws a background,
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Now configure any other action as necessary, such as if applicable....
        TextView featdesc = dialogContentView.findViewById(R.id.featdesc);
        CheckBox checkFeat = dialogContentView.findViewById(R.id.checkFeat);
        CheckBox checkElite = dialogContentView.findViewById(R.id.checkElite);
        Button paySpecialTag = dialogContentView.findViewById(R.id.paySpecialTag);
        TextView billingmt = dialogContentView.findViewById(R.id.billingmt);
        TextView valueFeat = dialogContentView.findViewById(R.id.valueFeat);
        TextView valueElite = dialogContentView.findViewById(R.id.valueElite);
        TextView featTitle = dialogContentView.findViewById(R.id.feat);
        featdesc.setText(str);

        // Prices are reset here as in onCreate, so a change to the "currency" preference since
        // then is picked up.
        currency = getResources().getString(R.string.rupee);
        amountFeatured = " 300";
        amountElite = " 50";

        // Only the featured row hides; the elite checkbox stays visible, since this dialog opens
        // when isElite or isFeatured is true.
        if (!isFeatured) {
            checkFeat.setVisibility(View.GONE);
            valueFeat.setVisibility(View.GONE);
            featdesc.setVisibility(View.GONE);
            featTitle.setVisibility(View.GONE);
        }
        if (settings.getString("currency", "").equalsIgnoreCase("USD")) {
            currency = "$";
            amountFeatured = " 5";
            amountElite = " 1";
        }

        valueFeat.setText(currency + amountFeatured);
        valueElite.setText(currency + amountElite);

        billingmt.setText(currency + billingAmount);

        // featured checkbox changed
        checkFeat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                billingAmount = amountFeatured;
                checkElite.setChecked(false);
                billingmt.setText(currency + billingAmount);
            } else {
                // Clearing the last checked box resets the amount to " 0"; if the other box is
                // still checked, its price stays.
                if (!checkElite.isChecked()) {
                    billingAmount = " 0";
                    billingmt.setText(currency + billingAmount);
                }
            }
        });

        // elite checkbox changed
        checkElite.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                billingAmount = amountElite;
                checkFeat.setChecked(false);
                billingmt.setText(currency + billingAmount);
            } else {
                if (!checkFeat.isChecked()) {
                    billingAmount = " 0";
                    billingmt.setText(currency + billingAmount);
                }
            }
        });

        // click listener for pay now button
        paySpecialTag.setOnClickListener(v -> {
            // Saves with the checkbox states as isFeatured and isElite. With neither checked, the
            // proposal is saved with both flags "0".
            dialog.dismiss();

            // saving the proposal
            saveProposal(id, settings.getString("job_currency", ""), etDetails.getText().toString(),
                    settings.getString("pCategory_id","0"), etHourRate.getText().toString(),
                    etDeposit.getText().toString(), etTotal.getText().toString(),
                    etHours.getText().toString(), checkFeat.isChecked(), checkElite.isChecked());
        });
    }

    //==============================================================================================================================================================================================================================================================//

    /* UPLOAD FILE TO SERVER */
    public int uploadFile(String filename, final String filePath) {
        // Third call per file: it registers the uploaded object with the server, using the
        // filename and filepath from the presign response.
        upLoadServerUri = tlConstants.uploadFileUrl;

        HashMap<String, String> headerParam = new HashMap<>();
        HashMap<String, String> postParam = new HashMap<>();

        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> token = db.getUserLoginAuthDetails();

        headerParam.put("authorization", token.get("accesstoken"));
        postParam.put("filename", filename);
        postParam.put("filepath", filePath);
        Log.d("TAG", "parseNetworkResponse: " + postParam);
        tlapi.makeAPIcallWithHeaders(response -> {

            // The spinner closes as soon as the response arrives, before parsing.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            try {
                Log.d("TAG", "file upload result: " + response);
                JSONObject object = new JSONObject(response);
                uuid = object.getString("id");
                uploadname = object.getString("fileName");
                String up = object.getString("uploadPath");


                // The id is what saveProposal sends as an attachment. The row added to persons
                // shows the name and upload path.
                fileList.add(uuid);
                persons.add(new FileUploadGetSet(uuid, uploadname, up));
                cvFileCard.setVisibility(View.VISIBLE);
                // Reattaching the adapter and then notifying it makes the new row appear;
                // notifyAdapter posts the refresh to the UI thread.
                rvFileUploads.setAdapter(adapter);

                notifyAdapter();
            } catch (JSONException e) {
                Log.d("TAG", "JSON Error: " + e);
            }
        }, upLoadServerUri, postParam, headerParam);
        return serverResponseCode;
    }

    //==============================================================================================================================================================================================================================================================//

    @SuppressLint("NotifyDataSetChanged")
    public void notifyAdapter(){
        // Posting to the UI thread lets callers on any thread refresh the list.
        runOnUiThread(() -> adapter.notifyDataSetChanged());
    }

    //==============================================================================================================================================================================================================================================================//

    /* DIALOG METHOD : TO SHOW THE ERROR MESSAGE */
    public void open(String message) {
        // Plain message with an OK button that only closes the dialog, so the user stays on the
        // form.
        AlertDialog.Builder adb = new AlertDialog.Builder(SendHourlyProposal.this);

        adb.setMessage(message);

        adb.setPositiveButton("OK", (dialogInterface, i) -> {
        });

        AlertDialog ald = adb.create();
        ald.show();
    }

    //==============================================================================================================================================================================================================================================================//

    // open dialog method
    public void openDialog(String message, String re_project_id) {
        AlertDialog.Builder adb = new AlertDialog.Builder(SendHourlyProposal.this);

        adb.setMessage(message);

        // The project id is stored again before ProjectDetails opens. Closing the dialog with back
        // or an outside tap skips this and leaves the user on the form.
        adb.setPositiveButton("OK", (dialogInterface, i) -> {
            // storing the project id
            Intent i1 = new Intent(getApplicationContext(), ProjectDetails.class);
            editor.putString("project_id", re_project_id);
            editor.apply();
            finish();
            startActivity(i1);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        });

        AlertDialog ald = adb.create();
        ald.show();
    }

    //==============================================================================================================================================================================================================================================================//

    // adding options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show in the toolbar.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    //==============================================================================================================================================================================================================================================================//

    // home (up) button goes back
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //==============================================================================================================================================================================================================================================================//

    @Override
    protected void onStop() {
        super.onStop();

        // Nulling the field makes saveSelectedFile build a fresh ProgressDialog on the next
        // upload; saveProposal creates its own in any case.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
