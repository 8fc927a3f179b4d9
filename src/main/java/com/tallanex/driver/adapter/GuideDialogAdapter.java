/*
 * Pages through a fixed list of pre-built views, using each view itself as the page key, so
 * isViewFromObject is a plain identity test.
 */
package com.tallanex.driver.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuideDialogAdapter extends PagerAdapter {

    private List<View> views;

    public GuideDialogAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view may have one parent at a time, so destroyItem must detach it before this adds it
        // again.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
