/*
 * Supplies one pager page per ad model. Each page's fragment is built from the model at that
 * index, and the model's pageTitle is used as the page title.
 */
package com.tallanex.driver.adapter.ad;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tallanex.driver.fragment.ad.ADFragment;
import com.tallanex.driver.model.ad.ADModel;

import java.util.List;

/**
 * 广告fragment适配器
 */
public class ADPagerAdapter extends FragmentPagerAdapter {
    private List<ADModel> models;


    @Override
    public Fragment getItem(int position) {
        return ADFragment.newInstance(models.get(position));
    }


    /**
     * The list reference is stored as given, so it must be non-null. Later changes to it show only
     * after the pager is told to refresh.
     */
    public ADPagerAdapter(FragmentManager fm, List<ADModel> models) {
        super(fm);
        this.models = models;
    }


    @Override
    public int getCount() {
        return this.models.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return models.get(position).pageTitle;
    }
}
