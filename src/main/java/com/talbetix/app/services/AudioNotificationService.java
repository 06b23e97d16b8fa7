/*
 * Plays the notice sound in a loop for as long as the service is started. onCreate prepares a
 * looping MediaPlayer, every start command calls start on it, and onDestroy stops and releases it.
 * onBind returns null, so clients can only start it, not bind to it.
 */
package com.talbetix.app.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.talbetix.app.R;

public class AudioNotificationService extends Service {

    MediaPlayer mediaPlayer;

    public AudioNotificationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mediaPlayer = MediaPlayer.create(this, R.raw.notice);
        mediaPlayer.setLooping(true);
        mediaPlayer.setVolume(100,100);

        try {
            mediaPlayer = MediaPlayer.create(this, R.raw.notice);
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(100,100);
        }catch (Exception e){
            Log.d("TAG", "onCreate: " + e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mediaPlayer.start();
        return startId;
    }

    @Override
    public void onDestroy() {
        // After release this player cannot be reused. The next start request makes a new service
        // instance, whose onCreate builds a fresh player.
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onStart(Intent intent, int startid) {
    }
}
