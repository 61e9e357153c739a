/*
 * Turns an incoming push message into an action as soon as the handler is constructed. Messages
 * whose id is not above the last stored id are ignored. A force-update action downloads a newer
 * APK and opens the installer. A notification action wakes the screen and posts a notification
 * that opens either the app or a URL. The JSON action data is decoded with Gson into the matching
 * model, and each step catches and prints its own exceptions, so a bad message is logged rather
 * than thrown from the constructor.
 */
package norsalio;

import activity.App;
import activity.SplashActivity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import helper.ApplicationManager;
import helper.DownloadManagerHelper;
import helper.WakeLockHandler;

import ir.dreamapps.mashiane.R;

import java.io.File;

import model.PushMessage;

import norsalio.push_message_models.ModelPushMessageForceUpdate;
import norsalio.push_message_models.ModelPushMessageNotification;

// use this class to handle push messages
public class PushMessageHandler {

    // <editor-fold defaultstate="collapsed" desc="Constants">
    public static final int ACTION_FORCE_UPDATE = 0x01;
    /**
     * Values of PushMessage.actionId handled by parseMessage; the SUB_ACTION values are matched
     * against the notification model's subAction.
     */
    public static final int ACTION_NOTIFICATION = 0x02;
    public static final int SUB_ACTION_NOTIFICATION_OPEN_APP = 0x01;
    public static final int SUB_ACTION_NOTIFICATION_OPEN_URL = 0x02;
    // </editor-fold> Constants

    private Context context;

    public PushMessageHandler(Context _context, PushMessage message) {
        context = _context;
        parseMessage(message);
    }

    private void parseMessage(PushMessage pushMessage) {
        try {
            // checking push messages receiving before or not
            if (pushMessage.pushId > App.preferences.getLong("PUSH_MESSAGE_ID", 0)) {

                // setting push message received id
                App.preferences.edit().putLong("PUSH_MESSAGE_ID", pushMessage.pushId).commit();

                // Only ids strictly greater than the stored one (0 at first) reach here, and the
                // id is saved before the action runs, so a message whose action fails is not
                // retried; actionId values other than the two constants do nothing.
                switch (pushMessage.actionId) {

                    case ACTION_FORCE_UPDATE:
                        Log.i("LOG", "is force update");
                        ModelPushMessageForceUpdate pushMessageForceUpdate = new Gson().fromJson(pushMessage.actionData, new TypeToken<ModelPushMessageForceUpdate>(){}.getType());
                        forceUpdate(pushMessageForceUpdate);
                        break;

                    case ACTION_NOTIFICATION:
                        // The screen is woken before the notification is built; subAction values
                        // other than open-app and open-URL leave the notification unposted.
                        WakeLockHandler.wakeScreen(context);
                        ModelPushMessageNotification message = new Gson().fromJson(pushMessage.actionData, new TypeToken<ModelPushMessageNotification>(){}.getType());
                        switch (message.subAction){
                            case SUB_ACTION_NOTIFICATION_OPEN_APP:
                                openApp(context, message);
                                break;
                            case SUB_ACTION_NOTIFICATION_OPEN_URL:
                                openUrl(context, message);
                                break;
                        }
                        break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void forceUpdate(ModelPushMessageForceUpdate pushMessageForceUpdate){
        try{

            Log.i("LOG", "check id : " + pushMessageForceUpdate.versionCode + ">" + ApplicationManager.getAppVersionCode(context) + "?");
            // Only a strictly higher version code than the installed app's starts a download.
            if (pushMessageForceUpdate.versionCode > ApplicationManager.getAppVersionCode(context)){
                Log.i("LOG", "true");

                File apkFile = new File(Environment.getExternalStorageDirectory() + "/download/", "Mashiyaneh.apk");
                // A file left from an earlier download is deleted first, so the fixed path opened
                // after completion does not point at an older file.
                if (apkFile.exists()){
                    apkFile.delete();
                }

                new DownloadManagerHelper(context, pushMessageForceUpdate.url, Environment.DIRECTORY_DOWNLOADS)
                        .setDownloadFileName("Mashiyaneh.apk")
                        .showNotificationProgress()
                        .setDownloadCompleteListener(new DownloadManagerHelper.DownloadCompleteListener() {
                            @Override
                            public void onDownloadComplete() {
                                Log.i("LOG", "download complete");


                                // On completion the file at the same path is handed to the package
                                // installer; FLAG_ACTIVITY_NEW_TASK is needed because the context
                                // may not be an Activity.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/download/Mashiyaneh.apk")), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        })
                        .setDownloadProgressListener(new DownloadManagerHelper.DownloadProgressListener() {
                            @Override
                            public void onDownloadProgressListener(int percent) {
                                Log.i("LOG", "Percent is : " + percent);
                            }
                        })
                        .startDownload();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void openUrl(Context context, ModelPushMessageNotification message){
        try{
            // The URL comes from subActionParams, which Gson fills from the browserUrl key.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.subActionParams));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Tapping the notification then opens the URL in whatever app handles ACTION_VIEW for
            // it.
            PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, 0);
            generateNotification(context, message, pendingIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void openApp(Context context, ModelPushMessageNotification message){
        try{
            Intent intent = new Intent(context, SplashActivity.class);
            // Tapping the notification starts SplashActivity in a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, 0);
            generateNotification(context, message, pendingIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void generateNotification(Context context, ModelPushMessageNotification model, PendingIntent pendingIntent){
        try{
            // A canCancel of 1 makes the notification dismiss on tap and removable; any other
            // value makes it ongoing and not auto-cancelled.
            boolean canCancel = model.canCancel == 1;

            // The cast is needed because the chained setters return the parent builder type.
            NotificationCompat.Builder mBuilder =
                    (NotificationCompat.Builder) new NotificationCompat.Builder(context)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                            .setSmallIcon(R.drawable.app_icon)
                            .setContentTitle(model.secondTitle)
                            .setContentText(model.description)
                            .setAutoCancel(canCancel)
                            .setOngoing(!canCancel);

            mBuilder.setContentIntent(pendingIntent);
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Every notification uses id 0, so a new one replaces the previous notification posted
            // here.
            mNotificationManager.notify(0, mBuilder.build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
