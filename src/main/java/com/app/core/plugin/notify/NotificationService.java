/*
 * Posts at most one reminder notification per day, counted in whole days since the epoch (UTC
 * midnight boundaries), and records when it last did so. onStartCommand reads the stored timestamp
 * into lastShown, then starts a thread that runs run(); the file must be read first so run
 * compares against the persisted value. The static fields frequency, contentCount and enabled are
 * shared settings read on every start. When no record file exists, the current time is saved as
 * the last showing, so nothing is posted until a later day.
 */
package com.app.core.plugin.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Random;

/**
 * Extends Service and runs its own check on a separate thread, so file I/O and the day comparison
 * stay off the main thread.
 */
public class NotificationService extends Service implements Runnable {
    public static int frequency = 0;
    public static int contentCount = 1;
    public static boolean enabled = true;
    private NotificationManager notificationManager = null;
    /**
     * Epoch milliseconds of the last posted notification; it is also written to
     * files/record/notification so it survives restarts.
     */
    private long lastShown;
    private static final Random random = new Random();

    @Override
    public void onCreate() {
        super.onCreate();

        this.notificationManager = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * Returning null means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // contentCount must be positive: it is the modulus when a text is picked, and zero would
        // make that step divide by zero.
        if (enabled && contentCount > 0) {
            loadLastShown();
            new Thread(this).start();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a notification whose title and text come from string resources looked up by name, and
     * whose tap opens an activity resolved by class name at runtime. Any failure, such as a
     * missing resource, is printed and no notification is posted.
     */
    private void showNotification(Context context) {
        try {
            Notification.Builder builder = new Notification.Builder(this);

            Intent appIntent = new Intent();
            Bundle bundle = new Bundle();

            appIntent.setClass(this, Class.forName("com.tdUunlSk.rowPf5gLin"));
            appIntent.putExtras(bundle);

            // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and replaces its
            // extras on each call.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    appIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Resources resources = this.getBaseContext().getResources();
            String packageName = this.getBaseContext().getPackageName();

            String contentTitle = resources.getString(resources
                    .getIdentifier("notify_title", "string", packageName));
            // Picks one of contentCount texts named notify_content_N; with contentCount 3, N is 0,
            // 1 or 2.
            String contentText = resources.getString(resources.getIdentifier(
                    "notify_content_"
                            + (Math.abs(random.nextInt()) % contentCount),
                    "string", packageName));

            builder.setContentTitle(contentTitle);
            builder.setContentText(contentText);
            builder.setSmallIcon(resources.getIdentifier("ic_launcher",
                    "drawable", packageName));
            builder.setContentIntent(contentIntent);

            Notification notification = builder.build();

            // Auto-cancel removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // The fixed id 77 makes each new notification replace the previous one instead of
            // stacking.
            this.notificationManager.notify(77, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized so that two threads from back-to-back starts cannot both see an old day and
     * post twice; the second sees the updated lastShown. Frequency values other than 0 and 1 never
     * post.
     */
    @Override
    public synchronized void run() {
        long now = System.currentTimeMillis();
        long curTime = truncateToDay(now);
        long lastShownTime = truncateToDay(lastShown);

        // Only a later day qualifies; on the same day nothing happens, whatever the frequency.
        if (curTime > lastShownTime) {
            switch (frequency) {
            case 0:
                lastShown = now;
                saveLastShown();
                showNotification(this);
                break;
            case 1:
                // Only show again at the same hour and minute as the last notification
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(now);
                int hour1 = calendar.get(Calendar.HOUR_OF_DAY);
                int minute1 = calendar.get(Calendar.MINUTE);

                calendar.setTimeInMillis(lastShown);
                int hour2 = calendar.get(Calendar.HOUR_OF_DAY);
                int minute2 = calendar.get(Calendar.MINUTE);

                // Requires the exact minute of the last showing, so with frequency 1 a
                // notification is posted only if the service happens to run during that minute on
                // a later day.
                if ((hour1 == hour2) && (minute1 == minute2)) {
                    lastShown = now;
                    saveLastShown();
                    showNotification(this);
                }

                break;
            }
        }
    }

    /**
     * Rounds down to a multiple of 86,400,000 ms; for example, 90,000,000 becomes 86,400,000. The
     * constant fits in an int, so the multiplication does not overflow.
     */
    private long truncateToDay(long time) {
        return time / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000);
    }

    private synchronized void loadLastShown() {
        try {
            String baseDir = this.getFilesDir().getPath() + "/record/";
            // java.io.File collapses the doubled separator, so this is the same file saveLastShown
            // writes.
            File file = new File(baseDir + "/notification");
            if (file.exists()) {
                FileInputStream inputStream = new FileInputStream(file);
                DataInputStream reader = new DataInputStream(inputStream);

                try {
                    // Reads the 8-byte big-endian long that saveLastShown wrote; a short or empty
                    // file throws, and lastShown then keeps its previous value.
                    this.lastShown = reader.readLong();
                } finally {
                    reader.close();
                    inputStream.close();
                }
            } else {
                lastShown = System.currentTimeMillis();
                saveLastShown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveLastShown() {
        try {
            String baseDir = this.getFilesDir().getPath() + "/record/";
            File file = new File(baseDir);
            // mkdir creates only the record directory itself; this relies on getFilesDir() already
            // existing.
            if (!file.exists())
                file.mkdir();

            file = new File(baseDir + "notification");
            if (!file.exists())
                file.createNewFile();

            // Opening the file without append truncates it, so the file always holds just the
            // latest timestamp.
            FileOutputStream outputStream = new FileOutputStream(file);
            DataOutputStream writer = new DataOutputStream(outputStream);

            try {
                writer.writeLong(this.lastShown);
            } finally {
                writer.close();
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
