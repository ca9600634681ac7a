/*
 * Receives Firebase Cloud Messaging messages and turns each data payload into an alert for the
 * user. onMessageReceived stores the title, body, sent time and message id through
 * PreferencesManager, then hands the same values to sendNotification. That method branches on
 * BaseActivity.isInForeground(). While the app is in front it sends a local in-app broadcast
 * carrying the values; otherwise it posts a system notification whose tap opens
 * NotificationActivity with them. Messages that carry only a notification payload cause no action
 * here.
 */
package com.daltenor.maties.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.daltenor.maties.R;
import com.daltenor.maties.activity.BaseActivity;
import com.daltenor.maties.activity.NotificationActivity;
import com.daltenor.maties.util.PreferencesManager;

public class MatiesFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Action of the in-app broadcast; sendNotification sets the same string as a literal, so the
     * two must stay equal.
     */
    public static final String NOTIFICATION_ARRIVED_ACTION = "NOTIFICATION_ARRIVED";
    private static final String NOTIFICATION_GROUP = "MATIES.NOTIFICATION";
    private static final String TAG = MatiesFirebaseMessagingService.class.getSimpleName();

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Log.d(TAG, "Message Notification Title: " + remoteMessage.getData().get("title"));
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getData().get("body"));
            Log.d(TAG, "Message Notification Sent: " + remoteMessage.getSentTime());
            Log.d(TAG, "Message Notification MessageID: " + remoteMessage.getMessageId());


            // Fields are saved to preferences before anything is shown, on both the broadcast path
            // and the notification path.
            PreferencesManager storage = new PreferencesManager(this);
            storage.setValue(PreferencesManager.MATIES_PREFERENCES.NOTIFICATION_TITLE, remoteMessage.getData().get("title"));
            storage.setValue(PreferencesManager.MATIES_PREFERENCES.NOTIFICATION_BODY, remoteMessage.getData().get("body"));
            storage.setValue(PreferencesManager.MATIES_PREFERENCES.NOTIFICATION_SENT, remoteMessage.getSentTime());
            storage.setValue(PreferencesManager.MATIES_PREFERENCES.NOTIFICATION_MESSAGE_ID, remoteMessage.getMessageId());

            // Map.get returns null for a missing title or body key, and that null is passed on
            // unchanged.
            sendNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), remoteMessage.getSentTime(), remoteMessage.getMessageId());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     */
    private void sendNotification(String messageTitle, String messageBody, Long sentTime, String message_id) {

        Intent intent;
        // The foreground intent only carries the broadcast, so it needs no target; the background
        // one names NotificationActivity so that tapping the notification opens it.
        if (BaseActivity.isInForeground()) {
            intent = new Intent();
        } else {
            intent = new Intent(this, NotificationActivity.class);
        }

        // Passing values to the intent
        intent.putExtra("title", messageTitle);
        intent.putExtra("body", messageBody);
        intent.putExtra("google.sent_time", sentTime);
        intent.putExtra("google.message_id", message_id);

        if (BaseActivity.isInForeground()) {
            // In the foreground the app is told by a broadcast within the app instead of a
            // notification.
            intent.setAction("NOTIFICATION_ARRIVED");
            // Delivered only within this app's process, to receivers registered for that action.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The chained setters return the parent builder type, hence the cast. Auto-cancel
            // clears the notification when it is tapped, and the default notification sound plays
            // on arrival.
            NotificationCompat.Builder mBuilder =
                    (NotificationCompat.Builder) new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_launcher_app_icon)
                            .setContentTitle(messageTitle)
                            .setContentText(messageBody)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher_app_icon));

            // Creates an explicit intent for an Activity in your app
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            this,
                            0,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );

            // The pending intent uses request code 0 and FLAG_UPDATE_CURRENT, so an existing one
            // is reused with its extras replaced by this message's values.
            mBuilder.setContentIntent(resultPendingIntent);
            // A fixed id makes each new notification replace one still on screen.
            int mNotificationId = 101;
            // Gets an instance of the NotificationManager service
            NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Builds the notification and issues it.
            Notification notif = mBuilder.build();

            // Hide the small icon shown at the right of the large icon
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Looks up the framework's right_icon view id by name; getIdentifier returns 0
                // when the platform has none, and then nothing is hidden.
                int right = getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
                if (right != 0) {
                    // Any of the three RemoteViews may be null, so each is checked separately.
                    if (notif.contentView != null)
                        notif.contentView.setViewVisibility(right, View.INVISIBLE);
                    if (notif.headsUpContentView != null)
                        notif.headsUpContentView.setViewVisibility(right, View.INVISIBLE);
                    if (notif.bigContentView != null)
                        notif.bigContentView.setViewVisibility(right, View.INVISIBLE);
                }
            }

            mNotifyMgr.notify(mNotificationId, notif);
        }
    }
}
