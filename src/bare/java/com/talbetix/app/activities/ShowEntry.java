package com.talbetix.app.activities;

import androidx.fragment.app.FragmentActivity;

/**
 * Bare stand-in, compiled (pom.xml, execution "bare") until the build takes the real
 * src/main/java/com/talbetix/app/activities/ShowEntry.java; then this file goes.
 */
public class ShowEntry extends FragmentActivity {
}
