/*
 * Shows one page of a walkthrough. newInstance stores the caller's bundle as the fragment
 * arguments. onCreateView inflates the page and finds its views. onActivityCreated reads the "pos"
 * argument and calls setData, which picks a drawable and the matching entries of two string
 * arrays. Only positions 0 to 3 are handled; any other value leaves the views as the layout
 * defines them.
 */
package com.talbetix.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talbetix.app.R;

public class WalkThroughFragment extends Fragment{
    LinearLayout layout;
    ImageView moveImage;
    TextView walkTitle, walkTitleDesc;
    /**
     * Read from the "pos" argument; only values 0 to 3 change the views.
     */
    int position;

    public static WalkThroughFragment newInstance(Bundle args) {

        WalkThroughFragment fragment = new WalkThroughFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.walkthrough_images, container, false);
        layout = rootView.findViewById(R.id.walkthrough_layout);
        moveImage = rootView.findViewById(R.id.move_img);
        walkTitle = rootView.findViewById(R.id.walkTitle);
        walkTitleDesc = rootView.findViewById(R.id.walkTitleDesc);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments is non-null only when the fragment was built with a non-null bundle. A
        // bundle without "pos" yields 0, which shows the first page.
        position = getArguments().getInt("pos");

        setData();
    }

    private void setData() {
        // Both arrays need an entry at the current position index, at least four entries for
        // position 3, or the lookup throws ArrayIndexOutOfBoundsException.
        String[] arrHead = requireActivity().getResources().getStringArray(R.array.walkthroughHead);
        String[] arrHeadDesc = requireActivity().getResources().getStringArray(R.array.walkthroughDesc);

        // Position n uses index n in both arrays together with its own drawable; for example,
        // position 2 uses walkthru_page_3.
        if(position == 0) {
            moveImage.setImageResource(R.drawable.walkthru_page_1);
            walkTitle.setText(arrHead[0]);
            walkTitleDesc.setText(arrHeadDesc[0]);
        } else if(position == 1) {
            moveImage.setImageResource(R.drawable.walkthrough_page_2);
            walkTitle.setText(arrHead[1]);
            walkTitleDesc.setText(arrHeadDesc[1]);
        } else if(position == 2) {
            moveImage.setImageResource(R.drawable.walkthru_page_3);
            walkTitle.setText(arrHead[2]);
            walkTitleDesc.setText(arrHeadDesc[2]);
        } else if(position == 3) {
            moveImage.setImageResource(R.drawable.walkthru_page_4);
            walkTitle.setText(arrHead[3]);
            walkTitleDesc.setText(arrHeadDesc[3]);
        }
    }
}
