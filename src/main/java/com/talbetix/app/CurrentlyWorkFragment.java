/*
 * Shows a paged list of workstreams filtered to those currently being worked on, fetched from the
 * server and extended as the user scrolls down. onCreateView wires the views, the scroll listener
 * and the row-tap handler, then loads page 1. getList's callback appends rows to the persons list
 * that the adapter also holds, and then advances pageNumber. The loading flag and pageNumber are
 * shared by the scroll listener and that callback, so only one further page is requested until a
 * status-1 response re-enables paging. A tapped row stores its id in shared preferences before the
 * chat screen opens, while a non-1 status hands the screen over to the Active tab.
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

public class CurrentlyWorkFragment extends Fragment implements RecyclerView.OnItemTouchListener {

    /**
     * This Fragment Handles Currently Working section on Active Workstream Page of Talbetix Android Application
     */

    GestureDetector mGestureDetector;
    private OnItemClickListener mListener;
    private RecyclerView rv;
    /**
     * Rows shown on screen. The adapter is built around this same list object, so getList appends
     * here and calls notifyAdapter instead of replacing the list.
     */
    private List<ActiveWorkstreamGetSet> persons;
    RVActiveWorkstream adapter;
    ProgressDialog dialog;
    SharedPreferences settings;
    String work_id;
    TLConstants tlConstants;
    TLAPI tlapi;
    HashMap<String, String> databaseUserMap;
    DatabaseHandler databaseHandler;
    TextView tvMessage;
    SharedPreferences.Editor editor;
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * True while a further page may be requested. The scroll listener clears it before calling
     * getList, and only a status-1 response sets it again, so a fast scroll cannot send several
     * requests for the same page.
     */
    private boolean loading = true;
    LinearLayoutManager llm;
    /**
     * Next page the scroll listener asks for. It starts at 1 and grows by one per status-1
     * response; because the first load also asks for "1", the first scroll-triggered request after
     * it succeeds is page 2.
     */
    int pageNumber = 1;

    public interface OnItemClickListener {

        public void onItemClick(View view, int position);
    }

    public CurrentlyWorkFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_currently_work, container, false);
        rv = (RecyclerView)rootView.findViewById(R.id.rvWorkstream);
        tvMessage = (TextView) rootView.findViewById(R.id.tvMessage);
        tlapi = new TLAPI(getActivity());
        tlConstants = new TLConstants(getActivity());
        settings = getActivity().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(getActivity());
        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                super.onScrolled(recyclerView, dx, dy);
                // Upward and purely horizontal scrolls (dy <= 0) never trigger a load.
                if(dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();

                    Log.d("Visible Item Count", visibleItemCount + "");
                    Log.d("Total Item Count", totalItemCount + "");
                    Log.d("Past Item Count", pastVisiblesItems + "");

                    if (loading)
                    {
                        // The last loaded row is on screen. For example, with 6 rows visible, the
                        // first at position 14 and 20 loaded, 6 + 14 = 20 >= 20, so the next page
                        // is fetched; with the first row at 13, the sum is 19 and nothing happens.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            Log.v("...", "Scrolling");
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            String page = String.valueOf(pageNumber);
                            getList(page);
                        }
                    }
                }
            }
        });
        // The tap position is used directly as an index into persons, the list the adapter was
        // built on.
        rv.addOnItemTouchListener(new WorkstreamChat(getContext(), new WorkstreamChat.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // WorkstreamChat reads the id from "PREF_TALBETIX". commit() writes
                // synchronously, so the id is stored before the activity starts.
                editor.putString("work_id", persons.get(position).id);
                editor.commit();
                Intent intent = new Intent(getActivity(), WorkstreamChat.class);
                getActivity().overridePendingTransition(R.anim.abc_popup_enter, R.anim.abc_fade_out);
                startActivity(intent);
            }
        }));
        // initializeData must run first: it creates persons so that initializeAdapter wraps that
        // list and the getList callback appends into the same object.
        initializeData();
        initializeAdapter();
        return rootView;
    }
    private void initializeData(){
        // A new list is made each time the view is created, so rows from an earlier view are not
        // carried over.
        persons = new ArrayList<>();
        getList("1");
    }

    private void initializeAdapter(){
        adapter = new RVActiveWorkstream(persons);
        rv.setAdapter(adapter);
    }

    private void notifyAdapter()
    {
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // A click is reported only when a row lies under the touch point and both the listener and
        // the gesture detector accept the event.
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        // Returning false never claims the gesture, so the RecyclerView keeps scrolling and other
        // item listeners still receive the touch.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }




    /**
     * Shows a non-cancellable progress dialog, then fetches one page filtered to
     * "currently_working" with the stored access token. On status 1 it appends rows, re-enables
     * paging and advances pageNumber. Any other status, while the fragment is still attached,
     * hides the list, shows the server message and switches the host to the Active tab.
     */
    private void getList(String page){
        // Indeterminate dialog with an empty title. The field keeps only the most recent dialog,
        // and that is the one the callback dismisses.
        dialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);
        String url = tlConstants.workstreamlist;
        HashMap<String , String > params = new HashMap<>();
        DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
        final HashMap<String, String> databaseLoginAuthMap = databaseHandler.getUserLoginAuthDetails();
        databaseUserMap = databaseHandler.getUserBasicDetails();
        // The token is read from the login auth map under "accesstoken" and sent to the server as
        // "access_token".
        params.put("access_token", databaseLoginAuthMap.get("accesstoken"));
        params.put("page", page);
        params.put("filter", "currently_working");
        Log.d("Request Params", "page=" + page + ", filter=currently_working");
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                // The dialog is dismissed before parsing, so it closes even when the response
                // fails to parse and the catch below runs.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject completeObj = new JSONObject(result);
                    int status = completeObj.getInt("status");
                    if (status == 1) {
                        JSONObject workstreams = completeObj.getJSONObject("workstreams");
                        JSONArray arWorkstream = workstreams.getJSONArray("data");
                        // Each item of workstreams.data becomes one row. A missing key throws
                        // JSONException and stops the loop; rows added before it stay in persons,
                        // but loading and pageNumber are then left unchanged.
                        for (int i = 0; i < arWorkstream.length(); i++) {
                            JSONObject obj = arWorkstream.getJSONObject(i);
                            JSONObject jsonstatus = obj.getJSONObject("status");
                            String title = obj.getString("title");
                            String tvstatustitle = jsonstatus.getString("value");
                            String viewstatuscolor = jsonstatus.getString("color");
                            String name = obj.getString("fname");
                            String avatar = obj.getString("picturename");
                            String country = obj.getString("countryname");
                            String flag = obj.getString("flag");
                            // A " ago" suffix is appended to the server's date text, so "3 days"
                            // becomes "3 days ago".
                            String time = obj.getString("date") + " ago";
                            // This field is overwritten on every row and holds the last row's id
                            // after the loop; each row keeps its own id in its
                            // ActiveWorkstreamGetSet.
                            work_id = obj.getString("id");
                            Log.d("Name from JSON", name);
                            persons.add(new ActiveWorkstreamGetSet(work_id, tvstatustitle, viewstatuscolor, title, name, country, time, flag, avatar));
                        }
                        Log.d("Person Length", persons.size() + "");
                        // Paging is re-enabled only after this page's rows are in the list, and
                        // the adapter is refreshed last.
                        loading = true;
                        pageNumber = pageNumber + 1;
                        notifyAdapter();
                    }else if (isAdded()){
                        rv.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText(completeObj.getString("message"));
                        // These title views are looked up in the host activity, not in this
                        // fragment's layout. Active is styled accent and bold, the other two dull
                        // and normal, to match the tab being shown.
                        TextView currently_working = (TextView) getActivity().findViewById(R.id.title_currently_working);
                        TextView active = (TextView) getActivity().findViewById(R.id.title_active);
                        TextView ended = (TextView) getActivity().findViewById(R.id.title_ended);
                        currently_working.setTextColor(getResources().getColor(R.color.title_dullwhite));
                        currently_working.setTypeface(null, Typeface.NORMAL);
                        active.setTextColor(getResources().getColor(R.color.colorAccent));
                        active.setTypeface(null, Typeface.BOLD);
                        ended.setTextColor(getResources().getColor(R.color.title_dullwhite));
                        ended.setTypeface(null, Typeface.NORMAL);

                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        ActiveWorkstreamFragment activeWorkstreamFragment = new ActiveWorkstreamFragment();
                        // add, not replace, so the Active fragment is placed on top of whatever
                        // R.id.container already holds.
                        fragmentTransaction.add(R.id.container, activeWorkstreamFragment);
                        // Unlike commit(), this does not throw if the host has already saved its
                        // state; the change may then be lost when the host is recreated.
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                } catch (JSONException e) {
                    // Parse failures are only logged. The dialog is already gone and the list
                    // keeps its current rows.
                    Log.d("Exception", e.toString());
                }

            }
        }, url, params);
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
