/*
 * Shows a shareable image for the feedback entry named by the "feedback_id" intent extra and lets
 * the user share links to it. Each time the screen resumes, getShareImageData asks the server for
 * share data. If the image is ready, it stores the image and share links in fields and loads the
 * image. If not, it calls generateOGImage, and a "SUCCESS" reply from that call requests the share
 * data again, which repeats until the image is reported ready or a request fails. The share
 * buttons read the stored fields, so they do nothing until a successful load has filled them.
 */
package com.talbetix.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackShareOnSocial extends AppCompatActivity {
    Toolbar toolbar;
    TLConstants tlConstants;
    TLAPI tlapi;
    ProgressDialog dialog;
    ImageView feedbackImage;
    ImageButton shareFacebook,shareTwitter,shareLinkedin;
    /**
     * These fields stay null until a share-data response reports the image as ready. The click
     * handlers test the link fields for null or empty before using them.
     */
    String image_url, shareOnFacebook, shareOnLinkedin, shareOnTwitter,shareUrl,feedbackId,shareText;
    DatabaseHandler databaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_share_social);
        toolbar = findViewById(R.id.toolbar);
        feedbackImage = findViewById(R.id.feedback_image);
        shareFacebook = findViewById(R.id.shareFacebook);
        shareLinkedin = findViewById(R.id.shareLinkedin);
        shareTwitter = findViewById(R.id.shareTwitter);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        tlapi = new TLAPI(this);
        tlConstants = new TLConstants(this);
        databaseHandler = new DatabaseHandler(this);
        dialog = new ProgressDialog(this);
        // The toolbar's navigation click goes to onClick, which simply calls onBackPressed.
        toolbar.setNavigationOnClickListener((this::onClick));

        feedbackId = getIntent().getStringExtra("feedback_id");

        shareFacebook.setOnClickListener(v-> {
            // This does nothing before the data has loaded, or when the server sent an empty link.
            if (shareOnFacebook != null && !shareOnFacebook.equalsIgnoreCase("")){
                Uri myUri = Uri.parse(shareOnFacebook);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TITLE, shareText);
                intent.putExtra(Intent.EXTRA_SUBJECT, shareText);
                intent.putExtra(Intent.EXTRA_TEXT, myUri.toString());
                // When the Facebook app is installed, the Facebook SDK share dialog is shown with
                // a fixed hashtag, shareText as the quote and shareUrl as the link. Otherwise
                // shareOnFacebook is opened with a view intent, usually in a browser.
                if (checkAppInstall("com.facebook.katana")){
                    ShareHashtag hashtag = new ShareHashtag.Builder()
                    .setHashtag("#MARKETPLACE")
                    .build();
                    ShareDialog.show(this, new ShareLinkContent.Builder()
                            .setShareHashtag(hashtag)
                    .setQuote(shareText)
                    .setContentUrl(Uri.parse(shareUrl))
                    .build());
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, myUri);
                    startActivity(intent);
                }

            }
        });

        shareTwitter.setOnClickListener(v->{
            if (shareOnTwitter != null && !shareOnTwitter.equalsIgnoreCase("")){
                Uri myUri = Uri.parse(shareOnTwitter);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareText+"\n"+shareOnTwitter);
                // When the app with this package name is installed, the send intent is limited to
                // it and carries shareText followed by the link on a new line. Otherwise the
                // intent is replaced by a view intent for the same link.
                if (checkAppInstall("com.twitter.android")){
                    intent.setPackage("com.twitter.android");
                } else {
                    intent = new Intent(Intent.ACTION_VIEW,myUri);
                }
                startActivity(intent);
            }
        });

        shareLinkedin.setOnClickListener(v->{
            if (shareOnLinkedin != null && !shareOnLinkedin.equalsIgnoreCase("")){
                Uri myUri = Uri.parse(shareOnLinkedin);
                // LinkedIn sharing never checks for an installed app; it always opens the
                // server-supplied link.
                Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the share data for feedbackId with the stored access token as the authorization
     * header, then either shows the image or starts image generation.
     */
    private void getShareImageData() {
        // The dialog is shown only if it is not already showing, so a repeat call made after
        // generation keeps the "Generating Image..." dialog open instead of showing it again.
        if (dialog != null && !this.isFinishing() && !dialog.isShowing()){
            dialog.setTitle("Please wait");
            dialog.setMessage("Processing image...");
            dialog.show();
        }
        String url = tlConstants.shareImageOnSocial;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        String accessToken = databaseHandler.getUserLoginAuthDetails().get("accesstoken");
        headers.put("authorization", accessToken);
        params.put("feedbackid", feedbackId);
        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d("FEEDBACK_IMAGE", "getShareImageData: " + response);
            try {
                JSONObject resultObj = new JSONObject(response);
                int status = resultObj.getInt("status");
                if (status == 1) {
                    if (!this.isFinishing() && dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    JSONObject dataObj = resultObj.getJSONObject("data");
                    String ogimage = dataObj.getString("ogimage");
                    // Only "1" or "true", in any letter case, counts as ready; any other value
                    // sends the signed URL and feedback text off to generate the image.
                    if (ogimage.equalsIgnoreCase("1") || ogimage.equalsIgnoreCase("true")){
                        image_url = dataObj.getString("cdnURL");
                        shareOnFacebook = dataObj.getString("shareFacebookURL");
                        shareOnLinkedin = dataObj.getString("shareLinkedinURL");
                        shareOnTwitter = dataObj.getString("shareTwitterURL");
                        shareUrl = dataObj.getString("shareURL");
                        shareText = dataObj.getString("shareText");
                        Picasso.get().load(image_url).into(feedbackImage);
                    } else {
                        // Image not generated yet: request it, then reload the share data
                        dialog.setMessage("Generating Image...");
                        // isFinishing is checked so the dialog is not shown on an activity that is
                        // closing.
                        if (!this.isFinishing()) {
                            dialog.show();
                        }
                        generateOGImage(dataObj.getString("signedURL"), dataObj.getString("feedbackText"));
                    }
                } else {
                    String message = resultObj.getString("message");
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    if (!this.isFinishing() && dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            } catch (JSONException e) {
                Log.d("FEEDBACK_IMAGE", "getShareImageData Exception: " + e);
            }
        }, url, params, headers);
    }

    /**
     * Sends the feedback text and signed URL to the screenshot endpoint through
     * makeAPIcallForImageGenerate, with no auth headers. Here status is a string compared to
     * "SUCCESS" without regard to case, unlike the numeric status used elsewhere. On success the
     * share data is fetched again; on any other reply or a JSON error the dialog is dismissed.
     */
    private void generateOGImage(String signedURL, String feedbackText) {
        HashMap<String, String> params = new HashMap<>();
        params.put("feedbackText", feedbackText);
        params.put("signedURL", signedURL);
        tlapi.makeAPIcallForImageGenerate(response -> {
            Log.d("FEEDBACK_IMAGE", "generateOGImage: " + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                if (status.equalsIgnoreCase("SUCCESS")){
                    getShareImageData();
                } else if (!this.isFinishing() && dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (JSONException e){
                Log.d("FEEDBACK_IMAGE", "Exception generateOGImage: " + e);
                if (!this.isFinishing() && dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        }, "https://www.marketplace.example/api/generateScreenshot", params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is handled like the back key.
        if (item.getItemId() == com.facebook.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The argument is a package name. getPackageInfo throws NameNotFoundException when no package
     * has that name, which gives false; otherwise the result is true.
     */
    private boolean checkAppInstall(String uri){
        PackageManager pm = getPackageManager();
        boolean appInstalled = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e){
            appInstalled = false;
        }
        return appInstalled;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void onClick(View view) {
        onBackPressed();
    }

    /**
     * This runs on first display and on every return, for example after coming back from a share
     * app, so the share data is fetched again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getShareImageData();
    }
}
