/*
 * Runs the last step of posting or editing a contest: the user picks a prize amount with a slider
 * or by typing, ticks optional paid extras, and submits. onCreate reads the currency and the
 * draft's saved values from shared preferences, sets a currency-specific prize range and extra
 * prices, restores the saved prize and flags, and then wires the slider, the amount field and the
 * Done button. The slider and the field share min and step, and each recolours the same interest
 * banner. Done checks the range and adds up the prize and the charged extras, then postContest
 * sends the form through TLAPI and opens a contest or order screen depending on the reply. Back
 * saves the current prize and flags to preferences and returns to PostContestSecond.
 */
package com.talbetix.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are shared between onCreate's listeners, postContest and onBackPressed, so the ranges
 * and flags set in one are read by the others.
 */
public class PostContestFinal extends AppCompatActivity {
    SeekBar seekBar;
    TextView tvTitleText, tvDescText, tvCurrency, tvSealedPrize, tvFeaturedPrize, tvTopPrize, tvDone;
    EditText etPrize;
    /**
     * The step, min, max, stop1 and stop2 defaults are replaced in onCreate by one of the two
     * currency branches. The four option flags are rewritten as 1 or 0 before each send or save,
     * and totalPrize is rebuilt on every Done tap.
     */
    int step = 500, min = 500, max = 300000, stop1, stop2, guranteed = 1, sealed = 1, featured = 1, topContest = 1, totalPrize = 0;
    LinearLayout llBack;
    CheckBox chkGuranteed, chkSealed, chkFeatured, chkTopContest;
    TLConstants tlConstants;
    TLAPI tlapi;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Shown by postContest and dismissed only in the success callback.
     */
    ProgressDialog dialog;
    HashMap<String, String> databaseUserMap;

    /**
     * The order matters: the prize range must be set before min can be raised for an edited
     * contest, and min must be final before any saved prize is turned into slider progress. The
     * two listeners are attached only after the initial values are in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_contest_final);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        seekBar = (SeekBar) findViewById(R.id.seekBar1);
        tvTitleText = (TextView) findViewById(R.id.textView_infoTitle);
        tvDescText = (TextView) findViewById(R.id.textView_infoDescription);
        tvCurrency = (TextView) findViewById(R.id.tv_currency);
        tvSealedPrize = (TextView) findViewById(R.id.tv_sealed_prize);
        tvDone = (TextView) findViewById(R.id.textView_done);
        tvFeaturedPrize = (TextView) findViewById(R.id.tv_featured_prize);
        tvTopPrize = (TextView) findViewById(R.id.tv_top_prize);
        etPrize = (EditText) findViewById(R.id.editText1);
        chkGuranteed = (CheckBox) findViewById(R.id.checkbox_premium);
        chkSealed = (CheckBox) findViewById(R.id.checkbox_sealed);
        chkFeatured = (CheckBox) findViewById(R.id.checkbox_featured);
        chkTopContest = (CheckBox) findViewById(R.id.checkbox_highlight);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow reaches onOptionsItemSelected, which routes it through onBackPressed so the
        // draft is saved the same way.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Almost Done!");
        getSupportActionBar().setElevation(10);
        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        // Mode 0 is private to the app. These preferences hold the draft contest values that this
        // screen reads and writes back.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();
        tvCurrency.setText(tlConstants.currencySymbol(settings.getString("currency", "")));

        /*************** Check Check Boxes ****************/
        if (settings.getString("contestpost[prize_guaranteed]", "").equalsIgnoreCase("1")) {
            // For each of the four flags, a saved "1" ticks the box and leaves it changeable, "2"
            // ticks and locks it, and anything else, including an empty value, leaves it unticked.
            chkGuranteed.setChecked(true);
        } else if (settings.getString("contestpost[prize_guaranteed]", "").equalsIgnoreCase("2")) {
            // Locked options ("2") stay ticked, and Done does not add their price to the total.
            chkGuranteed.setClickable(false);
            chkGuranteed.setChecked(true);
        } else {
            chkGuranteed.setChecked(false);
        }

