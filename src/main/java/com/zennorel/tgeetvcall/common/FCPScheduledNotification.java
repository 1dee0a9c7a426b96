/*
 * Fires a scheduled notification: it shows a toast, deletes the alarm row named by the "id" extra
 * from FCPMyDatabase, then posts the Notification carried in the "notification" extra under the
 * "notification-id" extra, which defaults to 0.
 */
package com.zennorel.tgeetvcall.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class FCPScheduledNotification extends BroadcastReceiver
{
    public static String NOTIFICATION = "notification";
    public static String NOTIFICATION_ID = "notification-id";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Toast.makeText(context, "This is firing!", Toast.LENGTH_SHORT).show();
        FCPMyDatabase db = new FCPMyDatabase(context, null);

        // The row is removed before posting, so a fired notification is no longer stored.
        int id = intent.getExtras().getInt("id");
        db.deleteAlarm(id);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        int notificationId = intent.getIntExtra(NOTIFICATION_ID, 0);
        notificationManager.notify(notificationId, notification);
    }
}
