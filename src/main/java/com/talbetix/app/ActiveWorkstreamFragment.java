/*
 * Shows a paged list of active workstreams. onCreateView wires up the RecyclerView, a scroll
 * listener and a tap handler, then requests page 1 into persons, the list that the
 * RVActiveWorkstream adapter also holds. Each getList call sends the access token, the page and an
 * "active" filter to the workstream list endpoint. Its callback appends the parsed rows to
 * persons, re-enables paging and advances pageNumber. Scrolling to the bottom while loading is
 * true requests the next page, and tapping a row stores its id under "work_id" before
 * WorkstreamChat opens.
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself an OnItemTouchListener, but onCreateView registers a WorkstreamChat
 * instance as the list's touch listener.
 */
public class ActiveWorkstreamFragment extends Fragment implements RecyclerView.OnItemTouchListener {
    private RecyclerView rv;
    TextView tvMessage;
    TLAPI tlapi;
    TLConstants tlConstants;
    ProgressDialog dialog;
    SharedPreferences.Editor editor;
    DatabaseHandler databaseHandler;
    HashMap<String, String> databaseUserMap;
    SharedPreferences settings;
    /**
     * Paging gate: true lets the next bottom-of-list scroll start a request. It is cleared when a
     * request starts and set again only after a page parses successfully.
     */
    private boolean loading = true;
    /**
     * pageNumber is the next page to ask for; it starts at 1 and grows by one per parsed page. The
     * other three hold the latest scroll measurements.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount, pageNumber = 1;
    LinearLayoutManager llm;
    private OnItemClickListener mListener;
    GestureDetector mGestureDetector;
    /**
     * Overwritten for every parsed row, so after a page it holds the id of that page's last row.
     */
    String work_id;

    RVActiveWorkstream adapter;
    /**
     * The adapter receives this same list object, so appended rows appear after
     * notifyDataSetChanged without building a new adapter.
     */
    private List<ActiveWorkstreamGetSet> persons;

    public ActiveWorkstreamFragment() {
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Reports the row under the touch only when a listener is set and the gesture detector
        // accepts the event.
        View childView = recyclerView.findChildViewUnder(motionEvent.getX() , motionEvent.getY());
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(motionEvent)) {
            mListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
        }
        // Returning false leaves the touch to the RecyclerView and its rows.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_current_workstream, container,false);

        rv=view.findViewById(R.id.rv);
        tvMessage=view.findViewById(R.id.tvMessage);
        tlapi=new TLAPI(getActivity());
        tlConstants=new TLConstants(getActivity());
        settings = getActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor=settings.edit();
        databaseHandler = new DatabaseHandler(getActivity());

        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can reach the end of the list, so upward or idle scroll
                // events are ignored.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    Log.d("Visible Item Count", ""+visibleItemCount);
                    Log.d("Total Item Count", ""+totalItemCount);
                    Log.d("Past Item Count", ""+pastVisiblesItems);

                    if (loading)
                    {
                        // This fires when the last item is on screen. With 5 visible children,
                        // first visible position 15 and 20 items, 5 + 15 >= 20, so page pageNumber
                        // is requested.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            Log.v("...", "Scrolling");
                            // Cleared before the request so that later scroll events in the same
                            // fling do not start duplicate requests for the same page.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            String st_page=String.valueOf(pageNumber);
                            getList(st_page);
                        }
                    }
                }
            }
        });

        // The WorkstreamChat touch listener turns taps into clicks and calls back with the adapter
        // position of the tapped row.
        rv.addOnItemTouchListener(new WorkstreamChat(getContext(), new WorkstreamChat.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes persons directly because the adapter draws that same list
                // in the same order.
                editor.putString("work_id",persons.get(position).id);
                // commit writes synchronously, so the id is stored before the next activity
                // starts.
                editor.commit();
                Intent intent=new Intent(getActivity(),WorkstreamChat.class);
                getActivity().overridePendingTransition(R.anim.push_down_in, R.anim.scale_out);
                startActivity(intent);
            }
        }));

        // persons must exist before the adapter is built around it, so initializeData runs first;
        // it also starts the page 1 request.
        initializeData();
        initializeAdapter();

        return view;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    private void initializeData(){
        persons = new ArrayList<>();
        // Page 1 is requested while pageNumber still reads 1. The first successful response moves
        // it to 2, so the next bottom scroll asks for page 2.
        getList("1");
    }

    private void initializeAdapter(){
        adapter = new RVActiveWorkstream(persons);
        rv.setAdapter(adapter);
    }

    private void notifyAdapter(){
        adapter.notifyDataSetChanged();
    }

    private void getList(String pageNo) {
        // Each request shows a new indeterminate dialog, which the callback dismisses.
        dialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);

        String REQUEST_URL=tlConstants.workstreamlist;

        HashMap<String, String> params = new HashMap<>();
        DatabaseHandler db = new DatabaseHandler(getActivity());
        HashMap<String, String> userDetails = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();

        // The access token comes from the login details stored in the local database, and the page
        // goes as a string.
        params.put("access_token",userDetails.get("accesstoken"));
        params.put("page",pageNo);
        // Limits the server list to active workstreams; the all-workstreams screen sends the same
        // request without this key.
        params.put("filter","active");

        Log.d("Request Params", params.keySet().toString());

        TLAPI.VolleyCallback callback = new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(result);
                    // Only status 1 counts as success; any other value replaces the list with the
                    // server's message.
                    if (object.getInt("status") == 1) {
                        JSONObject workstreams=object.getJSONObject("workstreams");
                        JSONArray data = workstreams.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = data.getJSONObject(i);
                            JSONObject status=jsonObject.getJSONObject("status");

                            String tvTitle=jsonObject.getString("title");
                            String tvStatus=status.getString("value");
                            String statusColor=status.getString("color");
                            String tvName=jsonObject.getString("fname");
                            String profilePic=jsonObject.getString("picturename");
                            String tvCountry=jsonObject.getString("countryname");
                            String ivFlag=jsonObject.getString("flag");
                            // The server's date text is shown with " ago" appended.
                            String tvTime=jsonObject.getString("date") + " ago";
                            work_id=jsonObject.getString("id");

                            persons.add(new ActiveWorkstreamGetSet(work_id, tvStatus, statusColor, tvTitle, tvName, tvCountry, tvTime, ivFlag, profilePic));

                        }
                        Log.d("Person Length", ""+persons.size());
                        // Paging is re-enabled and the counter advanced only here, so pageNumber
                        // always names the first page not yet received.
                        loading = true;
                        pageNumber++;
                        notifyAdapter();
                    } else {
                        // Hides the list and shows the message. loading stays false, so scrolling
                        // starts no further requests.
                        rv.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText(object.getString("message"));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged. Rows parsed before the bad entry stay
                    // in persons, but the adapter is not notified and loading stays false.
                    Log.d("Exception", e.toString());
                }
            }
        };
        tlapi.makeAPIcall(callback, REQUEST_URL,params);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
