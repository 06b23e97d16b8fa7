package com.talbetix.app.activities;

import androidx.appcompat.app.AppCompatActivity;

/** Bare for now: RVFileUpload names this member; its own issue completes the screen. */
public class SendProposal extends AppCompatActivity {

    public void notifyAdapter() {
    }
}
