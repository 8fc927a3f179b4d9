/* Stand-in for the RongCloud IM kit's ConversationListFragment (no registry serves the SDK; the IM server can't
 * be had): a plain support-v4 Fragment that lists the stored conversations (pinned first, then newest) of the
 * types named in its Uri's query (rong://<package>/conversationlist?private=false&group=false; all types if none)
 * in a ListView built in code; a tap opens the conversation through RongIM. */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * In this stub, unlike RongCloud's kit, each conversation is one plain text row with no avatar or
 * time. A query parameter only selects its type and its value is ignored, so a type asked for as
 * aggregated (true) is still listed conversation by conversation.
 */
public class ConversationListFragment extends Fragment {

    private Uri uri;
    private Conversation.ConversationType[] types = new Conversation.ConversationType[0];
    private final List<Conversation> shownConversations = new ArrayList<Conversation>();
    private final List<String> titles = new ArrayList<String>();
    private ListView listView;
    private MessageText.RowAdapter adapter;

    private final Runnable storeObserver = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public ConversationListFragment() {
    }

    /** Names the conversation types to list, as query parameter names (e.g. private, group). */
    public void setUri(Uri uri) {
        this.uri = uri;
        List<Conversation.ConversationType> list = new ArrayList<Conversation.ConversationType>();
        if (uri != null) {
            for (String name : uri.getQueryParameterNames()) {
                try {
                    list.add(Conversation.ConversationType.valueOf(name.toUpperCase(Locale.US)));
                } catch (IllegalArgumentException ignored) {
                    // not a conversation type
                }
            }
        }
        types = list.toArray(new Conversation.ConversationType[list.size()]);
        refresh();
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        adapter = new MessageText.RowAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 0 || position >= shownConversations.size() || getActivity() == null) {
                    return;
                }
                Conversation c = shownConversations.get(position);
                RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(),
                        titles.get(position));
            }
        });
        refresh();
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().registerStoreObserver(storeObserver);
        refresh();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().unregisterStoreObserver(storeObserver);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        listView = null;
        adapter = null;
        super.onDestroyView();
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        shownConversations.clear();
        titles.clear();
        adapter.rows.clear();
        for (Conversation c : RongIMClient.getInstance().getConversationList(types)) {
            String title = titleOf(c);
            StringBuilder row = new StringBuilder();
            if (c.isTop()) {
                row.append("[top] ");
            }
            row.append(title);
            if (c.getUnreadMessageCount() > 0) {
                row.append(" (").append(c.getUnreadMessageCount()).append(')');
            }
            row.append('\n').append(MessageText.summary(c.getLatestMessage()));
            shownConversations.add(c);
            titles.add(title);
            adapter.rows.add(row.toString());
        }
        adapter.notifyDataSetChanged();
    }

    private static String titleOf(Conversation c) {
        String name = null;
        if (c.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongIM.getInstance().getGroupInfo(c.getTargetId());
            name = group == null ? null : group.getName();
        } else {
            UserInfo info = RongIM.getInstance().getUserInfo(c.getTargetId());
            name = info == null ? null : info.getName();
        }
        return name == null || name.length() == 0 ? c.getTargetId() : name;
    }
}
