/*
 * Fragment that shows one image, which Picasso loads from a URL. newInstance stores the URL and a
 * headline string in the fragment arguments. onCreateView reads only the URL and loads it into the
 * layout's image view.
 */
package com.talbetix.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class EntriesImageSlider extends Fragment {

    public static final EntriesImageSlider newInstance (String imageUrl, String proj_headline) {
        EntriesImageSlider f = new EntriesImageSlider();

        Bundle bundle = new Bundle(1) ;
        bundle.putString("EXTRA_IMAGE", imageUrl);
        bundle.putString("HTML", proj_headline);
        f.setArguments(bundle);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() holds these keys only when the fragment was built by newInstance.
        String imageUrl = getArguments().getString("EXTRA_IMAGE");


        View v = inflater.inflate(R.layout.activity_screenslide, container, false);
        ImageView mImageView = (ImageView) v.findViewById(R.id.image);
        Picasso.get()
                .load(imageUrl)
                .into(mImageView);

        return v;
    }

}
