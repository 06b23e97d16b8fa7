/*
 * Binds EducationModel rows into single_education views and passes each delete tap to a registered
 * OnItemClickListener. Every ViewHolder captures the listener when it is created, so
 * setOnClickListener has to run before the RecyclerView creates holders; a holder created earlier
 * keeps the listener that was set at that time, which may be null. The list is held by reference,
 * so it is the caller's job to change it and notify the adapter after a delete.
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
import com.talbetix.app.models.EducationModel;

import java.util.List;

/**
 * Lists education entries. The delete button appears only when the two stored profile ids in
 * PREF_TALBETIX are equal.
 */
public class MyEducationAdapter extends RecyclerView.Adapter<MyEducationAdapter.ViewHolder> {

    /**
     * Held by reference. getItemCount and the click lookup both read this list directly, so any
     * change to it must be followed by a notify call.
     */
    List<EducationModel> educationModelList;
    Context context;
    OnItemClickListener listener;
    /**
     * Both are overwritten on every bind, so they only ever hold the row bound most recently, not
     * the row that was clicked.
     */
    int eduId,pos;

    public void setOnClickListener(OnItemClickListener listener) {

        this.listener=listener;
    }

    public MyEducationAdapter(Context context,List<EducationModel> educationModelList){
        this.context = context;
        this.educationModelList=educationModelList;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_education,parent,false);
        return  new ViewHolder(view,listener);
    }

    @SuppressLint({"SetTextI18n", "RecyclerView"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.instituteName.setText(educationModelList.get(position).school);
        // Field and start year get a trailing " - ", so the row reads "Physics - BSc" and "2015 -
        // 2019" next to the degree and end year.
        holder.fieldName.setText(educationModelList.get(position).field + " - ");
        holder.degreeName.setText(educationModelList.get(position).degree);
        holder.startYear.setText(educationModelList.get(position).startYear +" - " );
        holder.endYear.setText(educationModelList.get(position).endYear);
        eduId=educationModelList.get(position).id;
        pos=position;
        SharedPreferences sharedPreferences= FacebookSdk.getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        // Both ids default to 0. If neither key has been stored, 0 equals 0 and the delete button
        // is shown. Each branch sets a visibility, so a recycled holder is always reset.
        if(sharedPreferences.getInt("freelancer_id", 0)==sharedPreferences.getInt("my_profile_id", 0)){
            holder.deleteEducationBtn.setVisibility(View.VISIBLE);
        }else{
            holder.deleteEducationBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return educationModelList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView instituteName, fieldName, degreeName, startYear, endYear;
        ImageButton deleteEducationBtn;
        public ViewHolder(@NonNull View itemView,OnItemClickListener listener) {
            super(itemView);
            instituteName = itemView.findViewById(R.id.educationName);
            fieldName = itemView.findViewById(R.id.fieldNameEduTxt);
            degreeName = itemView.findViewById(R.id.degreeName);
            startYear = itemView.findViewById(R.id.startYearEduTxt);
            endYear = itemView.findViewById(R.id.endYearEduTxt);
            deleteEducationBtn=itemView.findViewById(R.id.deleteEducationBtn);
            deleteEducationBtn.setOnClickListener(view->{
                // Use the clicked row, not the last bound one
                int position = getAdapterPosition();
                // The position is looked up when the click happens. NO_POSITION means the row is
                // being removed or its layout is pending, and the list must not be indexed then.
                if(listener!=null && position!=RecyclerView.NO_POSITION){
                    listener.deleteEducation(educationModelList.get(position).id,position);
                }
            });

        }
    }


    public interface OnItemClickListener {
        /**
         * The first argument receives the entry's id and the second its adapter position, whatever
         * the parameter names say.
         */
        void deleteEducation(int position,int pos);
    }
}
