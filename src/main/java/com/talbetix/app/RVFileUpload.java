/*
 * Lists attached upload file names with a delete button per row; pressing it asks the server to
 * delete that file and, when the reply reports success, removes the row from the shared list.
 * deleteFile shows a blocking progress dialog, builds the request with the stored access token and
 * sends it through TLAPI, whose callback dismisses the dialog and parses the JSON reply.
 * Refreshing the list is left to the hosting screen, which is found by checking the context's
 * type. The context and preferences are assigned in the view holder constructor, before any click
 * can reach deleteFile.
 */
package com.talbetix.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RVFileUpload extends RecyclerView.Adapter<RVFileUpload.PersonViewHolder> {

    List<FileUploadGetSet> persons;
    Context context;
    final String PREFS_NAME = "PREF_TALBETIX";
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    int lastPosition = -1;
    ProgressDialog dialog;


    public RVFileUpload(List<FileUploadGetSet> persons) {
        this.persons = persons;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_file_upload, viewGroup, false);

        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, final int position) {
        holder.fileName.setText(persons.get(position).uploadname);

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound and is used as the index to
                // remove on success.
                deleteFile(persons.get(position).filename, position);
            }
        });
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {

        public TextView fileName;
        public ImageButton ivDelete;


        PersonViewHolder(View itemView) {
            super(itemView);

            ivDelete = (ImageButton) itemView.findViewById(R.id.ivDelete);
            fileName = (TextView)itemView.findViewById(R.id.fileName);
            context = itemView.getContext();

            settings = context.getSharedPreferences("PREF_TALBETIX", 0);
            editor = settings.edit();

        }
    }

    public void deleteFile(final String filename, final int position) {
        // Indeterminate dialog; it is dismissed only in the success callback.
        dialog = ProgressDialog.show(context, "", "Please Wait...", true);

        TLConstants constants = new TLConstants(context);
        DatabaseHandler dh = new DatabaseHandler(context);
        HashMap<String, String> data = new HashMap<>();
        TLAPI tlapi = new TLAPI(context);

        String URL = constants.deleteFile;

        String accessToken = new DatabaseHandler(context).getUserLoginAuthDetails().get("accesstoken");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("access_token", accessToken);
        // When editing, the server identifies the file by id instead of by name
        if(settings.getString("isEdit", "").equalsIgnoreCase("1")){
            params.put("id", filename);
        }else {
            // Any isEdit value other than "1" in any letter case, including an absent one that
            // defaults to an empty string, sends the name under filename.
            params.put("filename", filename);
        }
        Log.d("Request Params", params.toString());
        tlapi.makeAPIcall(new TLAPI.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("RESULT", result);
                // The dialog is closed before parsing so it does not stay up when the reply is
                // malformed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    // Only status 1 changes the list; any other status leaves every row in place
                    // with no message.
                    if (object.getInt("status")==1){
                        // Removes from the adapter's list, which is the caller's list object; the
                        // adapter itself issues no notify call.
                        persons.remove(position);
                        // A PostProjectFour host keeps a second file list in step, so the same
                        // index is removed there too.
                        if (context instanceof PostProjectFour) {
                            ((PostProjectFour) context).fileList.remove(position);
                        }
                        if (context instanceof PostProjectFour) {
                            ((PostProjectFour) context).notifyAdapter();
                        }
                        // Each matching host type is asked to refresh its adapter; a context of
                        // none of these types gets no refresh here.
                        if (context instanceof SendProposal) {
                            ((SendProposal) context).notifyAdapter();
                        }if (context instanceof SendHourlyProposal) {
                            ((SendHourlyProposal) context).notifyAdapter();
                        }if (context instanceof WorkstreamChat) {
                            ((WorkstreamChat) context).notifyFileAdapter();
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON or lacks an int status is only logged.
                    e.printStackTrace();
                }

            }
        }, URL, params);

    }


    @Override
    public int getItemCount() {
        return persons.size();
    }
}
