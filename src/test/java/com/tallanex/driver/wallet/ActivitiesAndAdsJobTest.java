/*
 * Covers the activity list and the ad pages. The first test logs in, opens ActivityActivity and
 * reads its rows through the NoticesJobTest helpers, which wait for data and leave out the
 * load-more footer. The second test builds two ADModel entries itself, passes them in the
 * "admodels" extra, taps the ad background, and then builds the story screen from the intent that
 * was captured, so it can check what that intent carries. The ad screen needs no login, since its
 * data comes only from the intent.
 */
package com.tallanex.driver.wallet;

import static com.tallanex.driver.wallet.WalletJobTest.tap;
import static com.tallanex.driver.wallet.WalletJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.tallanex.driver.R;
import com.tallanex.driver.ServerTest;
import com.tallanex.driver.model.ad.ADModel;
import com.tallanex.driver.ui.StoryActivity;
import com.tallanex.driver.ui.ad.ADActivity;
import com.tallanex.driver.ui.ad.ActivityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/** Jobs: the activity list (message centre's 精彩活动 row) and the ad pages. */
public class ActivitiesAndAdsJobTest extends ServerTest {

	@Test
	public void activityRowsShowEachActivity() throws Exception {
		login();
		ActivityActivity screen = Robolectric.buildActivity(ActivityActivity.class, new Intent()).setup().get();
		ListView rows = NoticesJobTest.list(screen, R.id.activity_listview);
		// Counted without the footer view. Both activities come from the server's state, newest
		// first.
		assertEquals(2, NoticesJobTest.rows(rows));
		View newest = rows.getAdapter().getView(0, null, rows);
		assertEquals("开学季奖励计划", text(newest, R.id.activity_title_tv));
		assertEquals("9月完成20趟接送，额外奖励200元。", text(newest, R.id.activity_content_tv));
		assertEquals("2024-08-28 12:00", text(newest, R.id.activity_time_tv));
		assertEquals("2024-09-01 至 2024-09-30", text(newest, R.id.activity_date_time_tv));
		assertEquals("邀请好友成为接送员", text(rows.getAdapter().getView(1, null, rows), R.id.activity_title_tv));
	}

	@Test
	public void adPagesShowEachAdAndATapOpensItsStory() throws Exception {
		ArrayList<ADModel> ads = new ArrayList<>();
		// Ad ids are 1 and 2, and each title ends in its id. The first page shown is ad 1, so the
		// story title checked below ends in 1.
		for (int i = 1; i <= 2; i++) {
			ADModel ad = new ADModel();
			ad.id = i;
			ad.pageTitle = "开学季活动" + i;
			ad.pageLink = com.tallanex.driver.config.ApiUrls.BASE_URL + "h5/ad/" + i + ".html";
			ad.pageImage = com.tallanex.driver.config.ApiUrls.BASE_URL + "files/img/ad/" + i + ".jpg";
			ads.add(ad);
		}
		ADActivity screen = Robolectric.buildActivity(ADActivity.class, new Intent().putExtra("admodels", ads)).setup().get();
		ViewPager pages = screen.findViewById(R.id.ad_viewpager);
		assertEquals(2, pages.getAdapter().getCount());
		tap(screen.findViewById(R.id.ad_bg_iv));
		Intent story = shadowOf(screen).getNextStartedActivity();
		assertEquals(StoryActivity.class.getName(), story.getComponent().getClassName());
		// The value 12 in "from" is what the story screen receives when opened from an ad. It is
		// asserted here as given.
		assertEquals(12, story.getIntExtra("from", 0));
		StoryActivity page = Robolectric.buildActivity(StoryActivity.class, story).setup().get();
		assertEquals("开学季活动1", text(page.findViewById(android.R.id.content), R.id.title_tv));
		// The ad screen is still alive after starting the story, so its dismiss button can be
		// tapped and should finish it.
		tap(screen.findViewById(R.id.first_enter_know_iv));
		assertTrue(screen.isFinishing());
	}
}
