/*
 * Lists Person entries as rows with a checkbox, using a layout id supplied by the caller. Checking
 * a row adds a token for that person to the completionCountryView of the hosting InviteFilter.
 * Unchecking sets that view's token listener, focus and delete click style. The context must be an
 * InviteFilter, otherwise the casts throw when a checkbox changes.
 */
package com.talbetix.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tokenautocomplete.TokenCompleteTextView;
import com.talbetix.app.R;
import com.talbetix.app.activities.InviteFilter;
import com.talbetix.app.models.Person;

import java.util.ArrayList;

public class FrequentCountryAdapter extends RecyclerView.Adapter<FrequentCountryAdapter.ViewHolder> {
    Context context;
    ArrayList<Person> countryList;
    /**
     * This is the layout inflated for every row. It must contain country_selection_box and
     * country_name_Txt, or the ViewHolder fields are null.
     */
    int res;

    public FrequentCountryAdapter(Context context, int res, ArrayList<Person> countryList){
        this.context = context;
        this.res = res;
        this.countryList = countryList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(res, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FrequentCountryAdapter.ViewHolder holder, int position) {

        Person person = countryList.get(position);
        holder.countryName.setText(person.name);
        // The old listener is removed before the box is unchecked. Otherwise resetting a recycled
        // row would fire the previous row's listener for the wrong person. Because every bind
        // starts unchecked, a row scrolled back into view does not show that it was selected.
        holder.countrySelect.setOnCheckedChangeListener(null);
        holder.countrySelect.setChecked(false);
        holder.countrySelect.setOnCheckedChangeListener((compoundButton, b) -> {
            String nameValue = person.name;
            String emailValue = person.email;
            if (holder.countrySelect.isChecked()){
                // The token is a new Person built from the name and email, not the list entry
                // itself.
                Person p = new Person(nameValue, emailValue);
                ((InviteFilter)context).completionCountryView.addObjectAsync(p);
                ((InviteFilter)context).completionCountryView.requestFocus();
            }else {

                ((InviteFilter)context).completionCountryView.setTokenListener((InviteFilter) context);
                ((InviteFilter)context).completionCountryView.requestFocus();
                ((InviteFilter)context).completionCountryView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
            }

        });
    }

    @Override
    public int getItemCount() {
        return countryList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        CheckBox countrySelect;
        TextView countryName;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            countrySelect = itemView.findViewById(R.id.country_selection_box);
            countryName = itemView.findViewById(R.id.country_name_Txt);
        }
    }
}
