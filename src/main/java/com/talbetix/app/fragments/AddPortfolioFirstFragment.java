/*
 * Runs the first step of adding a portfolio entry. It gathers a title, skills picked in a bottom
 * sheet, tags typed into a field, and attached files, then passes them as string arguments to
 * AddPortfolioSecondFragment. Skills and tags are each held twice, as chips in a ChipGroup and as
 * values in listId or tagsName, and each chip's close handler updates both. Each attached file
 * goes through a chain: the picker result reaches saveSelectedFile, then uploadFileName gets a
 * presigned URL, uploadFileToAWS PUTs the bytes, and uploadFile registers the file. The server id
 * that uploadFile gets back goes into fileList, and a row goes into persons, which the
 * RecyclerView shows.
 */
package com.talbetix.app.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.talbetix.app.R;
import com.talbetix.app.activities.AddPortfolio;
import com.talbetix.app.adapters.RVFileUpload;
import com.talbetix.app.adapters.SkillsAdapter;
import com.talbetix.app.bottomsheet.SkillSelectionBottomSheet;
import com.talbetix.app.models.FileUploadGetSet;
import com.talbetix.app.models.Person;
import com.talbetix.app.models.SkillByKeyWordModel;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.PathUtils;
import com.talbetix.app.utility.ReadWriteJSONfromFile;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPortfolioFirstFragment extends Fragment implements SkillsAdapter.OnSkillClickListener {
    private static final String TAG = "TAG";
    int serverResponseCode = 0;
    /**
     * Id and file name from the most recent uploadFile response. Each new upload overwrites them.
     */
    String uuid;
    String uploadname;
    /**
     * Most recently picked Uri. On API 26+ it is passed as EXTRA_INITIAL_URI to the next picker,
     * so the picker opens near the last pick. Before the first pick it is null.
     */
    Uri uri;
    ChipGroup skillsGroup, tagsGroup;
    /**
     * Skill ids shown as chips in skillsGroup, in the order they were added. createChips keeps out
     * duplicates, and on submit the ids are joined with ", ".
     */
    ArrayList<Integer> listId;
    /**
     * Tag labels shown as chips in tagsName order. createTags keeps out duplicates, and the chip
     * close icon removes the label again.
     */
    ArrayList<String> tagsName;

    TextInputEditText titleEdt, tags_Edt;
    ProgressDialog dialog;
    MaterialAutoCompleteTextView skillsCompletionView;
    /**
     * Filled in onViewCreated from tlskills.json as Person(tag, id) pairs.
     */
    ArrayList<Person> mylist;
    /**
     * Rebuilt from listId on every submit. Chip clicks toast whatever value it last held, which is
     * "" until the first submit.
     */
    String skillIds = "";
    /**
     * Rows shown by the file list. This same instance is handed to RVFileUpload, so additions and
     * removals appear after notifyAdapter. Replacing the list after initializeAdapter would cut
     * the adapter off from it.
     */
    private List<FileUploadGetSet> persons;
    /**
     * Server ids of the uploaded files. On submit they are joined with "," as the "files"
     * argument, and a successful delete removes one by value.
     */
    public ArrayList<String> fileList;
    RecyclerView rvFileUploads;
    TLAPI tlapi;
    TLConstants tlConstants;
    SharedPreferences settings;
    SharedPreferences.Editor editorPref;
    /**
     * Scratch holder for the URL in use. It holds the presigned URL during the PUT, then the
     * registration URL in uploadFile.
     */
    String upLoadServerUri = null;
    RVFileUpload adapter;
    /**
     * Supplies the access token sent as the authorization header on every server call here.
     */
    DatabaseHandler databaseHandler;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_portfolio_1, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MaterialToolbar toolbar = view.findViewById(R.id.toolbar);
        rvFileUploads = view.findViewById(R.id.rvFileUploads);

        titleEdt = view.findViewById(R.id.titleEdit);

        ((AddPortfolio) requireActivity()).setSupportActionBar(toolbar);

        skillsCompletionView = view.findViewById(R.id.skills);
        tags_Edt = view.findViewById(R.id.tags_edt);
        skillsGroup = view.findViewById(R.id.skillsGroup);
        tagsGroup = view.findViewById(R.id.tagsGroup);
        // New lists are made each time the view is created, so the chips and their backing lists
        // start empty together.
        listId = new ArrayList<>();
        tagsName = new ArrayList<>();

        toolbar.setNavigationOnClickListener(view1 -> requireActivity().onBackPressed());
        tlConstants = new TLConstants(requireActivity());
        tlapi = new TLAPI(requireActivity());
        databaseHandler = new DatabaseHandler(requireActivity());
        // Used only to remember the display name of the last picked content file, under
        // "file_dir_name".
        settings = requireActivity().getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
        editorPref = settings.edit();
        Button submit = view.findViewById(R.id.btnSubmit1);
        TextView attach = view.findViewById(R.id.fileSelect);
        // A single progress dialog serves every upload. saveSelectedFile shows it, and it is
        // dismissed on a registration response, a failed PUT, a missing source file, or a null
        // path.
        dialog = new ProgressDialog(requireActivity());
        rvFileUploads.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(requireActivity());
        rvFileUploads.setLayoutManager(llm);
        mylist = new ArrayList<>();
        ReadWriteJSONfromFile jsonFile = new ReadWriteJSONfromFile(requireActivity());
        // Expects {"skills":[{"id":..,"tag":..}]}. A parse error is only logged, and mylist keeps
        // whatever entries were read before the failure.
        String str = jsonFile.readFromFile("tlskills.json");
        Log.d("Skills", str);
        Log.e("TAG", "stop 2");
        try {
            JSONObject obj = new JSONObject(str);
            JSONArray jsonArray = obj.getJSONArray("skills");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id_string = jsonObject.getString("id");
                String tag_string = jsonObject.getString("tag");
                Person person = new Person(tag_string, id_string);
                mylist.add(person);
            }
        } catch (JSONException e) {
            Log.d("SkillsJSONException", e.toString());
        }

        // The bottom sheet gets this fragment as its listener, so each pick comes back through
        // onSkillClicked into createChips.
        skillsCompletionView.setOnClickListener(v -> {
            SkillSelectionBottomSheet skillSelectionBottomSheet = new SkillSelectionBottomSheet("portfolio", this);
            skillSelectionBottomSheet.show(getChildFragmentManager(), "portfolio");
        });

        tags_Edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This guard stops charAt(-1) on an empty field. It also covers the watcher
                // re-firing when createTags clears the field with setText("").
                if (!editable.toString().isEmpty()) {
                    // Only the last character matters: code point 32 is a space and 10 is a
                    // newline.
                    String LastCharecter = String.valueOf(editable.charAt(editable.length() - 1));
                    // A space or newline ends the current tag
                    if (!LastCharecter.isEmpty() && (LastCharecter.codePointAt(0) == 32 || LastCharecter.codePointAt(0) == 10)) {
                        // The whole field text becomes the label, including the trailing
                        // separator. Typing "java " gives the label "java ". A label already in
                        // tagsName leaves the field uncleared, so the next space retries with the
                        // longer text.
                        createTags(Objects.requireNonNull(tags_Edt.getText()).toString());
                    }
                }
            }
        });

        // The order matters: initializeData must create persons before initializeAdapter passes it
        // to RVFileUpload.
        initializeData();
        initializeAdapter();

        attach.setOnClickListener(v -> {
            // checkStorePermission also starts the permission request when it returns false. In
            // that case no picker opens on this tap, and a later tap checks again.
            if (checkStorePermission()) {
                Intent intent = new Intent();
                // EXTRA_INITIAL_URI only exists from API 26, so older versions fall back to
                // ACTION_GET_CONTENT without it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
                } else {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                }
                intent.setType("*/*");
                // With multiple selection the result comes back as ClipData, which
                // onActivityResult loops over.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    // Request code 0 is the value onActivityResult matches.
                    startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 0);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(requireActivity(), "Please install a File Manager.", Toast.LENGTH_SHORT).show();
                }
            } else
                Toast.makeText(requireActivity(), "Permission Required", Toast.LENGTH_SHORT).show();
        });

        submit.setOnClickListener(v -> {
            // Cleared first so a second submit does not append to the last result. For example,
            // listId [12, 7] gives "12, 7".
            skillIds = "";
            for (int i = 0; i < listId.size(); i++) {
                if (skillIds.equalsIgnoreCase("")) {
                    skillIds = listId.get(i).toString();
                } else {
                    skillIds = skillIds + ", " + listId.get(i);
                }
            }
            // This check only marks the field. Whether the next step opens depends only on at
            // least one skill being chosen.
            if (Objects.requireNonNull(titleEdt.getText()).toString().equalsIgnoreCase("")) {
                titleEdt.setError("required");
            }
            if (skillIds.length() > 0) {
                String filesTemp = "";
                Log.d("size", fileList.size() + "");
                // Ids are joined with "," and no space, then the trailing comma is cut. For
                // example, ["a1","b2"] gives "a1,b2," and then "a1,b2".
                for (String s : fileList) {
                    filesTemp = filesTemp + s + ",";
                }
                if (filesTemp.length() > 1) {
                    filesTemp = filesTemp.substring(0, filesTemp.length() - 1);
                }
                Fragment fragment = new AddPortfolioSecondFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", Objects.requireNonNull(titleEdt.getText()).toString());
                bundle.putString("skills", skillIds);
                String tagList = "";
                for (int i = 0; i < tagsName.size(); i++) {
                    if (tagList.equalsIgnoreCase("")) {
                        tagList = tagsName.get(i);
                    } else {
                        tagList = tagList + ", " + tagsName.get(i);
                    }
                }

                // The "tags" and "files" keys are added only when non-empty, so the next fragment
                // sees them missing rather than empty.
                if (!tagList.equalsIgnoreCase(""))
                    bundle.putString("tags", tagList);

                if (filesTemp.length() > 0)
                    bundle.putString("files", filesTemp);

                fragment.setArguments(bundle);
                ((AddPortfolio) requireActivity()).loadFragment(fragment, "second");
            } else {
                Toast.makeText(requireActivity(), "Skills Required", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds a removable chip for a tag. The chip is added, and the field cleared, only when the
     * label is new. A duplicate label's chip is built but never shown.
     */
    private void createTags(String label) {
        final Chip chip = new Chip(requireActivity());
        chip.setText(label);
        chip.setChipBackgroundColorResource(R.color.colorBackground);
        chip.setCloseIconVisible(true);
        chip.setCloseIconTintResource(R.color.colorBlack);
        chip.setTextColor(getResources().getColor(R.color.colorBlack));
        chip.setOnCloseIconClickListener(v -> {
            // The chip and its label are removed together, so tagsName always matches the visible
            // tag chips.
            tagsGroup.removeView(chip);
            tagsName.remove(label);
        });
        if (!tagsName.contains(label)) {
            tagsGroup.addView(chip);
            tagsName.add(label);
            tags_Edt.setText("");
        }
        chip.setOnClickListener(v -> Toast.makeText(requireActivity(), "" + skillIds, Toast.LENGTH_SHORT).show());
    }

    /**
     * The skill id becomes the chip's view id and an Integer in listId. A non-numeric id makes
     * Integer.parseInt throw NumberFormatException before anything is added.
     */
    private void createChips(String label, String id) {
        final Chip chip = new Chip(requireActivity());
        chip.setText(label);
        chip.setId(Integer.parseInt(id));
        chip.setChipBackgroundColorResource(R.color.colorBackground);
        chip.setCloseIconVisible(true);
        chip.setCloseIconTintResource(R.color.colorBlack);
        chip.setTextColor(getResources().getColor(R.color.colorBlack));
        chip.setOnCloseIconClickListener(v -> {
            skillsGroup.removeView(chip);
            // The cast selects List.remove(Object). Without it, remove(int) would read an id such
            // as 42 as a list index.
            listId.remove((Integer) Integer.parseInt(id));
        });
        if (!listId.contains(Integer.parseInt(id))) {
            skillsGroup.addView(chip);
            listId.add(Integer.parseInt(id));
        }
        chip.setOnClickListener(v -> Toast.makeText(requireActivity(), "" + skillIds, Toast.LENGTH_SHORT).show());
    }

    /**
     * Returns true only when access is already granted. On API 33+ all three media permissions are
     * needed, and if any is missing all three are requested. Older versions need
     * READ_EXTERNAL_STORAGE. Requests go through the activity with code 1, so the activity gets
     * the result.
     */
    private boolean checkStorePermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            String[] PERMISSIONS = {
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_AUDIO
            };
            boolean result = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
            boolean result1 = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
            boolean result2 = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED;

            if (result && result1 && result2)
                return true;
            // Permission is not granted
            else {
                ActivityCompat.requestPermissions(requireActivity(), PERMISSIONS, 1);
                return false;
            }
        } else {
            int result = ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results (code 0) that were not cancelled are handled.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (null != data.getClipData()) { // checking multiple selection or not

                // Each selected item starts its own upload chain, and uri is left holding the last
                // item.
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    uri = data.getClipData().getItemAt(i).getUri();
                    saveSelectedFile(uri);
                }
            } else {
                uri = data.getData();
                saveSelectedFile(uri);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void saveSelectedFile(Uri mUri) {
        Log.d("FILE UPLOAD", "File Uri: " + mUri.toString());
        String fileName = mUri.toString();
        File myFile = new File(fileName);
        String displayName = null;

        if (fileName.startsWith("content://")) {
            try (Cursor cursor = requireActivity().getContentResolver().query(mUri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    editorPref.putString("file_dir_name", displayName);
                    editorPref.apply();
                }
            }
        } else if (fileName.startsWith("file://")) {
            displayName = myFile.getName();
        }
        try {
            File finalFile = new File(mUri.getPath());
            dialog.setMessage("Uploading...");
            dialog.show();
            dialog.setCancelable(true);
            Log.d("FILE PATH", "" + finalFile);
            // A final copy is needed because displayName is reassigned above and the lambda cannot
            // capture it.
            String finalDisplayName = displayName;
            new Thread(() -> {
                requireActivity().runOnUiThread(() -> {
                });
                String path;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    path = PathUtils.getPath(requireActivity(), mUri);
                    if (path == null) {
                        // When PathUtils gives no path, the file is assumed to sit in the Download
                        // folder under its display name. If it is not there and the Uri is not a
                        // content Uri, uploadFileToAWS shows the "Source File not exist" alert.
                        String path2 = "/storage/emulated/0/Download/" + finalDisplayName;
                        path = path2;
                    }
                } else {
                    path = PathUtils.getPath(requireActivity(), mUri);
                    Log.d(TAG, "testrun: " + path);
                }
                // A null path is only possible before API 23, since the newer branch always falls
                // back to the Download path. It ends the upload with the dialog dismissed.
                if (path != null) {
                    uploadFileName(path, finalDisplayName,mUri);
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }).start();
        } catch (Exception e) {
            Log.d("URI Exception", e.toString());
        }
    }

    /**
     * Sends the display name to the saveFileName endpoint. A status of 1 returns a presigned URL
     * and the server's file name, which go on to uploadFileToAWS with the local path and the
     * original Uri. Any other status shows "Try again", and a JSON error is only logged.
     */
    private void uploadFileName(String finalUri, String displayName,Uri mainUri) {
        String apiUrl = tlConstants.saveFileName;
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        // The token is the "accesstoken" entry of the stored login details.
        headers.put("authorization", databaseHandler.getUserLoginAuthDetails().get("accesstoken"));
        params.put("filename", displayName);

        tlapi.makeAPIcallWithHeaders(response -> {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                if (jsonResponse.getInt("status") == 1) {
                    String mPreSignedUrl = jsonResponse.getString("presignedurl");
                    String resFileName = jsonResponse.getString("filename");
                    Log.d(TAG, "presigned url onSuccess: " + mPreSignedUrl);
                    uploadFileToAWS(finalUri, mPreSignedUrl, resFileName, mainUri);
                } else {
                    Toast.makeText(requireActivity(), "Try again", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                Log.d(TAG, "file name response error: " + e);
            }
        }, apiUrl, params, headers);
    }

    private void uploadFileToAWS(String finalUri, String mUrl, String resFileName, Uri mainUri) {
        upLoadServerUri = mUrl;
        // This path is only tested with isFile() when mainUri is not a content Uri; the bytes
        // sent in the PUT are read from mainUri through the ContentResolver.
        final File sourceFile = new File(finalUri);
        if (!sourceFile.isFile() && !ContentResolver.SCHEME_CONTENT.equals(mainUri.getScheme())) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            requireActivity().runOnUiThread(() -> open("Source File not exist"));
        } else {
            // A new request queue is made for each file upload.
            RequestQueue queue = Volley.newRequestQueue(requireActivity());
            // The success listener only logs. The next step runs from parseNetworkResponse, and
            // only on status 200, so another success code such as 204 never registers the file. An
            // error dismisses the dialog and shows an alert.
            StringRequest stringRequest = new StringRequest(Request.Method.PUT, mUrl, s -> {
                Log.d(TAG, "onResponse: " + s);
            }, volleyError -> {
                Log.d(TAG, "onErrorResponse: " + volleyError);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                open("File upload failed. Please try again.");
            }) {
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    int statusCode = response.statusCode;
                    Log.d(TAG, "parseNetworkResponse: " + statusCode);
                    if (statusCode == 200) {
                        // Volley calls parseNetworkResponse off the main thread, so uploadFile and
                        // its callback may start from a worker thread.
                        uploadFile(resFileName);
                    }
                    return super.parseNetworkResponse(response);
                }

                @Override
                public String getBodyContentType() {
                    // This is the content type sent with the PUT. getBody supplies the file's
                    // bytes unchanged.
                    return "multipart/form-data; boundary=*****";
                }

                @Override
                public byte[] getBody() {
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        ContentResolver cr = requireActivity().getContentResolver();
                        InputStream inputStream = cr.openInputStream(mainUri);
                        Log.d(TAG, "parseNetworkResponse: " + inputStream);
                        byte[] buffer = new byte[8192];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            baos.write(buffer, 0, bytesRead);
                        }
                        inputStream.close();
                        return baos.toByteArray();
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                    return null;
                }
            };
            queue.add(stringRequest);
        }
    }

    /**
     * Registers the stored object name with uploadFileUrl, with "resize" set to "1". The dialog is
     * dismissed on any response.
     */
    public int uploadFile(String filePath) {
        upLoadServerUri = tlConstants.uploadFileUrl;
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        DatabaseHandler db = new DatabaseHandler(requireActivity());
        headers.put("authorization", db.getUserLoginAuthDetails().get("accesstoken"));
        params.put("filename", filePath);
        params.put("resize", "1");
        Log.d(TAG, "parseNetworkResponse: " + params);
        tlapi.makeAPIcallWithHeaders(response -> {
            Log.d(TAG, "parseNetworkResponse: " + response);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            try {
                JSONObject jsonRootObject = new JSONObject(response);
                // The lists are only appended after "id", "fileName" and "uploadPath" all parse,
                // so a bad response adds to neither and fileList stays aligned with persons.
                uuid = jsonRootObject.getString("id");
                uploadname = jsonRootObject.getString("fileName");
                String uploadpath = jsonRootObject.getString("uploadPath");
                Log.d(TAG, "uploadFile: " + uuid);

                fileList.add(uuid);
                persons.add(new FileUploadGetSet(uuid, uploadname, uploadpath));
                rvFileUploads.setVisibility(View.VISIBLE);
                // The adapter is reattached to the same persons list before the refresh.
                rvFileUploads.setAdapter(adapter);
                notifyAdapter();
            } catch (JSONException e) {
                Log.d(TAG, "JSON Error: " + e);
            }
        }, upLoadServerUri, params, headers);
        return serverResponseCode;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void notifyAdapter() {
        requireActivity().runOnUiThread(() -> adapter.notifyDataSetChanged());
    }

    /**
     * Shows a message with a single OK button, which only closes the dialog.
     */
    public void open(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setMessage(str);
        builder.setPositiveButton("OK", (dialog, which) -> {

        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Creates empty lists. Calling it again after initializeAdapter would leave the adapter
     * showing the old persons list.
     */
    public void initializeData() {
        persons = new ArrayList<>();
        fileList = new ArrayList<>();
    }

    /**
     * Binds the file list and handles row clicks as deletions. The file id is sent to
     * deleteUploadedFile, and only a status of 1 changes local state. Other statuses, and JSON
     * errors, leave both lists as they were.
     */
    public void initializeAdapter() {
        adapter = new RVFileUpload(persons);
        rvFileUploads.setAdapter(adapter);
        adapter.setOnItemClickListener((fileId, position) -> {
            HashMap<String, String> headers = new HashMap<>();
            HashMap<String, String> params = new HashMap<>();
            HashMap<String, String> user = databaseHandler.getUserLoginAuthDetails();
            headers.put("authorization", user.get("accesstoken"));
            String API_URL = tlConstants.deleteUploadedFile;
            // The id is sent as a string, the same form in which fileList holds it, so the local
            // removal below matches by value.
            params.put("id", String.valueOf(fileId));
            Log.d("delete", "deleteFile: " + params);
            tlapi.makeAPIcallWithHeaders(response -> {
                Log.d("RESULT delete", "delete response" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        // The id leaves fileList and the row is removed locally while its
                        // position is still in the list; otherwise an error message is shown.
                        fileList.remove(String.valueOf(fileId));
                        if (position >= 0 && position < persons.size()) {
                            persons.remove(position);
                            notifyAdapter();
                        } else {
                            Toast.makeText(requireActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, API_URL, params, headers);

        });
    }

    @Override
    public void onSkillClicked(SkillByKeyWordModel.Skills skill) {
        createChips(skill.getTagName(), skill.getId());
    }
}
