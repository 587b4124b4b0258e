/*
 * Handles incoming Firebase data messages according to their "type" value. Each known type becomes
 * a Message, User or Order object posted on the default EventBus, and most types also raise a
 * system notification. Notifications use a fixed id for each category, so a newer one of the same
 * kind replaces the older one. Order events also drive the looping alarm in AlarmSoundUtils: the
 * alarm is paused first and started again only for newly created orders.
 */
package cz.dalnodex.nailtime.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import cz.dalnodex.nailtime.MyApp;
import cz.dalnodex.nailtime.R;
import cz.dalnodex.nailtime.activities.MapsActivity;
import cz.dalnodex.nailtime.activities.MessagesActivity;
import cz.dalnodex.nailtime.classes.Message;
import cz.dalnodex.nailtime.classes.Order;
import cz.dalnodex.nailtime.classes.User;
import cz.dalnodex.nailtime.classes.UserLocation;
import cz.dalnodex.nailtime.helpers.AlarmSoundUtils;

import org.greenrobot.eventbus.EventBus;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String UPDATE_USER_BROADCAST = "cz.dalnodex.nailtime.updateuser";

    public static final String TYPE_NEW_MESSAGE = "new_message";
    public static final String TYPE_AVAILABILITY_CHANGED = "availability_changed";
    public static final String TYPE_ORDER_CREATED = "order_created";
    public static final String TYPE_ORDER_ACCEPTED = "order_accepted";
    public static final String TYPE_ORDER_COMPLETED_CLIENT = "order_completed_client";
    public static final String TYPE_ORDER_CANCELLED = "order_canceled";
    public static final String TYPE_ORDER_TERMINATED = "order_terminated";

    /**
     * Each notification category has its own id. Posting with an id that is already shown replaces
     * that notification, and cancelNotification removes it by the same id.
     */
    public static final int MESSAGE_NOTIFICATION_ID = 333;
    public static final int STATUS_NOTIFICATION_ID = 444;
    public static final int ORDER_NOTIFICATION_ID = 555;
    public static final int ORDER_CANCELED_NOTIFICATION_ID = 666;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("NailTime", "From: " + remoteMessage.getFrom());

        // A missing type gives null, which matches no branch, so such a message is only logged.
        String type = remoteMessage.getData().get("type");

        if (TYPE_NEW_MESSAGE.equalsIgnoreCase(type)) {
            Message message = new Message();
            String body = remoteMessage.getData().get("body");
            String clientId = null;
            // Only a payload without a "receiver" key gets a sender User and a client id. That id
            // travels on the notification intent as the "clientId" extra; otherwise no extra is
            // added.
            if (!remoteMessage.getData().containsKey("receiver")) {
                clientId = remoteMessage.getData().get("sender");
                message.setSender(new User());
            }
            sendNotification(body, MessagesActivity.class, MESSAGE_NOTIFICATION_ID, clientId);
            message.setBody(body);
            EventBus.getDefault().post(message);
        } else if (TYPE_AVAILABILITY_CHANGED.equalsIgnoreCase(type)) {
            // parseBoolean returns true only for "true" in any letter case. A missing or different
            // value counts as false and selects the turning-off text.
            boolean status = Boolean.parseBoolean(remoteMessage.getData().get("status"));
            User user = new User();
            user.setAvailable(status);
            EventBus.getDefault().post(user);

            sendNotification(getString(status ? R.string.admin_change_availability_true
                    : R.string.turning_availability_off), MapsActivity.class, STATUS_NOTIFICATION_ID);
        } else if (TYPE_ORDER_CREATED.equalsIgnoreCase(type)
                || TYPE_ORDER_COMPLETED_CLIENT.equalsIgnoreCase(type)
                || TYPE_ORDER_CANCELLED.equalsIgnoreCase(type)
                || TYPE_ORDER_TERMINATED.equalsIgnoreCase(type)) {

            String id = remoteMessage.getData().get("order_id");
            String client = remoteMessage.getData().get("client_id");
            String address = remoteMessage.getData().get("address");
            String date = remoteMessage.getData().get("date");
            String locationString = remoteMessage.getData().get("location");
            // Gson returns null for a null string, so an order without "location" carries a null
            // UserLocation.
            UserLocation location = MyApp.getGson().fromJson(locationString, UserLocation.class);

            Order order = new Order();
            order.setId(id);
            order.setClient(client);
            order.setAddress(address);
            order.setDate(date);
            order.setUserLocation(location);
            // Pausing first means a cancel or completion silences an alarm still looping from an
            // earlier new order. The created branch below starts it again.
            AlarmSoundUtils.pauseAlarmSound();

            // Status mapping: canceled and terminated give -1, completed_client gives 2, and
            // created gives 1. A cancel also clears any new-order notification still showing.
            if (TYPE_ORDER_CANCELLED.equalsIgnoreCase(type) || TYPE_ORDER_TERMINATED.equalsIgnoreCase(type)) {
                sendNotification(getString(R.string.order_cancelled), MapsActivity.class, ORDER_CANCELED_NOTIFICATION_ID);
                order.setStatus(-1);
                cancelNotification(ORDER_NOTIFICATION_ID);
            } else {
                order.setStatus(TYPE_ORDER_COMPLETED_CLIENT.equalsIgnoreCase(type) ? 2 : 1);
            }

            if (TYPE_ORDER_CREATED.equalsIgnoreCase(type)) {
                sendNotification(getString(R.string.novo_pedido), MapsActivity.class, ORDER_NOTIFICATION_ID);
                AlarmSoundUtils.playAlarmSound(this);
            }

            // All four order types reach this post after their status is set, so subscribers
            // receive the mapped status.
            EventBus.getDefault().post(order);
        }

    }

    private void sendNotification(String messageBody, Class<?> activityToOpen, int notificationId) {
        sendNotification(messageBody, activityToOpen, notificationId, null);
    }

    private void sendNotification(String messageBody, Class<?> activityToOpen, int notificationId, String clientId) {
        Intent intent = new Intent(this, activityToOpen);
        // Activities above an existing instance of the target are closed, rather than a new copy
        // being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (clientId != null)
            intent.putExtra("clientId", clientId);
        // Request code 0 for every notification; FLAG_UPDATE_CURRENT makes the latest intent's
        // extras replace the earlier ones. FLAG_ONE_SHOT lets the intent fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder
                = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.notification_icon)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Removes a shown notification by its id; nothing happens if none is showing.
     */
    private void cancelNotification(int id) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

}
