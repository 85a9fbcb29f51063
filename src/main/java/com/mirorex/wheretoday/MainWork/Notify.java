/*
 * Posts a reminder notification when its broadcast arrives. It reads the "msg" and "id" extras,
 * makes sure the reminder channel exists on Android 8.0 and later, and builds an auto-cancelling
 * notification whose expanded view shows the whole message.
 */
package com.mirorex.wheretoday.MainWork;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.mirorex.wheretoday.R;

/**
 * Receives the event reminder alarm set by CommonAdapter and posts a notification with its "msg"
 * extra. The "id" extra (the event id) keeps reminders of different events apart.
 */
public class Notify extends BroadcastReceiver {

    private static final String TAG = "Notify";
    /**
     * The same id is used to create the channel and to build the notification, so both must stay
     * equal.
     */
    private static final String CHANNEL_ID = "event_reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getStringExtra("msg");
        String id = intent.getStringExtra("id");
        Log.e(TAG, "onReceive: " + msg);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every broadcast. The platform allows creating a channel that already exists,
            // so no check is made first.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Event reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setAutoCancel(true);

        // The notification id is the hash of the event id, so a second reminder for the same event
        // replaces the first one. Without an id, every reminder uses 0.
        notificationManager.notify(id == null ? 0 : id.hashCode(), builder.build());
    }
}
