package com.talbetix.app.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.talbetix.app.R;
import com.talbetix.app.widgets.PlayGifView;

/**
 * Screen shown when there is no internet connection
 */
public class NoInternet extends AppCompatActivity {

    Button btnTryAgain;
    Button btnOpenSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
        PlayGifView pGif = findViewById(R.id.no_net_gif_view);
        // Shows the animated no-network image.
        pGif.setImageResource(R.mipmap.no_net);

        btnTryAgain = findViewById(R.id.btn_try_again);
        btnOpenSettings = findViewById(R.id.btn_open_settings);

        // After the user turns on the internet and wants to try again,
        // the splash activity is started
        btnTryAgain.setOnClickListener(view -> tryAgain());

        // Opening settings page to turn on the Internet manually
        btnOpenSettings.setOnClickListener(v -> startActivityForResult(
                new Intent(Settings.ACTION_SETTINGS), 0));
    }

    // Restart from the splash activity if the network is back
    private void tryAgain() {
        // With no network the tap does nothing and shows no message.
        if (isNetworkConnected()) {
            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }



    /**
     * isNetworkConnected()
     *
     * Need {@link android.Manifest.permission#ACCESS_NETWORK_STATE} permissions.
     *
     * @return true if network is connected or connecting, else false.
     */

    private boolean isNetworkConnected(){
        ConnectivityManager connMgr = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network. A network that is still
        // connecting counts as connected, so the splash screen may start before data flows.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

}
