/*
 * Lists uploaded file names and sends a delete request to the server when a row's delete button is
 * tapped. Each holder stores its view's context in the shared context field, which
 * onBindViewHolder uses to choose a click path. When the host is an AddPortfolio, the holder's own
 * listener forwards the row's numeric uuid and position to the registered OnItemClickListener. For
 * any other host, onBindViewHolder replaces that listener with one that calls deleteFile. On a
 * successful reply, deleteFile removes the row from the list and asks the host activity to
 * refresh, using whichever refresh method that activity type has.
 */
package com.talbetix.app.adapters;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbetix.app.R;
import com.talbetix.app.activities.AddPortfolio;
import com.talbetix.app.activities.PostContestSecond;
import com.talbetix.app.activities.PostProjectFour;
import com.talbetix.app.activities.SendHourlyProposal;
import com.talbetix.app.activities.SendProposal;
import com.talbetix.app.activities.WorkstreamChat;
import com.talbetix.app.models.FileUploadGetSet;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RVFileUpload extends RecyclerView.Adapter<RVFileUpload.PersonViewHolder> {

    final String PREFS_NAME = "PREF_TALBETIX";
    /**
     * Must be set before holders are created, because each holder captures the value passed to it
     * at construction.
     */
    OnItemClickListener onItemClickListener;
    List<FileUploadGetSet> persons;
    Context context;
    /**
     * Overwritten on every bind, so id and pos hold the most recently bound row's values; the
     * holder's listener reads its own row's id and position at click time.
     */
    int id;
    int pos;

    SharedPreferences settings;
    SharedPreferences.Editor editor;

    /**
     * Progress dialog kept as a field so the response callback can dismiss the dialog shown by the
     * most recent deleteFile call.
     */
    ProgressDialog dialog;

    public RVFileUpload(List<FileUploadGetSet> persons) {
        this.persons = persons;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fileupload_layout, viewGroup, false);
        return new PersonViewHolder(v, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, @SuppressLint("RecyclerView") final int pos) {

        personViewHolder.fileName.setText(persons.get(pos).uploadname);
        // uuid must parse as an integer, or binding throws NumberFormatException.
        id = Integer.parseInt(persons.get(pos).uuid);
        this.pos = pos;

        // context is set by the holder constructor, which runs before any bind. For hosts other
        // than AddPortfolio, this replaces the holder's listener, so the OnItemClickListener is
        // called only from AddPortfolio.
        if (!(context instanceof AddPortfolio)) {
            personViewHolder.ivDelete.setOnClickListener(
                    v -> deleteFile(persons.get(pos).uuid, pos));
        }

    }

    /**
     * Needs a logged-in user whose access token is stored locally; it sends the file id as the
     * "id" parameter, with the token in the authorization header.
     */
    public void deleteFile(final String id, final int pos) {

        // Indeterminate dialog that the user cannot cancel; the response callback is its only
        // dismissal in this class.
        dialog = ProgressDialog.show(context, "", "Please Wait...", true);

        final TLConstants tlConstants = new TLConstants(context);
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        HashMap<String, String> userlogindetails = databaseHandler.getUserLoginAuthDetails();
        TLAPI tlapi = new TLAPI(context);

        final String toURL = tlConstants.deleteUploadedFile;

        // Post params to be sent to the server
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", userlogindetails.get("accesstoken"));

        params.put("id", id);

        Log.d("delete", "deleteFile: " + params);

        tlapi.makeAPIcallWithHeaders(response -> {

            Log.d("RESULT delete", "delete response" + response);

            try {

                // The dialog is dismissed before the response is parsed, so malformed JSON still
                // closes it.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                JSONObject jsonObject = new JSONObject(response);

                // Only status 1 changes any list; other statuses, and parse errors, leave the rows
                // and the host untouched apart from the log.
                if (jsonObject.getInt("status") == 1) {

                    // pos is the position captured when the row was bound; for example, tapping
                    // row 2 of 4 removes index 2 here. This adapter never calls notify itself and
                    // relies on the host's notifyAdapter or notifyFileAdapter.
                    persons.remove(pos);

                    // The two post screens also keep their own fileList, which gets the same index
                    // removed before the refresh.
                    if (context instanceof PostProjectFour) {
                        ((PostProjectFour) context).fileList.remove(pos);
                    }
                    if (context instanceof PostProjectFour) {
                        ((PostProjectFour) context).notifyAdapter();
                    }

                    if (context instanceof PostContestSecond) {
                        ((PostContestSecond) context).fileList.remove(pos);
                    }
                    if (context instanceof PostContestSecond) {
                        ((PostContestSecond) context).notifyAdapter();
                    }

                    // For these hosts only the refresh is requested; no host list is changed.
                    if (context instanceof SendProposal) {
                        ((SendProposal) context).notifyAdapter();
                    }

                    if (context instanceof SendHourlyProposal) {
                        ((SendHourlyProposal) context).notifyAdapter();
                    }

                    if (context instanceof WorkstreamChat) {
                        ((WorkstreamChat) context).notifyFileAdapter();
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, toURL, params, headers);


    }

    @Override
    public int getItemCount() {
        // Unlike the other adapters here, a null list throws here instead of returning 0.
        return persons.size();
    }

    public interface OnItemClickListener {
        /**
         * Gets the row's uuid as an int together with its adapter position.
         */
        void deleteFile(int id, int pos);
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {

        public ImageButton ivDelete;
        public TextView fileName;

        @SuppressLint("CommitPrefEdits")
        PersonViewHolder(View itemView, final OnItemClickListener onItemClickListener) {
            super(itemView);
            ivDelete = itemView.findViewById(R.id.iv_delete);
            fileName = itemView.findViewById(R.id.tv_filename);

            // Also sets the adapter-wide context that onBindViewHolder and deleteFile read.
            context = itemView.getContext();
            settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            editor = settings.edit();

            ivDelete.setOnClickListener(v -> {
                // The position is read at click time, so it stays correct after rows move;
                // NO_POSITION during a pending layout change skips the callback.
                int p = getAdapterPosition();
                if (onItemClickListener != null && p != RecyclerView.NO_POSITION) {
                    onItemClickListener.deleteFile(Integer.parseInt(persons.get(p).uuid), p);
                }
            });
        }
    }
}
