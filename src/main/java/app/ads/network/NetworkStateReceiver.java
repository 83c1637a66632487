/*
 * Tracks connectivity from connectivity-change broadcasts and passes the current state to
 * registered listeners. onReceive updates the connected flag, then calls notifyListener for every
 * listener in the set. notifyListener can also be called directly to give one listener the last
 * known state. Until a broadcast sets the flag it stays null, and no listener is told anything.
 */
package app.ads.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

public class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * A HashSet holds each listener once, so adding a listener twice still gives one call per
     * broadcast.
     */
    public Set<ConnectivityListener> listeners = new HashSet<>();
    /**
     * Null means unknown: no broadcast has reported either state yet.
     */
    public Boolean connected = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without extras changes nothing and notifies no one.
        if (intent == null || intent.getExtras() == null)
            return;

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

        // The state is left unchanged unless the broadcast explicitly reports no connectivity.
        if (activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
            connected = true;
        } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
            connected = false;
        }

        // Every listener hears the state on each broadcast, even when it did not change.
        for (ConnectivityListener listener : listeners) {
            notifyListener(listener);
        }
    }

    public final void notifyListener(ConnectivityListener listener) {
        if (connected == null || listener == null) {
            return;
        }

        if (connected) {
            listener.onConnected();
        } else {
            listener.onDisconnected();
        }
    }

    public interface ConnectivityListener {
        void onConnected();

        void onDisconnected();
    }
}
