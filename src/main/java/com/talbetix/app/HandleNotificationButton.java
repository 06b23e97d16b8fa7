/*
 * Reads a notification id and a target from the launch extras, cancels that notification, and
 * starts one follow-up activity in a new task before finishing. Nothing happens when the intent
 * carries no extras.
 */
package com.talbetix.app;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/*
Handles notification button actions.
It cancels the notification, then opens either the class passed under the
"EXTRA_NEXT_ACTIVITY_CLASS" tag or the target link, and closes itself.
*/

public class HandleNotificationButton extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing id reads as 0, so the cancel call then targets notification 0.
            int notifId = extras.getInt("notification_id");
            NotificationManager notificationManager = (
                    NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(notifId);
            }


            //the bundle extra with the class takes precedence over the target link

            if(getIntent().getExtras().getBundle("bundle_extra") != null){
                Log.d("RecievedClass", "The class object was recieved");
                // The class travels inside a nested bundle under "bundle_extra" and is cast from
                // its serialized form. The new intent targets that class directly.
                Class nextActiviryClass =
                        (Class)getIntent()
                                .getBundleExtra("bundle_extra")
                                .getSerializable("EXTRA_NEXT_ACTIVITY_CLASS");
                //open the next activity
                Intent intent = new Intent(this, nextActiviryClass);
                // NEW_TASK lets the target start from this context, and CLEAR_TOP removes the
                // activities above an existing instance of the target in its task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
            else {
                String notificationButtonLink = extras.getString("target_link");
                Log.d("RecievedLink", "The target link was recieved");
                // Without a link nothing is started and the activity is not finished.
                if (notificationButtonLink != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(notificationButtonLink));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
}
