/*
 * Shows the user's contest rows in a RecyclerView and routes each row's buttons. Each view holder,
 * when created, fills the adapter-wide context, preferences editor and helper fields that
 * onBindViewHolder then uses. Delete, close and edit taps pass the row's contest id, parsed to an
 * int, and its position to the registered OnItemClickListener. The main button writes keys to the
 * "PREF_TALBETIX" preferences and starts either TLOrder or ContestDetail. Every bind also stores
 * that row's details under fixed contest keys through getData.
 */
package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.activities.ContestDetail;
import com.talbetix.app.activities.TLOrder;
import com.talbetix.app.models.MyContestGetSet;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.List;

public class RVMyContest extends RecyclerView.Adapter<RVMyContest.PersonViewHolder> {

	/**
	 * Index of the previously bound row. It starts at -1 so the first bind counts as moving
	 * downward and plays the up-from-bottom animation.
	 */
	int lastPosition = -1;
	OnItemClickListener listener;
	List<MyContestGetSet> persons;
	int projectId, pos;
	Context mContext;
	SharedPreferences settings;
	SharedPreferences.Editor editor;
	TLAPI tlapi;
	TLConstants tlConstants;

	public RVMyContest(List<MyContestGetSet> persons) {
		this.persons = persons;
	}

	public interface OnItemClickListener {
		void deleteContest(int pos, int position);

		void closeContest(int pos, int position);

		void editContest(int pos, int position);
	}

