/*
 * Binds PortfolioModel items into single_project_portfolio cards: title, HTML-rendered
 * description, skills, rating with a count, image and an owner-only delete button. A delete tap
 * gives the item's id and its current adapter position to OnItemClickListener. Each ViewHolder
 * captures the listener when it is created, so the listener must be set before the list first lays
 * out. The list is held by reference and final, so deletions have to be made on that same list and
 * then notified.
 */
package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.models.PortfolioModel;

import java.util.ArrayList;

public class PortfolioAdapter extends RecyclerView.Adapter<PortfolioAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<PortfolioModel> portfolioModelArrayList;
    OnItemClickListener listener;
    /**
     * Both are overwritten on every bind, so they only hold the last bound item's id and position.
     */
    int portId,pos;

    public void setOnClickListener(OnItemClickListener listener) {

        this.listener=listener;
    }

    public PortfolioAdapter(Context context,ArrayList<PortfolioModel> portfolioModelArrayList){

        this.context=context;
        this.portfolioModelArrayList=portfolioModelArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_project_portfolio,parent,false);
        // The listener is passed in here and kept by the holder. Setting a new listener later does
        // not reach holders that already exist.
        return new ViewHolder(view,listener);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,@SuppressLint("RecyclerView") int pos) {
        // Every value for the row comes from this one model. The description goes through
        // Html.fromHtml so its markup shows as styled text, and the review count is wrapped in
        // parentheses, e.g. 12 becomes "(12)".
        PortfolioModel portfolioModel = portfolioModelArrayList.get(pos);

        // Set title
        holder.tvTitle.setText(portfolioModel.getTitle());

        // Set description
        holder.tvDescription.setText(Html.fromHtml(portfolioModel.getDescription()));

        // Set skills
        holder.tvSkills.setText(portfolioModel.getSkills());

        // Set rating
        holder.tvRating.setText(portfolioModel.getReview());

        // Set rating count
        holder.tvRatingCount.setText("(" + portfolioModel.getReviewCount() + ")");
        // The review is compared as a string. Exactly "0" hides the rating, its count and the star
        // icon. A value such as "0.0" does not match and stays shown.
        if(portfolioModel.getReview().equalsIgnoreCase("0")){
            holder.tvRatingCount.setVisibility(View.GONE);
            holder.tvRating.setVisibility(View.GONE);
            holder.starIcon.setVisibility(View.GONE);
        }

        // Load portfolio image using Picasso
        Picasso.get().load(portfolioModel.getImageUrl()).into(holder.portfolioImageView);
        // Only an item that reports isOwner() shows the delete button. Both branches set a
        // visibility, so recycled holders are reset.
        if(portfolioModel.isOwner()){
            holder.deleteBtn.setVisibility(View.VISIBLE);
        }else{
            holder.deleteBtn.setVisibility(View.GONE);
        }
        portId=portfolioModel.getId();
        this.pos=pos;

    }

    @Override
    public int getItemCount() {
        return portfolioModelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle,tvDescription,tvSkills,tvRating,tvRatingCount;
        ImageView portfolioImageView,starIcon;

        ImageButton deleteBtn;
        public ViewHolder(@NonNull View itemView,OnItemClickListener listener) {
            super(itemView);
            portfolioImageView = itemView.findViewById(R.id.portfolioImage);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvRating=itemView.findViewById(R.id.tvRating);
            tvRatingCount=itemView.findViewById(R.id.tvRatingCount);
            tvSkills=itemView.findViewById(R.id.skillstxt);
            starIcon=itemView.findViewById(R.id.star);
            deleteBtn=itemView.findViewById(R.id.deleteBtn);
            deleteBtn.setOnClickListener(view->{
                // Use the clicked row, not the last bound one
                int position = getAdapterPosition();
                // The position is read at click time. NO_POSITION, meaning the row is being
                // removed or laid out, skips the callback so the list is never indexed with -1.
                if(listener!=null && position!=RecyclerView.NO_POSITION){
                    listener.deletePortfolioItem(portfolioModelArrayList.get(position).getId(),position);
                }
            });



        }
    }

    public interface OnItemClickListener {
        /**
         * The first argument receives the portfolio item's id, not a position. The second receives
         * the adapter position.
         */
        void deletePortfolioItem(int position,int pos);
    }
}
