/*
 * Lazily created singleton that posts an auto-cancelling notification. Tapping it opens the
 * message center activity, and the notification is shown under the id the caller gives.
 */
package com.dalsavex.ui.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalsavex.R;
import com.dalsavex.ui.activity.Activity_jy_message_center;

public class NotificationUtil {
    Context context;
    private static NotificationUtil notificationUtil;
    private static NotificationManager mNotificationManager;

    private NotificationUtil(Context context) {
        this.context = context;
    }

    /**
     * The instance keeps the context from its first call, but the NotificationManager is fetched
     * again from whatever context each call passes.
     */
    public static NotificationUtil getInstance(Context applicationContext) {
        if (notificationUtil == null) {
            notificationUtil = new NotificationUtil(applicationContext);
        }
        mNotificationManager = (NotificationManager) applicationContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationUtil;
    }

    public final static int msgNotifyId = 1;// 消息通知ID

    public void setMainMessageNotification(String tickerText, String content, boolean isForeground,
                                           int NOTIFICATION_ID) {
        Intent intent = new Intent(context, Activity_jy_message_center.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with the same intent means later calls reuse one PendingIntent.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        Notification note = new Notification.Builder(context)
                .setSmallIcon(R.drawable.push)
                .setContentTitle(tickerText)
                .setContentText(content)
                .setContentIntent(pendingIntent).getNotification();
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        note.flags |= Notification.FLAG_AUTO_CANCEL;
        // Posting again with the same id replaces the earlier notification; msgNotifyId is 1.
        mNotificationManager.notify(NOTIFICATION_ID, note);
    }

}
