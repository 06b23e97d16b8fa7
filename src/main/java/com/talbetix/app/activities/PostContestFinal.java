/*
 * Final step of posting a contest: the user picks a prize amount with a slider or by typing, and
 * chooses the featured, sealed and top-contest options plus a guaranteed flag. onCreate reads the
 * draft from the PREF_TALBETIX shared preferences, sets bounds per currency, restores earlier
 * choices and wires the slider and text field so that each one updates the interest banner. The
 * slider writes into the text field, and the field's watcher then recolours the banner again. Done
 * checks the amount against min and max, adds the option fees into a total and calls postContest,
 * which sends the draft and opens the next screen based on the reply. Back stores the current
 * choices in the same preferences and returns to PostContestSecond.
 */
package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talbetix.app.R;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PostContestFinal extends AppCompatActivity {
    LinearLayout llBack;
    SeekBar seekBar;
    TextView tvTitleText, tvDescText, tvCurrency, tvSealedPrize, tvDone, tvFeaturedPrize, tvTopPrize;
    /**
     * These defaults are always replaced in onCreate by the currency branch, so only the values
     * set there take effect.
     */
    int step = 500;
    int max = 300000;
    int min = 500;
    EditText etPrize;
    /**
     * Interest-band thresholds: a value strictly between stop1 and stop2 is "Good", one above
     * stop2 is "Excellent", and anything else, including a value exactly equal to either
     * threshold, is "Average".
     */
    int stop1, stop2;
    CheckBox chkGuranteed, chkSealed, chkFeatured, chkTopContest;
    /**
     * Each flag becomes 1 or 0 from its checkbox on Done or Back, and is sent or stored as a
     * string.
     */
    int guranteed = 1, sealed = 1, featured = 1, topContest = 1;
    TLAPI tlapi;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    TLConstants tlConstants;
    ProgressDialog dialog;
    /**
     * Fees for the chosen options plus the prize, sent as contestpost[total-prize].
     */
    int totalPrize = 0;

    /**
     * Reads every draft value from the shared preferences, so the earlier posting steps must have
     * stored currency, category, visibility and end date for the later request.
     */
    @SuppressLint({"CommitPrefEdits", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_contest_final);


        llBack = findViewById(R.id.llBack);

        seekBar = findViewById(R.id.sbSeekBar);

        tvTitleText = findViewById(R.id.tvTitleText);
        tvDescText = findViewById(R.id.tvDescText);
        tvCurrency = findViewById(R.id.tvCurrency);
        tvSealedPrize = findViewById(R.id.tvSealedPrize);
        tvDone = findViewById(R.id.done);
        tvFeaturedPrize = findViewById(R.id.tvFeaturedPrize);
        tvTopPrize = findViewById(R.id.tvTopPrize);

        etPrize = findViewById(R.id.etPrize);

        chkGuranteed = findViewById(R.id.checkBox2);
        chkSealed = findViewById(R.id.checkBox3);
        chkFeatured = findViewById(R.id.checkBox1);
        chkTopContest = findViewById(R.id.checkBox4);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Almost Done!");
        getSupportActionBar().setElevation(10.0f);

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());

        // The same preferences file is read here, written in onBackPressed and in the post
        // callback, and is how this screen shares the draft with the other posting screens.
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();

        // An empty or missing currency goes through the non-INR branch below for the bounds and
        // fees.
        tvCurrency.setText(tlConstants.currencySymbol(settings.getString("currency", "")));

        // "true" shows the option as already chosen and locks it. "false" leaves it open. Any
        // other stored value leaves clickability unchanged and checks the box only for the "1"
        // written in onBackPressed, so a choice survives going back and returning.
        if (settings.getString("contestpost[prize_guaranteed]", "").equalsIgnoreCase("true")) {
            chkGuranteed.setChecked(true);
            chkGuranteed.setClickable(false);
        } else if (settings.getString("contestpost[prize_guaranteed]", "").equalsIgnoreCase("false")) {
            chkGuranteed.setClickable(true);
            chkGuranteed.setChecked(false);
        } else {
            chkGuranteed.setChecked(settings.getString("contestpost[prize_guaranteed]", "").equals("1"));
        }

        if (settings.getString("contestpost[is_featured]", "").equalsIgnoreCase("true")) {
            chkFeatured.setChecked(true);
            chkFeatured.setClickable(false);
        } else if (settings.getString("contestpost[is_featured]", "").equalsIgnoreCase("false")) {
            chkFeatured.setChecked(false);
            chkFeatured.setClickable(true);
        } else {
            chkFeatured.setChecked(settings.getString("contestpost[is_featured]", "").equals("1"));
        }

        if (settings.getString("contestpost[is_sealed]", "").equalsIgnoreCase("true")) {
            chkSealed.setChecked(true);
            chkSealed.setClickable(false);
        } else if (settings.getString("contestpost[is_sealed]", "").equalsIgnoreCase("false")) {
            chkSealed.setChecked(false);
            chkSealed.setClickable(true);
        } else {
            chkSealed.setChecked(settings.getString("contestpost[is_sealed]", "").equals("1"));
        }

        if (settings.getString("contestpost[is_topcontest]", "").equalsIgnoreCase("true")) {
            chkTopContest.setChecked(true);
            chkTopContest.setClickable(false);
        } else if (settings.getString("contestpost[is_topcontest]", "").equalsIgnoreCase("false")) {
            chkTopContest.setChecked(false);
            chkTopContest.setClickable(true);
        } else {
            chkTopContest.setChecked(settings.getString("contestpost[is_topcontest]", "").equals("1"));
        }

        if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
            // INR
            stop1 = 10000;
            stop2 = 30000;
            step = 100;
            max = 100000;
            min = 1000;
            // Slider positions count steps, not amounts: (100000 - 1000) / 100 gives 990
            // positions.
            seekBar.setMax((max - min) / step);
            // A progress above the bar's maximum is clamped, so 100000 places the thumb at
            // position 990, the right end; the field shows 100000.
            seekBar.setProgress(max);
            seekBar.incrementProgressBy(step);
            etPrize.setText("");
            etPrize.append("" + max);

            tvSealedPrize.setText(tlConstants.amountSymbol("2000", settings.getString("currency", "")));
            tvFeaturedPrize.setText(tlConstants.amountSymbol("1000", settings.getString("currency", "")));
            tvTopPrize.setText(tlConstants.amountSymbol("1500", settings.getString("currency", "")));

        } else {
            // Other currencies
            stop1 = 200;
            stop2 = 500;

            // Here (2000 - 2) / 20 truncates to 99, so the right end of the slider maps back to 2
            // + 99 * 20 = 1982 while the field starts at 2000.
            step = 20;
            max = 2000;
            min = 2;
            seekBar.setMax((max - min) / step);
            seekBar.setProgress(max);
            seekBar.incrementProgressBy(step);
            etPrize.setText("");
            etPrize.append("" + max);
            // These fee labels match the amounts that Done adds to totalPrize for the same
            // currency.
            tvSealedPrize.setText(tlConstants.amountSymbol("30", settings.getString("currency", "")));
            tvFeaturedPrize.setText(tlConstants.amountSymbol("16", settings.getString("currency", "")));
            tvTopPrize.setText(tlConstants.amountSymbol("24", settings.getString("currency", "")));
        }

        if (settings.getString("contest_editid", "").length() > 0
                && settings.getString("contestpost[prize]", "").trim().contains(".")) {
            // Editing an existing contest raises the lower bound to the saved prize, so the amount
            // cannot go below it. Only the part before "." is parsed, e.g. "1500.00" gives 1500. A
            // non-numeric saved prize makes parseInt throw; an empty one, saved by going back
            // from a cleared field, keeps the currency's lower bound.
            min = Integer.parseInt(settings.getString("contestpost[prize]", "").substring(0, settings.getString("contestpost[prize]", "").indexOf(".")));
        } else if (settings.getString("contest_editid", "").length() > 0
                && settings.getString("contestpost[prize]", "").trim().length() > 0) {
            min = Integer.parseInt(settings.getString("contestpost[prize]", ""));
        }
        // Recomputed because min may have changed; an INR edit with a saved prize of 5000 gives
        // (100000 - 5000) / 100 = 950 positions.
        seekBar.setMax((max - min) / step);

        // Restores a saved prize into the field and banner. The slider and text listeners are
        // attached only further down, so neither the setText nor the setProgress calls here fire
        // them.
        if (settings.getString("contestpost[prize]", "").trim().length() > 0
                && settings.getString("contestpost[prize]", "").trim().contains(".")) {
            etPrize.setText("");
            etPrize.append(settings.getString("contestpost[prize]", "").substring(0, settings.getString("contestpost[prize]", "").indexOf(".")));
            Log.d("stop1", "" + stop1);
            Log.d("stop2", "" + stop2);
            int value = Integer.parseInt(settings.getString("contestpost[prize]", "").substring(0, settings.getString("contestpost[prize]", "").indexOf(".")));
            Log.d("value", "" + value);
            // For example, in INR 15000 is Good, 30000 is Average because it equals stop2, and
            // 30001 is Excellent.
            if (value > stop1 && value < stop2) {

                tvTitleText.setText("Good Interest");
                tvDescText.setText("Expect around 1 to 50 entries");

                llBack.setBackgroundColor(getResources().getColor(R.color.md_orange_600));

            } else if (value > stop2) {

                llBack.setBackgroundColor(getResources().getColor(R.color.md_green_600));
                tvTitleText.setText("Excellent Interest");
                tvDescText.setText("Expect around 1 to 150 entries");

            } else {

                llBack.setBackgroundColor(getResources().getColor(R.color.md_red_600));
                tvTitleText.setText("Average Interest");

                tvDescText.setText("Expect around 1 to 30 entries");
            }

            // In edit mode min equals this value, so the thumb lands at 0; otherwise INR 5000
            // gives (5000 - 1000) / 100 = 40.
            seekBar.setProgress((value - min) / step);

        } else if (settings.getString("contestpost[prize]", "").trim().length() > 0) {
            Log.d("stop1w", "" + stop1);
            Log.d("stop2w", "" + stop2);
            etPrize.setText("");
            etPrize.append(settings.getString("contestpost[prize]", ""));

            // Only a temporary position; the line further down replaces it with the step-based
            // position.
            seekBar.setProgress(Integer.parseInt(settings.getString("contestpost[prize]", "")));
            int value = Integer.parseInt(settings.getString("contestpost[prize]", ""));
            Log.d("value", "" + value);
            if (value > stop1 && value < stop2) {

                tvTitleText.setText("Good Interest");
                tvDescText.setText("Expect around 1 to 50 entries");

                llBack.setBackgroundColor(getResources().getColor(R.color.md_orange_600));

            } else if (value > stop2) {

                llBack.setBackgroundColor(getResources().getColor(R.color.md_green_600));
                tvTitleText.setText("Excellent Interest");
                tvDescText.setText("Expect around 1 to 150 entries");

            } else {

                llBack.setBackgroundColor(getResources().getColor(R.color.md_red_600));
                tvTitleText.setText("Average Interest");

                tvDescText.setText("Expect around 1 to 30 entries");
            }

            seekBar.setProgress((value - min) / step);
        }

        // Turns a slider position into an amount and keeps the banner and the text field in step
        // with it.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Position 40 in INR without edit mode gives 1000 + 40 * 100 = 5000.
                int value = min + (progress * step);
                if (value > stop1 && value < stop2) {

                    tvTitleText.setText("Good Interest");
                    tvDescText.setText("Expect around 1 to 50 entries");

                    llBack.setBackgroundColor(getResources().getColor(R.color.md_orange_600));

                } else if (value > stop2) {

                    llBack.setBackgroundColor(getResources().getColor(R.color.md_green_600));
                    tvTitleText.setText("Excellent Interest");
                    tvDescText.setText("Expect around 1 to 150 entries");

                } else {

                    llBack.setBackgroundColor(getResources().getColor(R.color.md_red_600));
                    tvTitleText.setText("Average Interest");

                    tvDescText.setText("Expect around 1 to 30 entries");
                }

                // Clearing and then appending fires afterTextChanged twice: first on empty text,
                // which sets the empty-amount error, then on the new number, which sets the banner
                // again.
                etPrize.setText("");
                etPrize.append("" + value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Typed amounts update only the banner; the slider position is not moved to match.
        etPrize.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etPrize.getText().toString().trim().length() > 0) {
                    // The whole field text is parsed as an int, so the field has to hold only
                    // digits for this to succeed.
                    int value = Integer.parseInt(etPrize.getText().toString());
                    if (value > stop1 && value < stop2) {

                        tvTitleText.setText("Good Interest");
                        tvDescText.setText("Expect around 1 to 50 entries");

                        llBack.setBackgroundColor(getResources().getColor(R.color.md_orange_600));

                    } else if (value > stop2) {

                        llBack.setBackgroundColor(getResources().getColor(R.color.md_green_600));
                        tvTitleText.setText("Excellent Interest");
                        tvDescText.setText("Expect around 1 to 150 entries");

                    } else {

                        llBack.setBackgroundColor(getResources().getColor(R.color.md_red_600));
                        tvTitleText.setText("Average Interest");

                        tvDescText.setText("Expect around 1 to 30 entries");
                    }
                } else {
                    // An empty field leaves the banner on its last band and only marks the field.
                    etPrize.setError("Please enter the prize amount.");
                }
            }
        });

        // Builds the total, checks the amount and either posts or shows an error on the field;
        // nothing is stored or sent when the check fails.
        tvDone.setOnClickListener(v -> {

            // Recomputed on every attempt
            totalPrize = 0;
            if (chkSealed.isChecked()) {
                // A stored value of "2" for an option leaves its fee out of the total even when
                // the box is checked. INR with sealed and featured checked and a prize of 5000
                // gives 2000 + 1000 + 5000 = 8000.
                if (!settings.getString("contestpost[is_sealed]", "").equalsIgnoreCase("2"))
                    if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
                        totalPrize = totalPrize + 2000;
                    } else {
                        totalPrize = totalPrize + 30;
                    }
            }
            if (chkTopContest.isChecked()) {
                if (!settings.getString("contestpost[is_topcontest]", "").equalsIgnoreCase("2"))
                    if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
                        totalPrize = totalPrize + 1500;
                    } else {
                        totalPrize = totalPrize + 24;
                    }
            }
            if (chkFeatured.isChecked()) {
                if (!settings.getString("contestpost[is_featured]", "").equalsIgnoreCase("2"))
                    if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
                        totalPrize = totalPrize + 1000;
                    } else {
                        totalPrize = totalPrize + 16;
                    }
            }

            // 1 = valid, 0 = out of range, 2 = empty
            int flag = 2;
            // Bounds are inclusive: in an INR new post 1000 and 100000 both pass, and 999 gives
            // flag 0.
            if (!TextUtils.isEmpty(etPrize.getText())) {
                if (Integer.parseInt(etPrize.getText().toString().trim()) >= min
                        && Integer.parseInt(etPrize.getText().toString().trim()) <= max) {
                    flag = 1;
                } else {
                    flag = 0;
                }
            }


            // Flags are sent as "1"/"0", not the server's "true"/"false" that onCreate also reads.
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

            if (flag == 1) {
                Log.d("InsideContest", etPrize.getText().toString());
                // The prize is added only after validation, so a failed attempt leaves totalPrize
                // holding just the fees until the next press resets it.
                totalPrize = totalPrize + Integer.parseInt(etPrize.getText().toString().trim());
                postContest();
            } else if (flag == 0) {
                etPrize.setError("Prize amount should be between " + min + "-" + max + ".");
            } else {
                etPrize.setError("Prize amount connot be empty");
            }

        });
    }

    /**
     * Sends the draft with the user's access token and routes on the JSON reply. It relies on Done
     * having set totalPrize and the four flags just before the call.
     */
    private void postContest() {

        // The blocking spinner is closed only inside the response callback.
        dialog = ProgressDialog.show(PostContestFinal.this, "", "Please Wait...", true);
        String url = tlConstants.saveContest;

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        HashMap<String, String> authDetails = db.getUserLoginAuthDetails();
        // The token comes from the local login record and goes into the authorization header.
        headers.put("authorization", authDetails.get("accesstoken"));
        params.put("contestpost[title]", settings.getString("contest_category_detail", ""));
        params.put("contestpost[description]", settings.getString("contest_category_des", ""));
        params.put("contestpost[currency]", settings.getString("currency", ""));
        // The prize is sent as typed, while the total was computed from the parsed value.
        params.put("contestpost[prize]", etPrize.getText().toString().trim());
        params.put("contestpost[category_id]", settings.getString("contest_category_id", ""));
        // An empty contest_editid is sent as an empty id, the same value onCreate uses to tell a
        // new post from an edit.
        params.put("contestpost[id]", settings.getString("contest_editid", ""));
        params.put("contestpost[type]", settings.getString("contest_visibility", ""));
        params.put("contestpost[enddate]", settings.getString("contest_end_date", ""));
        params.put("contestpost[prize_guaranteed]", "" + guranteed);
        params.put("contestpost[is_featured]", "" + featured);
        params.put("contestpost[is_topcontest]", "" + topContest);
        params.put("contestpost[is_sealed]", "" + sealed);
        params.put("contestpost[total-prize]", "" + totalPrize);
        String saved_files_from_csv = settings.getString("contest_files", "");
        if (!saved_files_from_csv.isEmpty()) {
            // Convert saved_files_from_csv to String array
            String[] files_array_i = saved_files_from_csv.split(",");
            // A stored "a.png,b.png" becomes attachments[0] = a.png and attachments[1] = b.png.
            for (int i = 0; i < files_array_i.length; i++) {
                String current_array_element = files_array_i[i];
                params.put("attachments[" + i + "]", current_array_element);


            }
        }
        params.put("contestpost[skills]", settings.getString("postSkills", ""));

        Log.d("contest_post", "postContest: " + params);

        // The callback receives the raw response body as a string.
        tlapi.makeAPIcallWithHeaders(result -> { //print result after api response comes

            Log.d("RESULT", "postContest: " + result);

            try {
                // The spinner is dismissed before parsing, so a reply that is not JSON still
                // closes it and leaves the user on this screen with only a log entry.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                JSONObject json = new JSONObject(result);
                // Status 1 is success; any other status shows the server's message and keeps the
                // draft on screen.
                if (json.getInt("status") == 1) {
                    Intent i = null;
                    // When a "screen" key is present, the new contest id is stored for
                    // ContestDetail; otherwise it is stored as the order target and TLOrder opens
                    // with ordertype "contest".
                    if (json.has("screen")) {
                        editor.putString("contest_id", json.getString("contestid"));
                        editor.apply();

                        i = new Intent(PostContestFinal.this, ContestDetail.class);
                    } else {
                        editor.putString("actionID", json.getString("contestid"));
                        editor.putString("ordertype", "contest");
                        editor.apply();
                        i = new Intent(PostContestFinal.this, TLOrder.class);
                    }

                    // finish removes this screen from the back stack, so backing out of the next
                    // screen does not return here.
                    finish();
                    startActivity(i);
                    overridePendingTransition(R.anim.open_next, R.anim.close_next);
                } else {
                    open(json.getString("message"));
                }

            } catch (JSONException err) {
                Log.d("Error", "postContest: " + err.getMessage());
            }


        }, url, params, headers);

    }

    /**
     * Shows a message with a single OK button that only closes the dialog.
     */
    public void open(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(PostContestFinal.this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", (dialog, which) -> {

        });
        builder.create().show();
    }

    /**
     * Back, either the device button or the toolbar arrow, saves the draft and reopens the
     * previous step rather than only popping the stack.
     */
    @Override
    public void onBackPressed() {
        // The default handling finishes this activity first, so the code below runs while it is
        // closing and starts PostContestSecond as a new screen.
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

        // The prize is saved as a plain integer string, so on return onCreate takes the branch
        // without "." when restoring it. In edit mode it also becomes the new min.
        editor.putString("contestpost[prize]", etPrize.getText().toString().trim());
        // Writing "1" or "0" replaces any server "true" or "false", so on return onCreate leaves
        // these boxes clickable and checks them only for "1".
        editor.putString("contestpost[prize_guaranteed]", "" + guranteed);
        editor.putString("contestpost[is_featured]", "" + featured);
        editor.putString("contestpost[is_sealed]", "" + sealed);
        editor.putString("contestpost[is_topcontest]", "" + topContest);
        editor.apply();
        startActivity(new Intent(PostContestFinal.this, PostContestSecond.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_post_contest, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar up arrow goes through the same save-and-return path as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
