/*
 * Shows a category picker whose layout holds two copies of each tile: a horizontal strip and a
 * grid. Only one copy is visible, chosen by the stored user type. Each tile tap writes a category
 * filter into the "PREF_TALBETIX" preferences and then asks MainActivity to open the service list,
 * which reads those keys. The preferences handle and its editor are fetched in onCreateView and
 * used by onViewCreated and every tap handler, so those steps must run in that order.
 */
package com.talbetix.app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talbetix.app.R;
import com.talbetix.app.activities.MainActivity;

/**
 * A simple {@link Fragment} subclass.
 */
public class ExploreGigsFragment extends Fragment {

    /**
     * Tiles of the horizontal strip. Each has a grid twin whose name ends in "1", and both twins
     * are wired to the same handler.
     */
    LinearLayout llItService, llCatGraphic, llCatContent, llCatDataEntry, llCatFinance, llCatSales;
    LinearLayout llCatCusSup, llCatSEO, llCatMobile, llCatMusic, llCatOther, llAll, llItService1;
    /**
     * Grid copies of the tiles, plus llGridService, the container that holds the grid and is shown
     * or hidden as a whole.
     */
    LinearLayout llAll1, llCatGraphic1, llCatContent1, llCatDataEntry1, llCatFinance1, llCatSales1,
            llCatCusSup1, llCatSEO1, llCatMobile1, llCatMusic1, llCatOther1,llGridService;
    /**
     * Container of the strip tiles; it is hidden for employers.
     */
    HorizontalScrollView linearService;
    TextView linear_service,gridServiceTxt;
    SharedPreferences settings;
    /**
     * One editor is shared by all tap handlers. Keys a handler does not write keep whatever an
     * earlier tap stored.
     */
    SharedPreferences.Editor editor;
    public ExploreGigsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_explore_gigs, container, false);
        // Must run before onViewCreated, which dereferences every looked-up view.
        initViews(view);
        // The click handlers below write their filter into this
        // preferences file before switching screens.
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editor = settings.edit();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing "userType" reads as "", which fails the case-insensitive "employer" test, so
        // users with no stored type get the strip. Employers get the grid heading and grid, and
        // everyone else gets the strip heading and strip.
        if (settings.getString("userType","").equalsIgnoreCase("employer")){
            gridServiceTxt.setVisibility(View.VISIBLE);
            llGridService.setVisibility(View.VISIBLE);
            linear_service.setVisibility(View.GONE);
            linearService.setVisibility(View.GONE);
        }else {
            linear_service.setVisibility(View.VISIBLE);
            linearService.setVisibility(View.VISIBLE);
            gridServiceTxt.setVisibility(View.GONE);
            llGridService.setVisibility(View.GONE);
        }

        // Both copies of every tile are wired even though one copy is hidden, so the same handler
        // runs whichever layout is showing.
        llAll.setOnClickListener(v -> allService());

        llAll1.setOnClickListener(v -> allService());

        llItService.setOnClickListener(v -> itService());

        llItService1.setOnClickListener(v -> itService());

        llCatGraphic.setOnClickListener(v -> graphicService());

        llCatGraphic1.setOnClickListener(v -> graphicService());

        llCatContent.setOnClickListener(v -> contentService());

        llCatContent1.setOnClickListener(v -> contentService());

        llCatDataEntry.setOnClickListener(v -> dataEntryService());

        llCatDataEntry1.setOnClickListener(v -> dataEntryService());

        llCatFinance.setOnClickListener(v -> financeService());

        llCatFinance1.setOnClickListener(v -> financeService());

        llCatSales.setOnClickListener(v -> salesService());

        llCatSales1.setOnClickListener(v -> salesService());

        llCatCusSup.setOnClickListener(v -> customerSupportService());

        llCatCusSup1.setOnClickListener(v -> customerSupportService());

        llCatSEO.setOnClickListener(v -> seoService());

        llCatSEO1.setOnClickListener(v -> seoService());

        llCatMobile.setOnClickListener(v -> mobileAppService());

        llCatMobile1.setOnClickListener(v -> mobileAppService());

        llCatMusic.setOnClickListener(v -> musicService());

        llCatMusic1.setOnClickListener(v -> musicService());

        llCatOther.setOnClickListener(v -> otherService());

        llCatOther1.setOnClickListener(v -> otherService());

    }

    /**
     * Every category handler follows the same steps: the id goes into both "sub_category_id" and
     * "selectedCategoryID", "fromdashboard" and "servicefilterApplied" become "1", the batch is
     * applied, and the list opens. This one stores "10".
     */
    private void otherService() {
        editor.putString("sub_category_id", "10");
        editor.putString("selectedCategoryID", "10");
        editor.putString("fromdashboard", "1");
        editor.putString("servicefilterApplied", "1");
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the service list opened next already sees the new filter.
        editor.apply();
        gotoService();
    }

    /**
     * Same steps as otherService, storing "145" in both category keys.
     */
    private void musicService() {
        editor.putString("sub_category_id", "145");
        editor.putString("selectedCategoryID", "145");
        editor.putString("fromdashboard", "1");
        editor.putString("servicefilterApplied", "1");
        editor.apply();
        gotoService();
    }

    /**
     * Same steps, storing "9".
     */
    private void mobileAppService() {
        editor.putString("sub_category_id", "9");
        editor.putString("selectedCategoryID", "9");
        editor.putString("fromdashboard", "1");
        editor.putString("servicefilterApplied", "1");
        editor.apply();
        gotoService();
    }

    private void seoService() {
        editor.putString("sub_category_id", "8");
        editor.putString("selectedCategoryID", "8");
        editor.putString("fromdashboard", "1");
        editor.putString("servicefilterApplied", "1");
        editor.apply();
        gotoService();
    }

    /**
     * Same steps, storing "7".
     */
    private void customerSupportService() {
        editor.putString("sub_category_id", "7");
        editor.putString("selectedCategoryID", "7");
        editor.putString("fromdashboard", "1");
        editor.putString("servicefilterApplied", "1");
        editor.apply();
        gotoService();
    }

    private void salesService() {
        editor.putString("sub_category_id", "6");
        editor.putString("selectedCategoryID", "6");
        editor.putString("fromdashboard", "1");
        editor.putString("servicefilterApplied", "1");
        editor.apply();
        gotoService();
    }

    private void financeService() {
        editor.putString("sub_category_id", "5");
        editor.putString("selectedCategoryID", "5");
        editor.putString("fromdashboard", "1");
        editor.putString("servicefilterApplied", "1");
        editor.apply();
        gotoService();
    }

    private void dataEntryService() {
        editor.putString("sub_category_id", "4");
        editor.putString("selectedCategoryID", "4");
        editor.putString("fromdashboard", "1");
        editor.putString("servicefilterApplied", "1");
        editor.apply();
        gotoService();
    }

    private void contentService() {
        editor.putString("sub_category_id", "3");
        editor.putString("selectedCategoryID", "3");
        editor.putString("fromdashboard", "1");
        editor.putString("servicefilterApplied", "1");
        editor.apply();
        gotoService();
    }

    private void graphicService() {
        editor.putString("sub_category_id", "2");
        editor.putString("selectedCategoryID", "2");
        editor.putString("fromdashboard", "1");
        editor.putString("servicefilterApplied", "1");
        editor.apply();
        gotoService();
    }

    private void itService() {
        editor.putString("sub_category_id", "1");
        editor.putString("selectedCategoryID", "1");
        editor.putString("fromdashboard", "1");
        editor.putString("servicefilterApplied", "1");
        editor.apply();
        gotoService();
    }

    /**
     * Clears the filter instead of setting one: "sub_category_id" and "user_id" become "" and
     * "servicefilterApplied" becomes "0". "selectedCategoryID" and "fromdashboard" are not
     * written, so they keep whatever an earlier category tap stored.
     */
    private void allService() {
        editor.putString("sub_category_id", "");
        editor.putString("user_id", "");
        editor.putString("servicefilterApplied", "0");
        editor.apply();
        gotoService();
    }

    /**
     * The cast requires the host to be MainActivity; any other host throws ClassCastException. A
     * fragment that is no longer attached makes requireActivity throw IllegalStateException.
     */
    private void gotoService() {
        ((MainActivity)requireActivity()).gotoServiceList();
    }


    /**
     * Looks up every tile, both containers and both headings in the inflated layout. Any id
     * missing from the layout leaves its field null, and onViewCreated would then fail on it.
     */
    private void initViews(View view) {
        llItService = view.findViewById(R.id.llItService);
        llGridService = view.findViewById(R.id.llGridService);
        linearService = view.findViewById(R.id.linearService);
        llItService1 = view.findViewById(R.id.llItService1);
        llAll = view.findViewById(R.id.llAll);
        llAll1 = view.findViewById(R.id.llAll1);
        llCatGraphic = view.findViewById(R.id.llCatGraphic);
        llCatGraphic1 = view.findViewById(R.id.llCatGraphic1);
        llCatContent = view.findViewById(R.id.llCatContent);
        llCatContent1 = view.findViewById(R.id.llCatContent1);
        llCatDataEntry = view.findViewById(R.id.llCatDataEntry);
        llCatDataEntry1 = view.findViewById(R.id.llCatDataEntry1);
        llCatFinance = view.findViewById(R.id.llCatFinance);
        llCatFinance1 = view.findViewById(R.id.llCatFinance1);
        llCatSales = view.findViewById(R.id.llCatSales);
        llCatSales1 = view.findViewById(R.id.llCatSales1);
        llCatCusSup = view.findViewById(R.id.llCatCusSup);
        llCatCusSup1 = view.findViewById(R.id.llCatCusSup1);
        llCatSEO = view.findViewById(R.id.llCatSEO);
        llCatSEO1 = view.findViewById(R.id.llCatSEO1);
        llCatMobile = view.findViewById(R.id.llCatMobile);
        llCatMobile1 = view.findViewById(R.id.llCatMobile1);
        llCatMusic = view.findViewById(R.id.llCatMusic);
        llCatMusic1 = view.findViewById(R.id.llCatMusic1);
        llCatOther = view.findViewById(R.id.llCatOther);
        llCatOther1 = view.findViewById(R.id.llCatOther1);
        linear_service = view.findViewById(R.id.linear_service);
        gridServiceTxt = view.findViewById(R.id.gridServiceTxt);
    }

}
