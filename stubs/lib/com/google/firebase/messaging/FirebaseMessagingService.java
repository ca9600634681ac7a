/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, which is not served at the
 * version this app uses; written from the app's calls (firebase/MatiesFirebaseMessagingService).
 * A push is delivered by starting the service with the message in the intent's extras (title,
 * body, google.message_id, google.sent_time as a string of millis, from).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Turns the intent it is started with into a RemoteMessage and hands it to onMessageReceived.
 */
public abstract class FirebaseMessagingService extends Service {

    /**
     * Called on the main thread, once per start intent that has extras.
     */
    public abstract void onMessageReceived(RemoteMessage remoteMessage);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
