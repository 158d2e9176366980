/*
 * Keeps the native player's DNS environment in step with the device: on construction, and on every
 * connectivity broadcast received after register, it writes the DNS servers of each connected
 * network as numbered net.dnsN values. The context is held statically, so the static refresh uses
 * whichever instance was constructed last.
 */
package com.garlavo.media.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import java.net.InetAddress;
import java.util.List;

public class NeuNetworkManager extends BroadcastReceiver {
    /**
     * Each construction replaces it; if it is still null on Android 8 or later, the lookup fails
     * inside the try and the fallback server is written.
     */
    private static Context mContext = null;

    public NeuNetworkManager(Context context) {
        mContext = context;
        setDNSToEnvironment();
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(this, filter);
    }

    public void unregister() {
        // Must follow register on this instance; Android throws for a receiver that was never
        // registered.
        mContext.unregisterReceiver(this);
    }

    /**
     * Below Android 8 nothing is written. Otherwise EXTERNAL_DNS is set and servers are numbered
     * across all connected networks in order, e.g. two servers on one network and one on another
     * give net.dns1 to net.dns3. Returns true on every path.
     */
    public static boolean setDNSToEnvironment() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }

        // Override DNS setting for Android 8.+
        LibNeuPlayer.putEnv("EXTERNAL_DNS", "true");
        int index = 1;
        boolean found = false;
        try {
            ConnectivityManager manager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                Network[] list = manager.getAllNetworks();
                for (Network network : list) {
                    NetworkInfo info = manager.getNetworkInfo(network);
                    if (info != null && info.isConnected()) {
                        LinkProperties config = manager.getLinkProperties(network);
                        if (config != null) {
                            List<InetAddress> addresses = config.getDnsServers();
                            for (InetAddress address : addresses) {
                                String ip = address.getHostAddress();
                                found = true;

                                // Put DNS settings to the native player
                                String key = String.format("net.dns%d", index++);
                                String value = String.format("%s", ip);
                                LibNeuPlayer.putEnv(key, value);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Use default DNS if not found
        if (!found) {
            LibNeuPlayer.putEnv("net.dns1", "8.8.8.8");
        }
        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Rereads every network regardless of what the broadcast reports.
        setDNSToEnvironment();
        NLog.log(1, "Network state changed.");
    }
}
