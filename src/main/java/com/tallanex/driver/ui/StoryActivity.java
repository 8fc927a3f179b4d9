/*
 * Shows one web page inside the app, choosing the page and its title from the integer from extra.
 * onCreate sets up the WebView. A switch then maps values 1 to 15 to a title and a URL, either a
 * constant from ApiUrls or a literal address. Every other value, including the default 0, falls to
 * the story page. Value 12 takes its title and link from an ADModel passed as the admodel extra
 * and adds a share button. The lifecycle methods pass pause and resume on to the WebView and tear
 * it down on destroy.
 */
package com.tallanex.driver.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.ad.ADModel;

public class StoryActivity extends BaseActivity {

    private ImageView backImg;
    private WebView webView;

    /**
     * Read from the from extra in onCreate; 0 when the extra is absent, which selects the default
     * case.
     */
    private int source = 0;

    /**
     * Read only by case 12; the other cases ignore the admodel extra.
     */
    ADModel adModel;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tallanex_story);

        source = getIntent().getIntExtra("from", 0);
        adModel = (ADModel) getIntent().getSerializableExtra("admodel");

        if (webView != null) {
            webView.destroy();
        }
        backImg = (ImageView) findViewById(R.id.title_back_img);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        TextView titleRightTv = (TextView) findViewById(R.id.title_right_tv);
        webView = (WebView) findViewById(R.id.webView);
        // JavaScript and DOM storage are enabled for the loaded pages, network images are not
        // blocked, and pinch zoom is allowed while the on-screen zoom buttons stay hidden.
        webView.getSettings().setJavaScriptEnabled(true);//允许javascript
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new StoryWebViewClient(this));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // Example: start(context, 4) sets from to 4, so the title becomes activity_problem_how_use
        // and HOW_USE_URL is loaded.
        switch (source) {
            case 1:
                titleTv.setText(getString(R.string.about_tallanex_founder));
                webView.loadUrl(ApiUrls.FOUNDER_URL);
                break;
            case 2:
                titleTv.setText(getString(R.string.about_tallanex_technology));
                webView.loadUrl("http://www.schoolride.example/agreement/tech.html");
                break;
            case 3:
                titleTv.setText(getString(R.string.activity_problem_do_what));
                webView.loadUrl(ApiUrls.DO_WHAT_URL);
                break;
            case 4:
                titleTv.setText(getString(R.string.activity_problem_how_use));
                webView.loadUrl(ApiUrls.HOW_USE_URL);
                break;
            case 5:
                titleTv.setText(getString(R.string.activity_problem_security));
                webView.loadUrl(ApiUrls.SECURITY_URL);
                break;
            case 6:
                titleTv.setText(getString(R.string.activity_problem_newuser));
                webView.loadUrl(ApiUrls.NEW_USER_URL);
                break;
            case 7:
                titleTv.setText(getString(R.string.user_protocol));
                webView.loadUrl("http://www.schoolride.example/agreement/driverPolicy.html");
                break;
            case 8:
                titleTv.setText(getString(R.string.user_bus_protocol));
                webView.loadUrl("http://www.schoolride.example/agreement/DriverShuttleProtocol.html");
                break;
            case 9:
                titleTv.setText(getString(R.string.activity_problem_professional_service));
                webView.loadUrl(ApiUrls.PROFESSIONAL_SERVICE_URL);
                break;
            case 10:
                titleTv.setText(getString(R.string.activity_problem_professional_security));
                webView.loadUrl(ApiUrls.PROFESSIONAL_SECURITY_URL);
                break;
            case 11:
                titleTv.setText(getString(R.string.activity_problem_professional_money));
                webView.loadUrl(ApiUrls.PROFESSIONAL_MONEY_URL);
                break;
            case 12:
                titleRightTv.setText("分享");
                titleRightTv.setVisibility(View.VISIBLE);
                titleRightTv.setOnClickListener(new StoryShareClickListener(this));
                // Case 12 dereferences adModel, so the launching intent must carry the admodel
                // extra; start only puts from.
                titleTv.setText(adModel.pageTitle);
                webView.loadUrl(adModel.pageLink);
                break;
            case 13:
                titleTv.setText(getString(R.string.activity_problem));
                webView.loadUrl(ApiUrls.PROBLEM_URL);
                break;
            case 14:
                titleTv.setText(getString(R.string.activity_problem));
                webView.loadUrl("http://www.schoolride.example/agreement/driver_problem.html");
                break;
            case 15:
                titleTv.setText(getString(R.string.grant_privacy_title));
                webView.loadUrl("http://www.schoolride.example/agreement/driver_privacy_policy.html");
                break;

            default:
                titleTv.setText(getString(R.string.about_tallanex_story));
                webView.loadUrl(ApiUrls.STORY_URL);
                break;
        }
        // The back button's listener is built with this activity and set after the page load has
        // begun.
        backImg.setOnClickListener(new StoryCloseListener(this));
    }

    /**
     * Sets only the from extra, so it fits every case except 12, which also needs admodel.
     */
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, StoryActivity.class);
        intent.putExtra("from", from);

        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides and empties the WebView before destroying it, then clears the field.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's work while the screen is in the background; onResume starts it
        // again.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
