/*
 * Shows one slide of an entries slider, built from an image URL passed in the fragment arguments.
 * newInstance is the way to create it, because onCreateView reads EXTRA_IMAGE from the arguments
 * bundle and needs that bundle to be present. A URL that looks like an image is loaded into the
 * ImageView by Picasso, and the html_webView layout is hidden.
 */
package com.talbetix.app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.talbetix.app.R;

public class EntriesImageSlider extends Fragment {

    public EntriesImageSlider() {
    }

    /**
     * Stores both the image URL and the html string, but onCreateView reads only EXTRA_IMAGE.
     */
    public static EntriesImageSlider newInstance(String image, String html) {
        EntriesImageSlider myFragment = new EntriesImageSlider();

        Bundle args = new Bundle(1);
        args.putString("EXTRA_IMAGE", image);
        args.putString("HTML",html);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String imageURL = getArguments().getString("EXTRA_IMAGE");

        View v = inflater.inflate(R.layout.entries_image_slider, container, false);
        ImageView imageView = v.findViewById(R.id.slider_image_view);
        LinearLayout htmlData = v.findViewById(R.id.html_webView);


        Log.d("TAG", "onCreateView: "+imageURL);

        // The extension test is a substring match anywhere in the URL, so "pic.png?size=2" counts
        // as an image. The match is case-sensitive, so ".PNG" does not.
        if (imageURL.contains(".png") || imageURL.contains(".jpg") || imageURL.contains(".jpeg")
                || imageURL.contains(".webp")|| imageURL.contains(".bmp")) {
            Picasso.get().load(imageURL).into(imageView);
            htmlData.setVisibility(View.GONE);
        }
        else {
            // Non-image entries show the alternate layout instead
            htmlData.setVisibility(View.VISIBLE);
        }
        return v;
    }
}
