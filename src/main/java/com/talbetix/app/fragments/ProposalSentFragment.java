/*
 * Shows the signed-in user's sent proposals as a paged list that loads more rows when the user
 * scrolls to the bottom. onViewCreated records an analytics screen view, checks for a stored
 * login, and wires the list, the scroll listener and the job-list button. initializeData then
 * requests page 1 into the persons list, and initializeAdapter hands that list to the adapter.
 * Each successful getList reply appends rows, advances pageNumber, re-arms the loading flag and
 * refreshes the adapter. A non-success reply on the first page swaps the list for the server
 * message and a button that resets stored project filters and opens the job list.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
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
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.activities.WalkThrough;
import com.talbetix.app.adapters.RVSentProposals;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.ProposalSentGetSet;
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

public class ProposalSentFragment extends Fragment {
  Button btnProjectList;
  ProgressDialog dialog;
  TLAPI tlapi;
  TLConstants tlConstants;
  RelativeLayout rlButton;
  TextView tvMessage;
  LinearLayoutManager llm;
  /**
   * Scroll metrics, recomputed on every downward scroll and read only inside the scroll listener.
   */
  int visibleItemCount,
      totalItemCount,
      pastVisiblesItems;
  /**
   * True while another page may be requested. The scroll listener clears it before calling
   * getList, and only a successful reply sets it back, so scrolling starts at most one request at
   * a time. After a non-success reply or a parse error it stays false, so scrolling requests
   * nothing further.
   */
  private boolean loading = true;
  private RecyclerView rv;
  RVSentProposals adapter;
  private List<ProposalSentGetSet> persons;

  /**
   * Next page to request. It starts at 1 and rises by one after each successful reply. The reply
   * handler also checks it to tell a first-page failure apart from the end of the data.
   */
  int pageNumber = 1;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_proposal_sent, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Tracker mTracker;
    TLApplication application = (TLApplication)requireActivity().getApplication();
    // Created here so that getList can show it before each request and the reply can dismiss it.
    dialog = new ProgressDialog(requireActivity());

    mTracker = application.getDefaultTracker();
    Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
    mTracker.setScreenName("Screen~" + SCREEN_NAME);
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    AppForegroundCheck ap = new AppForegroundCheck();
    if(ap.isAppOnForeground(requireActivity()))
      GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits();

    rv = view.findViewById(R.id.list);
    tvMessage = view.findViewById(R.id.tvMessage);
    btnProjectList = view.findViewById(R.id.btnProjectList);
    rlButton = view.findViewById(R.id.rlButton);

    tlapi = new TLAPI(requireActivity());
    tlConstants = new TLConstants(requireActivity());

    settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
    editor = settings.edit();

    databaseHandler = new DatabaseHandler(requireActivity());

    // Without a stored login row the activity is finished and the walkthrough started, and the
    // rest of this method is skipped.
    if(databaseHandler.getRowCountLoginAuth() <= 0){
      Toast.makeText(requireActivity(), "Please login", Toast.LENGTH_LONG).show();
      startActivity(new Intent(requireActivity(), WalkThrough.class));
      requireActivity().finish();
      requireActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
      return;
    }

    // Rows change only in content, not in the list's own size, so the RecyclerView can skip
    // relayout of itself when data changes.
    rv.setHasFixedSize(true);
    llm = new LinearLayoutManager(requireActivity());
    rv.setLayoutManager(llm);

    btnProjectList.setOnClickListener(view1 -> {
      // Resets the stored project filters to their defaults before switching screens: empty
      // skills, category and filter flag, and a value range of 0 to 300000.
      editor.putString("projectFilterSkills", "");
      editor.putString("projectFilterMaxVal", "300000");
      editor.putString("projectFilterMinVal", "0");
      editor.putString("filterApplied", "");
      editor.putString("projectFilterCategory", "");
      editor.apply();
      ((MainActivity)requireActivity()).gotoJobList();
    });
    rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (dy > 0) //check for scroll down
        {
          // The values must be read from llm on each call because the layout manager's counts
          // change as rows are appended.
          visibleItemCount = llm.getChildCount();
          totalItemCount = llm.getItemCount();
          pastVisiblesItems = llm.findFirstVisibleItemPosition();
          Log.d("Visible Item Count", visibleItemCount+"");
          Log.d("Total Item Count", totalItemCount+"");
          Log.d("Past Item Count", pastVisiblesItems+"");

          if (loading) {
            // Fires once the last item is on screen. For example, with 10 items loaded, first
            // visible position 6 and 4 children visible, 4 + 6 = 10 >= 10, so the next page is
            // requested.
            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
              Log.v("...", "Scrolling");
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
    initializeData();
    initializeAdapter();
  }
  private void initializeData(){
    // Puts the views in their list state and starts an empty list before page 1 is requested.
    rv.setVisibility(View.VISIBLE);
    tvMessage.setVisibility(View.GONE);
    btnProjectList.setVisibility(View.GONE);
    rlButton.setVisibility(View.GONE);
    persons = new ArrayList<>();
    getList("1");
  }
  private void initializeAdapter(){
    adapter = new RVSentProposals(persons);
    rv.setAdapter(adapter);
  }
  /**
   * Refreshes every row rather than just the appended range; the lint suppression covers that full
   * refresh.
   */
  @SuppressLint("NotifyDataSetChanged")
  private void notifyAdapter(){
    adapter.notifyDataSetChanged();
  }
  private void getList(String page){
    //Check if the Activity is finishing or not
    if(!requireActivity().isFinishing()){
      // Skips re-showing a dialog that is already visible.
      if(dialog != null && !dialog.isShowing()){
        dialog.setMessage("Please wait...");
        dialog.show();
      }
    }
    String url = tlConstants.sentProposals;
    HashMap<String, String> params = new HashMap<>();
    DatabaseHandler db = new DatabaseHandler(requireActivity());
    HashMap<String, String> loginDetails = db.getUserLoginAuthDetails();
    HashMap<String, String> headers = new HashMap<>();
    // The access token travels in the authorization header, while the page number goes in the
    // request parameters.
    headers.put("authorization", loginDetails.get("accesstoken"));
    params.put("page", page);

    Log.d("Request Params", params.toString());
    tlapi.makeAPIcallWithHeaders(result -> {
      Log.d("RESULT", result);
      // The dialog is dismissed before the isAdded check, so it is closed even when the screen has
      // already been left.
      if(dialog != null && dialog.isShowing()){
        dialog.dismiss();
      }
      // A screen left before the reply has no activity to show it in.
      if(!isAdded()){
        return;
      }
      try{
        JSONObject jsonResult = new JSONObject(result);
        int status = jsonResult.getInt("status");
        // Only status 1 is handled as a page of results; any other value ends paging.
        if(status == 1){
          JSONObject proposals = jsonResult.getJSONObject("proposals");
          JSONArray data = proposals.getJSONArray("data");
          // Each entry must carry type.status and proposalstatus, both with displayvalue and
          // label, plus type.title, type.id and sentdate. A missing key throws JSONException and
          // aborts the page: rows already added in this loop stay in persons, but loading,
          // pageNumber and the adapter refresh are skipped.
          for(int x=0; x< data.length(); x++){
            JSONObject sent = data.getJSONObject(x);
            JSONObject type = sent.getJSONObject("type");
            JSONObject typestatus = type.getJSONObject("status");
            JSONObject proposalstatus = sent.getJSONObject("proposalstatus");
            String typestatusdisplay = typestatus.getString("displayvalue");
            String typestatuslabel = typestatus.getString("label");
            String proposalstatusdisplay = proposalstatus.getString("displayvalue");
            String proposalstatuslabel = proposalstatus.getString("label");
            String typetitle = type.getString("title");
            String sentdate = sent.getString("sentdate");
            String typeid = type.getString("id");
            persons.add(new ProposalSentGetSet(typestatusdisplay, typestatuslabel, proposalstatusdisplay, proposalstatuslabel, typetitle, sentdate, typeid));
          }

          Log.d("Person Length", persons.size()+"");
          loading = true;
          pageNumber += 1;
          notifyAdapter();
        }
        else if(pageNumber <= 1){
          rv.setVisibility(View.GONE);
          tvMessage.setVisibility(View.VISIBLE);
          tvMessage.setText(jsonResult.getString("message"));
          btnProjectList.setVisibility(View.VISIBLE);
          rlButton.setVisibility(View.VISIBLE);
        }
        else{
          Toast.makeText(requireActivity(), "No more data", Toast.LENGTH_SHORT).show();
        }
      }
      catch(JSONException e) {
        Log.d("Exception", e.toString());
      }
    }, url, params, headers);
  }
  String SCREEN_NAME = "Proposal Sent";
  SharedPreferences settings;
  SharedPreferences.Editor editor;
  DatabaseHandler databaseHandler;

}