        if (settings.getString("contestpost[is_featured]", "").equalsIgnoreCase("1")) {
            chkFeatured.setChecked(true);
        } else if (settings.getString("contestpost[is_featured]", "").equalsIgnoreCase("2")) {
            chkFeatured.setChecked(true);
            chkFeatured.setClickable(false);
        } else {
            chkFeatured.setChecked(false);
        }

        if (settings.getString("contestpost[is_sealed]", "").equalsIgnoreCase("1")) {
            chkSealed.setChecked(true);
        } else if (settings.getString("contestpost[is_sealed]", "").equalsIgnoreCase("2")) {
            chkSealed.setChecked(true);
            chkSealed.setClickable(false);
        } else {
            chkSealed.setChecked(false);
        }

        if (settings.getString("contestpost[is_topcontest]", "").equalsIgnoreCase("1")) {
            chkTopContest.setChecked(true);
        } else if (settings.getString("contestpost[is_topcontest]", "").equalsIgnoreCase("2")) {
            chkTopContest.setChecked(true);
            chkTopContest.setClickable(false);
        } else {
            chkTopContest.setChecked(false);
        }
        /*************** Check Check Boxes ****************/

        if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
            // For INR the slider runs from 1000 to 100000 in steps of 100. Amounts above 10000 and
            // below 30000 count as Good and amounts above 30000 as Excellent.
            stop1 = 10000;
            stop2 = 30000;
            step = 100;
            max = 100000;
            min = 1000;
            // Slider progress counts steps above min, so INR gives (100000 - 1000) / 100 = 990
            // positions.
            seekBar.setMax((max - min) / step);
            // The progress value is far above the slider's maximum, so the SeekBar clamps it and
            // the thumb sits at the top end.
            seekBar.setProgress(max);
            seekBar.incrementProgressBy(step);
            etPrize.setText("");
            // Clearing the field and then appending puts the cursor after the number.
            etPrize.append(max + "");

