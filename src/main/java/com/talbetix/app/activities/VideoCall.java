package com.talbetix.app.activities;

import androidx.appcompat.app.AppCompatActivity;

/** Bare for now: the start path names it; its own issue completes the screen. */
public class VideoCall extends AppCompatActivity {
}
