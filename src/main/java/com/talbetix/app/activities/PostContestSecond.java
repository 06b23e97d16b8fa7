package com.talbetix.app.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talbetix.app.R;
import com.talbetix.app.adapters.RVFileUpload;
import com.talbetix.app.models.FileUploadGetSet;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post contest step 2, between the category (PostContestFirst or LaunchContestsFragment) and
 * PostContestFinal: the title, description, visibility, end date and files of the contest. Files
 * go up in three steps (saveFileName, a PUT of the bytes to the presigned URL, uploadFileUrl). Next
 * keeps everything in the contest_* preferences that PostContestFinal sends, the files as the
 * comma-separated upload ids of contest_files.
 */
public class PostContestSecond extends AppCompatActivity {
    /** The uploaded files, in upload order; RVFileUpload removes a deleted file from it by position. */
    public List<FileUploadGetSet> fileList = new ArrayList<>();
    /** The rows that RVFileUpload shows, kept in step with fileList. */
    List<FileUploadGetSet> persons = new ArrayList<>();
    RVFileUpload adapter;
    EditText etTitle, etDescription, etEndDate;
    Spinner spVisibility;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    TLAPI tlapi;
    TLConstants tlConstants;
    ProgressDialog dialog;
    RequestQueue uploads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_contest_second);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Contest Details");

        etTitle = findViewById(R.id.etContestTitle);
        etDescription = findViewById(R.id.etContestDesc);
        etEndDate = findViewById(R.id.etEndDate);
        spVisibility = findViewById(R.id.spVisibility);
        RecyclerView rvFiles = findViewById(R.id.rvFiles);

        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        editor = settings.edit();

        // The category step leaves its detail text as the title to start from; coming back from
        // PostContestFinal leaves what was typed here.
        etTitle.append(settings.getString("contest_category_detail", ""));
        etDescription.setText(settings.getString("contest_category_des", ""));
        spVisibility.setSelection(settings.getString("contest_visibility", "").equalsIgnoreCase("private") ? 1 : 0);
        String endDate = settings.getString("contest_end_date", "");
        if (endDate.length() >= 10) {
            etEndDate.setText(endDate.substring(0, 10));
        } else {
            Calendar inAWeek = Calendar.getInstance();
            inAWeek.add(Calendar.DAY_OF_MONTH, 7);
            showDate(inAWeek.get(Calendar.YEAR), inAWeek.get(Calendar.MONTH), inAWeek.get(Calendar.DAY_OF_MONTH));
        }
        etEndDate.setOnClickListener(v -> {
            String[] ymd = etEndDate.getText().toString().split("-");
            new DatePickerDialog(this, (picker, year, month, day) -> showDate(year, month, day),
                    Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])).show();
        });

        // Files uploaded before going on to PostContestFinal and back are shown again.
        String[] ids = settings.getString("contest_files", "").split(",");
        String[] names = settings.getString("contest_file_names", "").split(",");
        for (int i = 0; i < ids.length; i++) {
            if (!ids[i].isEmpty()) addFile(new FileUploadGetSet(ids[i], i < names.length ? names[i] : ids[i], ""));
        }
        rvFiles.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RVFileUpload(persons);
        rvFiles.setAdapter(adapter);

        findViewById(R.id.btnAddFiles).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 0);
        });

        findViewById(R.id.btnNext).setOnClickListener(v -> {
            if (etTitle.getText().toString().trim().isEmpty()) {
                etTitle.setError("Please give the contest a title.");
                return;
            }
            StringBuilder fileIds = new StringBuilder(), fileNames = new StringBuilder();
            for (FileUploadGetSet file : fileList) {
                fileIds.append(fileIds.length() > 0 ? "," : "").append(file.uuid);
                fileNames.append(fileNames.length() > 0 ? "," : "").append(file.uploadname.replace(",", " "));
            }
            editor.putString("contest_category_detail", etTitle.getText().toString().trim());
            editor.putString("contest_category_des", etDescription.getText().toString().trim());
            editor.putString("contest_visibility", spVisibility.getSelectedItem().toString().toLowerCase(Locale.ROOT));
            editor.putString("contest_end_date", etEndDate.getText().toString());
            editor.putString("contest_files", fileIds.toString());
            editor.putString("contest_file_names", fileNames.toString());
            editor.apply();
            // PostContestFinal starts this step again on back, with what is stored above.
            finish();
            startActivity(new Intent(PostContestSecond.this, PostContestFinal.class));
            overridePendingTransition(R.anim.enter_right, R.anim.exit_left);
        });
    }

    private void showDate(int year, int month, int day) {
        etEndDate.setText(String.format(Locale.ROOT, "%04d-%02d-%02d", year, month + 1, day));
    }

    private void addFile(FileUploadGetSet file) {
        fileList.add(file);
        persons.add(file);
    }

    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 0 || resultCode != RESULT_OK || data == null) return;
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) upload(data.getClipData().getItemAt(i).getUri());
        } else if (data.getData() != null) {
            upload(data.getData());
        }
    }

    /** Reads the picked file (under 10 MB) and asks the server where to put it. */
    private void upload(Uri uri) {
        String name = uri.getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME) >= 0) {
                name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
        }
        byte[] bytes;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; out.size() < 10 * 1024 * 1024 && (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            bytes = out.toByteArray();
        } catch (IOException | RuntimeException e) {
            Log.d("TAG", "cannot read " + uri + ": " + e);
            Toast.makeText(this, "This file cannot be read.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (bytes.length >= 10 * 1024 * 1024) {
            Toast.makeText(this, "File should not be greater than 10MB!!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (dialog == null || !dialog.isShowing()) dialog = ProgressDialog.show(this, "", "Uploading...", true);
        HashMap<String, String> params = new HashMap<>();
        params.put("filename", name);
        tlapi.makeAPIcallWithHeaders(result -> {
            try {
                JSONObject reply = new JSONObject(result);
                if (reply.getInt("status") == 1) {
                    putFile(bytes, reply.getString("presignedurl"), reply.getString("filename"), reply.getString("filepath"));
                } else {
                    uploadFailed();
                }
            } catch (JSONException e) {
                Log.d("TAG", "saveFileName: " + e);
                uploadFailed();
            }
        }, tlConstants.saveFileName, params, authorization());
    }

    /** The bytes go to the presigned URL as they are; only a stored file is registered. */
    private void putFile(byte[] bytes, String presignedUrl, String fileName, String filePath) {
        if (uploads == null) uploads = Volley.newRequestQueue(getApplicationContext());
        uploads.add(new StringRequest(Request.Method.PUT, presignedUrl, response -> registerFile(fileName, filePath),
                error -> uploadFailed()) {
            @Override
            public String getBodyContentType() {
                return "multipart/form-data; boundary=*****";
            }

            @Override
            public byte[] getBody() {
                return bytes;
            }
        });
    }

    private void registerFile(String fileName, String filePath) {
        HashMap<String, String> params = new HashMap<>();
        params.put("filename", fileName);
        params.put("filepath", filePath);
        tlapi.makeAPIcallWithHeaders(result -> {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            try {
                JSONObject file = new JSONObject(result);
                addFile(new FileUploadGetSet(file.getString("id"), file.getString("fileName"), file.getString("uploadPath")));
                notifyAdapter();
            } catch (JSONException e) {
                Log.d("TAG", "uploadFileUrl: " + e);
                uploadFailed();
            }
        }, tlConstants.uploadFileUrl, params, authorization());
    }

    private void uploadFailed() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        Toast.makeText(this, "Try again", Toast.LENGTH_SHORT).show();
    }

    private HashMap<String, String> authorization() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", new DatabaseHandler(getApplicationContext()).getUserLoginAuthDetails().get("accesstoken"));
        return headers;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (uploads != null) uploads.stop();
        super.onDestroy();
    }
}
