/*
 * Fills experience rows from ExperienceModel entries and passes delete taps to an
 * OnItemClickListener. On each bind it reads freelancer_id and my_profile_id from PREF_TALBETIX
 * and shows the delete button only when they match. If the end year text is "null", it hides the
 * end month and year and shows "Currently Working" instead. The listener is handed to each
 * ViewHolder when the holder is created, so setOnClickListener has to be called before the
 * RecyclerView creates any rows.
 */
package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.talbetix.app.R;
import com.talbetix.app.models.ExperienceModel;

import java.util.List;

public class ExperienceAdapter extends RecyclerView.Adapter<ExperienceAdapter.ViewHolder> {
    Context context;
    SharedPreferences settings;
    List<ExperienceModel> experienceModels;
    /**
     * Each ViewHolder keeps the listener it was given when it was built. A listener set later does
     * not reach holders that already exist.
     */
    OnItemClickListener listener;

    public interface OnItemClickListener{
        void deleteExperience(int expId, int pos);
    }

    public void setOnClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public ExperienceAdapter(Context context, List<ExperienceModel> experienceModels) {
        this.context = context;
        this.experienceModels = experienceModels;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.display_experience_item, parent, false);
        return new ViewHolder(view, listener);
    }

    @SuppressLint({"SetTextI18n", "RecyclerView"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        holder.designationTxt.setText(experienceModels.get(pos).designation);
        // " - " is added after the company and after both month fields, so a row reads
        // designation, "company - ", then "month - year" for the start and end.
        holder.companyName.setText(experienceModels.get(pos).company + " - ");
        holder.locationTxt.setText(experienceModels.get(pos).location);
        holder.employmentTypeTxt.setText(experienceModels.get(pos).employmentType);
        holder.startYearTxt.setText(experienceModels.get(pos).startYear);
        holder.startMonthTxt.setText(experienceModels.get(pos).startMonth + " - ");
        holder.endMonthTxt.setText(experienceModels.get(pos).endMonth + " - ");
        holder.endYearTxt.setText(experienceModels.get(pos).endYear);


        // The preferences are read on every bind through the FacebookSdk application context, not
        // the adapter's context. Both ids default to 0, so if neither key is stored, 0 equals 0
        // and the delete button is shown.
        settings = FacebookSdk.getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        int session_user_id = settings.getInt("freelancer_id", 0);
        int status_user_id = settings.getInt("my_profile_id", 0);

        if (session_user_id == status_user_id) {
            holder.deleteExperienceBtn.setVisibility(View.VISIBLE);
        } else {
            holder.deleteExperienceBtn.setVisibility(View.GONE);
        }

        // This reads back the text just set, so it matches only when endYear is the literal string
        // "null".
        String currentlyWorking = holder.endYearTxt.getText().toString();
        if (currentlyWorking.equals("null")){
            holder.currentlyWorkingTxt.setVisibility(View.VISIBLE);
            holder.currentlyWorkingTxt.setText("Currently Working");
            holder.endYearTxt.setVisibility(View.GONE);
            holder.endMonthTxt.setVisibility(View.GONE);
        }else {
            // Visibility is set again in the else branch because holders are recycled. Without it,
            // a row reused from a "Currently Working" entry would keep its end dates hidden.
            holder.currentlyWorkingTxt.setVisibility(View.GONE);
            holder.endYearTxt.setVisibility(View.VISIBLE);
            holder.endMonthTxt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return experienceModels.size();
    }

    /**
     * This is an inner class, not static, so the click handler can read experienceModels.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView companyName, currentlyWorkingTxt, designationTxt, locationTxt, startYearTxt, startMonthTxt,
                endYearTxt, endMonthTxt, employmentTypeTxt;
        ImageButton deleteExperienceBtn;

        public ViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            companyName = itemView.findViewById(R.id.experience_company_txt);
            designationTxt = itemView.findViewById(R.id.experience_designation_txt);
            locationTxt = itemView.findViewById(R.id.experience_location_txt);
            currentlyWorkingTxt = itemView.findViewById(R.id.experience_currently_working_txt);
            employmentTypeTxt = itemView.findViewById(R.id.experience_employment_type_txt);
            startYearTxt = itemView.findViewById(R.id.experience_start_year_txt);
            endYearTxt = itemView.findViewById(R.id.experience_end_year_txt);
            startMonthTxt = itemView.findViewById(R.id.experience_start_month_txt);
            endMonthTxt = itemView.findViewById(R.id.experience_end_month_txt);
            deleteExperienceBtn = itemView.findViewById(R.id.experience_delete_img);
            deleteExperienceBtn.setOnClickListener( view -> {
                if (listener != null){
                    // use the clicked row, not the last bound one
                    int position = getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION while the row is being laid out or
                    // removed. Then the tap is ignored: the last bound row may be another entry.
                    if (position != RecyclerView.NO_POSITION) {
                        // The adapter does not remove the entry itself. Updating the list and
                        // notifying the adapter is left to the listener, which gets both the model
                        // id and the position.
                        listener.deleteExperience(experienceModels.get(position).id, position);
                    }
                }
            });
        }

    }
}
