/*
 * Shows a paged list of all workstreams, with no status filter. onCreateView sets up the
 * RecyclerView, a scroll listener and a tap handler, then requests page 1 into persons, the list
 * the RVAllWorkstream adapter also holds. Each getList call sends the access token and page to the
 * workstream list endpoint. Its callback appends the parsed rows, re-enables paging and advances
 * pageNumber. Scrolling to the bottom while loading is true fetches the next page, and tapping a
 * row stores its id under "work_id" and opens WorkstreamChat.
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
 * Implements OnItemTouchListener itself, while onCreateView registers a WorkstreamChat instance as
 * the list's touch listener.
 */
public class AllWorkstreamFragment extends Fragment implements RecyclerView.OnItemTouchListener {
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
     * True means a bottom scroll may start a request. It is cleared when a request starts and
     * restored only after a successful parse.
     */
    private boolean loading = true;
    /**
     * pageNumber is the next page to request and starts at 1; the other three record the latest
     * scroll measurements.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount, pageNumber = 1;
    LinearLayoutManager llm;
    private OnItemClickListener mListener;
    GestureDetector mGestureDetector;
    /**
     * Each parsed row overwrites this field, leaving the last row's id of the most recent page.
     */
    String work_id;

    RVAllWorkstream adapter;
    /**
     * Rows are parsed into the same ActiveWorkstreamGetSet holder the active list uses. This list
     * object is shared with the adapter.
     */
    private List<ActiveWorkstreamGetSet> persons;

    public AllWorkstreamFragment() {

    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View childView = recyclerView.findChildViewUnder(motionEvent.getX() , motionEvent.getY());
        // A click is reported only when a row lies under the touch, a listener is set and the
        // gesture detector accepts the event.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(motionEvent)) {
            mListener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
        }
        // Returning false lets the RecyclerView keep handling the touch.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the active-workstream layout, which needs views with ids rv and tvMessage.
        View view = inflater.inflate(R.layout.fragment_current_workstream, container,false);

        rv=view.findViewById(R.id.rv);
        tvMessage=view.findViewById(R.id.tvMessage);
        tlConstants=new TLConstants(getActivity());
        tlapi=new TLAPI(getActivity());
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
                // Ignores scrolls that do not move down, since only those can reach the end of the
                // list.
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
                        // For example, with 4 visible children, first visible position 16 and 20
                        // items, 4 + 16 >= 20, so the next page is requested.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            Log.v("...", "Scrolling");
                            // Cleared first so that repeated scroll events do not request the same
                            // page twice.
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            String st_page=String.valueOf(pageNumber);
                            getList(st_page);
                        }
                    }
                }
            }
        });

        // The touch listener maps a tap to the adapter position of the row under it.
        rv.addOnItemTouchListener(new WorkstreamChat(getContext(), new WorkstreamChat.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes persons directly, as the adapter shows this list in order.
                editor.putString("work_id",persons.get(position).id);
                // apply writes in the background, unlike the active list's commit; the in-memory
                // preferences still see the value at once.
                editor.apply();
                Intent intent=new Intent(getActivity(),WorkstreamChat.class);
                getActivity().overridePendingTransition(R.anim.push_down_in, R.anim.scale_out);
                startActivity(intent);
            }
        }));
        // Creates persons and starts the page 1 request before the adapter wraps the list.
        initializeData();
        initializeAdapter();


        return view;
    }

    private void initializeData(){
        persons = new ArrayList<>();
        // pageNumber is still 1 here, so the first successful response moves it to 2 and the first
        // bottom scroll requests page 2.
        getList("1");
    }

    private void initializeAdapter(){
        adapter = new RVAllWorkstream(persons);
        rv.setAdapter(adapter);
    }

    private void notifyAdapter(){
        adapter.notifyDataSetChanged();
    }

    private void getList(String pageNo) {
        // Each request shows a new blocking progress dialog until the callback dismisses it.
        dialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);

        String REQUEST_URL=tlConstants.workstreamlist;

        HashMap<String, String> params = new HashMap<>();
        DatabaseHandler db = new DatabaseHandler(getActivity());
        HashMap<String, String> userDetails = db.getUserLoginAuthDetails();
        databaseUserMap = db.getUserBasicDetails();

        params.put("access_token",userDetails.get("accesstoken"));
        // No filter key is sent, so the server decides which workstreams the list includes.
        params.put("page",pageNo);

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
                    // Only status 1 is parsed as rows; anything else shows the server's message.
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
                            // The date text from the server is displayed with " ago" appended.
                            String tvTime=jsonObject.getString("date") + " ago";
                            work_id=jsonObject.getString("id");

                            Log.d("Name from JSON", tvName);

                            persons.add(new ActiveWorkstreamGetSet(work_id, tvStatus, statusColor, tvTitle, tvName, tvCountry, tvTime, ivFlag, profilePic));
                        }
                        Log.d("Person Length", ""+persons.size());
                        // Paging reopens and the page counter advances only after a full page has
                        // been appended.
                        loading = true;
                        pageNumber++;
                        notifyAdapter();
                    } else {
                        Log.d("Status", ""+object.getInt("status"));
                        // The list is hidden in favour of the message, and because loading stays
                        // false, no further pages are requested.
                        rv.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText(object.getString("message"));
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged, leaving loading false and the adapter not
                    // notified of any rows added before the failure.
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