            // These labels show the same amounts that Done adds for sealed, featured and
            // top-contest extras in INR.
            tvSealedPrize.setText(tlConstants.amountSymbol("2000", settings.getString("currency", "")));
            tvFeaturedPrize.setText(tlConstants.amountSymbol("1000", settings.getString("currency", "")));
            tvTopPrize.setText(tlConstants.amountSymbol("1500", settings.getString("currency", "")));
        } else {
            // For other currencies the range is 2 to 2000 in steps of 20. (2000 - 2) / 20
            // truncates to 99 positions, so the highest amount the slider itself produces is 2 +
            // 99 * 20 = 1982.
            stop1 = 200;
            stop2 = 500;
            step = 20;
            max = 2000;
            min = 2;
            seekBar.setMax((max - min) / step);
            seekBar.setProgress(max);
            seekBar.incrementProgressBy(step);
            etPrize.setText("");
            etPrize.append(max + "");

            tvSealedPrize.setText(tlConstants.amountSymbol("30", settings.getString("currency", "")));
            tvFeaturedPrize.setText(tlConstants.amountSymbol("16", settings.getString("currency", "")));
            tvTopPrize.setText(tlConstants.amountSymbol("24", settings.getString("currency", "")));
        }
        // When editing an existing contest (contest_editid set), the saved prize becomes the new
        // minimum, cut at the decimal point, so "5000.00" gives 5000. Both the slider mapping and
        // the Done range check then use this raised minimum. An empty saved prize, left by going
        // back from a cleared field, keeps the currency's minimum.
        if (settings.getString("contest_editid", "").length() > 0 && settings.getString("contestpost[prize]", "").trim().contains(".")) {
            min = Integer.parseInt(settings.getString("contestpost[prize]", "").substring(0, settings.getString("contestpost[prize]", "").indexOf(".")));
        } else if (settings.getString("contest_editid", "").length() > 0 && settings.getString("contestpost[prize]", "").trim().length() > 0) {
            min = Integer.parseInt(settings.getString("contestpost[prize]", ""));
        }
        // The maximum is recomputed because min may have been raised. For example, an INR edit
        // with a saved "5000.00" gives (100000 - 5000) / 100 = 950 positions.
        seekBar.setMax((max - min) / step);
        // A saved prize with a decimal part is shown and classified using only the whole-number
        // part before the point.
        if (settings.getString("contestpost[prize]", "").trim().length() > 0 && settings.getString("contestpost[prize]", "").trim().contains(".")) {
            etPrize.setText("");
            etPrize.append(settings.getString("contestpost[prize]", "").substring(0, settings.getString("contestpost[prize]", "").indexOf(".")));
            Log.d("stop1", "" + stop1);
            Log.d("stop2", "" + stop2);
            int value = Integer.parseInt(settings.getString("contestpost[prize]", "").substring(0, settings.getString("contestpost[prize]", "").indexOf(".")));
            Log.d("value", "" + value);
            // A value must be strictly above stop1 to count as Good, so exactly 10000 in INR still
            // shows Average.
            if (value > stop1 && value < stop2) {
                tvTitleText.setText("Good Interest");
                tvDescText.setText("Expect around 1 to 50 entries");
                llBack.setBackgroundColor(getResources().getColor(R.color.bg_blue_normal));
            } else if (value > stop2) {
                llBack.setBackgroundColor(getResources().getColor(R.color.bg_green_normal));
                tvTitleText.setText("Excellent Interest");
                tvDescText.setText("Expect around 1 to 150 entries");
            } else {
                llBack.setBackgroundColor(getResources().getColor(R.color.bg_orange_normal));
                tvTitleText.setText("Average Interest");
                tvDescText.setText("Expect around 1 to 30 entries");
            }
            // This converts the amount back to steps above min. With min 1000 and step 100, a
            // saved 20000 gives progress 190.
            seekBar.setProgress((value - min) / step);
        } else if (settings.getString("contestpost[prize]", "").trim().length() > 0) {
            Log.d("stop1w", "" + stop1);
            Log.d("stop2w", "" + stop2);
            etPrize.setText("");
            etPrize.append(settings.getString("contestpost[prize]", ""));
            seekBar.setProgress(Integer.parseInt(settings.getString("contestpost[prize]", "")));

            int value = Integer.parseInt(settings.getString("contestpost[prize]", ""));
            Log.d("value", "" + value);
            if (value > stop1 && value < stop2) {
                tvTitleText.setText("Good Interest");
                tvDescText.setText("Expect around 1 to 50 entries");
                llBack.setBackgroundColor(getResources().getColor(R.color.bg_blue_normal));
            } else if (value > stop2) {
                llBack.setBackgroundColor(getResources().getColor(R.color.bg_green_normal));
                tvTitleText.setText("Excellent Interest");
                tvDescText.setText("Expect around 1 to 150 entries");
            } else {
                llBack.setBackgroundColor(getResources().getColor(R.color.bg_orange_normal));
                tvTitleText.setText("Average Interest");
                tvDescText.setText("Expect around 1 to 30 entries");
            }
            // The earlier raw setProgress is replaced here by the step-based position, the same
            // conversion used in the decimal branch.
            seekBar.setProgress((value - min) / step);
        }
        // Attached after the initial setProgress calls, so those calls did not reach it. Each move
        // shows min + progress * step in the field.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With INR and min 1000, progress 90 gives 10000, which is Average, and progress
                // 91 gives 10100, which is Good.
                if ((min + (progress * step)) > stop1 && (min + (progress * step)) < stop2) {
                    tvTitleText.setText("Good Interest");
                    tvDescText.setText("Expect around 1 to 50 entries");
                    llBack.setBackgroundColor(getResources().getColor(R.color.bg_blue_normal));
                } else if ((min + (progress * step)) > stop2) {
                    llBack.setBackgroundColor(getResources().getColor(R.color.bg_green_normal));
                    tvTitleText.setText("Excellent Interest");
                    tvDescText.setText("Expect around 1 to 150 entries");
                } else {
                    llBack.setBackgroundColor(getResources().getColor(R.color.bg_orange_normal));
                    tvTitleText.setText("Average Interest");
                    tvDescText.setText("Expect around 1 to 30 entries");
                }
                // The clear-then-append pair fires the text watcher twice. The first run sees an
                // empty field and the second sees the new amount.
                etPrize.setText("");
                etPrize.append((min + (progress * step)) + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Attached after the starting text is set. It re-runs the banner choice on every edit,
        // whether typed or set by the slider, and flags an empty field.
        etPrize.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is checked here. The amount's range is checked later, on Done.
                if (etPrize.getText().toString().trim().length() > 0) {
                    if (Integer.parseInt(etPrize.getText().toString()) > stop1 && Integer.parseInt(etPrize.getText().toString()) < stop2) {
                        tvTitleText.setText("Good Interest");
                        tvDescText.setText("Expect around 1 to 50 entries");
                        llBack.setBackgroundColor(getResources().getColor(R.color.bg_blue_normal));
                    } else if (Integer.parseInt(etPrize.getText().toString()) > stop2) {
                        llBack.setBackgroundColor(getResources().getColor(R.color.bg_green_normal));
                        tvTitleText.setText("Excellent Interest");
                        tvDescText.setText("Expect around 1 to 150 entries");
                    } else {
                        llBack.setBackgroundColor(getResources().getColor(R.color.bg_orange_normal));
                        tvTitleText.setText("Average Interest");
                        tvDescText.setText("Expect around 1 to 30 entries");
                    }
                } else {
                    etPrize.setError("Please enter the prize amount.");
                }
            }
        });
        // Done validates, prices and submits. Nothing is sent when the field is empty or the
        // amount is out of range.
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The total is rebuilt on every tap so repeated taps do not add the extras twice
                totalPrize = 0;
                if (etPrize.getText().toString().trim().length() == 0) {
                    etPrize.setError("Please enter the prize amount.");
                    return;
                }
                // An extra is charged only when its box is ticked and it was not saved as locked
                // ("2"). INR prices are 2000, 1500 and 1000; other currencies use 30, 24 and 16,
                // matching the labels.
                if (chkSealed.isChecked() && !settings.getString("contestpost[is_sealed]", "").equalsIgnoreCase("2")) {
                    if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
                        totalPrize = totalPrize + 2000;
                    } else {
                        totalPrize = totalPrize + 30;
                    }
                }
                if (chkTopContest.isChecked() && !settings.getString("contestpost[is_topcontest]", "").equalsIgnoreCase("2")) {
                    if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
                        totalPrize = totalPrize + 1500;
                    } else {
                        totalPrize = totalPrize + 24;
                    }
                }
                if (chkFeatured.isChecked() && !settings.getString("contestpost[is_featured]", "").equalsIgnoreCase("2")) {
                    if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
                        totalPrize = totalPrize + 1000;
                    } else {
                        totalPrize = totalPrize + 16;
                    }
                }
                boolean complete;
                // Both bounds are inclusive and use the current min, which may have been raised to
                // an edited contest's saved prize.
                if (Integer.parseInt(etPrize.getText().toString().trim()) >= min && Integer.parseInt(etPrize.getText().toString().trim()) <= max) {
                    complete = true;
                } else complete = false;
                // The flags follow the ticked state, locked boxes included, even when no price was
                // added for them.
                if (chkFeatured.isChecked()) {
                    featured = 1;
                } else {
                    featured = 0;
                }
                if (chkGuranteed.isChecked()) {
                    guranteed = 1;
                } else {
                    guranteed = 0;
                }
                if (chkSealed.isChecked()) {
                    sealed = 1;
                } else {
                    sealed = 0;
                }
                if (chkTopContest.isChecked()) {
                    topContest = 1;
                } else {
                    topContest = 0;
                }
                // For example, INR 20000 with sealed and featured ticked and neither locked gives
                // 2000 + 1000 + 20000 = 23000.
                if (complete) {
                    totalPrize = totalPrize + Integer.parseInt(etPrize.getText().toString().trim());
                    postContest();
                } else {
                    etPrize.setError("Prize amount should be between " + min + "-" + max + ".");
                }
            }
        });
    }

    /**
     * Builds the contest form from the saved draft values and the current screen state, then posts
     * it to the saveContest endpoint through TLAPI.
     */
    private void postContest() {
        dialog = ProgressDialog.show(this, "", "Please Wait...", true);
        String url = tlConstants.saveContest;
        HashMap<String, String> params = new HashMap<String, String>();
        DatabaseHandler dbObj = new DatabaseHandler(getApplicationContext());
        // The access token comes from the locally stored login details.
        HashMap<String, String> map = dbObj.getUserLoginAuthDetails();
        databaseUserMap = dbObj.getUserBasicDetails();

        params.put("access_token", map.get("accesstoken"));
        params.put("contestpost[title]", settings.getString("contest_category_detail", ""));
        params.put("contestpost[description]", settings.getString("contest_category_des", ""));
        params.put("contestpost[currency]", settings.getString("currency", ""));
        params.put("contestpost[prize]", etPrize.getText().toString().trim());
        params.put("contestpost[category_id]", settings.getString("contest_category_id", ""));
        // Sent even when empty, so the same request serves both creating and editing.
        params.put("contestpost[id]", settings.getString("contest_editid", ""));
        params.put("contestpost[type]", settings.getString("contest_visibility", ""));
        params.put("contestpost[enddate]", settings.getString("contest_end_date", ""));
        params.put("contestpost[prize_guaranteed]", guranteed + "");
        params.put("contestpost[is_featured]", featured + "");
        params.put("contestpost[is_topcontest]", topContest + "");
        params.put("contestpost[is_sealed]", sealed + "");
        // total-prize is the prize plus the charged extras, while prize carries the entered amount
        // alone.
        params.put("contestpost[total-prize]", totalPrize + "");
        params.put("files", settings.getString("contest_files", ""));

        // Logged without the access token
        HashMap<String, String> logParams = new HashMap<String, String>(params);
        logParams.remove("access_token");
        Log.d("Request Params", logParams.toString());
        // The callback shown here handles only a successful response.
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                JSONObject object;
                try {
                    // The progress dialog is dismissed before parsing, so it also closes when the
                    // JSON is malformed.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    object = new JSONObject(result);
                    if (object.getInt("status") == 1) {
                        Intent intent;
                        // A "screen" key in the reply opens the contest detail page. Without it,
                        // the contest id is stored as an order action and the order screen opens.
                        if (object.has("screen")) {
                            editor.putString("contest_id", object.getString("contestid"));
                            editor.apply();
                            intent = new Intent(PostContestFinal.this, ContestDetail.class);
                        } else {
                            editor.putString("actionID", object.getString("contestid"));
                            editor.putString("ordertype", "contest");
                            editor.apply();
                            intent = new Intent(PostContestFinal.this, TLOrder.class);
                        }
                        // finish comes first so this screen is not left on the back stack behind
                        // the next one.
                        finish();
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_fade_out);
                    } else {
                        // Any status other than 1 shows the server's message in an alert.
                        open(object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, url, params);
    }

    /**
     * Shows a one-button alert. OK only closes the dialog.
     */
    public void open(String value) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PostContestFinal.this);
        builder.setMessage(value);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Saves the visible prize and option states so the step can be reopened with them, then opens
     * the previous step.
     */
    @Override
    public void onBackPressed() {
        // The default back action finishes this activity, but the rest of the method still runs.
        super.onBackPressed();
        if (chkFeatured.isChecked()) {
            featured = 1;
        } else {
            featured = 0;
        }
        if (chkGuranteed.isChecked()) {
            guranteed = 1;
        } else {
            guranteed = 0;
        }
        if (chkSealed.isChecked()) {
            sealed = 1;
        } else {
            sealed = 0;
        }
        if (chkTopContest.isChecked()) {
            topContest = 1;
        } else {
            topContest = 0;
        }
        // The prize is stored trimmed and may be empty. In that case onCreate keeps the currency's
        // own minimum on the next visit.
        editor.putString("contestpost[prize]", etPrize.getText().toString().trim());
        // Flags are written back as 1 or 0.
        editor.putString("contestpost[prize_guaranteed]", guranteed + "");
        editor.putString("contestpost[is_featured]", featured + "");
        editor.putString("contestpost[is_sealed]", sealed + "");
        editor.putString("contestpost[is_topcontest]", topContest + "");
        editor.apply();
        // The previous step is started explicitly, rather than relying on the back stack.
        Intent back = new Intent(PostContestFinal.this, PostContestSecond.class);
        startActivity(back);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_fade_out_back);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
