/*
 * Re-registers the stored call alarms with AlarmManager. It reads every row from FCPMyDatabase,
 * skips rows whose type is not "Call", and for each call row builds a broadcast to FCPCallReceiver
 * carrying the contact extras. The stored time string is parsed with the pattern "HH mm dd MMM
 * yyyy" in the default locale and used as an exact wall-clock alarm.
 */
package com.zennorel.tgeetvcall.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FCPBootReceiver extends BroadcastReceiver {
    Date date;
    /**
     * Holds the time parsed for the row being scheduled.
     */
    Date scheduledDate;

    // Reschedules every stored call alarm
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null factory gives the default cursors.
        FCPMyDatabase db = new FCPMyDatabase(context, null);
        List<FCPAlarm> receivers = db.getAllAlarms();

        for(int i = 0; i < receivers.size(); i++) {
            FCPAlarm receiver = receivers.get(i);
            if(receiver.getType().equals("Call")) {
                Intent sendIntent = new Intent(context, FCPCallReceiver.class);
                sendIntent.putExtra("name", receiver.getName());
                sendIntent.putExtra("number", receiver.getNumber());
                sendIntent.putExtra("photo", receiver.getPhoto());
                sendIntent.putExtra("id", receiver.getId());
                // FCPCallReceiver shows this in its toast.
                sendIntent.putExtra("date", receiver.getTime());

                // Each call alarm has its row id as request code, so each keeps its own
                // PendingIntent and alarm.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, receiver.getId(), sendIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                try {
                    SimpleDateFormat simpleDate = new SimpleDateFormat("HH mm dd MMM yyyy");
                    scheduledDate = simpleDate.parse(receiver.getTime());
                } catch (ParseException ignored) {

                }
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP reads the time as wall-clock milliseconds and wakes the device when
                // the alarm fires.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, scheduledDate.getTime(), pendingIntent);
            }
        }
    }
}
