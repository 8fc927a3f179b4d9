/*
 * Receives push SDK callbacks for the device's client id and for transparent messages. When a user
 * is logged in, a client id is submitted to the server, and a main-thread handler marks chat as
 * connected on reply 101. Otherwise the id is kept as the application token. A message's payload
 * is parsed into a NoticeModel, whose path decides which event is posted on the event bus and what
 * is saved. A notification that opens WelComeActivity is then shown.
 */
package com.tallanex.driver.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.api.ChannelSubmitTask;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.PositionEvent;
import com.tallanex.driver.model.NoticeModel;
import com.tallanex.driver.ui.WelComeActivity;
import com.tallanex.driver.prefs.SpHelper;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import support.StringUtils;

public class GeTuiIntentService extends GTIntentService {

    String TAG = GeTuiIntentService.class.getSimpleName();
    private ChannelSubmitTask pushClient;
    private Handler handler;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // An empty client id is ignored, so neither the server nor the stored token is touched.
        if (StringUtils.isEmpty(clientid)) {
            return;
        }
        if (BaseApplication.getInstance().isLoggedIn()) {
            pushClient = new ChannelSubmitTask();
            // The handler runs on the main looper, so the reply from ChannelSubmitTask updates
            // application state on the main thread. A new task and handler are made for each
            // client id received.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 101) {
                        BaseApplication.getInstance().setChatConnected(true);
                    }
                    super.handleMessage(msg);
                }
            };
            pushClient.setHandler(handler);
            pushClient.submitChannel(clientid);
        } else {
            // Without a login the id is only kept in the application through setToken, not sent.
            BaseApplication.getInstance().setToken(clientid);
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        // Acknowledges the message to the push service with action code 90001 before any parsing,
        // so the acknowledgement goes out even for payloads that fail to parse.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        if (payload != null) {
            // Decoded with the platform default charset. The outer JSON must carry a "payload"
            // string that is itself JSON for a NoticeModel; otherwise a JSONException ends the
            // handling with no notification.
            String data = new String(payload);
            try {
                JSONObject object = new JSONObject(data);
                String pload = object.getString("payload");
                NoticeModel model = StringUtils.fromJson(pload, NoticeModel.class);
                // A model without its content part shows nothing. Every other path, including
                // unrecognized ones, still reaches the notification below, with no extras.
                if (model != null && model.getConModel() != null) {
                    String from = "";
                    String lId = "";
                    if ("driverApplyResult".equals(model.getConModel().path)) {
                        EventBusHelper.getInstance().post(new PositionEvent(1));
                    } else if ("driverMatch".equals(model.getConModel().path)) {
                        EventBusHelper.getInstance().post(new PositionEvent(6));
                    } else if ("lineEliminateRefuseDriver".equals(model.getConModel().path)) {
                        // These two refusal paths also store their own path name under
                        // lineApplyDriverUpdate before posting events 7 and 8.
                        SpHelper.saveString(context, "lineApplyDriverUpdate", "lineEliminateRefuseDriver");
                        EventBusHelper.getInstance().post(new PositionEvent(7));
                    } else if ("lineCancelPublishRefuseDriver".equals(model.getConModel().path)) {
                        SpHelper.saveString(context, "lineApplyDriverUpdate", "lineCancelPublishRefuseDriver");
                        EventBusHelper.getInstance().post(new PositionEvent(8));
                    } else if ("lineInviteDriver".equals(model.getConModel().path)) {
                        // Only an invitation passes extras, so WelComeActivity receives from and
                        // lineId for that path alone.
                        from = "push_Apply_Line";
                        lId = model.getConModel().lineVo.lineId;
                    }
                    Intent pIntent = new Intent();
                    pIntent.setClass(context, WelComeActivity.class);
                    if (StringUtils.isNotEmpty(from)) {
                        pIntent.putExtra("from", from);
                        pIntent.putExtra("lineId", lId);
                    }
                    // NEW_TASK is needed because the activity is launched from outside an
                    // activity. The random request code below makes each PendingIntent distinct,
                    // so FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier
                    // notification that is still shown.
                    pIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // 包装intent
                    PendingIntent pPIntent = PendingIntent.getActivity(context, new Random().nextInt(Integer.MAX_VALUE), pIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    // 推个通知并通知铃声和图标
                    StringUtils.showNotification(context, pPIntent, model.title, model.getConModel().content);
                }
            } catch (JSONException e) {
                // Only JSON parse failures are caught here; the feedback has already been sent.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }

}
