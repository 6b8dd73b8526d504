/*
 * Keeps one connectivity flag and pushes its value to registered NetworkStateListeners. The
 * constructor, registerBroadcast and unregisterBroadcast all check the same gtLollipop condition,
 * so only the path chosen at construction is registered and later removed. Listeners added after
 * the state is known get it right away.
 */
package com.nornetec.flamenco.controller.network;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import com.nornetec.flamenco.util.SystemUtils;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for receiving network interface state changes and
 * notifying interested listeners. It uses two different methods for detecting
 * these changes;
 * - pre-Lollipop - a broadcast receiver for connectivity change broadcasts, checking NetworkInfo
 * - Lollipop and later - ConnectivityManager.NetworkCallback
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private final static Logger logger = LoggerFactory.getLogger(NetworkStateReceiver.class);

    private Set<NetworkStateListener> listeners = new HashSet<NetworkStateListener>();
    /**
     * Null means no connectivity event has arrived yet, and notifyState stays silent while it is
     * null.
     */
    private Boolean connected = null;
    private ConnectivityManager.NetworkCallback lollipopNetworkCallback;// used only on the NetworkCallback path
    /**
     * Holds the networks currently up, so losing one network while another remains does not report
     * a disconnect. For example, with Wi-Fi and cellular both up, losing Wi-Fi leaves one entry
     * and nothing is sent.
     */
    private final Set<Network> availableNetworks = new HashSet<Network>();// used only on the NetworkCallback path
    public NetworkStateReceiver() {
        if(SystemUtils.gtLollipop()){
            prepareForConnectivityManager();
        }
    }

    public void registerBroadcast(Context context){
        if(SystemUtils.gtLollipop()){
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Cleared so that networks left over from an earlier registration cannot keep the
            // state connected; the framework reports matching networks through onAvailable after
            // registration.
            availableNetworks.clear();
            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(),lollipopNetworkCallback);
        }
        else{
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(this, intentFilter);
        }
    }

    public void unregisterBroadcast(Context context){
        if(SystemUtils.gtLollipop()){
            ConnectivityManager
                    connectivityManager =
                    (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The callback object must be the same one that was registered, which is why it is
            // kept in a field.
            connectivityManager.unregisterNetworkCallback(lollipopNetworkCallback);
        }
        else{
            context.unregisterReceiver(this);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    private void prepareForConnectivityManager() {
        this.lollipopNetworkCallback
                = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                logger.info("Network available! - lollipop");
                availableNetworks.add(network);
                // Every available network sends a notification, so listeners can receive repeated
                // onNetworkAvailable calls while already connected.
                connected = true;
                notifyStateToAll();
            }

            @Override
            public void onLost(Network network) {
                availableNetworks.remove(network);
                if (!availableNetworks.isEmpty()) {
                    return;
                }
                logger.info("Network NOT available! - lollipop");
                connected = false;
                notifyStateToAll();
            }

        };

    }

    public void registerListener(NetworkStateListener listener) {
        if (listener != null) {
            listeners.add(listener);
            // A listener added after the first event receives the current state immediately;
            // before the first event it receives nothing.
            notifyState(listener);
        }
    }

    private void notifyStateToAll() {
        for (NetworkStateListener listener : listeners) {
            notifyState(listener);
        }
    }

    private void notifyState(NetworkStateListener listener) {
        if (connected == null || listener == null) {
            return;
        }
        if(connected== true){
            listener.onNetworkAvailable();
        }
        else {
            listener.onNetworkUnavailable();
        }
    }

    public void removeListener(NetworkStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The previous value is kept so listeners are notified only when the state actually
        // changes.
        Boolean previousConnectionStatus = this.connected;
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only an active CONNECTED network sets true, and only the no-connectivity extra sets
        // false. Any other broadcast leaves the state unchanged.
        if(networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED){
            logger.info("Network available!");
            this.connected = true;
        }
        else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,Boolean.FALSE)) {
            logger.info("Network NOT available!");
            this.connected = false;
        }
        // connected only ever holds autoboxed true or false, which are the cached Boolean
        // instances, so this reference comparison acts as a value comparison. A change from null
        // to either value counts as a change.
        if(previousConnectionStatus!=this.connected) {
            notifyStateToAll();
        }
    }
}
