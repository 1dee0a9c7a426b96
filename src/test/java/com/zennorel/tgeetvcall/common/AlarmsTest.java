/*
 * Tests FCPMyDatabase together with the app's receivers: rows are stored by type, and a boot
 * broadcast schedules one wake-up per Call row. A fired call alarm toasts and opens the call
 * screen, which deletes its row, and a notification broadcast posts the given notification and
 * deletes its row. All rows go through alarm(), which fills call and notification fields alike so
 * the checks can see which ones each type keeps.
 */
package com.zennorel.tgeetvcall.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zennorel.tgeetvcall.FCPCallActivity;
import com.zennorel.tgeetvcall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final FCPMyDatabase db = new FCPMyDatabase(context, null);

    /**
     * Every field gets a value derived from name or title, so each stored field can be traced to
     * its input; ids are read back later through getAllAlarms.
     */
    private FCPAlarm alarm(String type, String name, String title, String time) {
        FCPAlarm alarm = new FCPAlarm();
        alarm.setType(type);
        alarm.setName(name);
        alarm.setNumber(name + " number");
        alarm.setPhoto(name + ".jpg");
        alarm.setTitle(title);
        alarm.setText(title + " text");
        alarm.setLargeIcon(title + ".png");
        alarm.setSmallIcon(7);
        alarm.setTime(time);
        db.addAlarm(alarm);
        return alarm;
    }

    /**
     * Draining the main looper after the broadcast lets the boot receiver run before the shadow
     * AlarmManager is read.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> bootAndGetAlarms() {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void storesCallAndNotificationRowsWithTheirOwnFields() {
        // A Call row keeps name, number, photo and time but reads back an empty title, text and
        // large icon with small icon 1, and a Notification row keeps the opposite fields.
        alarm("Call", "Alex", "ignored", "09 15 01 Feb 2030");
        alarm("Notification", "ignored", "Meeting", "10 00 02 Feb 2030");
        assertEquals(2, db.getNumbers());

        List<FCPAlarm> rows = db.getAllAlarms();
        FCPAlarm call = rows.get(0);
        assertEquals("Call", call.getType());
        assertEquals("Alex", call.getName());
        assertEquals("Alex number", call.getNumber());
        assertEquals("Alex.jpg", call.getPhoto());
        assertEquals("09 15 01 Feb 2030", call.getTime());
        assertEquals("", call.getTitle());
        assertEquals("", call.getText());
        assertEquals("", call.getLargeIcon());
        assertEquals(1, call.getSmallIcon());
        FCPAlarm note = rows.get(1);
        assertEquals("Meeting", note.getTitle());
        assertEquals("Meeting text", note.getText());
        assertEquals("Meeting.png", note.getLargeIcon());
        assertEquals(7, note.getSmallIcon());
        assertEquals("", note.getName());
        assertEquals("", note.getNumber());
        assertEquals("", note.getPhoto());

        // Deleting by id leaves the other row, and the count drops to 1.
        db.deleteAlarm(call.getId());
        assertEquals(1, db.getNumbers());
        assertEquals("Meeting", db.getAllAlarms().get(0).getTitle());
    }

    @Test
    public void bootSetsOneAlarmForEachStoredCallOnly() throws Exception {
        alarm("Call", "Alex", "", "09 15 01 Feb 2030");
        alarm("Notification", "", "Meeting", "10 00 02 Feb 2030");
        alarm("Call", "Sam", "", "18 45 03 Mar 2030");

        List<ShadowAlarmManager.ScheduledAlarm> alarms = bootAndGetAlarms();
        assertEquals("one alarm per call row, none for the notification row", 2, alarms.size());
        SimpleDateFormat format = new SimpleDateFormat("HH mm dd MMM yyyy");
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms) {
            Intent intent = shadowOf(scheduled.operation).getSavedIntent();
            String name = intent.getStringExtra("name");
            // Scheduled alarms are matched to rows by the name extra because their order is not
            // checked: Alex is row 0 and Sam is row 2 in insertion order.
            FCPAlarm row = db.getAllAlarms().get(name.equals("Alex") ? 0 : 2);
            assertEquals(AlarmManager.RTC_WAKEUP, scheduled.getType());
            // The trigger is the row's time parsed with this pattern in the default locale and
            // zone, so 09 15 01 Feb 2030 becomes 09:15 on 1 February 2030.
            assertEquals(format.parse(row.getTime()).getTime(), scheduled.getTriggerAtMs());
            assertEquals(FCPCallReceiver.class.getName(), intent.getComponent().getClassName());
            assertEquals(row.getNumber(), intent.getStringExtra("number"));
            assertEquals(row.getPhoto(), intent.getStringExtra("photo"));
            assertEquals(row.getId(), intent.getIntExtra("id", -1));
        }
    }

    @Test
    public void firedCallAlarmShowsToastAndStartsTheCallScreen() throws Exception {
        alarm("Call", "Alex", "", "09 15 01 Feb 2030");
        // Sending the scheduled PendingIntent runs the receiver the way the alarm would.
        bootAndGetAlarms().get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("09 15 01 Feb 2030", ShadowToast.getTextOfLatestToast());

        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(FCPCallActivity.class.getName(), started.getComponent().getClassName());
        // An activity started from a receiver's context needs NEW_TASK, since that context has no
        // task of its own.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        FCPCallActivity call = Robolectric.buildActivity(FCPCallActivity.class, started).setup().get();
        assertEquals("Alex", ((TextView) call.findViewById(R.id.name)).getText().toString());
        // Building the call screen from the receiver's intent removes the row, as that intent
        // carries the row's id.
        assertEquals(0, db.getNumbers());
    }

    @Test
    public void scheduledNotificationShowsToastDeletesRowAndPostsIt() {
        alarm("Notification", "", "Meeting", "10 00 02 Feb 2030");
        Notification notification = new Notification.Builder(context).setContentTitle("Meeting")
                .setSmallIcon(R.drawable.call_notification).build();
        // The notification object and the id 42 travel as extras, and the receiver posts that
        // notification under that id.
        context.sendBroadcast(new Intent(context, FCPScheduledNotification.class)
                .putExtra("id", db.getAllAlarms().get(0).getId())
                .putExtra(FCPScheduledNotification.NOTIFICATION, notification)
                .putExtra(FCPScheduledNotification.NOTIFICATION_ID, 42));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("This is firing!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getNumbers());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Meeting", shadowOf(manager).getNotification(42).extras.getString(Notification.EXTRA_TITLE));
    }
}
