/*
 * Shows one media page for a service. newInstance stores a file URL, an HTML string and a file
 * type, and onCreateView shows the URL as an image when the type is "image", or otherwise a file
 * row that opens the URL in another app. onResume reads the sale and featured flags from shared
 * preferences to show or hide the sale label and the featured badge. It uses the views that
 * onCreateView saved into fields, so it depends on onCreateView having run first. The "HTML"
 * argument is stored but never read in this class.
 */
package com.talbetix.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.talbetix.app.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class MyFragmentServiceImage extends Fragment {

    ImageView featureImage;
    TextView tvSale;


    public static MyFragmentServiceImage newInstance(String fileUrl, String fileHTML, String fileType ) {

        MyFragmentServiceImage myFragment = new MyFragmentServiceImage();
        Bundle bundle = new Bundle(1);

        bundle.putString("EXTRA_IMAGE", fileUrl);
        bundle.putString("HTML", fileHTML);
        bundle.putString("fileType", fileType);


        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final String imageUrl = getArguments().getString("EXTRA_IMAGE");
        final String fileType = getArguments().getString("fileType");

        View v = inflater.inflate(R.layout.service_image_page, container, false);
        ImageView imageView = v.findViewById(R.id.imageView);
        featureImage = v.findViewById(R.id.featureImage);
        tvSale = v.findViewById(R.id.tvSale);
        LinearLayout ll_file = v.findViewById(R.id.ll_file);

        // The image is requested before the type is checked. For non-image types the view is then
        // hidden, so the load has no visible effect.
        Picasso.get().load(imageUrl).into(imageView);


        // The comparison ignores case, so "Image" or "IMAGE" also take the image branch. A missing
        // "fileType" argument makes fileType null and throws here.
        if (fileType.equalsIgnoreCase("image")){

            ll_file.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            Picasso.get().load(imageUrl).into(imageView);
            
        }

        else {

            imageView.setVisibility(View.GONE);
            ll_file.setVisibility(View.VISIBLE);
        }

        // The listener is always attached, but it can only be tapped when the file row is visible,
        // which is the non-image case.
        ll_file.setOnClickListener(view ->
        {
            // ACTION_VIEW with the raw URL lets the system choose an app that can open it.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(imageUrl));
            requireActivity().startActivity(i);
            requireActivity().overridePendingTransition(
                    R.anim.slide_in_right, R.anim.slide_out_left);
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences settings = requireActivity().getSharedPreferences(
                "PREF_TALBETIX", Context.MODE_PRIVATE);

        String isFeatured = settings.getString("service_featured", "");
        String showSale = settings.getString("salepercent", "");
        String saleOff = settings.getString("sale_offer", "");

        Log.d("TAG", "onCreateView: "+showSale);

        // The sale label is hidden for "false" in any case, or for an empty value, which is also
        // the default when the key is missing. Any other value, such as "true" or "20", shows the
        // "sale_offer" text.
        if (showSale.equalsIgnoreCase("false") || showSale.equalsIgnoreCase("")){

            tvSale.setVisibility(View.GONE);
        }
        else {

            tvSale.setVisibility(View.VISIBLE);
            tvSale.setText(saleOff);
        }

        // The featured badge is hidden for "0" or an empty or missing value. Any other value, such
        // as "1", shows it.
        if (isFeatured.equalsIgnoreCase("0") || isFeatured.equalsIgnoreCase("")){

            featureImage.setVisibility(View.GONE);
        }
        else {

            featureImage.setVisibility(View.VISIBLE);

        }
    }
}
