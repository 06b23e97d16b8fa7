/*
 * Lists feedback left for the user, with the total count from the server and the stored average
 * rating, as a paged list. onCreateView records an analytics screen view, checks for a stored
 * login, binds the views, reads the stored freelancer id and adds a scroll listener that requests
 * the next page at the bottom. onResume loads page 1 and attaches the adapter only while persons
 * is empty, so returning to the screen keeps rows already loaded. Each successful reply appends
 * rows, advances pageNumber, re-enables loading and refreshes the adapter. A non-success reply on
 * page 1 shows the server message instead of the list.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.activities.WalkThrough;
import com.talbetix.app.adapters.RVReviews;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.ReviewsGetSet;
import com.talbetix.app.utility.AppForegroundCheck;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewsFragment extends Fragment implements RecyclerView.OnItemTouchListener{

  ProgressDialog dialog;
  TLAPI tlapi;
  TLConstants tlConstants;
  /**
   * Read from the "freelancer_id" preference, defaulting to 0; getList reads that preference again
   * itself rather than using this field.
   */
  int id;
  TextView tvTotalFeedback;
  TextView tvRating;
  private RecyclerView rv;
  TextView tvMessage;
  RVReviews adapter;
  private List<ReviewsGetSet> persons;
  /**
   * Next page to request. It rises by one after each successful reply and is reset to 1 by
   * initializeData.
   */
  int pageNumber = 1;
  LinearLayoutManager llm;
  int visibleItemCount,
      totalItemCount,
      pastVisiblesItems;
  /**
   * Cleared by the scroll listener before a request and set again only by a successful reply, so
   * scrolling requests one page at a time. After a failed page, it stays false.
   */
  private boolean loading = true;

  @Override
  public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    rv.findChildViewUnder(e.getX(), e.getY());
    // Returning false never claims the gesture, so the list keeps handling touches as usual.
    return false;
  }

  @Override
  public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

  }

  @SuppressLint("CommitPrefEdits")
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_reviews, container, false);

    TLApplication application = (TLApplication)requireActivity().getApplication();
    dialog = new ProgressDialog(requireActivity());
    Tracker mTracker = application.getDefaultTracker();

    Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
    mTracker.setScreenName("Screen~" + SCREEN_NAME);
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    AppForegroundCheck ap = new AppForegroundCheck();
    if(ap.isAppOnForeground(requireActivity()))
      GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits();

    rv = v.findViewById(R.id.list);
    tvMessage = v.findViewById(R.id.tvMessage);
    tvTotalFeedback = v.findViewById(R.id.tvTotalFeedback);
    tvRating = v.findViewById(R.id.tvRating);

    // These helpers are built on the application context rather than the activity.
    tlapi = new TLAPI(requireActivity().getApplicationContext());
    tlConstants = new TLConstants(requireActivity().getApplicationContext());

    persons = new ArrayList<>();
    settings = requireActivity().getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
    editor = settings.edit();

    databaseHandler = new DatabaseHandler(requireActivity().getApplicationContext());
    if(databaseHandler.getRowCountLoginAuth() <= 0){
      Toast.makeText(requireActivity().getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
      startActivity(new Intent(requireActivity().getApplicationContext(), WalkThrough.class));
      requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    id = settings.getInt("freelancer_id", 0);

    // The list gets its layout manager here, but no adapter; the adapter is attached later in
    // onResume.
    rv.setHasFixedSize(true);
    llm = new LinearLayoutManager(requireActivity().getApplicationContext());
    rv.setLayoutManager(llm);

    rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (dy > 0) //check for scroll down
        {
          visibleItemCount = llm.getChildCount();
          totalItemCount = llm.getItemCount();
          pastVisiblesItems = llm.findFirstVisibleItemPosition();

          if (loading) {
            // Same bottom test as a worked case: 10 items, first visible position 6 and 4 children
            // visible give 4 + 6 >= 10, so the next page is requested.
            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
              loading = false;
              Log.v("...", "Last Item Wow !");
              // Do pagination.. i.e. fetch new data
              String page = String.valueOf(pageNumber);
              getList(page);
            }
          }
        }
      }
    });

    return v;
  }
  private void getList(String page){
    // The dialog is shown on every request and is cancelable, so the user can dismiss it before
    // the reply arrives.
    dialog.setMessage("Please wait...");
    dialog.setCancelable(true);
    dialog.show();

    String url = tlConstants.userReviews;
    HashMap<String, String> params = new HashMap<>();
    HashMap<String, String> headers = new HashMap<>();
    DatabaseHandler db = new DatabaseHandler(requireActivity().getApplicationContext());
    HashMap<String, String> loginDetails = db.getUserLoginAuthDetails();

    // The token goes in an access_token header.
    headers.put("access_token", loginDetails.get("accesstoken"));

    // The user id is the stored freelancer id, sent as 0 when none is stored.
    params.put("userid", String.valueOf(settings.getInt("freelancer_id", 0)));
    params.put("page", page);

    Log.d("Request Params", params.toString());
    tlapi.makeAPIcallWithHeaders(result -> {
      Log.d("RESULT", "Feedback List:" + result);
      if(dialog != null && dialog.isShowing()){
        dialog.dismiss();
      }
      try{
        JSONObject jsonResult = new JSONObject(result);
        int status = jsonResult.getInt("status");
        // Only status 1 is treated as a page of feedback.
        if(status == 1){
          JSONObject feedbacks = jsonResult.getJSONObject("feedbacks");
          int total = feedbacks.getInt("total");
          // The total comes from the server, but the rating shown comes from the stored
          // "user_avgrating" preference, empty if absent. Both are rewritten on every page.
          tvTotalFeedback.setText(String.valueOf(total));
          tvRating.setText(settings.getString("user_avgrating", ""));
          JSONArray data = feedbacks.getJSONArray("data");
          // Each entry needs id, rating, feedback, category, created_at, feedbackType and a user
          // object with shortName and picturename. A missing key throws, is logged, and stops the
          // page midway: rows already added stay, but pageNumber, loading and the refresh are
          // skipped.
          for(int x=0; x< data.length(); x++){
            JSONObject freelancer = data.getJSONObject(x);
            JSONObject user = freelancer.getJSONObject("user");
            String name = user.getString("shortName");
            String id = freelancer.getString("id");
            String rating = freelancer.getString("rating");
            String feedback = freelancer.getString("feedback");
            String category = freelancer.getString("category");
            String date = freelancer.getString("created_at");
            String profile = user.getString("picturename");
            String feedbackType = freelancer.getString("feedbackType");
            persons.add(new ReviewsGetSet(name, id, rating, feedback, category, date, profile, feedbackType));
          }

          Log.d("Person Length", persons.size()+"");
          loading = true;
          pageNumber += 1;
          notifyAdapter();
        }
        else if(pageNumber <= 1){
          rv.setVisibility(View.GONE);
          tvMessage.setVisibility(View.VISIBLE);
          tvMessage.setGravity(Gravity.CENTER);
          tvMessage.setText(jsonResult.getString("message"));
        }
        else{
          Toast.makeText(requireActivity().getApplicationContext(), "No more data", Toast.LENGTH_SHORT).show();
        }
      }
      catch(JSONException e) {
        Log.d("Exception", e.toString());
      }
    }, url, params, headers);
  }
  private void initializeData(){
    // Restarting at page 1 with loading re-armed lets the scroll listener page on from the fresh
    // first request.
    pageNumber = 1;
    loading = true;
    getList("1");
  }
  private void initializeAdapter(){
    // A new adapter is built over persons on each call.
    adapter = new RVReviews(persons);
    rv.setAdapter(adapter);
  }
  private void notifyAdapter(){
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onResume() {
    super.onResume();
    // If page 1 brought no rows, failed or has not replied yet, persons is still empty, so the
    // next resume requests page 1 again and attaches a new adapter.
    if(persons.size() <= 0){
      initializeData();
      initializeAdapter();
    }

  }
  String SCREEN_NAME = "Freelancer Feedbacks";
  SharedPreferences settings;
  SharedPreferences.Editor editor;
  DatabaseHandler databaseHandler;
}
