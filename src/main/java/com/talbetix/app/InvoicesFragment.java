/*
 * Shows the signed-in user's invoices in a vertical RecyclerView, fetched page by page from the
 * invoices endpoint. onCreateView wires up the list and a scroll listener, sends one analytics
 * event, then requests page 1 through getList. Each successful response parses the invoice rows
 * into InvoicesGetSet items and appends them to persons. It then advances pageNumber and re-arms
 * the loading flag, which the scroll listener checks before it asks for the next page.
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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoicesFragment extends Fragment implements RecyclerView.OnItemTouchListener{

    /**
     * Rows for the adapter. getList only ever appends to this list, so earlier pages stay on
     * screen as new ones arrive.
     */
    private List<InvoicesGetSet> persons;
    private RecyclerView rv;
    ProgressDialog dialog;
    TLConstants tlConstants;
    TLAPI tlapi;
    HashMap<String, String> databaseUserMap;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    DatabaseHandler databaseHandler;
    TextView tvMessage;

    LinearLayoutManager llm;
    /**
     * Snapshot of the layout manager's counts, refreshed on each downward scroll and used to
     * decide when the end of the list is reached.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * True while a new page may be requested. The scroll listener clears it before calling
     * getList, so one scroll burst sends one request. Only a status 1 response sets it back, so
     * after a refused page or a parse error no further pages are requested.
     */
    private boolean loading = true;
    RVInvoices adapter;
    /**
     * Next page to ask for on scroll. The first request sends page 1 directly and its success
     * raises this to 2, so the first scroll-triggered request asks for page 2.
     */
    int pageNumber = 1;

    private Tracker mTracker;

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // A tap is reported only when a row lies under the touch point, a listener is set and the
        // gesture detector consumed the event. Returning false leaves the touch for the
        // RecyclerView to handle as usual.
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if(childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        return false;
    }

    GestureDetector mGestureDetector;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_pending, container, false);
        rv = (RecyclerView)rootView.findViewById(R.id.rv);
        tlapi = new TLAPI(getActivity());
        tlConstants = new TLConstants(getActivity());

        settings = getActivity().getSharedPreferences("PREF_TALBETIX", 0);
        editor = settings.edit();

        databaseHandler = new DatabaseHandler(getActivity());

        tvMessage = (TextView) rootView.findViewById(R.id.tv_message);

        // Row size does not depend on the content, which lets RecyclerView skip a full relayout
        // when rows are added.
        rv.setHasFixedSize(true);

        llm = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(llm);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                super.onScrolled(recyclerView, dx, dy);

                // Upward and horizontal scrolls never trigger loading.
                if(dy > 0) //check for scroll down
                {
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();
                    Log.d("Visible Item Count", visibleItemCount+"");
                    Log.d("Total Item Count", totalItemCount+"");
                    Log.d("Past Item Count", pastVisiblesItems+"");

                    if (loading)
                    {
                        // The last row is on screen when the first visible index plus the visible
                        // count reaches the total. For example, first visible 6 with 4 rows
                        // visible and 10 items gives 10 >= 10, so the next page is fetched.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            Log.v("...", "Scrolling");
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            String pageNum = pageNumber+"";
                            getList(pageNum);
                            //Do pagination.. i.e. fetch new data
                        }
                    }
                }
            }
        });

        // Records one viewed_invoices event under the payments category each time the view is
        // created.
        mTracker = ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("payments")
                .setLabel("viewed_invoices")
                .build());

        // persons must exist before any response arrives, since the callback appends to it. The
        // adapter is attached right after the first request is sent.
        initializeData();
        initializeAdapter();

        return rootView;
    }

    private void initializeData(){
        persons = new ArrayList<>();
        String pageNum = 1+"";
        getList(pageNum);
    }

    private void initializeAdapter(){
        adapter = new RVInvoices(persons);
        rv.setAdapter(adapter);
    }

    /**
     * Redraws the list after a page has been appended to persons.
     */
    private void notifyAdapter(){
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Requests one page of invoices for the stored access token and, on success, turns each entry
     * of invoices.data into a row. A modal progress dialog is shown for each request and dismissed
     * when the response arrives.
     */
    private void getList(final String page){

        dialog = ProgressDialog.show(getActivity(), "", "Please Wait...", true);

        String API = tlConstants.invoices;

        HashMap<String,String> hParam = new HashMap<String, String>();

        DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());

        // The access token is read from the local database on every call, so each page request
        // uses whatever token is stored at that moment.
        final HashMap<String, String> userLoginAuthDetails = databaseHandler.getUserLoginAuthDetails();
        databaseUserMap = databaseHandler.getUserBasicDetails();

        hParam.put("access_token", userLoginAuthDetails.get("accesstoken"));
        hParam.put("page", page);
        Log.d("Request Params", hParam.toString());

        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                dialog.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(result);

                    int status = jsonObject.getInt("status");

                    // Any status other than 1 falls through to the empty-state branch below.
                    if(status == 1){

                        JSONObject objInvoices = jsonObject.getJSONObject("invoices");
                        JSONArray objData = objInvoices.getJSONArray("data");


                        String tvStatus, tvDate, tvAmount, downloadLink;
                        for(int a=0; a<objData.length(); a++) {

                            JSONObject _jobj = objData.getJSONObject(a);

                            String date = _jobj.getString("created_at");
                            // The server's created_at value gets " ago" appended, so "3 days" is
                            // shown as "3 days ago".
                            tvDate = date+" ago";

                            String status_detail = _jobj.getString("detail");
                            tvStatus = status_detail;

                            String curr = _jobj.getString("currency");

                            String link = _jobj.getString("link");
                            downloadLink = link;

                            // The dollar sign is used for every currency except INR, which takes
                            // the R.string.Rs resource instead.
                            String curr_symbol = "$";

                            if(curr.trim().equalsIgnoreCase("INR")){
                                curr_symbol = rv.getContext().getResources().getString(R.string.Rs);
                            }

                            // The amount goes through a double, so a server value of "150" in USD
                            // is shown as "$150.0", and "99.5" in INR as the Rs symbol followed by
                            // "99.5".
                            double mnt = Double.parseDouble(_jobj.getString("amount"));
                            tvAmount = ""+mnt ;
                            tvAmount = curr_symbol + tvAmount;

                            persons.add(new InvoicesGetSet(tvStatus, tvDate, tvAmount, downloadLink));
                        }

                        Log.d("Person Length", persons.size()+"");

                        // Re-arming loading and advancing the page happen only here, so a refused
                        // or unparsable page never moves pageNumber forward.
                        loading = true;
                        pageNumber = pageNumber+1;

                        notifyAdapter();
                    }
                    else if (persons.isEmpty()) {
                        Log.d("Status", jsonObject.getInt("status")+"");
                        // Only a refused first page hides the list and shows the server's message.
                        // A later page's refusal keeps the rows already shown.
                        rv.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        tvMessage.setText(jsonObject.getString("message"));
                    }

                } catch (JSONException e) {
                    // A malformed response is only logged. loading stays false, so scrolling
                    // requests no more pages.
                    Log.d("Exception", e.toString());
                }
            }
        }, API, hParam);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
