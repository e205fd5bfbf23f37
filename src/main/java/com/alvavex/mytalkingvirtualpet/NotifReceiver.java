/*
 * Receives a broadcast, keeps its Context in a field and logs a fixed message, doing nothing with
 * the intent.
 */
package com.alvavex.mytalkingvirtualpet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotifReceiver extends BroadcastReceiver {

    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;

        Log.e("ALARM - NotifReceiver", "OK!");
    }

}
