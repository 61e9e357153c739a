package service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import model.PushMessage;

import norsalio.PushMessageHandler;

/**
 * Receives a push: its data are the PushMessage's fields (pushId, actionId, actionData), and
 * PushMessageHandler acts on it.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Gson gson = new Gson();
        new PushMessageHandler(this, gson.fromJson(gson.toJson(remoteMessage.getData()), PushMessage.class));
    }
}
