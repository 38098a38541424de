/*
 * Posts a local notification for incoming IM messages while the app is in the background, and can
 * cancel it. PushNotify ignores null messages, messages that arrive while the app is in the
 * foreground, conversations other than Group and C2C, the user's own messages, and
 * ReceiveNotNotify messages. Any other message produces a notification titled with the app name,
 * with fixed text, that opens MainActivity. The single instance is built when the class loads.
 */
package com.yq.mmya.IM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.tencent.TIMConversationType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMMessage;
import com.yq.mmya.AiAiApplication;
import com.yq.mmya.R;
import com.yq.mmya.ui.activity.MainActivity;

public class PushUtil {
    private static int pushNum = 0;
    private static PushUtil instance = new PushUtil();
    /**
     * Every notification uses this one id, so a new message replaces the previous notification
     * instead of stacking, and reset() removes it.
     */
    private final int pushId = 1000;

    private PushUtil(){

    }

    public static PushUtil getInstance(){
        return instance;
    }

    public void PushNotify(TIMMessage message) {
        if(message == null) return;
        // All three checks must pass: app in the background, a group or one-to-one conversation,
        // and a message not sent by this user.
        if (!Foreground.get().isForeground() && (message.getConversation().getType() == TIMConversationType.Group || message.getConversation().getType() == TIMConversationType.C2C)
                && !message.isSelf()) {
                TIMGroupReceiveMessageOpt option = message.getRecvFlag();
                if (option == TIMGroupReceiveMessageOpt.ReceiveNotNotify) { //接收消息但不提醒
                    return;
                }
                String senderStr = AiAiApplication.getInstance().getResources().getString(R.string.app_name);
                String contentStr = "你收到了一条新消息";

            NotificationManager mNotificationManager = (NotificationManager) AiAiApplication.getInstance().getSystemService(AiAiApplication.getInstance().NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AiAiApplication.getInstance());
            Intent notificationIntent = new Intent(AiAiApplication.getInstance(), MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of
            // stacking a new copy on top of it.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 and flags 0 mean every notification points to an equivalent
            // PendingIntent.
            PendingIntent intent = PendingIntent.getActivity(AiAiApplication.getInstance(), 0,
                    notificationIntent, 0);

            mBuilder.setContentTitle(senderStr)// 设置通知栏标题
                    .setContentText(contentStr) // Message Content
                    .setContentIntent(intent)
                    .setTicker(senderStr + ":" + contentStr) // 通知首次出现在通知栏，带上升动画效果的
                    .setWhen(System.currentTimeMillis())// 通知产生的时间，会在通知信息里显示，一般是系统获取到的时间
                    .setDefaults(Notification.DEFAULT_ALL) // 使用用户默认的声音、闪灯和振动设置
                    .setSmallIcon(R.drawable.icon);// 设置通知小ICON

            Notification notify = mBuilder.build();
            // AUTO_CANCEL removes the notification once the user taps it.
            notify.flags |= Notification.FLAG_AUTO_CANCEL;

            mNotificationManager.notify(pushId, notify);
        }
    }


    public static void resetPushNum(){
        pushNum = 0;
    }

    public void reset() {
        NotificationManager notificationManager = (NotificationManager) AiAiApplication.getInstance().getSystemService(AiAiApplication.getInstance().NOTIFICATION_SERVICE);
        notificationManager.cancel(pushId);
    }
}
