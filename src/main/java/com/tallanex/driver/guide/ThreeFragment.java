/*
 * Inflates the shared fragment_guide_page layout and fills its image and text with the page-three
 * resources. The other guide pages use the same layout and differ only in these two resource ids.
 */
package com.tallanex.driver.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.driver.R;

/**
 * Page three of the GuideActivity intro pager: one picture and one line of text.
 */
public class ThreeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself; passing true would add it twice.
        View view = inflater.inflate(R.layout.fragment_guide_page, container, false);
        ((ImageView) view.findViewById(R.id.guide_page_img)).setImageResource(R.drawable.guide_page_three);
        ((TextView) view.findViewById(R.id.guide_page_tv)).setText(R.string.guide_page_three);
        return view;
    }
}
