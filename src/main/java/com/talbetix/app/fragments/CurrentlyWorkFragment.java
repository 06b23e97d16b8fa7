/*
 * Lists the user's ongoing workstreams and keeps each row's online flag current. onCreateView
 * builds the list and adapter, loads page 1 with status "ongoing", and connects a Pusher client to
 * the "general" channel. apiResult fills the shared persons list from the server, and
 * getUsersStatus then asks which of the collected user ids are online. "user-join" events later
 * re-run that lookup for one id, and "user-left" events mark one user offline. Rows are replaced
 * rather than edited in place, and the adapter is told to redraw after each change. Tapping a row
 * stores its workstream id in preferences and opens the chat screen.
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

import androidx.annotation.NonNull;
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

public class CurrentlyWorkFragment extends Fragment {

    private RecyclerView rv;
    LinearLayoutManager llm;
    RVAllWorkstream adapter;

    // serverAPI Requisites
    ProgressDialog dialog;
    TLAPI tlapi;
    TLConstants tlConstants;
    DatabaseHandler databaseHandler;

    String work_id;
    /**
     * User ids from every row loaded by apiResult. The list is only ever appended to, so each
     * status lookup from apiResult sends all ids seen so far, repeats included.
     */
    ArrayList<String> usersId = new ArrayList<>();

    // SharedPreferences to store data
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    TextView tvMessage;
    /**
     * Set from the stored work_page_number after each response. Requests from this screen always
     * pass page 1 explicitly.
     */
    int pageNumber = 1;
    ArrayList<String> result, onGoingDataList;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The adapter holds this same list by reference, so every change goes into this list and is
     * followed by notifyAdapter.
     */
    private List<ActiveWorkstreamGetSet> persons;
    /**
     * Created in onCreateView and released in onDestroyView, so each view gets its own connection.
     */
    private Pusher pusher;

    public CurrentlyWorkFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_currently_work, container, false);
        rv = v.findViewById(R.id.rv);

        tvMessage = v.findViewById(R.id.tvMessage);

        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);

        tlapi = new TLAPI(getActivity());
        tlConstants = new TLConstants(getActivity());
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(getActivity());

        dialog = new ProgressDialog(requireActivity());
        rv.setHasFixedSize(true);

        llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);

        onGoingDataList = new ArrayList<>();

        // persons must exist before the adapter wraps it, and the adapter must exist before
        // apiResult's callback notifies it.
        initializeData();
        initializeAdapter();
        // With isRefresh and listClear both false, rows are appended and the refresh spinner is
        // left alone.
        apiResult(1, "ongoing", Boolean.FALSE, Boolean.FALSE);

        result = onGoingDataList;

        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(true);
            // The response handler reads, increments and stores this value, so resetting it to 1
            // here leaves 2 behind after the reply, the same as on first load.
            editor.putInt("work_page_number", 1);
            editor.apply();

            // isRefresh true empties persons before the new rows go in and stops the spinner once
            // the reply is handled.
            apiResult(1, "ongoing", Boolean.TRUE, Boolean.FALSE);

        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        rv.addOnItemTouchListener(new WorkstreamChat(getContext(), (view, position) -> {

            // commit writes synchronously, so the id is saved before the chat screen is started.
            editor.putString("work_id", persons.get(position).id);
            editor.commit();

            Log.d("TAG", "user Id onItemClick: " + persons.get(position).id);
            Intent intent = new Intent(getActivity(), com.talbetix.app.activities.WorkstreamChat.class);
            requireActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            startActivity(intent);

        }));

        PusherOptions options = new PusherOptions();
        TalbetixClient talbetixClient = new TalbetixClient();
        options.setCluster(talbetixClient.pusher_app_cluster);

        pusher = new Pusher(talbetixClient.pusher_app_key, options);

        pusher.connect();

        Channel channel;

        // Reuses the channel if this client already holds a subscription to that name, and
        // subscribes only otherwise.
        if (pusher.getChannel("general") != null) {
            channel = pusher.getChannel("general");
        } else {
            channel = pusher.subscribe("general");
        }


        // The handler is posted to the main looper so that the list and adapter are changed on the
        // UI thread.
        channel.bind("user-join", event -> {
            try {

                JSONObject object = new JSONObject(event.getData());
                String user_id = object.getString("userId");

                ArrayList<String> strings = new ArrayList<>();
                strings.add(user_id);

                new Handler(Looper.getMainLooper()).post(() -> {
                    // A one-element list, so only the joining user's status is queried again.
                    getUsersStatus(strings);
                });
            } catch (JSONException e) {
                Log.d("TAG", "onEvent: " + e);
            }
        });

        // A leave needs no server lookup; every row for that user is marked offline directly.
        channel.bind("user-left", event -> {
            try {

                JSONObject object = new JSONObject(event.getData());
                String userId = object.getString("userId");

                new Handler(Looper.getMainLooper()).post(() -> {
                    setUserOffline(userId);
                });

            } catch (JSONException e) {
                Log.d("TAG", "onEvent: " + e);
            }
        });


        return v;
    }

    /**
     * Compares ids as integers, so "7" and "07" match, and a non-numeric id on either side throws
     * NumberFormatException out of this method. Each matching row is replaced by a copy with the
     * online flag false that keeps its id, title, name, picture and unread count. The adapter is
     * notified once, after the whole scan.
     */
    private void setUserOffline(String userId) {

        for (int i = 0; i < persons.size(); i++) {
            String title = persons.get(i).tvTitle;
            int uId = Integer.parseInt(persons.get(i).userId);
            String usersId = persons.get(i).id;
            String userName = persons.get(i).tvName;
            String profilePic = persons.get(i).profilePic;
            String unreadCount = persons.get(i).unreadMsg;

            if (uId == Integer.parseInt(userId)) {

                ActiveWorkstreamGetSet data = new ActiveWorkstreamGetSet(usersId, String.valueOf(uId), title, userName, profilePic, unreadCount, false);
                persons.set(i, data);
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
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        // Disconnecting here stops event delivery for the destroyed view, and nulling the field
        // makes a repeat call skip this block.
        if (pusher != null) {
            pusher.disconnect();
            pusher = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @SuppressLint("SetTextI18n")
    public void apiResult(int pageNumber, String status, final Boolean isRefresh, final Boolean listClear) {

        // The progress dialog is shown only while the host activity is not finishing and the
        // dialog is not already visible.
        if (!requireActivity().isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.setMessage("Please wait...");
                dialog.setCancelable(true);
                dialog.show();
            }
        }
        String url = tlConstants.workstreamlist;
        HashMap<String, String> param = new HashMap<>();
        final HashMap<String, String> header=new HashMap<>();
        // The access token is taken from the stored login details and sent as the authorization
        // header.
        String token = new DatabaseHandler(getActivity()).getUserLoginAuthDetails().get("accesstoken");
        header.put("authorization",token);
        param.put("page", String.valueOf(pageNumber));
        param.put("status", status);
        Log.d("Request Params", param.toString());

        tlapi.makeAPIcallWithHeaders(result -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            int responseStatus;

            try {

                JSONObject jsonObject = new JSONObject(result);
                responseStatus = jsonObject.getInt("status");


                if (responseStatus == 1) {
                    Log.d("APIHIT", result);


                    if (listClear)
                        persons.clear();
                    if (isRefresh)
                        persons.clear();


                    JSONObject details = jsonObject.getJSONObject("workstreams");
                    JSONArray dataArray = details.getJSONArray("data");
                    rv.setVisibility(View.VISIBLE);
                    tvMessage.setVisibility(View.GONE);

                    // An empty page hides the list and shows the message, even when persons still
                    // holds rows from an earlier call.
                    if (dataArray.length() < 1) {
                        rv.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText("No workstreams to display");
                    }

                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject dataAr = dataArray.getJSONObject(i);
                        JSONObject type = dataAr.getJSONObject("type");
                        JSONObject user = dataAr.getJSONObject("user");
                        String title = type.getString("title");

                        String name = user.getString("shortName");
                        String image_url = user.getString("picturename");
                        String user_id = user.getString("id");
                        // work_id ends up holding the id of the last row parsed.
                        work_id = dataAr.getString("id");

                        usersId.add(user_id);

                        // New rows start with unread count "0" and offline; getUsersStatus sets
                        // the flag afterwards.
                        persons.add(new ActiveWorkstreamGetSet(work_id, user_id, title, name, image_url, "0", false));

                    }

                    notifyAdapter();
                    getUsersStatus(usersId);

                    if (isRefresh)
                        swipeRefreshLayout.setRefreshing(false);


                } else {
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // Any exception while parsing is logged and dropped, and the spinner and page
                // counter below are still updated.
                Log.d("WorkJSONException", e.toString());

            }
            if (isRefresh)
                swipeRefreshLayout.setRefreshing(false);
            // Example: a stored 1 becomes 2 and is saved; the next reply saves 3 unless a refresh
            // has reset it to 1 first.
            this.pageNumber = settings.getInt("work_page_number", 1) + 1;
            editor.putInt("work_page_number", this.pageNumber);
            editor.commit();
        }, url, param,header);

    }

    /**
     * Sends the ids as a JSON array and expects a JSON array of online ids back. Each online id is
     * compared numerically with every row: matching rows get online true, and the others keep
     * their current flag, so this lookup never turns a row offline. Example: for rows of users 12
     * and 40 and the reply ["40"], user 40 is marked online and user 12 is unchanged. The adapter
     * is notified once for each id in the reply.
     */
    private void getUsersStatus(ArrayList<String> userId) {

        JSONArray jsonArray = new JSONArray(userId);

        tlapi.makeAPICallforOnlineUsers(result -> {
            try {
                JSONArray jsonArray1 = new JSONArray(result);

                for (int i = 0; i < jsonArray1.length(); i++) {
                    int onlinUserId = Integer.parseInt(jsonArray1.getString(i));

                    for (int j = 0; j < persons.size(); j++) {
                        String title = persons.get(j).tvTitle;
                        int uId = Integer.parseInt(persons.get(j).userId);
                        String usersId = persons.get(j).id;
                        String userName = persons.get(j).tvName;
                        String profilePic = persons.get(j).profilePic;
                        String unreadCount = persons.get(j).unreadMsg;
                        Boolean online = persons.get(j).isOnline;

                        if (onlinUserId == uId) {

                            ActiveWorkstreamGetSet data = new ActiveWorkstreamGetSet(usersId, String.valueOf(uId), title, userName, profilePic, unreadCount, true);
                            persons.set(j, data);

                        } else {
                            ActiveWorkstreamGetSet data = new ActiveWorkstreamGetSet(usersId, String.valueOf(uId), title, userName, profilePic, unreadCount, online);
                            persons.set(j, data);
                        }
                    }
                    notifyAdapter();
                }

            } catch (JSONException e) {
                Log.d("TAG", "JSON Error: " + e);
            }
        }, jsonArray);

        Log.d("TAG", "online users onSuccess: " + jsonArray);
    }


}
