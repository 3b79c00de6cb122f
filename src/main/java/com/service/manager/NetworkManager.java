package com.service.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import com.service.AppBase;
import com.service.bean.NetworkEvent;
import com.service.bean.NetworkStatus;

import org.greenrobot.eventbus.EventBus;

/**
 * Follows the system's connectivity callbacks: keeps networkStatus and posts each change as a
 * NetworkEvent.
 */
public class NetworkManager {

    public static volatile NetworkStatus networkStatus = NetworkStatus.lost;

    private static ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            networkStatus = NetworkStatus.available;
            EventBus.getDefault().post(NetworkEvent.onAvailable);
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            EventBus.getDefault().post(NetworkEvent.onCapabilitiesChanged);
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            EventBus.getDefault().post(NetworkEvent.onLinkPropertiesChanged);
        }

        @Override
        public void onUnavailable() {
            networkStatus = NetworkStatus.lost;
            EventBus.getDefault().post(NetworkEvent.onUnavailable);
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            EventBus.getDefault().post(NetworkEvent.onLosing);
        }

        @Override
        public void onLost(Network network) {
            networkStatus = NetworkStatus.lost;
            EventBus.getDefault().post(NetworkEvent.onLost);
        }
    };

    public static void init() {
        ConnectivityManager cm = (ConnectivityManager) AppBase.application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        networkStatus = info != null && info.isConnected() ? NetworkStatus.available : NetworkStatus.lost;
        try {
            cm.unregisterNetworkCallback(callback);
        } catch (IllegalArgumentException notRegistered) {
        }
        cm.registerNetworkCallback(new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), callback);
    }
}
