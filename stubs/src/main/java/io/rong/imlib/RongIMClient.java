/* Stand-in for the RongCloud IM SDK's RongIMClient (no registry serves the SDK; the IM server can't be had):
 * a small IM that lives on this device, in memory. connect() accepts any non-empty token (the backend stand-in
 * issues "rong-<user id>", and that user is the one connected); conversations
 * (type + target id) keep their messages, pin flag and notification status; send, clear, remove and quit
 * change them. Every callback is answered on the main thread, after the call returns. */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    /** Why an operation failed. */
    public enum ErrorCode {
        UNKNOWN(-1, "unknown error"),
        PARAMETER_ERROR(1, "missing or invalid parameter");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /** Answer of an operation that yields a value. */
    public static abstract class ResultCallback<T> {
        public ResultCallback() {
        }

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Answer of connect(): the connected user id, an error, or a token that cannot be used. */
    public static abstract class ConnectCallback extends ResultCallback<String> {
        public ConnectCallback() {
        }

        public abstract void onTokenIncorrect();
    }

    /** Answer of an operation that yields nothing. */
    public static abstract class OperationCallback {
        public OperationCallback() {
        }

        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    /**
     * Answer of sendMessage(): the stored message id, or the id and an error. Success is delivered
     * to onSuccess(Integer), which by default hands it on to onSuccess(Object); override either.
     */
    public static abstract class SendMessageCallback {
        public SendMessageCallback() {
        }

        public void onSuccess(Integer messageId) {
            onSuccess((Object) messageId);
        }

        public void onSuccess(Object messageId) {
        }

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    /** One stored conversation. */
    private static final class Record {
        final Conversation.ConversationType type;
        final String targetId;
        boolean top;
        final List<Message> messages = new ArrayList<Message>();

        Record(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        int unread() {
            int n = 0;
            for (Message m : messages) {
                if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.isRead()) {
                    n++;
                }
            }
            return n;
        }

        long lastTime() {
            return messages.isEmpty() ? 0L : messages.get(messages.size() - 1).getSentTime();
        }
    }

    private final Object lock = new Object();
    private final Map<String, Record> records = new LinkedHashMap<String, Record>();
    private final Map<String, Conversation.ConversationNotificationStatus> statuses =
            new HashMap<String, Conversation.ConversationNotificationStatus>();
    private final CopyOnWriteArrayList<Runnable> observers = new CopyOnWriteArrayList<Runnable>();
    private int nextMessageId = 1;
    private volatile String currentUserId;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    // ---- connection -------------------------------------------------------------------------

    /**
     * Connects with a token. A null or blank token is answered with onTokenIncorrect(); any other
     * token connects as the user it was issued for ("rong-10001" as 10001) and is answered with onSuccess(user id).
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = INSTANCE;
        if (token == null || token.trim().length() == 0) {
            client.currentUserId = null;
            if (callback != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTokenIncorrect();
                    }
                });
            }
            return client;
        }
        final String userId = token.trim().replaceFirst("^rong-", "");
        client.currentUserId = userId;
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(userId);
                }
            });
        }
        return client;
    }

    /** Ends the connection; the stored conversations stay on the device. */
    public void logout() {
        currentUserId = null;
    }

    public void disconnect() {
        currentUserId = null;
    }

    /** Id of the connected user, or null when not connected. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    // ---- messages ---------------------------------------------------------------------------

    /** Stores an outgoing message in its conversation (creating it) and answers with its id. */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, final SendMessageCallback callback) {
        if (type == null || isEmpty(targetId) || content == null) {
            if (callback != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(-1, ErrorCode.PARAMETER_ERROR);
                    }
                });
            }
            return null;
        }
        final Message message = store(type, targetId, currentUserId, Message.MessageDirection.SEND, content);
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(Integer.valueOf(message.getMessageId()));
                }
            });
        }
        return message;
    }

    /**
     * Stores a message received from another user (the way messages from others enter this
     * on-device IM); it counts as unread until the conversation is read.
     */
    public Message insertIncomingMessage(Conversation.ConversationType type, String targetId,
                                         String senderUserId, MessageContent content) {
        if (type == null || isEmpty(targetId) || content == null) {
            throw new IllegalArgumentException("type, targetId and content are required");
        }
        return store(type, targetId, senderUserId, Message.MessageDirection.RECEIVE, content);
    }

    private Message store(Conversation.ConversationType type, String targetId, String senderUserId,
                          Message.MessageDirection direction, MessageContent content) {
        Message message = new Message();
        synchronized (lock) {
            Record record = recordFor(type, targetId, true);
            message.setMessageId(nextMessageId++);
            message.setConversationType(type);
            message.setTargetId(targetId);
            message.setSenderUserId(senderUserId);
            message.setMessageDirection(direction);
            message.setContent(content);
            message.setSentTime(Math.max(System.currentTimeMillis(), record.lastTime()));
            message.setRead(direction == Message.MessageDirection.SEND);
            record.messages.add(message);
        }
        changed();
        return message;
    }

    /** Up to count newest messages of a conversation, oldest first (empty if it does not exist). */
    public List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
        synchronized (lock) {
            Record record = recordFor(type, targetId, false);
            if (record == null || count <= 0) {
                return new ArrayList<Message>();
            }
            int from = Math.max(0, record.messages.size() - count);
            return new ArrayList<Message>(record.messages.subList(from, record.messages.size()));
        }
    }

    /** Marks every received message of the conversation as read. */
    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        boolean changed = false;
        synchronized (lock) {
            Record record = recordFor(type, targetId, false);
            if (record == null) {
                return false;
            }
            for (Message m : record.messages) {
                if (!m.isRead()) {
                    m.setRead(true);
                    changed = true;
                }
            }
        }
        if (changed) {
            changed();
        }
        return true;
    }

    /** Unread received messages over the conversations of the given types (all types if none given). */
    public int getUnreadCount(Conversation.ConversationType... types) {
        Set<Conversation.ConversationType> wanted = typeSet(types);
        int n = 0;
        synchronized (lock) {
            for (Record record : records.values()) {
                if (wanted.contains(record.type)) {
                    n += record.unread();
                }
            }
        }
        return n;
    }

    /** Empties a conversation's messages; the conversation itself stays. Answers true. */
    public void clearMessages(Conversation.ConversationType type, String targetId, final ResultCallback<Boolean> callback) {
        if (type == null || isEmpty(targetId)) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        synchronized (lock) {
            Record record = recordFor(type, targetId, false);
            if (record != null) {
                record.messages.clear();
            }
        }
        changed();
        succeed(callback, Boolean.TRUE);
    }

    // ---- conversations ----------------------------------------------------------------------

    /** Removes a conversation with its messages and pin flag; true if it existed. */
    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        if (type == null || isEmpty(targetId)) {
            return false;
        }
        Record removed;
        synchronized (lock) {
            removed = records.remove(key(type, targetId));
        }
        if (removed != null) {
            changed();
        }
        return removed != null;
    }

    /** Removes a conversation with its messages and pin flag; answers true. */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (type == null || isEmpty(targetId)) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        removeConversation(type, targetId);
        succeed(callback, Boolean.TRUE);
    }

    /** A snapshot of the conversation, or null when there is no such conversation. */
    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        if (type == null || isEmpty(targetId)) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        Conversation conversation;
        synchronized (lock) {
            Record record = recordFor(type, targetId, false);
            conversation = record == null ? null : snapshot(record);
        }
        succeed(callback, conversation);
    }

    /** Snapshots of the conversations of the given types (all if none given): pinned first, then newest first. */
    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        Set<Conversation.ConversationType> wanted = typeSet(types);
        List<Conversation> list = new ArrayList<Conversation>();
        synchronized (lock) {
            for (Record record : records.values()) {
                if (wanted.contains(record.type)) {
                    list.add(snapshot(record));
                }
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    /** Pins or unpins a conversation (creating it if needed); true on success. */
    public boolean setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop) {
        if (type == null || isEmpty(targetId)) {
            return false;
        }
        synchronized (lock) {
            recordFor(type, targetId, true).top = isTop;
        }
        changed();
        return true;
    }

    /** Pins or unpins a conversation (creating it if needed); answers true. */
    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     ResultCallback<Boolean> callback) {
        if (setConversationToTop(type, targetId, isTop)) {
            succeed(callback, Boolean.TRUE);
        } else {
            fail(callback, ErrorCode.PARAMETER_ERROR);
        }
    }

    /** The notification status of a conversation; NOTIFY unless it was set otherwise. */
    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (type == null || isEmpty(targetId)) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        succeed(callback, statusOf(type, targetId));
    }

    /** Sets the notification status of a conversation; answers with the new status. */
    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (type == null || isEmpty(targetId) || status == null) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        synchronized (lock) {
            statuses.put(key(type, targetId), status);
        }
        changed();
        succeed(callback, status);
    }

    /** Leaves a group: its group conversation and messages are removed from this device. */
    public void quitGroup(String groupId, final OperationCallback callback) {
        if (isEmpty(groupId)) {
            if (callback != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(ErrorCode.PARAMETER_ERROR);
                    }
                });
            }
            return;
        }
        removeConversation(Conversation.ConversationType.GROUP, groupId);
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    // ---- change observers -------------------------------------------------------------------

    /** Runs the observer on the main thread after each change of the stored conversations. */
    public void registerStoreObserver(Runnable observer) {
        if (observer != null) {
            observers.addIfAbsent(observer);
        }
    }

    public void unregisterStoreObserver(Runnable observer) {
        observers.remove(observer);
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** Tells the store observers that what they show changed (also after the kit's user or group info cache changed). */
    public void changed() {
        for (final Runnable observer : observers) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (observers.contains(observer)) {
                        observer.run();
                    }
                }
            });
        }
    }

    private Conversation.ConversationNotificationStatus statusOf(Conversation.ConversationType type, String targetId) {
        synchronized (lock) {
            Conversation.ConversationNotificationStatus status = statuses.get(key(type, targetId));
            return status == null ? Conversation.ConversationNotificationStatus.NOTIFY : status;
        }
    }

    private Conversation snapshot(Record record) {
        Conversation c = new Conversation();
        c.setConversationType(record.type);
        c.setTargetId(record.targetId);
        c.setTop(record.top);
        c.setNotificationStatus(statusOf(record.type, record.targetId));
        c.setUnreadMessageCount(record.unread());
        if (!record.messages.isEmpty()) {
            Message last = record.messages.get(record.messages.size() - 1);
            c.setLatestMessage(last.getContent());
            c.setSenderUserId(last.getSenderUserId());
            c.setSentTime(last.getSentTime());
        }
        return c;
    }

    private Record recordFor(Conversation.ConversationType type, String targetId, boolean create) {
        if (type == null || targetId == null) {
            return null;
        }
        String key = key(type, targetId);
        Record record = records.get(key);
        if (record == null && create) {
            record = new Record(type, targetId);
            records.put(key, record);
        }
        return record;
    }

    private static Set<Conversation.ConversationType> typeSet(Conversation.ConversationType... types) {
        if (types == null || types.length == 0) {
            return EnumSet.allOf(Conversation.ConversationType.class);
        }
        Set<Conversation.ConversationType> set = EnumSet.noneOf(Conversation.ConversationType.class);
        for (Conversation.ConversationType t : Arrays.asList(types)) {
            if (t != null) {
                set.add(t);
            }
        }
        return set;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + "|" + targetId;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static <T> void succeed(final ResultCallback<T> callback, final T value) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    private static void fail(final ResultCallback<?> callback, final ErrorCode code) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
