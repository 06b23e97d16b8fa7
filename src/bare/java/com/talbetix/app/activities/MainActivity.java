package com.talbetix.app.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Bare stand-in, compiled (pom.xml, execution "bare") until the build takes the real
 * src/main/java/com/talbetix/app/activities/MainActivity.java; then this file goes.
 */
public class MainActivity extends AppCompatActivity {
    public void unselectBottomNav() {
    }

    public void gotoLaunchContests() {
    }

    public void gotoContestPost() {
    }
}
