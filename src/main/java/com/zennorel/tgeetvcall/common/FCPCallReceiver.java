package com.zennorel.tgeetvcall.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Fires for scheduled calls; it reads only the "date" extra.
 */
public class FCPCallReceiver extends BroadcastReceiver
{

    String ringtone;

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras is null when the intent carries no extras, and then this throws.
        String date = intent.getExtras().getString("date");
        Toast.makeText(context, date, Toast.LENGTH_LONG).show();
    }
}
