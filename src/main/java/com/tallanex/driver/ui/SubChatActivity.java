/*
 * Hosts a sub chat screen whose header title depends on the conversation type carried in the
 * launching intent's data URI. onCreate reads targetId, targetIds and type from the URI query,
 * checks the type against Conversation.ConversationType, and picks the title. onClick handles
 * back, shows or hides the top menu, and opens the schedule or chat-info screens.
 */
package com.tallanex.driver.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallanex.driver.R;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

/**
 * 聊天子页面
 */
public class SubChatActivity extends FragmentActivity implements OnClickListener {
    private ImageView backImg;// 返回按钮
    private ImageView rightImg;// 右侧泡图

    private TextView titleTv;// 标题

    private String targetId; // 聊天对象的id
    /**
     * Used only when targetId is absent; then the type parameter is what gets checked.
     */
    private String targetIds;
    private String type;// 会话类型

    private LinearLayout topLayout;// 右上角的选择模块
    private Button jsrcButton;// 上学日程
    private Button talkInfoButton;// 聊天信息


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subchat);
        backImg = (ImageView) findViewById(R.id.chat_title_back_img);

        titleTv = (TextView) findViewById(R.id.chat_title_tv);

        rightImg = (ImageView) findViewById(R.id.chat_title_right_img);
        // The menu button starts hidden, so its toggle in onClick runs only if the button is
        // shown.
        rightImg.setVisibility(View.GONE);
        topLayout = (LinearLayout) findViewById(R.id.talk_top_layout);
        jsrcButton = (Button) findViewById(R.id.talk_jsrc_tv);
        talkInfoButton = (Button) findViewById(R.id.talk_talkinfo_tv);

        backImg.setOnClickListener(this);
        rightImg.setOnClickListener(this);
        jsrcButton.setOnClickListener(this);
        talkInfoButton.setOnClickListener(this);

        Intent intent = getIntent();
        // getData() is dereferenced here, so the intent must carry a data URI.
        targetId = intent.getData().getQueryParameter("targetId");
        targetIds = intent.getData().getQueryParameter("targetIds");
        type = intent.getData().getQueryParameter("type");

        String title = "";
        // 校验会话类型，非法时抛出异常
        if (targetId != null) {
            // With a single target, the last path segment names the type. Example: a path ending
            // in private checks as PRIVATE and, with no type parameter, sets type to private,
            // giving de_actionbar_sub_private.
            title = intent.getData().getLastPathSegment();
            Conversation.ConversationType.valueOf(title.toUpperCase(Locale.ENGLISH));
            if (type == null) {
                type = title.toLowerCase(Locale.US);
            }
        } else if (targetIds != null) {
            // With several targets the type parameter itself is checked, so it must be present
            // because toUpperCase is called on it; type keeps its original case.
            title = intent.getData().getQueryParameter("type");
            Conversation.ConversationType.valueOf(title.toUpperCase(Locale.ENGLISH));
        }

        // The title is chosen from the conversation type, matched exactly in lower case; any
        // other value gets the default title.
        if ("group".equals(type)) {
            titleTv.setText(R.string.de_actionbar_sub_group);
        } else if ("private".equals(type)) {
            titleTv.setText(R.string.de_actionbar_sub_private);
        } else if ("discussion".equals(type)) {
            titleTv.setText(R.string.de_actionbar_sub_discussion);
        } else if ("system".equals(type)) {
            titleTv.setText(R.string.de_actionbar_sub_system);
        } else {
            titleTv.setText(R.string.de_actionbar_sub_defult);
        }
    }


    @Override
    public void onClick(View v) {
        // 返回
        if (v == backImg) {
            finish();
        } else if (v == rightImg) {// 右上角选择
            // Only GONE opens the menu; VISIBLE or INVISIBLE closes it.
            if (topLayout.getVisibility() == View.GONE) {
                topLayout.setVisibility(View.VISIBLE);
            } else {
                topLayout.setVisibility(View.GONE);
            }
        } else if (v == jsrcButton) {// 上学日程
            // Both buttons start new screens without finishing this one, so back returns here.
            Intent jsrc = new Intent(this, ScheduleActivity.class);
            startActivity(jsrc);
        } else if (v == talkInfoButton) {// 聊天信息
            Intent talkInfo = new Intent(this, ChatInfoActivity.class);
            startActivity(talkInfo);
        }
    }
}
