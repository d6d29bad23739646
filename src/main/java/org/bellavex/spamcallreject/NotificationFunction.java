/*
 * Posts a status-bar notification that shows the given text under the app name, but only while
 * Globalvar.show_notify is set. Tapping it opens MainActivity with Globalvar.current_number as the
 * push_number extra and then dismisses it. Both methods build the same notification, so they
 * differ only in where callers use them.
 */
package org.bellavex.spamcallreject;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationFunction {

    public static void banCallNofitication(Context context, String notstr) {
        if (Globalvar.DEBUG) {
            Log.d("BAN", "BANBANBAN");
        }

        if (Globalvar.show_notify) {
            Intent notIntent = new Intent(context, MainActivity.class);
            notIntent.putExtra("push_number", Globalvar.current_number);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so its
            // push_number extra is replaced by the number current at the latest call.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new Notification.Builder(context)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(notstr)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .build();


            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Both methods use ID 0, so each call replaces the notification already shown instead
            // of adding another.
            mNotificationManager.notify(0, notification);
        }
    }

    public static void addbanCallNofitication(Context context, String notstr) {
        if (Globalvar.DEBUG) {
            Log.d("BAN", "BANBANBAN");
        }

        if (Globalvar.show_notify) {
            Intent notIntent = new Intent(context, MainActivity.class);
            notIntent.putExtra("push_number", Globalvar.current_number);
            // It has the same request code and ID as banCallNofitication, so a call here
            // overwrites a notification posted there.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new Notification.Builder(context)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(notstr)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .build();


            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(0, notification);
        }
    }

}
