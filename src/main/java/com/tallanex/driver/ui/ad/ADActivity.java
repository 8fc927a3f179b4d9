/*
 * Shows a swipeable pager of ad pages built from a list passed in the launching Intent, and closes
 * when the first-enter image is tapped.
 */
package com.tallanex.driver.ui.ad;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.ad.ADPagerAdapter;
import com.tallanex.driver.model.ad.ADModel;

import java.util.List;

public class ADActivity extends BaseActivity {

	List<ADModel> adModels;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.layout_frist_enter);
		// The "admodels" extra must hold a serializable List of ADModel; if it is missing,
		// adModels is null and is handed to the adapter as is.
		adModels = (List<ADModel>) getIntent().getSerializableExtra("admodels");
		ImageView knowIv = (ImageView)findViewById(R.id.first_enter_know_iv);
		ADPagerAdapter pagerAdapter = new ADPagerAdapter(getSupportFragmentManager(), adModels);
		ViewPager viewPager = (ViewPager)findViewById(R.id.ad_viewpager);
		viewPager.setId(R.id.ad_viewpager);
		viewPager.setAdapter(pagerAdapter);
		
		// FinishClickListener keeps this activity and finishes it on click.
		knowIv.setOnClickListener(new FinishClickListener(this));
	}
	
}
