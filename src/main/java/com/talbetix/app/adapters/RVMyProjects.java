/*
 * Shows the user's project rows in a RecyclerView. Each holder, when created, fills the
 * adapter-wide context and preferences editor. Holders pass delete, close and edit taps to the
 * listener with the project id parsed to an int. onBindViewHolder fills text, status colour and
 * the visibility of each action. The proposals button writes a fixed set of proposal-filter keys
 * and the project id into "PREF_TALBETIX", then opens ProjectDetails.
 */
package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.talbetix.app.activities.ProjectDetails;
import com.talbetix.app.models.MyProjectsGetSet;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.List;

public class RVMyProjects extends RecyclerView.Adapter<RVMyProjects.PersonViewHolder> {

	int lastPosition = -1;
	OnItemClickListener listener;
	List<MyProjectsGetSet> persons;
	int projectId, pos;
	Context mContext;
	SharedPreferences settings;
	SharedPreferences.Editor editor;
	TLAPI tlapi;
	TLConstants tlConstants;

	public RVMyProjects(List<MyProjectsGetSet> persons) {
		this.persons = persons;
	}

	public interface OnItemClickListener {
		void deleteProject(int pos, int position);

		void closeProject(int pos, int position);

		void editProject(int pos, int position);
	}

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
				R.layout.myprojects_styling, viewGroup, false);
		return new PersonViewHolder(v,listener);
	}


	public class PersonViewHolder extends RecyclerView.ViewHolder {
		CardView cv;
		TextView tvStatus, tvTime;
		TextView tvTitle, tvProposal;
		TextView tvDelete, tvEdit, tvClose;
		Button btnProposals;
		/**
		 * The label from the layout, restored on each bind because a recycled holder may still
		 * read "Pending Approval".
		 */
		CharSequence proposalsLabel;
		View vSeparator;

		@SuppressLint("CommitPrefEdits")
		PersonViewHolder(View itemView, final OnItemClickListener listener) {
			super(itemView);
			cv = itemView.findViewById(R.id.cv);
			tvStatus = itemView.findViewById(R.id.tvStatus);
			tvTime = itemView.findViewById(R.id.tvTime);
			tvTitle = itemView.findViewById(R.id.tvTitle);
			tvProposal = itemView.findViewById(R.id.tvProposal);
			tvEdit = itemView.findViewById(R.id.tvEdit);
			tvClose = itemView.findViewById(R.id.tvClose);
			tvDelete = itemView.findViewById(R.id.tvDelete);
			tvTime = itemView.findViewById(R.id.tvTime);
			btnProposals = itemView.findViewById(R.id.btnProposals);
			proposalsLabel = btnProposals.getText();
			vSeparator = itemView.findViewById(R.id.vSeparator);

			// Every new holder reassigns these adapter-wide fields, so binding and the proposals
			// click use the context of the most recently created holder.
			mContext = itemView.getContext();
			tlapi = new TLAPI(mContext);
			tlConstants = new TLConstants(mContext);

			settings = mContext.getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
			editor = settings.edit();

			// Use this holder's own position rather than the last bound one
			tvDelete.setOnClickListener(view -> {
				// The tap is dropped when getAdapterPosition reports NO_POSITION, such as during a
				// removal. parseInt throws if projectID is not numeric.
				int position = getAdapterPosition();
				if (listener != null && position != RecyclerView.NO_POSITION) {
					listener.deleteProject(Integer.parseInt(persons.get(position).projectID), position);
				}
			});
			tvClose.setOnClickListener(view -> {
				int position = getAdapterPosition();
				if (listener != null && position != RecyclerView.NO_POSITION) {
					listener.closeProject(Integer.parseInt(persons.get(position).projectID), position);
				}
			});
			tvEdit.setOnClickListener(view -> {
				int position = getAdapterPosition();
				if (listener != null && position != RecyclerView.NO_POSITION) {
					listener.editProject(Integer.parseInt(persons.get(position).projectID), position);
				}
			});

		}
	}//PersonViewHolder

	@SuppressLint({"InflateParams", "SetTextI18n", "RecyclerView"})
	@Override
	public void onBindViewHolder(PersonViewHolder holder, int position) {
		holder.tvStatus.setText(persons.get(position).tvStatus);
		holder.tvTitle.setText(persons.get(position).tvTitle);
		holder.tvProposal.setText(persons.get(position).tvProposals);
		holder.tvTime.setText(persons.get(position).tvTime);
		// Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
		// a string it cannot read, which fails the bind.
		holder.tvStatus
				.setBackgroundColor(Color.parseColor(persons.get(position).tvStatusColor));

		pos=position;
		projectId=Integer.parseInt(persons.get(pos).projectID);

		// This tests the status text just set above. tvClose's visibility is set again below from
		// canClose, while the separator keeps the setting made here.
		if (holder.tvStatus.getText().toString().equalsIgnoreCase("Closed")) {
			holder.tvClose.setVisibility(View.GONE);
			holder.vSeparator.setVisibility(View.GONE);
		}

		// The click writes default values for shortlisting, show, sort, rejection, price range and
		// rating range (0 to 5), together with the tapped project_id, before ProjectDetails
		// starts. The cast below requires an Activity context.
		holder.btnProposals.setOnClickListener(v -> {
			Intent i = new Intent(mContext, ProjectDetails.class);

			editor.putString("shortlisted", "0");
			editor.putString("show", "all");
			editor.putString("sort", "");
			editor.putString("dontshowreject", "1");
			editor.putString("proposalFilterMaxVal", "");
			editor.putString("proposalFilterMinVal", "");
			editor.putString("proposalFilterMaxValRating", "5");
			editor.putString("proposalFilterMinValRating", "0");
			editor.putString("filterAppliedProposal", "");
			editor.putString("isProposal", "1");
			editor.putString("project_id", persons.get(position).projectID);
			editor.apply();
			mContext.startActivity(i);
			((Activity) mContext).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
		});

		holder.btnProposals.setText(holder.proposalsLabel);
		// A row that cannot view proposals hides the button unless activeStatus is "1". In that
		// case the button shows "Pending Approval", and a tap still opens ProjectDetails because
		// the click handler is set for every row.
		if (persons.get(pos).viewProposal)
			holder.btnProposals.setVisibility(View.VISIBLE);
		else {
			holder.btnProposals.setVisibility(View.GONE);
			if (persons.get(pos).activeStatus.equalsIgnoreCase("1")) {
				holder.btnProposals.setText("Pending Approval");
				holder.btnProposals.setVisibility(View.VISIBLE);
			}
		}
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

		// An index above the previous one, e.g. 7 after 6, plays up_from_bottom. A lower one plays
		// down_from_top.
		Animation animation = AnimationUtils.loadAnimation(mContext,
				(position > lastPosition) ? R.anim.up_from_bottom
						: R.anim.down_from_top);
		holder.itemView.startAnimation(animation);
		lastPosition = position;
	}

	@Override
	public int getItemCount() {
		return persons.size();
	}
}
