/*
 * Shows a chat screen made of a fixed four-row list of message entries plus an embedded
 * ConversationListFragment pointed at a conversation-list URI. Each resume posts a JSON body
 * holding baseParam to the latest-notices endpoint through a BaseListTask, whose reply reaches
 * NoticeHandler on the main thread. On code 101 the handler passes the notice list to
 * applyNotices, which copies each notice's content into the preview text of the matching row and
 * refreshes the adapter. The rows' positions in messages are the state shared between
 * onCreateView, which builds them, and applyNotices, which writes them by index. The fragment
 * registers itself with EventBusHelper when its activity is created and unregisters in onDestroy.
 */
package com.tallanex.driver.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.adapter.ad.MessageAdapter;
import com.tallanex.driver.api.BaseListTask;
import com.tallanex.driver.config.ApiUrls2;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.PositionEvent;
import com.tallanex.driver.model.BaseListModel;
import com.tallanex.driver.model.MessageModel;
import com.tallanex.driver.model.NoticeModel;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

// 聊天页：固定的四个消息入口与融云会话列表
public class ChatFragment extends Fragment implements View.OnClickListener {

    private ListView listView;
    private MessageAdapter adapter;
    /**
     * Backing list handed to MessageAdapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same list, and applyNotices addresses its rows by
     * fixed index 0 to 3.
     */
    private List<MessageModel> messages = new ArrayList<>();

    private BaseListTask requester;

    private ImageView backImg;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The conversation list is a child fragment declared in the inflated layout, so this
        // lookup relies on onCreateView having run, which the fragment lifecycle does before
        // onActivityCreated.
        ConversationListFragment listFragment = (ConversationListFragment) getChildFragmentManager()
                .findFragmentById(R.id.conversationlist);

        Uri uri = Uri.parse(new StringBuilder().append("rong://")
                .append(getActivity().getApplicationInfo().packageName).toString()).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false").build();

        listFragment.setUri(uri);

        // The hasSubscriber check keeps a repeated onActivityCreated on the same instance from
        // registering it twice; onDestroy undoes this registration.
        if (!EventBusHelper.getInstance().hasSubscriber(this)) {
            EventBusHelper.getInstance().register(this);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View container2 = inflater.inflate(R.layout.fragment_chat, null);
        backImg = container2.findViewById(R.id.title_back_img);
        TextView titleTv = container2.findViewById(R.id.title_tv);
        titleTv.setText(getString(R.string.fragment_chat_title));

        // A new task and handler are made with each view; the handler only holds a weak reference,
        // so a pending reply doesn't keep a destroyed fragment alive.
        requester = new BaseListTask();
        requester.setHandler(new NoticeHandler(this));
        listView = container2.findViewById(R.id.system_message_lv);
        adapter = new MessageAdapter(getActivity(), messages);
        listView.setAdapter(adapter);

        // Clearing first means that recreating the view rebuilds exactly four rows instead of
        // appending another four.
        messages.clear();
        MessageModel msgModel = null;
        // Each row's type equals its position i, and its preview message starts empty until a
        // matching notice arrives; applyNotices depends on this order of the four title and image
        // resources below.
        for (int i = 0; i < 4; i++) {
            msgModel = new MessageModel();
            switch (i) {
                case 0:
                    msgModel.type = i;
                    msgModel.title = getString(R.string.fragment_chat_jour_help_message);
                    msgModel.message = "";
                    msgModel.img = R.drawable.fragment_chat_jour_help_img;
                    break;
                case 1:
                    msgModel.type = i;
                    msgModel.title = getString(R.string.fragment_chat_xb_help_message);
                    msgModel.message = "";
                    msgModel.img = R.drawable.fragment_chat_xb_help_img;
                    break;

                case 2:
                    // 系统通知
                    msgModel.type = i;
                    msgModel.title = getString(R.string.fragment_chat_sys_message);
                    msgModel.message = "";
                    msgModel.img = R.drawable.fragment_chat_sys_message_img;
                    break;
                case 3:
                    msgModel.type = i;
                    msgModel.title = getString(R.string.fragment_chat_activity_message);
                    msgModel.message = "";
                    msgModel.img = R.drawable.fragment_chat_activity_img;
                    break;
            }

            messages.add(msgModel);
        }

        adapter.notifyDataSetChanged();


        listView.setOnItemClickListener(new ChatItemClickListener(this));
        backImg.setOnClickListener(this);

        return container2;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The request is sent on every resume so the previews refresh whenever the screen returns
        // to the front; the body is {"baseParam": ...} encoded as UTF-8 and labelled
        // application/json.
        ByteArrayEntity entity = null;
        try {
            JSONObject object = new JSONObject();
            object.put("baseParam", requester.getBaseParam());
            entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requester.postJson(ApiUrls2.LATEST_NOTICES, entity);
    }

    @Override
    public void onClick(View v) {
        // Closes the hosting activity from the title's back image; an enter resource of 0 means no
        // animation for the screen underneath while this one slides out to the right.
        if (v == backImg) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, R.anim.out_to_right);
        }
    }

    public void onEventMainThread(PositionEvent event) {
        if (event != null) {
            event.value.intValue();
        }
    }

    /**
     * Static so it holds no implicit reference to the fragment; replies arriving after the
     * fragment was collected are dropped.
     */
    static class NoticeHandler extends Handler {

        protected WeakReference<ChatFragment> fragmentRef;

        public NoticeHandler(ChatFragment fragment) {
            fragmentRef = new WeakReference<ChatFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatFragment fragment = fragmentRef.get();
            if (null == fragment)
                return;

            switch (msg.what) {
                case 101:
                    // Code 101 carries a BaseListModel under the bundle key data; a null model or
                    // a null or empty list leaves every row as it was, and other codes change
                    // nothing.
                    BaseListModel models = (BaseListModel) msg.getData().get("data");

                    if (null != models && null != models.messageList && models.messageList.size() > 0) {

                        applyNotices(fragment, models.messageList);
                    }

                    break;

            }



            super.handleMessage(msg);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if registered, mirroring the guarded register in onActivityCreated.
        if (EventBusHelper.getInstance().hasSubscriber(this)) {

            EventBusHelper.getInstance().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Maps each notice's noticeType to a row: 3 to row 0, 2 to row 1, 4 to row 2, 5 to row 3;
     * other types are skipped. For example notices [type 4 "a", type 4 "b", type 3 "c"] leave row
     * 2 showing b, because a later notice of the same type overwrites an earlier one, and row 0
     * showing c. The adapter is refreshed once after the whole list.
     */
    static void applyNotices(ChatFragment fragment, List<NoticeModel> notices) {

        for (NoticeModel model : notices) {
            switch (model.noticeType) {
                case 3:

                    fragment.messages.get(0).message = model.getConModel().content;

                    break;
                case 4:
                    fragment.messages.get(2).message = model.getConModel().content;
                    break;
                case 5:
                    fragment.messages.get(3).message = model.getConModel().content;
                    break;
                case 2:
                    fragment.messages.get(1).message = model.getConModel().content;
                    break;

            }

        }
        fragment.adapter.notifyDataSetChanged();

    }

}
