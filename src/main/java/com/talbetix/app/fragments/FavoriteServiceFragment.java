/*
 * Lists the user's favourite services. onCreateView sets up an empty list and its adapter, then
 * sends an authorised request for "favouriteservices", and the response callback fills the list
 * and refreshes the adapter. When the server returns no entries, a tappable no-data text appears;
 * tapping it sets a "no_data_service" flag and opens the service list. onResume sets that flag
 * back to "0".
 */
package com.talbetix.app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.adapters.ServiceListRVAdapter;
import com.talbetix.app.models.ServiceGetSet;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class FavoriteServiceFragment extends Fragment {


    private RecyclerView favoriteServiceRecycler;
    /**
     * Backing list for the adapter. It starts empty and grows only inside the response callback.
     */
    private List<ServiceGetSet> persons;
    TLAPI tlapi;
    TLConstants tlConstants;
    ServiceListRVAdapter adapter;
    DatabaseHandler databaseHandler;
    private TextView noDataTxt;

    public FavoriteServiceFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_favorite_service, container, false);
        initViews(view);

        tlapi= new TLAPI(requireActivity());
        tlConstants=new TLConstants(requireActivity());
        databaseHandler=new DatabaseHandler(requireActivity());

        persons = new ArrayList<>();
        LinearLayoutManager llm = new LinearLayoutManager(requireActivity());
        favoriteServiceRecycler.setLayoutManager(llm);
        favoriteServiceRecycler.setHasFixedSize(true);
        // The adapter is attached before the request is sent, so the list shows empty until the
        // callback calls notifyAdapter.
        initAdapter();
        initData();

        noDataTxt.setOnClickListener(view1 -> {
            browseServices();
        });
        return view;
    }


    private void browseServices() {
        SharedPreferences settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Tells the service list it was opened from this empty state. onResume resets the flag to
        // "0", so it stays "1" only until this fragment resumes again.
        editor.putString("no_data_service","1");
        editor.apply();
        ((MainActivity)requireActivity()).gotoServiceList();
    }


    private void initData() {
        String url = tlConstants.favoriteList;
        Map<String,String> params = new HashMap<>();
        Map<String,String> headers = new HashMap<>();

        // The access token from the stored login details is sent in the "authorization" header.
        headers.put("authorization",databaseHandler.getUserLoginAuthDetails().get("accesstoken"));

        params.put("favouritetype","favouriteservices");

        tlapi.makeAPIcallWithHeaders((result)->{
            try {
                Log.d("FAVORITE_SERVICE","Result : "+ result);
                JSONObject jObject = new JSONObject(result);
                int status = jObject.getInt("status");
                // Any status other than 1 leaves both the list and the no-data text untouched.
                if(status==1){
                    JSONObject myfavourite = jObject.getJSONObject("myfavourite");
                    JSONArray data=myfavourite.getJSONArray("data");
                    int dataLength=data.length();
                    if(dataLength==0) {
                        noDataTxt.setVisibility(View.VISIBLE);
                    }else {
                        for(int i=0;i<dataLength;++i){
                            JSONObject currentObj=data.getJSONObject(i);
                            String service_title = currentObj.getString("title");
                            String service_id = currentObj.getString("id");
                            String service_sold = currentObj.getString("total_sold");
                            String currency=currentObj.getString("currency");
                            // Price text is the symbol from currencySymbol, a space, then the raw
                            // price; for example, a symbol "X" with price "25" gives "X 25".
                            String service_price = tlConstants.currencySymbol(currency) +" "+currentObj.getString("price");
                            String service_rate = currentObj.getString("avgrating");
                            JSONObject service_image = currentObj.getJSONObject("image");
                            String service_desc_url = service_image.getString("link_small");
                            persons.add( new ServiceGetSet(service_title, service_sold, service_rate, service_price, service_desc_url, service_id,"","0"));
                        }
                    }
                    // Runs for both empty and non-empty results. If a JSONException stops the loop
                    // part way, rows already added stay in persons but this refresh is skipped.
                    notifyAdapter();
                }
            }catch (JSONException je){
                Log.d("FAVORITE_SERVICE","Exception : "+je);
            }
        },url,params,headers);
    }

    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        adapter = new ServiceListRVAdapter(persons);
        favoriteServiceRecycler.setAdapter(adapter);
    }


    private void initViews(View view) {
        favoriteServiceRecycler=view.findViewById(R.id.favoriteServiceRecycler);
        noDataTxt=view.findViewById(R.id.noDataTxt);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag on each resume keeps a later, unrelated visit to the service list from
        // seeing "1".
        SharedPreferences settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("no_data_service","0");
        editor.apply();
    }
}
