package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * While registered, tells the wrapped WifiAwareActivity each time the device goes from no
 * connection to a connection.
 */
public class WifiAwareActivityDecorator {

    private final Activity activity;
    private boolean connected;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean now = isConnected(context);
            if (now && !connected)
                ((WifiAwareActivity) activity).onWifiConnected();
            connected = now;
        }
    };

    public WifiAwareActivityDecorator(Activity activity) {
        this.activity = activity;
    }

    public void register(Context context) {
        connected = isConnected(context);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(receiver);
    }

    private static boolean isConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
