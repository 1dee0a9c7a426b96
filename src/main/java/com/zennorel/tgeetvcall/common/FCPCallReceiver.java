package com.zennorel.tgeetvcall.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zennorel.tgeetvcall.FCPCallActivity;

/**
 * Fires for scheduled calls: shows the "date" extra and starts the call screen with the alarm's
 * extras.
 */
public class FCPCallReceiver extends BroadcastReceiver
{

    String ringtone;

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras is null when the intent carries no extras, and then this throws.
        String date = intent.getExtras().getString("date");
        Toast.makeText(context, date, Toast.LENGTH_LONG).show();
        context.startActivity(new Intent(context, FCPCallActivity.class).putExtras(intent)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
