package com.talbetix.app.activities;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Bare stand-in, compiled (pom.xml, execution "bare") until the build takes the real
 * src/main/java/com/talbetix/app/activities/ProfileDetail.java; then this file goes.
 */
public class ProfileDetail extends AppCompatActivity {
    public static Context getAppContext() {
        return null;
    }
}
