/* Stand-in for the RongCloud IM SDK's RongIM (no registry serves the SDK; the IM server can't be had):
 * the UI-side entry of the on-device stand-in IM. connect() goes to RongIMClient; startPrivateChat /
 * startGroupChat / startConversation start ACTION_VIEW on rong://<package>/conversation/<type>?targetId=&title=
 * (the app's chat activity handles it); the user info provider and the user/group info caches are kept (the
 * kit's screens show again when a cache changes); the unread-count listener is told whenever the unread count changes. */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

public class RongIM {
    private static final String TAG = "RongIM";

    /** Supplies user info the cache does not hold. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** Supplies the device location when a chat wants to share it. */
    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
            void onSuccess(LocationMessage message);

            void onFailure(String message);
        }
    }

    /** Asked to request runtime permissions a chat feature needs. */
    public interface RequestPermissionsListener {
        void onPermissionRequest(String[] permissions, int requestCode);
    }

    /** Told the number of unread messages whenever it changes. */
    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    private static volatile RongIM instance;

    private static volatile UserInfoProvider userInfoProvider;
    private static volatile boolean cacheUserInfo;
    private static volatile LocationProvider locationProvider;

    private final Map<String, UserInfo> userCache = new ConcurrentHashMap<String, UserInfo>();
    private final Map<String, Group> groupCache = new ConcurrentHashMap<String, Group>();
    private volatile RequestPermissionsListener requestPermissionsListener;
    private volatile OnReceiveUnreadCountChangedListener unreadListener;
    private volatile Conversation.ConversationType[] unreadTypes;
    private int lastReportedUnread = -1;

    private RongIM() {
        RongIMClient.getInstance().registerStoreObserver(new Runnable() {
            @Override
            public void run() {
                reportUnread(false);
            }
        });
    }

    public static RongIM getInstance() {
        if (instance == null) {
            synchronized (RongIM.class) {
                if (instance == null) {
                    instance = new RongIM();
                }
            }
        }
        return instance;
    }

    /** Connects the on-device IM; see {@link RongIMClient#connect}. */
    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        getInstance();
        return RongIMClient.connect(token, callback);
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    /** Disconnects; conversations stay on the device. */
    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    // ---- opening conversations --------------------------------------------------------------

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    /** Starts ACTION_VIEW on rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=..&amp;title=.. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (context == null || type == null) {
            throw new IllegalArgumentException("context and conversation type are required");
        }
        if (targetId == null || targetId.length() == 0) {
            Log.e(TAG, "startConversation: empty targetId, nothing opened");
            return;
        }
        Uri.Builder builder = new Uri.Builder()
                .scheme("rong")
                .authority(context.getPackageName())
                .appendPath("conversation")
                .appendPath(type.getName())
                .appendQueryParameter("targetId", targetId);
        if (title != null) {
            builder.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---- user / group info ------------------------------------------------------------------

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            UserInfo old = userCache.put(userInfo.getUserId(), userInfo);
            if (old == null || !TextUtils.equals(old.getName(), userInfo.getName())) {
                RongIMClient.getInstance().changed();
            }
        }
    }

    public void refreshGroupInfoCache(Group group) {
        if (group != null && group.getId() != null) {
            Group old = groupCache.put(group.getId(), group);
            if (old == null || !TextUtils.equals(old.getName(), group.getName())) {
                RongIMClient.getInstance().changed();
            }
        }
    }

    /** Cached user info, else what the user info provider gives (cached if asked to); may be null. */
    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        UserInfo info = userCache.get(userId);
        UserInfoProvider provider = userInfoProvider;
        if (info == null && provider != null) {
            info = provider.getUserInfo(userId);
            if (info != null && cacheUserInfo) {
                refreshUserInfoCache(info);
            }
        }
        return info;
    }

    /** Cached group info; may be null. */
    public Group getGroupInfo(String groupId) {
        return groupId == null ? null : groupCache.get(groupId);
    }

    // ---- listeners --------------------------------------------------------------------------

    public void setRequestPermissionListener(RequestPermissionsListener listener) {
        requestPermissionsListener = listener;
    }

    /**
     * Sets the listener told the unread count over the given conversation types (all if none);
     * it is told the current count at once and then every change.
     */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... types) {
        unreadListener = listener;
        unreadTypes = types == null ? null : types.clone();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                reportUnread(true);
            }
        });
    }

    private synchronized void reportUnread(boolean always) {
        OnReceiveUnreadCountChangedListener listener = unreadListener;
        Conversation.ConversationType[] types = unreadTypes;
        int count = RongIMClient.getInstance().getUnreadCount(types == null ? new Conversation.ConversationType[0] : types);
        if (listener != null && (always || count != lastReportedUnread)) {
            lastReportedUnread = count;
            listener.onMessageIncreased(count);
        } else if (listener == null) {
            lastReportedUnread = count;
        }
    }
}
