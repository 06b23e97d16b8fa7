package com.talbetix.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.services.AudioNotificationService;

/**
 * The call screen of a workstream's meeting, described by the extras that Pusher's video-call
 * event, the push message and the chat give: callerName, call_image, jobTitle, meeting_id,
 * workstreamId, callStart (the user starts the call) and joinVC ("notificationCall" for a call
 * that comes in, "join" for one the user joins from the chat). An incoming call rings through
 * AudioNotificationService until it is accepted or declined. The video service itself can't be
 * had here: a joined call shows its meeting and can be ended, with no picture or sound.
 */
public class VideoCall extends AppCompatActivity {

    TextView tvCallState;
    Button btnAccept, btnDecline;
    String meetingId;
    boolean ringing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        Intent intent = getIntent();
        String callerName = intent.getStringExtra("callerName");
        String picture = intent.getStringExtra("call_image");
        meetingId = intent.getStringExtra("meeting_id");
        ((TextView) findViewById(R.id.tvCallerName)).setText(callerName);
        ((TextView) findViewById(R.id.tvJobTitle)).setText(intent.getStringExtra("jobTitle"));
        if (picture != null && !picture.isEmpty()) {
            Picasso.get().load(picture).placeholder(R.drawable.ic_person_outline_black_24dp).into((ImageView) findViewById(R.id.ivCaller));
        }
        tvCallState = findViewById(R.id.tvCallState);
        btnAccept = findViewById(R.id.btnAccept);
        btnDecline = findViewById(R.id.btnDecline);
        btnAccept.setOnClickListener(v -> {
            stopRinging();
            join();
        });
        btnDecline.setOnClickListener(v -> {
            stopRinging();
            finish();
        });

        if (!intent.getBooleanExtra("callStart", false) && "notificationCall".equals(intent.getStringExtra("joinVC"))) {
            tvCallState.setText("Incoming video call…");
            ringing = true;
            startService(new Intent(this, AudioNotificationService.class));
        } else {
            join();
        }
    }

    private void join() {
        tvCallState.setText("In call · meeting " + meetingId);
        btnAccept.setVisibility(View.GONE);
        btnDecline.setText("End call");
    }

    private void stopRinging() {
        if (ringing) stopService(new Intent(this, AudioNotificationService.class));
        ringing = false;
    }

    @Override
    protected void onDestroy() {
        stopRinging();
        super.onDestroy();
    }
}
