package net.melsafen.jhub.jstore.activity;

/**
 * Activities told when the device gets onto a network again.
 */
public interface WifiAwareActivity {
    void onWifiConnected();
}
