/*
 * Shows the user's referral counters and lets the user share an invite message. onViewCreated
 * checks for a stored login, binds the four counter views and calls getData. getData fills the
 * counters and builds shareBody; onViewCreated then records the analytics screen view. The share
 * button logs an analytics event and opens a send chooser. onActivityResult treats the chooser's
 * return as a share: it calls increaseCount, which reports the share and refreshes the counters
 * from the reply, then logs a success event. onResume asks MainActivity to clear its bottom
 * navigation selection.
 */
package com.talbetix.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.WalkThrough;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferAndEarnFragment extends Fragment {
  TLAPI tlapi;
  TLConstants tlConstants;
  Button btnShare;
  TextView tvTotalPoints;
  TextView tvAvailablePoints;
  TextView tvTotalShares;
  TextView tvSignups;
  /**
   * Stays empty until getData's reply arrives, so a share made before that sends empty text.
   */
  String shareBody = "";
  String  SCREEN_NAME = "Refer and Earn";
  SharedPreferences settings;
  SharedPreferences.Editor editor;
  DatabaseHandler databaseHandler;
  /**
   * Kept as a field because both the share button listener and onActivityResult send events
   * through it.
   */
  private Tracker mTracker;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_refer_and_earn, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    tlapi = new TLAPI(requireActivity());
    tlConstants = new TLConstants(requireActivity());
    settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
    editor = settings.edit();
    databaseHandler = new DatabaseHandler(requireActivity());

    // With no stored login row, the method shows a toast, starts the walkthrough and finishes the
    // activity.
    if(databaseHandler.getRowCountLoginAuth() <= 0){
      Toast.makeText(requireActivity(), "Please login", Toast.LENGTH_LONG).show();
      startActivity(new Intent(requireActivity(), WalkThrough.class));
      requireActivity().finish();
      requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    btnShare = view.findViewById(R.id.btnShare);
    tvTotalPoints = view.findViewById(R.id.tvTotalPoints);
    tvAvailablePoints = view.findViewById(R.id.tvAvailablePoints);
    tvTotalShares = view.findViewById(R.id.tvTotalShares);
    tvSignups = view.findViewById(R.id.tvSignups);
    // The reply handler fills the four counter views, so they must be bound before this call.
    getData();
    mTracker = ((TLApplication) requireActivity().getApplication()).getDefaultTracker();
    Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
    mTracker.setScreenName("Screen~" + SCREEN_NAME);
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    AppForegroundCheck ap = new AppForegroundCheck();
    if(ap.isAppOnForeground(requireActivity()))
      GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits();


    btnShare.setOnClickListener(view1 -> {
      // The event label is the stored "id" preference, or an empty string when none is stored.
      mTracker.send(new HitBuilders.EventBuilder()
          .setCategory("refer_earn")
          .setLabel(settings.getString("id", ""))
          .setAction("try_share")
          .build());
      Intent intent=new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_SUBJECT, "Join the Asia's largest freelancing marketplace and start earning today!");
      intent.putExtra(Intent.EXTRA_TEXT, shareBody);
      // Request code 11 is the value that onActivityResult matches to recognise this chooser's
      // return.
      startActivityForResult(Intent.createChooser(intent, "Share Talbetix App"), 11);
    });
  }
  /**
   * Request code 11 with RESULT_OK or RESULT_CANCELED counts as a share and triggers the server
   * update: the chooser for a send action reports RESULT_CANCELED after a completed share too.
   * Any other result is only logged.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    if(requestCode == 11){
      if(resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED){
        increaseCount();
        mTracker.send(new HitBuilders.EventBuilder()
            .setCategory("refer_earn")
            .setLabel(settings.getString("id", ""))
            .setAction("s_share")
            .build());

      }
      else{
        Log.d("Share", "Sharing cancelled");
      }
    }
    else{
      Log.d("Share", "Returned Code" + requestCode);
    }
    // Passed on after handling so the superclass still sees every result.
    super.onActivityResult(requestCode, resultCode, data);
  }
  private void increaseCount(){
    String url = tlConstants.increaseShareCount;

    HashMap<String, String> params = new HashMap<>();


    // Here the token is sent as an access_token request parameter, whereas getData sends it in the
    // authorization header.
    params.put("access_token", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
    tlapi.makeAPIcall(result -> {
      Log.d("RESULT", result);
      // A screen left before the reply has no activity to show it in.
      if (!isAdded()) {
        return;
      }
      try{
        JSONObject jsonResult = new JSONObject(result);
        int status = jsonResult.getInt("status");

        // Only status 1 updates the counters and shows the server message; other statuses are
        // silently ignored.
        if(status == 1){
          // The counter keys match those in getData's "refer" object, so both replies fill the
          // same four views the same way.
          JSONObject points = jsonResult.getJSONObject("points");
          String totalShare = points.getString("total_share");
          String totalSignup = points.getString("total_signup");
          String totalPoints = points.getString("total_credit_gained");
          String availablePoints = points.getString("current_credit");
          tvTotalShares.setText(totalShare);
          tvSignups.setText(totalSignup);
          tvTotalPoints.setText(totalPoints);
          tvAvailablePoints.setText(availablePoints);
          Toast.makeText(requireActivity(), jsonResult.getString("message"), Toast.LENGTH_SHORT).show();
        }
      }
      catch(JSONException e){
        Log.d("JSON Exception", e.toString());
      }
    }, url, params);
  }
  private void getData(){
    String url = tlConstants.referandearn;
    HashMap<String, String> params = new HashMap<>();
    HashMap<String, String> headers = new HashMap<>();

    headers.put("authorization", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
    tlapi.makeAPIcallWithHeaders(result -> {
      Log.d("RESULT", result);
      // The "refer" object is read without checking a status value. A reply without it throws, is
      // logged, and leaves both the counters and shareBody unchanged.
      try{
        JSONObject jsonResult = new JSONObject(result);

        JSONObject refer = jsonResult.getJSONObject("refer");
        String totalShare = refer.getString("total_share");
        String totalSignup = refer.getString("total_signup");
        String totalPoints = refer.getString("total_credit_gained");
        String availablePoints = refer.getString("current_credit");
        // The invite link ends with the stored "userId" as the referral value, with a fixed
        // fallback when none is stored.
        shareBody = "I am using Talbetix to Find Jobs & Hire Freelancers. " +
            "TRY IT NOW https://play.google.com/store/apps/details?id=com.talbetix.app&referrer=utm_source=barelink&utm_medium=sharing&utm_campaign=share-tl&tl_referral=" + settings.getInt("userId", 101448);
        tvTotalShares.setText(totalShare);
        tvSignups.setText(totalSignup);
        tvTotalPoints.setText(totalPoints);
        tvAvailablePoints.setText(availablePoints);
      }
      catch(JSONException e){
        Log.d("JSON Exception", e.toString());
      }
    }, url, params, headers);
  }

  @Override
  public void onResume() {
    super.onResume();
    ((MainActivity)requireActivity()).unselectBottomNav();
  }
}
