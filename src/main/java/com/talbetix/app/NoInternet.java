/*
 * Screen shown without connectivity: a GIF, a retry button that restarts the splash screen once a
 * network is found, and a button that opens device settings.
 */
package com.talbetix.app;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.talbetix.app.widgets.PlayGifView;

/**
 * The Class NoInternet is responsible for showing the No Internet Layout .
 */
public class NoInternet extends AppCompatActivity {

    Button btnTryAgain, btnOpenSettings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);

        PlayGifView pGif = (PlayGifView) findViewById(R.id.viewGif);
        pGif.setImageResource(R.drawable.nointernet);
        btnTryAgain = (Button) findViewById(R.id.btnTryAgain);
        btnOpenSettings = (Button) findViewById(R.id.btnSettings);

        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry with no active network does nothing, leaving the user on this screen.
                boolean isNetwork = isNetworkConnected();
                if (isNetwork) {

                    // Restarts from the splash screen and finishes this activity so back does not
                    // return here.
                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            }
        });

        btnOpenSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system settings screen; request code 0 is passed, and no result
                // handling appears in this class.
                startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);// Open settings on button click
            }
        });
    }

    /**
     * Checks the device if the Internet Connection exists or not
     * @return the boolean flag for internet connection
     */
    private boolean isNetworkConnected() {
        // Uses the application context to look up the connectivity service.
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A null active network means no connection; a network that is still connecting counts as
        // connected.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }
}
