/*
 * Lists the user's completed workstreams in a paged, pull-to-refresh list and marks each row's
 * other user as online or offline. apiResult fetches one page, sending the access token from
 * DatabaseHandler. It adds the rows to persons, the list the RVAllWorkstream adapter shows, and
 * advances the page counter kept in shared preferences under "work_page_number". It then asks
 * getUsersStatus which of the collected user ids are online. Scrolling to the last row requests
 * the next page, while a swipe resets the counter to 1 and replaces the list. Pusher "user-join"
 * and "user-left" events on the "general" channel update rows on the main thread, and the
 * connection opened in onCreateView is closed in onDestroyView.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.Channel;
import com.talbetix.app.R;
import com.talbetix.app.activities.WorkstreamChat;
import com.talbetix.app.adapters.RVAllWorkstream;
import com.talbetix.app.models.ActiveWorkstreamGetSet;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;
import com.talbetix.app.utility.TalbetixClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletedWorkstream extends Fragment {
    SharedPreferences settings;
    /**
     * Holds next_page_url from the latest successful response. When the server sends JSON null,
     * org.json's getString yields the text "null", which the scroll listener treats as the last
     * page. The field stays null until the first response is parsed.
     */
    String nextPage;
    ProgressDialog dialog;
    LinearLayoutManager llm;
    SharedPreferences.Editor editor;
    /**
     * This is the same list object the adapter was built with, so it is changed in place and never
     * reassigned after initializeData. Status updates replace an element with a new
     * ActiveWorkstreamGetSet rather than editing it.
     */
    private List<ActiveWorkstreamGetSet> persons;
    TLAPI tlapi;
    TLConstants tlConstants;
    DatabaseHandler databaseHandler;
    RVAllWorkstream adapter;
    TextView tvMessage;
    private RecyclerView rv;
    SwipeRefreshLayout swipeRefreshLayout;
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    ArrayList<String> result;
    ArrayList<String> activeDataList;
    /**
     * Collects the user id of every row parsed, across all pages and refreshes. The whole list is
     * sent to getUsersStatus after each page.
     */
    ArrayList<String> usersId = new ArrayList<>();
    /**
     * Ends up holding the id of the last row parsed.
     */
    String work_id;
    /**
     * Paging gate. It is cleared just before a scroll-triggered request and set again once its
     * response arrives, so one scroll burst issues one request.
     */
    private boolean loading = true;
    int pageNumber = 1;
    private Pusher pusher;

    public CompletedWorkstream() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.allworkstream_fragment, container, false);
        swipeRefreshLayout = view.findViewById(R.id.rfActiveWork);
        rv = view.findViewById(R.id.rvActiveWork);
        tvMessage = view.findViewById(R.id.tvMessage);

        tlapi = new TLAPI(getActivity());
        tlConstants = new TLConstants(getActivity());
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        dialog = new ProgressDialog(requireActivity());

        databaseHandler = new DatabaseHandler(getActivity());
        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        activeDataList = new ArrayList<>();
        // The order matters: persons must exist before the adapter is created, because the adapter
        // keeps that same list reference.
        initializeData();
        initializeAdapter();
        // Resets the counter to 1 for the first load. That response then stores 2, ready for the
        // first scroll-triggered page.
        editor.putInt("work_page_number",1);
        editor.apply();
        apiResult(1,"completed",false,false);

        result = activeDataList;

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolling can trigger paging.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();
                    Log.d("Visible Item Count", visibleItemCount + "");
                    Log.d("Total Item Count", totalItemCount + "");
                    Log.d("Past Item Count", pastVisiblesItems + "");

                    if (loading)
                    {
                        if (!nextPage.equals("null")){
                            Log.d("NextInside",nextPage);
                            // Fires when the last row is on screen. For example, 6 visible rows
                            // with the first at position 4 gives 10, which is at least a total of
                            // 10 rows, so the next page is requested.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                Log.v("...", "Scrolling");
                                loading = false;
                                Log.v("...", "Last Item Wow !");
                                Log.d("ActivePageNumber",settings.getInt("work_page_number", 0)+"");
                                // The stored page number is advanced by apiResult's callback after
                                // every successful response.
                                apiResult(settings.getInt("work_page_number", 0),"completed",false,false);
                            }
                        }

                    }
                }
            }
        });


        //Setup refresh listener which triggers new data loading
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The list is not cleared here. Passing isRefresh as true makes the response clear
            // persons before page 1 is added, so the old rows stay visible until new data arrives.
            swipeRefreshLayout.setRefreshing(true);
            editor.putInt("work_page_number",1);
            editor.apply();
            apiResult(1,"completed",true,false);
        });

        // Configure the refreshing colors
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        // The position indexes persons directly. The tapped row's workstream id is stored under
        // "work_id" in the preferences before the chat activity is started.
        rv.addOnItemTouchListener(
                new WorkstreamChat(getContext(), (view12, position) -> {
                    editor.putString("work_id",persons.get(position).id);
                    editor.apply();
                    Intent intent = new Intent(getActivity(), WorkstreamChat.class);
                    requireActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    startActivity(intent);
                })
        );


        // The cluster and app key both come from TalbetixClient.
        PusherOptions options = new PusherOptions();
        TalbetixClient client = new TalbetixClient();
        options.setCluster(client.pusher_app_cluster);
        pusher = new Pusher(client.pusher_app_key, options);
        pusher.connect();

        Channel channel;
        // getChannel returns a channel only if this client has already subscribed to it. In that
        // case the existing channel is reused, and otherwise a new subscription is made.
        if (pusher.getChannel("general") != null) {
            channel = pusher.getChannel("general");
        } else {
            channel = pusher.subscribe("general");
        }

        // Pusher delivers events off the main thread, so the row lookup and adapter refresh are
        // posted to the main looper. A joining user's id is checked through getUsersStatus as a
        // one-element list.
        channel.bind("user-join", event -> {
            try {
                JSONObject eventData = new JSONObject(event.getData());
                String userId = eventData.getString("userId");
                ArrayList<String> newUsersId = new ArrayList<>();
                newUsersId.add(userId);
                new Handler(Looper.getMainLooper()).post(() -> getUsersStatus(newUsersId));
            } catch (JSONException e) {
                Log.d("TAG", "onEvent: " + e);
            }
        });

        // A leaving user is marked offline locally without any network call.
        channel.bind("user-left", event -> {
            try {
                JSONObject eventData = new JSONObject(event.getData());
                String userId = eventData.getString("userId");
                new Handler(Looper.getMainLooper()).post(() -> setUserOffline(userId));
            } catch (JSONException e) {
                Log.d("TAG", "onEvent: " + e);
            }
        });


        return view;
    }

    /**
     * Scans every row and replaces each one whose userId equals the given id with a copy marked
     * offline, so a user who appears in several rows goes offline in all of them. Ids are compared
     * as integers, so "07" matches "7". The adapter is refreshed once after the scan.
     */
    private void setUserOffline(String userId){
        int usersLength = persons.size();
        for (int i = 0; i < usersLength; i++){
            String tvTitleOffline = persons.get(i).tvTitle;
            int userIdOffline = Integer.parseInt(persons.get(i).userId);
            String idOffline = persons.get(i).id;
            String tvNameOffline = persons.get(i).tvName;
            String profilePicOffline = persons.get(i).profilePic;
            String unreadMsgOffline = persons.get(i).unreadMsg;


            if (Integer.parseInt(String.valueOf(userIdOffline)) == Integer.parseInt(userId)) {
                persons.set(i, new ActiveWorkstreamGetSet(idOffline, String.valueOf(userIdOffline), tvTitleOffline, tvNameOffline, profilePicOffline, unreadMsgOffline, false));
            }
        }
        notifyAdapter();
    }

    private void initializeData() {
        persons = new ArrayList<>();
    }

    private void initializeAdapter() {
        adapter = new RVAllWorkstream(persons);
        rv.setAdapter(adapter);
    }


    @SuppressLint("NotifyDataSetChanged")
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        if (pusher != null) {
            pusher.disconnect();
        }
        super.onDestroyView();
    }

    @SuppressLint("SetTextI18n")
    public void apiResult(int page,String status,Boolean isRefresh,Boolean clearList) {
        // The dialog is shown only while the activity is not finishing, and it is not shown twice
        // if a request is already in flight. requireActivity throws if the fragment is detached.
        if (!requireActivity().isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.setMessage("Please wait...");
                dialog.setCancelable(true);
                dialog.show();
            }
        }
        String workstreamlist = tlConstants.workstreamlist;
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> headers = new HashMap<String, String>();
        DatabaseHandler db = new DatabaseHandler(getActivity());
        // The access token read from the local database goes in the authorization header of every
        // page request.
        String at = db.getUserLoginAuthDetails().get("accesstoken");
        headers.put("authorization", at);
        params.put("page",String.valueOf(page));
        params.put("status",status);
        Log.d("Request Params", params.toString());

        tlapi.makeAPIcallWithHeaders(result -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.getInt("status") == 1) {
                    Log.d("APIHIT", result);
                    // Either flag clears the list before the page is added, so the response
                    // replaces the rows instead of adding to them.
                    if (clearList)
                    {
                        persons.clear();
                    }
                    if (isRefresh){
                        persons.clear();
                    }

                    JSONObject projects = obj.getJSONObject("workstreams");
                    JSONArray data = projects.getJSONArray("data");
                    nextPage = projects.getString("next_page_url");
                    rv.setVisibility(View.VISIBLE);
                    tvMessage.setVisibility(View.GONE);
                    // Any page with no rows hides the list and shows the message instead.
                    if (data.length()<1){
                        rv.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText("No workstreams to display");
                    }

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject projData = data.getJSONObject(i);
                        JSONObject type = projData.getJSONObject("type");
                        JSONObject user = projData.getJSONObject("user");
                        String tvTitle = type.getString("title") ;
                        String tvName = user.getString("shortName") ;
                        String profilePic = user.getString("picturename") ;
                        String userId = user.getString("id");
                        work_id = projData.getString("id");
                        usersId.add(userId);
                        persons.add(new ActiveWorkstreamGetSet(work_id,userId, tvTitle, tvName, profilePic, "0",false));

                    }
                    // Re-enables paging after a fully parsed response.
                    loading = true;
                    // commit() writes synchronously, so the next scroll reads the new value. For
                    // example, a stored 1 becomes 2.
                    pageNumber = settings.getInt("work_page_number", 1);
                    pageNumber = pageNumber+1;
                    editor.putInt("work_page_number",pageNumber);
                    editor.commit();
                    // Sends every id gathered so far, not only this page's ids. The online flags
                    // are applied to all rows when that separate call answers.
                    getUsersStatus(usersId);
                    notifyAdapter();
                    if (isRefresh) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    // On a status other than 1 the list and the page counter are left unchanged,
                    // so the next scroll asks for the same page again.
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // If parsing fails before the counter is advanced, the next scroll repeats the
                // same page request.
                Log.d("WorkJSONException", e.toString());
            }
            // Runs after every response, including a failed status or a parse error.
            loading = true;
            if (isRefresh) {
                swipeRefreshLayout.setRefreshing(false);
            }


        }, workstreamlist, params, headers);
    }

    /**
     * Posts the ids as a JSON array and expects back a JSON array of online user ids. For each
     * online id, every row is rebuilt: rows with that user id are set online, and the rest keep
     * their current flag. This call can therefore only mark rows online, never offline. For
     * example, a reply of ["7"] marks rows for user 7 and leaves a row for user 3 as it was. The
     * adapter is refreshed once per returned id.
     */
    private void getUsersStatus(ArrayList<String> usersId) {
        JSONArray jsonArray = new JSONArray(usersId);
        tlapi.makeAPICallforOnlineUsers(result -> {
            try {
                JSONArray reader = new JSONArray(result);
                for (int j = 0; j < reader.length();j++) {
                    int onlineUser = Integer.parseInt(reader.getString(j));
                    int usersLength = persons.size();
                    for (int i = 0; i < usersLength; i++){
                        String tvTitleOffline = persons.get(i).tvTitle;
                        int userIdOffline = Integer.parseInt(persons.get(i).userId);
                        String tvNameOffline = persons.get(i).tvName;
                        String idOffline = persons.get(i).id;
                        String profilePicOffline = persons.get(i).profilePic;
                        String unreadMsgOffline = persons.get(i).unreadMsg;
                        Boolean isOnline = persons.get(i).isOnline;

                        if (Integer.parseInt(String.valueOf(onlineUser)) == Integer.parseInt(String.valueOf(userIdOffline))) {
                            persons.set(i, new ActiveWorkstreamGetSet(idOffline, String.valueOf(userIdOffline), tvTitleOffline, tvNameOffline, profilePicOffline, unreadMsgOffline, true));
                        } else {
                            persons.set(i, new ActiveWorkstreamGetSet(idOffline, String.valueOf(userIdOffline), tvTitleOffline, tvNameOffline, profilePicOffline, unreadMsgOffline, isOnline));
                        }
                    }
                    notifyAdapter();
                }
            } catch (JSONException e) {
                Log.d("TAG", "JSON Error: "+e);
            }

        },jsonArray);
        // Logs the request array as soon as the call is queued, before any reply arrives.
        Log.d("TAG", "online users onSuccess: "+jsonArray);
    }
}
