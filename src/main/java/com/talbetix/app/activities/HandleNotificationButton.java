/*
 * Runs as an invisible step behind a notification button: it cancels the notification whose id
 * came in the extras, then forwards the user elsewhere. An activity class passed in the nested
 * "bundle_extra" bundle wins; otherwise a "target_link" URL is opened with ACTION_VIEW. No layout
 * is set, and without extras nothing happens.
 */
package com.talbetix.app.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class HandleNotificationButton extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when the extra is missing, so that id is cancelled instead.
            int notificationId = bundle.getInt("notification_id");
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(notificationId);
            }

            if(getIntent().getExtras().getBundle("bundle_extra") != null){
                Log.d("RecievedClass", "The class object was recieved");
                Bundle bundle1 = getIntent().getBundleExtra("bundle_extra");
                // The target activity travels as a Serializable Class object; the new task and
                // clear top flags let it start from this context and drop activities above an
                // existing instance.
                Class<?> passedObject =(Class<?>) bundle1.getSerializable("EXTRA_NEXT_ACTIVITY_CLASS");
                Intent intent = new Intent(HandleNotificationButton.this, passedObject);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                String targetLink = bundle.getString("target_link");
                Log.d("RecievedLink", "The target link was recieved");
                // Only with a link is anything launched and this activity finished.
                if (targetLink != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(targetLink));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
}
