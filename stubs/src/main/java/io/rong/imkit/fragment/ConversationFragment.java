/* Stand-in for the RongCloud IM kit's ConversationFragment (no registry serves the SDK; the IM server can't be
 * had): a plain support-v4 Fragment that lists the stored messages of the conversation named by its Uri
 * (rong://<package>/conversation/<type>?targetId=..) in a ListView built in code, and marks them read while shown.
 * Under the list, a text field with a send button sends a TextMessage, and a location button asks the location
 * provider registered with RongIM for a place and sends the LocationMessage it hands back. */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

/**
 * In this stub, unlike RongCloud's IM kit, which inflates its own chat layout and sends through
 * RongCloud's servers, the screen is a plain list and input row built in code, each message is one
 * text line, and a sent message only goes into RongIMClient's in-memory store on this device. It
 * reaches no other user, and its send callback is null, so a failed send shows nothing.
 */
public class ConversationFragment extends Fragment {

    private Uri uri;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private ListView listView;
    private MessageText.RowAdapter adapter;
    private boolean shown;

    private final Runnable storeObserver = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public ConversationFragment() {
    }

    /** Names the conversation to show: rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=.. */
    public void setUri(Uri uri) {
        this.uri = uri;
        conversationType = null;
        targetId = null;
        if (uri != null) {
            String segment = uri.getLastPathSegment();
            if (segment != null) {
                try {
                    conversationType = Conversation.ConversationType.valueOf(segment.toUpperCase(Locale.US));
                } catch (IllegalArgumentException e) {
                    conversationType = null;
                }
            }
            targetId = uri.getQueryParameter("targetId");
        }
        refresh();
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        listView = new ListView(context);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter = new MessageText.RowAdapter();
        listView.setAdapter(adapter);
        final EditText input = new EditText(context);
        Button location = new Button(context);
        location.setText("位置");
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLocation();
            }
        });
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.trim().length() > 0) {
                    send(TextMessage.obtain(text));
                    input.setText("");
                }
            }
        });
        LinearLayout bar = new LinearLayout(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(location);
        bar.addView(send);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        refresh();
        return root;
    }

    private void send(MessageContent content) {
        RongIMClient.getInstance().sendMessage(conversationType, targetId, content, null, null, null);
    }

    /** Asks the app's location provider for a place; the place it hands back is sent here. */
    private void shareLocation() {
        RongIM.LocationProvider provider = RongIM.getLocationProvider();
        if (provider == null || getActivity() == null) {
            return;
        }
        final Context context = getActivity().getApplicationContext();
        provider.onStartLocation(getActivity(), new RongIM.LocationProvider.LocationCallback() {
            @Override
            public void onSuccess(LocationMessage message) {
                send(message);
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        shown = true;
        RongIMClient.getInstance().registerStoreObserver(storeObserver);
        refresh();
    }

    @Override
    public void onPause() {
        shown = false;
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
        adapter.rows.clear();
        if (conversationType != null && targetId != null) {
            RongIMClient client = RongIMClient.getInstance();
            List<Message> messages = client.getLatestMessages(conversationType, targetId, Integer.MAX_VALUE);
            for (Message message : messages) {
                adapter.rows.add(senderName(message) + ": " + MessageText.summary(message.getContent()));
            }
            if (shown) {
                client.clearMessagesUnreadStatus(conversationType, targetId);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private static String senderName(Message message) {
        String sender = message.getSenderUserId();
        UserInfo info = RongIM.getInstance().getUserInfo(sender);
        if (info != null && info.getName() != null) {
            return info.getName();
        }
        if (sender != null) {
            return sender;
        }
        return message.getMessageDirection() == Message.MessageDirection.SEND ? "me" : "?";
    }
}
