/*
 * Schedules a one-shot RTC_WAKEUP alarm whose PendingIntent targets NotifReceiver, fires it by
 * hand, lets the main looper deliver the broadcast, and checks that exactly one line was logged
 * under the receiver's tag.
 */
package com.alvavex.mytalkingvirtualpet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NotifReceiverTest {
    @Test
    public void alarmBroadcastIsReceivedAndLogged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PendingIntent alarm = PendingIntent.getBroadcast(app, 0, new Intent(app, NotifReceiver.class),
                PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, alarm);

        // The shadow only records the alarm, so sending its operation is what delivers the
        // broadcast, without waiting out the one-second trigger time.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        // The broadcast is dispatched on the main looper, so the looper must be idled before the
        // log is read, or the count would be 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("ALARM - NotifReceiver").size());
    }
}
