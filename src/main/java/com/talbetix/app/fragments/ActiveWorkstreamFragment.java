/*
 * Shows a paged list of active workstreams in a RecyclerView and marks which of their users are
 * online. onCreateView sets up the views and requests page 1. A scroll listener then asks for
 * later pages, using a page counter kept in shared preferences. Swipe-to-refresh resets that
 * counter and reloads page 1. apiResult fills the shared persons list that the adapter renders,
 * while getUsersStatus and Pusher "user-join"/"user-left" events rebuild rows to flip their online
 * flag. Tapping a row stores its workstream id in preferences and opens the chat screen.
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

import androidx.annotation.Nullable;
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

public class ActiveWorkstreamFragment extends Fragment {

    RVAllWorkstream adapter;
    ArrayList<String> result;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    TLConstants tlConstants;
    ArrayList<String> activeDataList;
    DatabaseHandler databaseHandler;
    private RecyclerView rv;
    /**
     * Backing list handed to the adapter. Every update replaces or clears entries in this same
     * list and then notifies the adapter, so it must never be reassigned after initializeAdapter.
     */
    private List<ActiveWorkstreamGetSet> persons;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView tvMessage;
    TLAPI tlapi;
    LinearLayoutManager llm;
    ProgressDialog dialog;
    /**
     * Holds the "next_page_url" text from the last successful response. Paging stops once it reads
     * the text "null".
     */
    String nextPage;
    String work_id;
    int visibleItemCount,totalItemCount,pastVisiblesItems;
    /**
     * Collects user ids from every page loaded and is never emptied, so each status request covers
     * all ids gathered so far, duplicates included after a refresh.
     */
    ArrayList<String> usersId = new ArrayList<>();
    /**
     * Gate for paging: cleared when a page request starts, and set again when the response
     * arrives.
     */
    private boolean loading = true;
    /**
     * Mirrors the value written to "work_page_number". The scroll listener reads the preference,
     * not this field.
     */
    int pageNumber = 1;
    /**
     * Created in onCreateView and disconnected in onDestroyView, so each view lifetime opens its
     * own connection.
     */
    private Pusher pusher;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_active_workstream, container, false);
        swipeRefreshLayout = v.findViewById(R.id.swiperefresh);
        rv  = v.findViewById(R.id.rv);
        tvMessage = v.findViewById(R.id.tvMessage);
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
        initializeData();
        initializeAdapter();
        // The first load asks for page 1 without clearing anything, since the list is still empty.
        boolean isRefresh = false;
        boolean clearExisitng = false;
        apiResult(1, "active", isRefresh, clearExisitng);
        // This stores a reference to activeDataList, not a copy.
        result = activeDataList;
        rv.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger a page request. Upward scrolls and layout
                // passes with dy of 0 are ignored.
                if (dy > 0) {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();
                    Log.d("Visible Item Count", visibleItemCount+"");
                    Log.d("Total Item Count", totalItemCount+"");
                    Log.d("Past Item Count", pastVisiblesItems+"");
                    if (loading) {
                        if (!nextPage.equals("null")){
                            Log.d("NextInside", nextPage);
                            // Fires when the last row is on screen. For example, 5 visible rows
                            // starting at position 15 give 5 + 15 = 20, which meets a total of 20.
                            if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                            {
                                Log.v("...", "Scrolling");
                                loading = false;
                                Log.v("...", "Last Item Wow !");
                                String requiredPage = "active";
                                boolean isRefresh = false;
                                // clearExisting is off, so the new page is added after the rows
                                // already shown.
                                boolean clearExisitng = false;
                                Log.d("ActivePageNumber", settings.getInt("work_page_number", 0)+"");
                                // The page counter in preferences is advanced after every
                                // successful response, so this requests the page after the last
                                // one loaded.
                                apiResult(settings.getInt("work_page_number", 0), requiredPage, isRefresh, clearExisitng);
                            }
                        }
                    }
                }
            }
        });
        // Resets the stored counter to 1 before asking for page 1. isRefreshing makes apiResult
        // clear the list only when the response arrives, so the old rows stay visible until then.
        swipeRefreshLayout.setOnRefreshListener(()->{
            swipeRefreshLayout.setRefreshing(true);
            String requiredPage = "active";
            int page = 1;
            editor.putInt("work_page_number", page);
            editor.apply();
            boolean isRefreshing = true;
            boolean clearExisting = false;
            apiResult(1, requiredPage, isRefreshing, clearExisting);
        });

        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        rv.addOnItemTouchListener(new WorkstreamChat(getContext(), (view, position) -> {
            // A position of -1 is moved to 0, so the first row is opened instead of indexing out
            // of range.
            if (position<0){
                position = position + 1;
            }
            editor.putString("work_id", persons.get(position).id);
            // commit writes the id synchronously, so it is stored before the chat activity starts.
            editor.commit();
            Intent moveToChat = new Intent(getActivity(), WorkstreamChat.class);
            requireActivity().overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
            startActivity(moveToChat);
        }));
        PusherOptions options = new PusherOptions();
        TalbetixClient talbetixClient = new TalbetixClient();
        options.setCluster(talbetixClient.pusher_app_cluster);
        pusher = new Pusher(talbetixClient.pusher_app_key, options);
        pusher.connect();
        Channel channel;
        // Reuses an existing "general" channel if the client already has one, instead of
        // subscribing to the same name a second time.
        if(pusher.getChannel("general")!=null){
            channel = pusher.getChannel("general");
        }
        else{
            channel = pusher.subscribe("general");
        }
        // Pusher delivers events off the main thread, so list and adapter work is posted to the
        // main looper. A join does not mark the user directly; it asks the server for that one
        // user's status.
        channel.bind("user-join", event -> {
            try {
                String userId = new JSONObject(event.getData()).getString("userId");
                ArrayList<String> userIdArray = new ArrayList<>();
                userIdArray.add(userId);
                new Handler(Looper.getMainLooper()).post(() -> getUsersStatus(userIdArray));
            } catch (JSONException e) {
                Log.d("TAG", "onEvent: "+e);
            }
        });
        // A leave marks the user offline directly, without querying the server.
        channel.bind("user-left", event -> {
            try {
                String userId = new JSONObject(event.getData()).getString("userId");
                new Handler(Looper.getMainLooper()).post(() -> setUserOffline(userId));
            } catch (JSONException e) {
                Log.d("TAG", "onEvent: "+e);
            }
        });
        return v;
    }

    /**
     * Matches ids as integers, so "07" and "7" are equal, and a non-numeric id throws
     * NumberFormatException. Each matching row is replaced by a copy with the online flag false,
     * so a user with several workstreams goes offline on all of them.
     */
    private void setUserOffline(String userId) {
        for (int i = 0; i < persons.size(); i++) {
            String line1 = persons.get(i).tvTitle;
            int person_id = Integer.parseInt(persons.get(i).userId);
            String id = persons.get(i).id;
            String uri_name = persons.get(i).tvName;
            String photo_text = persons.get(i).profilePic;
            String work_message = persons.get(i).unreadMsg;
            if (person_id==Integer.parseInt(userId)){
                persons.set(i, new ActiveWorkstreamGetSet(id, String.valueOf(person_id),
                        line1, uri_name, photo_text, work_message, false));
            }
        }
        notifyAdapter();
    }

    private void initializeData(){
        persons = new ArrayList<>();
    }
    private void initializeAdapter(){
        adapter = new RVAllWorkstream(persons);
        rv.setAdapter(adapter);
    }
    @SuppressLint("NotifyDataSetChanged")
    private void notifyAdapter(){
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
        super.onDestroyView();
        if (pusher != null) {
            pusher.disconnect();
        }
    }
    /**
     * Sends the page number and status as request parameters and the stored access token as the
     * "authorization" header. The response callback both loads rows and reopens paging.
     */
    @SuppressLint("SetTextI18n")
    public void apiResult(int currentPage, String requiredPage, Boolean isRefresh, Boolean clearExisting) {
        // The progress dialog is only shown while the activity is not finishing, and never shown
        // twice.
        if (!requireActivity().isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.setMessage("Please wait...");
                dialog.setCancelable(true);
                dialog.show();
            }
        }
        String url = tlConstants.workstreamlist;
        HashMap<String, String> hashMap = new HashMap<>();
        HashMap<String, String> headerMap = new HashMap<>();
        // A fresh handler is created here and shadows the field of the same name.
        DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
        HashMap<String, String> user = databaseHandler.getUserLoginAuthDetails();
        String access_token = user.get("accesstoken");
        headerMap.put("authorization", access_token);
        hashMap.put("page", String.valueOf(currentPage));
        hashMap.put("status", requiredPage);
        Log.d("Request Params", hashMap.toString());
        tlapi.makeAPIcallWithHeaders(s -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                int status = jsonObject.getInt("status");
                if (status==1){
                    Log.d("APIHIT", s);
                    // Either flag empties the list. This happens inside the callback and only for
                    // a status of 1, so a failed request keeps the current rows.
                    if (clearExisting) {
                        persons.clear();
                    }
                    if (isRefresh) {
                        persons.clear();
                    }
                    JSONObject workStreamObject = jsonObject.getJSONObject("workstreams");
                    JSONArray dataArray = workStreamObject.getJSONArray("data");
                    nextPage = workStreamObject.getString("next_page_url");
                    rv.setVisibility(View.VISIBLE);
                    tvMessage.setVisibility(View.GONE);
                    // This check runs on every response, so an empty later page also hides the
                    // list and shows the message, even though earlier rows are still in persons.
                    if (dataArray.length() < 1){
                        rv.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText("No workstreams to display");
                    }
                    for (int i = 0, n = dataArray.length(); i < n; i++) {
                        JSONObject object = dataArray.getJSONObject(i);
                        JSONObject jobType = object.getJSONObject("type");
                        JSONObject userObject = object.getJSONObject("user");
                        String line1 = jobType.getString("title");
                        String uri_name = userObject.getString("shortName");
                        String photo_text = userObject.getString("picturename");
                        String userId = userObject.getString("id");
                        work_id = object.getString("id");
                        // New rows start with an unread count of "0" and offline. getUsersStatus
                        // below flips the online flag for users the server reports.
                        String work_message = "0";
                        usersId.add(userId);
                        persons.add(new ActiveWorkstreamGetSet(work_id, userId, line1, uri_name, photo_text, work_message, false));
                    }
                    loading = true;
                    // The stored counter becomes the page after the one just loaded.
                    pageNumber = currentPage + 1;
                    editor.putInt("work_page_number", pageNumber);
                    editor.commit();
                    // Queries online status for every id collected so far, not just this page's
                    // ids.
                    getUsersStatus(usersId);
                    notifyAdapter();
                    // Stops the swipe spinner on success. The check after the try repeats this for
                    // every other outcome.
                    if (isRefresh) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
                else {
                    // Any status other than 1 only shows a toast. The list and the page counter
                    // stay unchanged.
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // A malformed response is only logged. The list is left as it was.
                Log.d("WorkJSONException", e.toString());
            }
            // Runs for every response, including failures: reopens paging and stops the spinner.
            loading = true;
            // On a refresh, this stops the swipe spinner whether the response succeeded, failed or
            // could not be parsed.
            if (isRefresh) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, url, hashMap, headerMap);
    }

    /**
     * Posts the ids as a JSON array and expects back an array of online user ids. Each returned id
     * marks every matching row online by replacing it with a copy. Users missing from the reply
     * keep their current flag; they are not set offline.
     */
    private void getUsersStatus(ArrayList<String> usersId) {
        JSONArray jsonArray = new JSONArray(usersId);
        tlapi.makeAPICallforOnlineUsers(s -> {
            try {
                JSONArray array = new JSONArray(s);
                for (int i = 0; i < array.length(); i++) {
                    // Each id is parsed as an integer, so a non-numeric entry throws
                    // NumberFormatException, which the JSONException handler below does not catch.
                    int user_id = Integer.parseInt(array.getString(i));
                    for (int j = 0; j < persons.size(); j++) {
                        String line1 = persons.get(j).tvTitle;
                        int person_id = Integer.parseInt(persons.get(j).userId);
                        String id = persons.get(j).id;
                        String uri_name = persons.get(j).tvName;
                        String photo_text = persons.get(j).profilePic;
                        String work_message = persons.get(j).unreadMsg;
                        if (user_id==person_id){
                            persons.set(j, new ActiveWorkstreamGetSet(id, String.valueOf(person_id),
                                    line1, uri_name, photo_text, work_message, true));
                        }
                    }
                    // The adapter is refreshed once per returned id rather than once after the
                    // whole loop.
                    notifyAdapter();
                }
            } catch (JSONException e) {
                Log.d("TAG", "JSON Error: "+e);
            }
        }, jsonArray);
        // This log line runs right after the request is handed to makeAPICallforOnlineUsers,
        // before any response has been handled.
        Log.d("TAG", "online users onSuccess: "+jsonArray);
    }
}
