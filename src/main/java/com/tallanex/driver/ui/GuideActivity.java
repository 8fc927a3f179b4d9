/*
 * Shows four intro pages, OneFragment through FourFragment, in a swipeable ViewPager. When the app
 * reports no logged-in user, it opens WelComeActivity and closes itself.
 */
package com.tallanex.driver.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.guide.FourFragment;
import com.tallanex.driver.guide.OneFragment;
import com.tallanex.driver.guide.ThreeFragment;
import com.tallanex.driver.guide.TwoFragment;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private SectionsPagerAdapter sectionsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        BaseApplication app4 = BaseApplication.getInstance();
        // finish() only schedules closing, so the rest of onCreate still runs and the pager is
        // still built.
        if (!app4.isLoggedIn()) {
            startActivity(new Intent(this, WelComeActivity.class));
            finish();
        }

        viewPager = (ViewPager) findViewById(R.id.contentPager);
        sectionsAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.contentPager);
        viewPager.setAdapter(sectionsAdapter);
        // A limit of 5 exceeds the four pages, so once created every page stays attached instead
        // of being destroyed when swiped away.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setOnPageChangeListener(this);

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when a page's fragment has not been created yet.
         * Positions outside 0 to 3 return null, but getCount limits the pager to those four.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new OneFragment();
                    break;
                case 1:
                    fragment = new TwoFragment();
                    break;
                case 2:
                    fragment = new ThreeFragment();
                    break;
                case 3:
                    fragment = new FourFragment();
                    break;
            }
            return fragment;
        }

        // 页数
        @Override
        public int getCount() {
            // Must equal the number of cases in getItem, or the pager asks for a position that
            // yields null.
            return 4;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
