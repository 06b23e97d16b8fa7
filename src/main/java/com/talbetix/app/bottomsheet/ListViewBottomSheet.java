/*
 * Shows a single-choice list in a bottom sheet, filled with either time zones or availability
 * options depending on the from tag given to the constructor. The sheet registers itself as the
 * adapter's click listener, so each tap reaches onTimeZoneClick here. That method passes the item
 * and the sheet's own from tag to the caller's listener and then closes the sheet.
 */
package com.talbetix.app.bottomsheet;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.talbetix.app.R;
import com.talbetix.app.adapters.ListViewRecyclerViewAdapter;
import com.talbetix.app.databinding.ListViewBottomSheetFragmentBinding;
import com.talbetix.app.utility.TimeZoneOptionsList;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListViewBottomSheet extends BottomSheetDialogFragment implements ListViewRecyclerViewAdapter.OnTimeZoneClickListener{
    private ListViewBottomSheetFragmentBinding binding;
    /**
     * Both branches fill this list, and the adapter is built on it.
     */
    private ArrayList<String> itemsList = new ArrayList<>();
    private ListViewRecyclerViewAdapter.OnTimeZoneClickListener listener;
    private ListViewRecyclerViewAdapter adapter;
    private TimeZoneOptionsList timeZoneOptionsList;
    /**
     * Matched case-insensitively against "timezone" and "availability"; any other value leaves the
     * list empty and the recycler with no adapter.
     */
    private String from;

    /**
     * Both listener and from are needed later on, and a sheet without them closes itself, so this
     * is the constructor to use.
     */
    public ListViewBottomSheet(ListViewRecyclerViewAdapter.OnTimeZoneClickListener listener, String from) {
        this.listener = listener;
        this.from= from;
    }
    public ListViewBottomSheet() {
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.list_view_bottom_sheet_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener == null || from == null) {
            dismiss();
            return;
        }
        loadData();
    }

    private void loadData() {
        if(from.equalsIgnoreCase("timezone")){
            binding.title.setText(getString(R.string.select_time_zone));
            timeZoneOptionsList = new TimeZoneOptionsList();
            try {
                // Each entry's text and abbr are joined with a space, so an entry with text T and
                // abbr A becomes "T A".
                JSONArray array = new JSONArray(timeZoneOptionsList.getTimeZoneList());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String text = obj.getString("text");
                    String abbr = obj.getString("abbr");
                    itemsList.add(text + " " + abbr);
                }

                // Move the Indian time zone to the top of the list
                for (int i = 0; i < itemsList.size(); i++) {
                    // Every match is swapped into index 0, so if entries 5 and 9 both match, the
                    // one from 9 ends up first and the one from 5 moves to index 9.
                    if (itemsList.get(i).contains("Chennai, Kolkata, Mumbai, New Delhi")) {
                        String item1 = itemsList.get(0);
                        String item2 = itemsList.get(i);
                        itemsList.set(0, item2);
                        itemsList.set(i, item1);
                    }
                }


                // The adapter is built only after the swap, so the first row shown is the moved
                // entry.
                adapter = new ListViewRecyclerViewAdapter(itemsList, requireActivity(), this);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
                binding.timezoneRecycler.setLayoutManager(linearLayoutManager);
                binding.timezoneRecycler.setAdapter(adapter);

            } catch (JSONException e) {
                // If parsing fails, the recycler gets no adapter, and the entries read before the
                // failure are never shown.
                Log.d("TIME_ZONE_BOTTOM_SHEET", "loadSpinner: "+e);
            }
        }else if(from.equalsIgnoreCase("availability")){
            binding.title.setText(R.string.select_availability);
            // Availability rows come from the string-array resource, in resource order.
            itemsList.addAll(Arrays.asList(getResources().getStringArray(R.array.availability_options)));
            adapter = new ListViewRecyclerViewAdapter(itemsList, requireActivity(), this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
            binding.timezoneRecycler.setLayoutManager(linearLayoutManager);
            binding.timezoneRecycler.setAdapter(adapter);
        }

    }

    @Override
    public void onTimeZoneClick(String item, String from) {
        // The sheet's own from tag replaces the adapter's argument, so the caller learns which
        // list the item came from.
        listener.onTimeZoneClick(item, this.from);
        dismiss();
    }
}
