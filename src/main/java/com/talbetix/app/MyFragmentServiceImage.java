/*
 * Fragment that shows a single image, which Picasso loads from a URL passed in the fragment's
 * arguments.
 */
package com.talbetix.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class MyFragmentServiceImage extends Fragment {

    // newInstance constructor for creating fragment with arguments
    public static final MyFragmentServiceImage newInstance(String imageUrl, String html)
    {
        MyFragmentServiceImage f = new MyFragmentServiceImage();
        Bundle bundle = new Bundle(1);
        bundle.putString("EXTRA_IMAGE",imageUrl);
        bundle.putString("HTML",html);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        String imageUrl = getArguments().getString("EXTRA_IMAGE");
        View v = inflater.inflate(R.layout.single_fragment_service_image, container, false);
        ImageView ivImage =(ImageView)v.findViewById(R.id.imageview_dashboard_fragment);

        // Picasso loads the image asynchronously and sets it on the view when it is ready, so the
        // view is returned immediately, before the image arrives.
        Picasso.get().load(imageUrl).into(ivImage);

        return v;
    }


}
