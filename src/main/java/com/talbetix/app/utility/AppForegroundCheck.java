/*
 * Scans the running processes for one marked foreground whose process name equals this app's
 * package name.
 */
package com.talbetix.app.utility;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Tells whether this app's process is the one in the foreground. */
public class AppForegroundCheck {

    public boolean isAppOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) return false;
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Compares against the package name exactly, so a process named with a ":suffix" never
            // counts.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
