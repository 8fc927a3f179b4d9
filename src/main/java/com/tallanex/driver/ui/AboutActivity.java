/*
 * Shows the app's about screen: version name, rows that each open StoryActivity with a different
 * "from" code, and a block of three tappable customer phone numbers. Each number line gets a red
 * colour span and a click span over the same character range. callPhone places an ACTION_CALL to a
 * number, first requesting CALL_PHONE on Android M and later and finishing the call from
 * onRequestPermissionsResult if it had to ask. Page begin and end are reported to TalkingData from
 * onResume and onPause.
 */
package com.tallanex.driver.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImg;
    private LinearLayout userProtocolLayout, djProtocolLayout, privacyProtocolLayout;
    private LinearLayout storyLayout, technologyLayout, founderLayout;
    private TextView customerPhone;
    /**
     * Number held between callPhone and the permission result so the call can be placed once
     * CALL_PHONE is granted.
     */
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about);
        backImg = (ImageView) findViewById(R.id.title_back_img);
        TextView titleText = (TextView) findViewById(R.id.title_tv);
        titleText.setText(getString(R.string.layout_about));
        userProtocolLayout = (LinearLayout) findViewById(R.id.layout_user_protocol);
        djProtocolLayout = (LinearLayout) findViewById(R.id.layout_dj_protocol);
        privacyProtocolLayout = (LinearLayout) findViewById(R.id.layout_privacy_protocol);
        storyLayout = (LinearLayout) findViewById(R.id.layout_tallanex_story);
        technologyLayout = (LinearLayout) findViewById(R.id.layout_tallanex_technology);
        founderLayout = (LinearLayout) findViewById(R.id.layout_tallanex_founder);
        customerPhone = (TextView) findViewById(R.id.about_customer_phone);
        TextView about_version_tv = (TextView) findViewById(R.id.about_version_tv);
        // If the package lookup fails the version text keeps whatever the layout gave it.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            about_version_tv.setText("" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The span ranges below follow this text: the heading and newline take 6 chars, each
        // number line is 17 (13 digits and spaces plus 4 for the bracketed city), and a newline
        // separates lines, giving 6-23, 24-41 and 42-59.
        SpannableStringBuilder builder = new SpannableStringBuilder("咨询电话：\n100 0000 0001（上海）\n100 0000 0002（广州）\n100 0000 0003（深圳）");
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ff0000"));
        builder.setSpan(redSpan, 6, 23, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 24, 41, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 42, 59, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each click span covers the same range as its colour span, so the whole red number line
        // is tappable.
        builder.setSpan(new AboutPhoneSpanOne(this), 6, 23, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AboutPhoneSpanTwo(this), 24, 41, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AboutPhoneSpanThree(this), 42, 59, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps to the click spans; the transparent highlight
        // hides the press colour.
        customerPhone.setMovementMethod(LinkMovementMethod.getInstance());
        customerPhone.setHighlightColor(Color.TRANSPARENT);
        customerPhone.setText(builder);
        userProtocolLayout.setOnClickListener(this);
        djProtocolLayout.setOnClickListener(this);
        privacyProtocolLayout.setOnClickListener(this);
        storyLayout.setOnClickListener(this);
        technologyLayout.setOnClickListener(this);
        founderLayout.setOnClickListener(this);
        backImg.setOnClickListener(this);
    }

    @TargetApi(23)
    @Override
    public void onClick(View view) {
        // Each case either returns or assigns intent, so it is always set when startActivity is
        // reached.
        Intent intent;
        switch (view.getId()) {
            case R.id.title_back_img:
                this.finish();
                return;
            // The "from" extra tells StoryActivity which content to show; each row passes its own
            // fixed value.
            case R.id.layout_user_protocol:
                intent = new Intent(this, StoryActivity.class);
                intent.putExtra("from", 7);
                break;
            case R.id.layout_dj_protocol:
                intent = new Intent(this, StoryActivity.class);
                intent.putExtra("from", 8);
                break;
            case R.id.layout_privacy_protocol:
                intent = new Intent(this, StoryActivity.class);
                intent.putExtra("from", 15);
                break;
            case R.id.layout_tallanex_story:
                intent = new Intent(this, StoryActivity.class);
                intent.putExtra("from", 0);
                break;
            case R.id.layout_tallanex_technology:
                intent = new Intent(this, StoryActivity.class);
                intent.putExtra("from", 2);
                break;
            case R.id.layout_tallanex_founder:
                intent = new Intent(this, StoryActivity.class);
                intent.putExtra("from", 1);
                break;
            default:
                return;
        }
        this.startActivity(intent);
    }

    /**
     * Static and taking the activity explicitly; the number is stored first so
     * onRequestPermissionsResult can still dial it if the permission has to be requested under
     * code 104.
     */
    static void callPhone(AboutActivity activity, String phone) {
        activity.phoneNumber = phone;
        // Below M, or with the permission already held, the call starts at once through a "tel:"
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 104);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + activity.phoneNumber);
            intent.setData(data);
            activity.startActivity(intent);
        }
    }

    @SuppressLint("MissingPermission")
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 104:
                // Granted: dial the stored number. Denied or cancelled with empty results: show a
                // prompt whose buttons only close it, so no call is made.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + phoneNumber);
                    intent.setData(data);
                    startActivity(intent);
                } else {
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.permission_prompt_call))
                            .setPositiveButton(getString(R.string.common_dialog_ok),
                                    null)
                            .setNegativeButton(getString(R.string.common_dialog_cancel), null).create().show();
                }
                break;

        }

        // Every request code, including 104, is also passed to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageBegin in onResume under the same title string, so each visit is timed
        // between the two.
        TalkingDataSDK.onPageEnd(this,getString(R.string.layout_about));
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this,getString(R.string.layout_about));
    }
}
