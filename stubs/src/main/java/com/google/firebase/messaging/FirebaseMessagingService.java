/*
 * Stand-in for Firebase Cloud Messaging (not served): the service the push host calls with a new
 * registration token and with each data message. Nothing here connects anywhere; whoever hosts
 * the app (a run or a test) delivers the calls.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * The push host has issued a new token for this install.
     */
    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
