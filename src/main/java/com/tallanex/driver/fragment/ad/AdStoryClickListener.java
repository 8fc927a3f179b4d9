/*
 * Click handler that opens StoryActivity for the fragment's ad, sending the ADModel and a from
 * value of 12.
 */
package com.tallanex.driver.fragment.ad;

import android.content.Intent;
import android.view.View;

import com.tallanex.driver.ui.StoryActivity;

class AdStoryClickListener implements View.OnClickListener {

    private final ADFragment fragment;

    AdStoryClickListener(ADFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent(fragment.getActivity(), StoryActivity.class);
        intent.putExtra("from",12);
        // Sent as a Serializable extra, the same way newInstance stores it in the arguments.
        intent.putExtra("admodel",fragment.adModel);
        fragment.startActivity(intent);
    }
}
