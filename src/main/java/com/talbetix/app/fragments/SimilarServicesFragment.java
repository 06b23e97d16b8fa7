/*
 * Lists services from one category, whose id comes from the "cat_id" fragment argument. Setup in
 * onCreateView covers the helpers, a Google Analytics screen view, a redirect to WalkThrough when
 * no login is stored, and the RecyclerView with its layout manager. While the shared persons list
 * is empty, onResume starts getList and then attaches the adapter. getList posts the category with
 * the access token, converts each returned service into a ServiceGetSet, and refreshes the
 * adapter. The item-touch listener methods do nothing beyond a discarded child lookup.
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
import com.talbetix.app.adapters.ServiceListRVAdapter;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.ServiceGetSet;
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

public class SimilarServicesFragment extends Fragment implements RecyclerView.OnItemTouchListener {

    private RecyclerView rv;
    TextView dataValidate;
    LinearLayoutManager llm;
    private List<ServiceGetSet> persons;
    ServiceListRVAdapter adapter;
    String id;
    TLAPI tlapi;
    TLConstants tlConstants;
    ProgressDialog dialog;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    DatabaseHandler databaseHandler;
    String SCREEN_NAME = "Service List";

    @SuppressLint("CommitPrefEdits")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_similar_service_list, container, false);
        rv = view.findViewById(R.id.rvServices);
        // getString returns null when "cat_id" is missing, and that null is then put into the
        // category parameter.
        id = getArguments().getString("cat_id");
        dataValidate = view.findViewById(R.id.dataValidate);
        tlapi = new TLAPI(requireActivity().getApplicationContext());
        tlConstants = new TLConstants(requireActivity().getApplicationContext());
        settings = requireActivity().getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        dialog = new ProgressDialog(requireActivity());
        databaseHandler = new DatabaseHandler(requireActivity().getApplicationContext());

        //Google analytics
        Tracker mTracker = ((TLApplication) requireActivity().getApplication()).getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // FOREGROUND STATE
        boolean isForegound = new AppForegroundCheck().isAppOnForeground(requireActivity());
        // Locally queued analytics hits are dispatched right away only when the app is found to be
        // in the foreground.
        if (isForegound) {
            GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits();
        }


        int rowCountLoginAuth = databaseHandler.getRowCountLoginAuth();
        // When no login row is stored, a toast is shown, WalkThrough is started and this activity
        // is finished, yet the method carries on and still returns the view.
        if (rowCountLoginAuth <= 0) {

            Toast.makeText(requireActivity().getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(requireActivity().getApplicationContext(), WalkThrough.class);
            startActivity(intent);
            requireActivity().finish();
            requireActivity().overridePendingTransition(R.anim.slide_from_right_in_set, R.anim.slide_from_left_out_set);
        }


        persons = new ArrayList<>();
        rv.setHasFixedSize(true);
        llm = new LinearLayoutManager(requireActivity().getApplicationContext());
        rv.setLayoutManager(llm);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request is sent first and the adapter attached right after it. notifyAdapter in the
        // response callback relies on adapter being set by the time the response is handled.
        if (persons.size() <= 0) {
            getList();
            initializeAdapter();
        }
    }

    @SuppressLint("DefaultLocale")
    private void getList() {
        dialog.setMessage("Please wait...");
        dialog.show();
        String URL = tlConstants.serviceList;
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        DatabaseHandler db = new DatabaseHandler(requireActivity().getApplicationContext());
        HashMap<String, String> user = db.getUserLoginAuthDetails();
        headers.put("authorization", user.get("accesstoken"));
        // The category id is the only request parameter; the access token is sent as a header.
        params.put("category", id);
        Log.d("ServiceList","Service List : "+params);
        tlapi.makeAPIcallWithHeaders(success -> {
            Log.d("RESULT", success);
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(success);
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    JSONObject services = jsonObject.getJSONObject("services");
                    JSONArray servicesJSONArray = services.getJSONArray("data");
                    for (int i = 0; i < servicesJSONArray.length(); i++) {
                        JSONObject data = servicesJSONArray.getJSONObject(i);
                        // A non-numeric id throws JSONException, so the remaining services in the
                        // response are skipped.
                        String serviceId = String.valueOf(data.getInt("id"));
                        String serviceTitle = data.getString("title");
                        String featureString = data.getString("featured");
                        // The sold count gets a suffix, so "5" is shown as "5 Sold".
                        String totalSold = data.getString("total_sold") + " Sold";
                        // avgrating defaults to 0 and is rounded to one decimal in the default
                        // locale: 4.0 gives "4.0" and 2.34 gives "2.3".
                        String avgRating = String.format("%.1f",data.optDouble("avgrating", 0));
                        String startingPrice = data.getString("price");
                        String discount;
                        // A discount object yields its percent followed by "% OFF", for example
                        // "15% OFF"; null or absent yields an empty string.
                        if (!data.isNull("activediscount")) {
                            JSONObject activediscount = data.getJSONObject("activediscount");
                            discount = activediscount.getString("percent") + "% OFF";
                        } else {
                            discount = "";
                        }
                        // An absent "image" key throws JSONException at this get and stops the
                        // loop; an explicit JSON null is logged as "null" and handled below.
                        Log.d("JSON Null Check", data.get("image").toString());
                        String imageUrl;
                        if (!data.isNull("image")) {
                            JSONObject image = data.getJSONObject("image");
                            // The medium-size link is used; services whose image is null get a
                            // null URL.
                            imageUrl = image.getString("link_medium");
                        } else {
                            imageUrl = null;
                        }
                        // The currency code is read again for every service and turned into a
                        // symbol, giving text such as symbol, a space, then the price.
                        String currency = settings.getString("currency","");
                        currency = tlConstants.currencySymbol(currency);
                        String displayPriceMobile = currency + " " + startingPrice;
                        persons.add(new ServiceGetSet(serviceTitle, totalSold, avgRating, displayPriceMobile, imageUrl,serviceId,discount,featureString));
                    }
                    // Only a successful response with an empty data array shows the empty message;
                    // other statuses change nothing on screen.
                    if(persons.size() <= 0)
                        dataValidate.setVisibility(View.VISIBLE);
                    else
                        dataValidate.setVisibility(View.GONE);

                    Log.d("Person Length", "" + persons.size());
                    notifyAdapter();
                }
            } catch (JSONException e) {
                // A JSON error is only logged; rows added before it remain in persons but are not
                // shown until the adapter is next refreshed.
                Log.d("Exception", e.toString());
            }
        }, URL, params, headers);
    }

    private void initializeAdapter() {
        adapter = new ServiceListRVAdapter(persons);
        rv.setAdapter(adapter);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
        // The child under the touch point is looked up but unused, and returning false never
        // intercepts the gesture.
        recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }
}
