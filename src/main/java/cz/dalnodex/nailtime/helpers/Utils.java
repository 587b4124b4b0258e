/*
 * Holds two static helpers. One shows or removes a status notification to match the availability
 * flag, and the other reports whether a network connection exists.
 */
package cz.dalnodex.nailtime.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;

import cz.dalnodex.nailtime.R;

public class Utils {

    private static final int STATE_ICON_NOTIF_ID = 468;

    public static void updateAppNotification(Context context, boolean available) {

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (available) {
            Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.white_icon)
                    .setContentTitle("NailTime")
                    .setContentText(context.getString(R.string.disponivel)).build();

            // The fixed id makes a repeated call replace the notification instead of adding
            // another, and it lets the else branch cancel it.
            notificationManager.notify(STATE_ICON_NOTIF_ID, notification);
        } else {
            notificationManager.cancel(STATE_ICON_NOTIF_ID);
        }

    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network.
        // isConnectedOrConnecting is also true while a connection is still being set up.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

}
