/*
 * Shows the user's deposits as a paged list. Page 1 loads when the view is built, and the next
 * page is appended whenever a downward scroll reaches the last loaded row. getList sends the
 * stored access token and page number, and its callback formats each deposit into a DepositGetSet
 * appended to the persons list that the adapter also wraps. The scroll listener and the callback
 * share loading and pageNumber: the listener clears loading before a request, and only a status-1
 * response sets it again and advances the page.
 */
package com.talbetix.app;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class DepositFragment extends Fragment implements RecyclerView.OnItemTouchListener  {
    GestureDetector mGestureDetector;
    private DepositFragment.OnItemClickListener mListener;
    private RecyclerView rv;
    /**
     * The same list object the adapter wraps; rows are appended here and then the adapter is
     * notified.
     */
    private List<DepositGetSet> persons;
    RVDeposits adapter;
    ProgressDialog dialog;
    SharedPreferences.Editor editor;
    SharedPreferences settings;
    TLConstants tlConstants;
    TLAPI tlapi;
    HashMap<String, String> databaseUserMap;
    DatabaseHandler databaseHandler;
    TextView tvMessage;
    LinearLayoutManager llm;
    /**
     * Cleared while a page request is pending and set again only on status 1, so repeated scroll
     * events send one request at a time.
     */
    private boolean loading = true;
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Next page for scrolling. The first load asks for "1" explicitly, so the first
     * scroll-triggered request after it succeeds is "2".
     */
    int pageNumber = 1;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public DepositFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_deposits_withdrawals, container, false);
        rv = (RecyclerView)rootView.findViewById(R.id.rv);
        tlapi = new TLAPI(getActivity());
        tlConstants = new TLConstants(getActivity());
        settings = getActivity().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();
        databaseHandler = new DatabaseHandler(getActivity());
        tvMessage = (TextView) rootView.findViewById(R.id.tvMessage);
        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (dy > 0) check for the end of the list.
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
                        // True once the last loaded row is visible. For example, with 5 rows
                        // visible, the first at position 10 and 15 loaded, 5 + 10 = 15 >= 15
                        // triggers a fetch.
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
        // persons must exist before initializeAdapter so that the adapter and the callback share
        // one list.
        initializeData();
        initializeAdapter();
        return rootView;
    }

    private void initializeData(){
        persons = new ArrayList<>();
        getList("1");
    }
    private void initializeAdapter(){
        adapter = new RVDeposits(persons);
        rv.setAdapter(adapter);
    }

    private void notifyAdapter()
    {
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // A click is reported only when a row lies under the touch and both the listener and the
        // gesture detector accept it.
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        // Returning false leaves the gesture to the RecyclerView, so scrolling keeps working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }




    /**
     * Shows a progress dialog and fetches one deposits page with the stored access token. Unlike
     * the workstream list, a non-1 status only swaps the list for the server message, and only
     * while no rows have loaded; a later page's refusal keeps the rows shown.
     */
    private void getList(String page){
        // Indeterminate dialog with no title; the callback dismisses whichever dialog this field
        // holds last.
        dialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);
        String url = tlConstants.deposits;
        HashMap<String , String > params = new HashMap<>();
        DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
        final HashMap<String, String> databaseLoginAuthMap = databaseHandler.getUserLoginAuthDetails();
        databaseUserMap = databaseHandler.getUserBasicDetails();
        // The login auth map stores the token as "accesstoken"; the request sends it as
        // "access_token".
        params.put("access_token", databaseLoginAuthMap.get("accesstoken"));
        params.put("page", page);
        Log.d("Request Params", "page=" + page);
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                // The dialog is dismissed before parsing, so it closes even if the JSON below
                // fails.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {

                    JSONObject completeObj = new JSONObject(result);
                    int status = completeObj.getInt("status");
                    if(status == 1) {
                        JSONObject projects = completeObj.getJSONObject("deposits");
                        JSONArray arProjects = projects.getJSONArray("data");
                        // Each item of deposits.data becomes one row. A JSONException part-way
                        // leaves earlier rows in the list but skips the paging update below.
                        for (int i = 0; i < arProjects.length(); i++) {
                            JSONObject obj = arProjects.getJSONObject(i);
                            JSONObject date_obj = obj.getJSONObject("created_at");
                            String details = obj.getString("detail");
                            String currency = obj.getString("currency");
                            String amount = "";
                            // The currency is matched after trim and ignoring case, so " inr "
                            // also gets the rupee string resource. Any other code gets "$".
                            if (currency.trim().equalsIgnoreCase("INR")) {
                                amount += rv.getContext().getResources().getString(R.string.rupee);
                            } else {
                                amount += "$";
                            }
                            // The amount arrives as text and is rounded to a whole number, with
                            // halves rounding up. For example, "1499.5" becomes 1500, giving
                            // "$1500"; decimals are never shown.
                            Double temp_amount = Double.valueOf(Double.parseDouble(obj.getString("amount")));
                            amount += String.valueOf(Math.round(temp_amount));
                            String date = date_obj.getString("date");
                            // A " ago" suffix is appended to the server's relative time, so "2
                            // hours" becomes "2 hours ago".
                            String time = date_obj.getString("time_ago") + " ago";
                            String viewcolor = obj.getString("color");
                            // Constructor order matters: the detail text goes into the first slot.
                            persons.add(new DepositGetSet(details, date, time, amount, viewcolor));
                        }
                        Log.d("Person Length", persons.size() + "");
                        loading = true;
                        pageNumber = pageNumber + 1;
                        notifyAdapter();
                    }else if (persons.isEmpty()){
                        // The status is logged a second time, then the list is hidden behind the
                        // server's message.
                        Log.d("Status", completeObj.getInt("status") + "");
                        rv.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText(completeObj.getString("message"));
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged. Rows already shown remain, and loading stays
                    // false.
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
