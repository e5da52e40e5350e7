/*
 * Robolectric tests for the daily reminder posted by NotificationService. A record file holds a
 * single long time. A boot-completed broadcast, or the repeating alarm set when the rowPf5gLin
 * activity launches, makes a receiver start the service, which posts notification 77 from a worker
 * thread. The tests cover posting once per day, the minute check under frequency 1, the first run
 * only writing the record, and the disabled switch.
 */
package com.app.core.plugin.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import com.tdUunlSk.rowPf5gLin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private Application app;
    private File record;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        record = new File(app.getFilesDir(), "record/notification");
    }

    @After
    public void tearDown() {
        // frequency and enabled are static switches on the service and are reset so a changed
        // value cannot reach the next test.
        NotificationService.frequency = 0;
        NotificationService.enabled = true;
    }

    /**
     * Writes one long through DataOutputStream, exactly as readRecord reads it back.
     */
    private void writeRecord(long time) throws Exception {
        record.getParentFile().mkdirs();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(record));
        out.writeLong(time);
        out.close();
    }

    private long readRecord() throws Exception {
        DataInputStream in = new DataInputStream(new FileInputStream(record));
        long time = in.readLong();
        in.close();
        return time;
    }

    private Notification broadcast() throws Exception {
        // Sends boot-completed to reach the receiver, then runs whatever service it started.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        return runStartedService();
    }

    /** Runs the service the receiver was sent to start and waits for its worker. */
    private Notification runStartedService() throws Exception {
        // The looper is drained so the receiver has run, and the next started service is checked
        // to be NotificationService. Robolectric only records started services, so the service is
        // then built and started by hand.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), start.getComponent().getClassName());

        // New threads are found by comparing against this snapshot and joined for up to 5 seconds
        // each, so the worker's post has happened.
        Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t)) {
                t.join(5000);
            }
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(77);
        // Clearing all notifications means a second call in the same test sees only its own post.
        manager.cancelAll();
        return posted;
    }

    @Test
    public void broadcastPostsTheReminderOncePerDay() throws Exception {
        // A record one day old makes the reminder due. The run rewrites the record to now, so an
        // immediate second broadcast posts nothing.
        writeRecord(System.currentTimeMillis() - DAY);

        Notification posted = broadcast();
        assertNotNull(posted);
        assertEquals("Game", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play today!", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(com.tdUunlSk.R.drawable.ic_launcher, posted.getSmallIcon().getResId());
        assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("com.tdUunlSk.rowPf5gLin", tap.getComponent().getClassName());
        assertTrue(System.currentTimeMillis() - readRecord() < 60000);

        assertNull(broadcast());
    }

    @Test
    public void launcherAlarmSendsTheReceiverItsBroadcastEveryMinute() throws Exception {
        writeRecord(System.currentTimeMillis() - DAY);
        // Launching the activity is expected to schedule an alarm repeating every 60,000 ms.
        // Firing it should start the service, which posts because the record is a day old.
        Robolectric.buildActivity(rowPf5gLin.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(60000, alarm.getIntervalMs());
        alarms.fireAlarm(alarm);
        assertNotNull(runStartedService());
    }

    @Test
    public void frequencyOneWaitsForTheLastShownMinute() throws Exception {
        NotificationService.frequency = 1;
        // The record is a day and 30 minutes old, so its minute of day differs from the current
        // one and nothing posts.
        writeRecord(System.currentTimeMillis() - DAY - 30 * 60 * 1000);
        assertNull(broadcast());

        // Waits until at most 50 s past the minute so that writing the record and running the
        // service fall in the same clock minute; at 12:00:55 it waits until 12:01:00.
        while (System.currentTimeMillis() % 60000 > 50000) {
            Thread.sleep(200); // the run must fall in the record's minute
        }
        writeRecord(System.currentTimeMillis() - DAY);
        assertNotNull(broadcast());
    }

    @Test
    public void firstRunOnlyStartsTheRecord() throws Exception {
        // With no record file, the run only writes the current time and posts nothing.
        assertFalse(record.exists());
        assertNull(broadcast());
        assertTrue(System.currentTimeMillis() - readRecord() < 60000);
    }

    @Test
    public void disabledPostsNothing() throws Exception {
        // With enabled false, even a due record posts nothing.
        NotificationService.enabled = false;
        writeRecord(System.currentTimeMillis() - DAY);
        assertNull(broadcast());
    }
}
