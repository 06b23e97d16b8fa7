package com.talbetix.app.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fourth step of posting a project, between PostProjectThree and PostProjectAddOn: the description
 * and the files. A file goes up in three calls, as in the proposal forms: its name for a presigned
 * address, its bytes to that address, then the stored file's id. Next writes the description
 * (projectDescription) and the upload ids (fileList) to the "pref_category" draft that
 * PostProjectAddOn sends. Editing fills both from the project (edit_projectDescription,
 * edit_projectFiles); coming back from the add-ons fills them from the draft.
 */
public class PostProjectFour extends AppCompatActivity {
    /** The uploaded files. RVFileUpload removes a deleted file here and from the rows shown. */
    public List<FileUploadGetSet> fileList = new ArrayList<>();
    List<FileUploadGetSet> rows = new ArrayList<>();
    RVFileUpload adapter;
    EditText etDescription;
    ProgressDialog dialog;
    SharedPreferences settings, actualSettings;
    TLAPI tlapi;
    TLConstants tlConstants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_project_four);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Describe the project");

        settings = getSharedPreferences("pref_category", MODE_PRIVATE);
        actualSettings = getSharedPreferences("PREF_TALBETIX", MODE_PRIVATE);
        tlapi = new TLAPI(getApplicationContext());
        tlConstants = new TLConstants(getApplicationContext());
        dialog = new ProgressDialog(this);
        etDescription = findViewById(R.id.etDescription);
        RecyclerView rvFileUploads = findViewById(R.id.rvFileUploads);
        rvFileUploads.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RVFileUpload(rows);
        rvFileUploads.setAdapter(adapter);

        if (actualSettings.getString("isBack", "").equals("1")) {
            etDescription.setText(settings.getString("projectDescription", ""));
            addFiles(settings.getString("projectFiles", "[]"));
        } else if (actualSettings.getString("isEdit", "").equals("1")) {
            etDescription.setText(actualSettings.getString("edit_projectDescription", ""));
            addFiles(actualSettings.getString("edit_projectFiles", "[]"));
        }

        findViewById(R.id.btnAttach).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 0);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
            }
        });

        Button tvNext = findViewById(R.id.tvNext);
        tvNext.setOnClickListener(v -> {
            String description = etDescription.getText().toString().trim();
            if (description.isEmpty()) {
                etDescription.setError("Describe what the project is about.");
                return;
            }
            Set<String> ids = new HashSet<>();
            JSONArray files = new JSONArray();
            for (FileUploadGetSet file : fileList) {
                ids.add(file.uuid);
                try {
                    files.put(new JSONObject().put("id", file.uuid).put("filename", file.uploadname));
                } catch (JSONException e) {
                    Log.d("PostProjectFour", e.toString());
                }
            }
            settings.edit().putString("projectDescription", description).putStringSet("fileList", ids)
                    .putString("projectFiles", files.toString()).apply();
            startActivity(new Intent(getApplicationContext(), PostProjectAddOn.class));
            finish();
            overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        });
    }

    /** Lists files given as [{id, filename}], as the project's attachments and the draft hold them. */
    private void addFiles(String json) {
        try {
            JSONArray files = new JSONArray(json);
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                FileUploadGetSet upload = new FileUploadGetSet(file.getString("id"), file.getString("filename"), "");
                fileList.add(upload);
                rows.add(upload);
            }
        } catch (JSONException e) {
            Log.d("PostProjectFour", e.toString());
        }
        notifyAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK && data != null && data.getData() != null) {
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
        } catch (RuntimeException e) {
            Log.d("PostProjectFour", e.toString());
        }
        byte[] bytes;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int len; out.size() < 10 * 1024 * 1024 && (len = in.read(buffer)) != -1; ) out.write(buffer, 0, len);
            bytes = out.toByteArray();
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, "The file can't be read.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (bytes.length >= 10 * 1024 * 1024) {
            Toast.makeText(this, "File should not be greater than 10MB!!", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.setMessage("Uploading...");
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("filename", name);
        tlapi.makeAPIcallWithHeaders(response -> {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getInt("status") == 1) {
                    put(object.getString("presignedurl"), bytes, object.getString("filename"), object.getString("filepath"));
                } else {
                    dialog.dismiss();
                    Toast.makeText(this, object.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                dialog.dismiss();
                Log.d("PostProjectFour", e.toString());
            }
        }, tlConstants.saveFileName, params, headers());
    }

    /** Puts the bytes at the presigned address, then has the server take in the stored file. */
    private void put(String presignedUrl, byte[] bytes, String fileName, String filePath) {
        StringRequest request = new StringRequest(Request.Method.PUT, presignedUrl, response -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("filename", fileName);
            params.put("filepath", filePath);
            tlapi.makeAPIcallWithHeaders(result -> {
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 1) {
                        FileUploadGetSet upload = new FileUploadGetSet(object.getString("id"),
                                object.getString("fileName"), object.getString("uploadPath"));
                        fileList.add(upload);
                        rows.add(upload);
                        notifyAdapter();
                    } else {
                        Toast.makeText(this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.d("PostProjectFour", e.toString());
                }
            }, tlConstants.uploadFileUrl, params, headers());
        }, error -> {
            dialog.dismiss();
            Toast.makeText(this, "The file could not be uploaded.", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public byte[] getBody() {
                return bytes;
            }

            @Override
            public String getBodyContentType() {
                return "application/octet-stream";
            }
        };
        Volley.newRequestQueue(this).add(request);
    }

    private HashMap<String, String> headers() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("authorization", new DatabaseHandler(getApplicationContext()).getUserLoginAuthDetails().get("accesstoken"));
        return headers;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, PostProjectThree.class));
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