	/**
	 * Set this before rows are created. onCreateViewHolder hands the current listener to each new
	 * holder, so later calls do not reach holders already built.
	 */
	public void setOnClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}

	@Override
	public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.mycontest_styling, viewGroup, false);
		return new PersonViewHolder(v,listener);
	}

	public class PersonViewHolder extends RecyclerView.ViewHolder {
		CardView cv;
		TextView tvTime, tvViews;
		TextView tvTitle, tvProposal;
		TextView tvDelete, tvEdit, tvClose;
		Button btnProposals;
		View vSeparator;
		/**
		 * Saved so each bind can restore a fresh copy of the button's original background after
		 * the row showed dark red. It is null if the layout gives the button no background.
		 */
		Drawable.ConstantState defaultBackground;
		CharSequence defaultText;

		@SuppressLint("CommitPrefEdits")
		PersonViewHolder(View itemView, final OnItemClickListener listener) {
			super(itemView);
			cv = itemView.findViewById(R.id.cv);
			tvTime = itemView.findViewById(R.id.tvTime);
			tvTitle = itemView.findViewById(R.id.tvTitle);
			tvProposal = itemView.findViewById(R.id.tvProposal);
			tvEdit = itemView.findViewById(R.id.tvEdit);
			tvClose = itemView.findViewById(R.id.tvClose);
			tvDelete = itemView.findViewById(R.id.tvDelete);
			tvTime = itemView.findViewById(R.id.tvTime);
			tvViews = itemView.findViewById(R.id.tvViews);
			btnProposals = itemView.findViewById(R.id.btnProposals);
			vSeparator = itemView.findViewById(R.id.vSeparator);
			Drawable bg = btnProposals.getBackground();
			defaultBackground = bg != null ? bg.getConstantState() : null;
			defaultText = btnProposals.getText();

			// Every new holder reassigns these adapter-wide fields, so they hold objects built
			// from the context of the most recently created holder.
			mContext = itemView.getContext();
			tlapi = new TLAPI(mContext);
			tlConstants = new TLConstants(mContext);

			// Every adapter and screen that reads these keys must
			// use the same file name.
			settings = mContext.getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
			editor = settings.edit();

			// Use this holder's own position rather than the last bound one
			tvDelete.setOnClickListener(view -> {
				// The tap is dropped while getAdapterPosition reports NO_POSITION, such as during
				// a removal. parseInt throws if contestID is not a decimal integer.
				int position = getAdapterPosition();
				if (listener != null && position != RecyclerView.NO_POSITION) {
					listener.deleteContest(Integer.parseInt(persons.get(position).contestID), position);
				}
			});
			tvClose.setOnClickListener(view -> {
				int position = getAdapterPosition();
				if (listener != null && position != RecyclerView.NO_POSITION) {
					listener.closeContest(Integer.parseInt(persons.get(position).contestID), position);
				}
			});
			tvEdit.setOnClickListener(view -> {
				int position = getAdapterPosition();
				if (listener != null && position != RecyclerView.NO_POSITION) {
					listener.editContest(Integer.parseInt(persons.get(position).contestID), position);
				}
			});

		}
	}//PersonViewHolder

	@SuppressLint({"SetTextI18n", "InflateParams", "RecyclerView"})
	@Override
	public void onBindViewHolder(PersonViewHolder holder, int position) {
		holder.tvTitle.setText(persons.get(position).tvTitle);
		holder.tvProposal.setText(persons.get(position).tvProposals);
		holder.tvTime.setText(persons.get(position).tvTime);
		holder.tvViews.setText(persons.get(position).total_views);

		projectId = Integer.parseInt(persons.get(position).contestID);

		pos = position;
		// A status of "1" (case ignored) turns the button dark red and makes it read "Make Live".
		// Any other status restores the saved background and label, which a recycled holder needs
		// after it showed a status-1 row.
		if (persons.get(pos).status.equalsIgnoreCase("1")){
			holder.btnProposals.setBackgroundColor(mContext.getResources().getColor(R.color.dark_red));
			holder.btnProposals.setText("Make Live");
		} else {
			holder.btnProposals.setBackground(holder.defaultBackground != null
					? holder.defaultBackground.newDrawable(mContext.getResources()) : null);
			holder.btnProposals.setText(holder.defaultText);
		}

		holder.btnProposals.setOnClickListener(v -> {
			Intent i;
			// The click rereads the row at the position given to this bind. Status "1" stores
			// actionID and ordertype for TLOrder, and any other status stores contest_id for
			// ContestDetail. apply updates the in-memory preferences at once, so the next screen
			// sees the new values.
			if (persons.get(position).status.equalsIgnoreCase("1")){
				editor.putString("actionID", persons.get(position).contestID);
				editor.putString("ordertype", "contest");
				editor.apply();
				i = new Intent(mContext, TLOrder.class);
			}else {
				i = new Intent(mContext, ContestDetail.class);
				editor.putString("contest_id", persons.get(position).contestID);
				editor.apply();
			}

			// The cast on the next line requires the holder's context to be an Activity, or it
			// throws ClassCastException.
			mContext.startActivity(i);
			((Activity) mContext).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
		});

		if (persons.get(pos).canEdit)
			holder.tvEdit.setVisibility(View.VISIBLE);
		else
			holder.tvEdit.setVisibility(View.GONE);

		if (persons.get(pos).canDelete)
			holder.tvDelete.setVisibility(View.VISIBLE);
		else
			holder.tvDelete.setVisibility(View.GONE);

		if (persons.get(pos).canClose)
			holder.tvClose.setVisibility(View.VISIBLE);
		else
			holder.tvClose.setVisibility(View.GONE);

		// A higher index than the last bound one, e.g. 5 after 4, plays up_from_bottom. A lower
		// one, e.g. 2 after 9, plays down_from_top.
		Animation animation = AnimationUtils.loadAnimation(mContext,
				(position > lastPosition) ? R.anim.up_from_bottom
						: R.anim.down_from_top);
		holder.itemView.startAnimation(animation);
		lastPosition = position;

		// This runs on every bind, so the shared contest keys describe whichever row was bound
		// last, not necessarily the row the user taps.
		getData(persons.get(position).contestID,
				persons.get(position).tvTitle,
				persons.get(position).catsubcat, persons.get(position).desc,
				persons.get(position).prize, persons.get(position).guranteed,
				persons.get(position).featured, persons.get(position).sealed,
				persons.get(position).topcontest, persons.get(position).enddate,
				persons.get(position).visibility );

	}

	/**
	 * Copies one contest's fields into fixed preference keys. catDetail receives the row's title,
	 * catID receives its catsubcat value, and contest_files is always cleared to an empty string.
	 */
	private void getData(String contestId, String catDetail, String catID,
						 String catDes, String prize, String guranted,
						 String featured, String sealed, String topcontest, String enddate,
						 String visibility) {
		editor.putString("contest_category_detail", catDetail);
		editor.putString("contest_category_des", catDes);
		editor.putString("contest_category_id", catID);
		editor.putString("contest_editid", contestId);
		editor.putString("contest_visibility", visibility);
		editor.putString("contest_end_date", enddate);
		editor.putString("contest_files", "");
		editor.putString("contestpost[prize]", prize);
		editor.putString("contestpost[prize_guaranteed]", guranted);
		editor.putString("contestpost[is_featured]", featured);
		editor.putString("contestpost[is_sealed]", sealed);
		editor.putString("contestpost[is_topcontest]", topcontest);
		editor.apply();
	}
	
	@Override
	public int getItemCount() {
		return persons.size();
	}
}
