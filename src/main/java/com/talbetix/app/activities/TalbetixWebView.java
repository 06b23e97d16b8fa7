package com.talbetix.app.activities;

import androidx.appcompat.app.AppCompatActivity;

/** Bare for now: other screens name it; its own issue completes the screen. */
public class TalbetixWebView extends AppCompatActivity {
}
