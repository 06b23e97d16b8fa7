/*
 * Lists the user's favourite freelancers. It calls the same favourites endpoint as the service
 * list but asks for "favouriteusers", and turns each returned entry into a FreePerson row. The
 * adapter receives this fragment as its click listener, so a tap on a row's verified badge comes
 * back to onVerifiedBadgeClick, which opens a bottom sheet.
 */
package com.talbetix.app.fragments;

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
import com.talbetix.app.adapters.RVAdapter;
import com.talbetix.app.bottomsheet.VerifiedBottomSheet;
import com.talbetix.app.listeners.FreelancerClickListener;
import com.talbetix.app.models.FreePerson;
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
public class FavoriteUserFragment extends Fragment implements FreelancerClickListener {


    private RecyclerView favoriteUserRecycler;
    /**
     * Backing list handed to the adapter and filled only by the response callback.
     */
    private List<FreePerson> persons;
    private TLAPI tlapi;
    private TLConstants tlConstants;
    private RVAdapter adapter;
    private TextView noDataTxt;
    private DatabaseHandler databaseHandler;

    public FavoriteUserFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_favorite_user, container, false);

        initViews(view);

        tlapi= new TLAPI(requireActivity());
        tlConstants=new TLConstants(requireActivity());
        databaseHandler=new DatabaseHandler(requireActivity());

        persons = new ArrayList<>();
        LinearLayoutManager llm = new LinearLayoutManager(requireActivity());
        favoriteUserRecycler.setLayoutManager(llm);
        favoriteUserRecycler.setHasFixedSize(true);

        // The request is sent before the adapter is created, so the callback's notifyAdapter needs
        // adapter to be assigned by the time the response arrives.
        initializeData();


        initializeAdapter();

        return view;

    }

    private void initializeAdapter() {
        adapter = new RVAdapter(persons, this);
        favoriteUserRecycler.setAdapter(adapter);
    }

    private void initializeData(){
       String url=tlConstants.favoriteList;
       Map<String,String> params=new HashMap<>();
       Map<String,String> headers=new HashMap<>();

       // The access token from the stored login details is sent in the "authorization" header.
       headers.put("authorization",databaseHandler.getUserLoginAuthDetails().get("accesstoken"));

       params.put("favouritetype","favouriteusers");

       tlapi.makeAPIcallWithHeaders((result)->{
           try {
               JSONObject jObject=new JSONObject(result);
               Log.d("FAVORITE_USERS", "initializeData: "+result);
               int status=jObject.getInt("status");
               // Only status 1 is handled. Any other status, or a parse error, leaves noDataTxt as
               // laid out and skips the adapter refresh.
               if(status==1){

                   JSONObject myfavourite = jObject.getJSONObject("myfavourite");
                   JSONArray data=myfavourite.getJSONArray("data");
                   int dataLength=data.length();
                   if(dataLength==0){
                       noDataTxt.setVisibility(View.VISIBLE);
                   }else {
                       for(int i=0;i<dataLength;++i){
                           JSONObject dataObj=data.getJSONObject(i);

                           // userid and ratings are read as ints and isPro as a boolean. A missing
                           // key, or a value that cannot be read as that type, throws
                           // JSONException, which ends the loop and skips the refresh.
                           int userid=dataObj.getInt("userid");
                           String name=dataObj.getString("shortName");
                           String picturename=dataObj.getString("picturename");
                           String country=dataObj.getString("country");
                           String flag=dataObj.getString("flag");
                           String headline=dataObj.getString("headline");
                           int ratings=dataObj.getInt("ratings");
                           String total_feedbacks=dataObj.getString("total_feedbacks");
                           boolean isPro=dataObj.getBoolean("isPro");


                           // Name, headline, country, flag, rating, feedback count, picture, id
                           // and isPro come from the response. The remaining arguments are fixed
                           // values, identical for every row.
                           persons.add(new FreePerson(name, headline, country, flag,
                                   ratings, total_feedbacks,  picturename,
                                   userid, 4, false, false, "", isPro, ""));

                       }

                   }
                   notifyAdapter();
               }
           }catch (JSONException je){
               Log.d("FAVORITE_USERS", "initializeData: "+je);
           }

       },url,params,headers);
    }

    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }


    private void initViews(View view) {
        favoriteUserRecycler=view.findViewById(R.id.favoriteUserRecycler);
        noDataTxt=view.findViewById(R.id.noDataTxt);
    }


    /**
     * Called by the adapter through FreelancerClickListener. Using the child fragment manager ties
     * the sheet to this fragment's lifecycle.
     */
    @Override
    public void onVerifiedBadgeClick() {

        VerifiedBottomSheet verifiedBottomSheet=new VerifiedBottomSheet();
        verifiedBottomSheet.show(getChildFragmentManager(),"verified_user");
    }
}
