/*
 * Shows the contact screen. On creation it reports a screen view to Google Analytics, shows the
 * installed app's version name, and opens the skype: URI when the Skype text is tapped. Analytics
 * hits queued on the device are sent at once only while the app is in the foreground. onResume
 * casts the host to MainActivity to clear its bottom-navigation selection, so this fragment must
 * be hosted by MainActivity.
 */
package com.talbetix.app.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talbetix.app.R;
import com.talbetix.app.activities.MainActivity;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.utility.AppForegroundCheck;

public class ContactUsFragment extends Fragment {

    /**
     * Of these views, only tvSkype gets a click handler and only tvVersion gets text set here. The
     * others are looked up but left as the layout defines them.
     */
    TextView tvSkype,tvPayments,tvUSA,tvIndia,tvPress,tvSupport,tvVersion;
    String SCREEN_NAME = "Contact";

    public ContactUsFragment() {
        // Required empty public constructor
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contactus_fragment, container, false);
    }

    @SuppressLint("SetTextI18n")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Analytics
        TLApplication application = (TLApplication) requireActivity().getApplication();
        Tracker mTracker = application.getDefaultTracker();
        Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
        mTracker.setScreenName("Screen~" + SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        AppForegroundCheck appForegroundCheck = new AppForegroundCheck();
        // When the app is not in the foreground, the queued hits are left for the analytics
        // library to dispatch on its own schedule.
        if (appForegroundCheck.isAppOnForeground(requireActivity())) {
            GoogleAnalytics.getInstance(requireActivity()).dispatchLocalHits();
        }

        tvSupport = view.findViewById(R.id.textViewSupport);
        tvPayments = view.findViewById(R.id.textViewPayments);
        tvPress = view.findViewById(R.id.textViewPressMedia);
        tvSkype = view.findViewById(R.id.textViewSkype);
        tvIndia = view.findViewById(R.id.textViewOfficeIndia);
        tvUSA = view.findViewById(R.id.textViewOfficeUSA);
        tvVersion = view.findViewById(R.id.textViewVersion);

        // Reads the version name from this app's own package info. Any failure during the lookup
        // hides the version line instead of showing partial text.
        try {
            String versionName = requireActivity().getPackageManager()
                    .getPackageInfo(requireActivity().getPackageName(), 0).versionName;
            tvVersion.setVisibility(View.VISIBLE);
            String app_ver = "Version - "+versionName;

            tvVersion.setText(app_ver);
        } catch (Exception e) {
            tvVersion.setVisibility(View.GONE);
            e.printStackTrace();
        }

        tvSkype.setOnClickListener(v -> {
            try {
                // If no installed app handles the skype: scheme, startActivity throws. The catch
                // turns that into a long toast asking the user to install the app.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("skype:example.support"));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(requireActivity(), "Please install Skype app to make a call via this option.", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Runs on every return to this screen, not only the first time it is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) requireActivity()).unselectBottomNav();
    }
}
