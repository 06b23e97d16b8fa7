package com.talbetix.app.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.talbetix.app.models.FileUploadGetSet;

import java.util.ArrayList;
import java.util.List;

/** Bare for now: RVFileUpload names these members; its own issue completes the screen. */
public class PostContestSecond extends AppCompatActivity {
    public List<FileUploadGetSet> fileList = new ArrayList<>();

    public void notifyAdapter() {
    }
}
