/*
 * Shows one advertisement page: newInstance packs an ADModel into the arguments, onCreate unpacks
 * it, and onCreateView loads its page image into a tappable background.
 */
package com.tallanex.driver.fragment.ad;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.ad.ADModel;

public class ADFragment extends Fragment {

    private ImageView backgroundImage;
    /**
     * Package-private so AdStoryClickListener can forward it; set in onCreate, which runs before
     * onCreateView reads it.
     */
    ADModel adModel;

    public ADFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ad ,null);
        backgroundImage = (ImageView) view.findViewById(R.id.ad_bg_iv);
        com.tallanex.driver.util.ImageLoader2.displayImage(adModel.pageImage, backgroundImage);
        backgroundImage.setOnClickListener(new AdStoryClickListener(this));
        return view;
    }



    public static ADFragment newInstance(ADModel adModel ){
         Bundle bundle = new Bundle();
         bundle.putSerializable("admodel", adModel);

        ADFragment adFragment = new ADFragment();
        adFragment.setArguments(bundle);

        return adFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was built through newInstance, so creating it
        // any other way makes this line throw.
        adModel = (ADModel)getArguments().getSerializable("admodel");
    }

}
