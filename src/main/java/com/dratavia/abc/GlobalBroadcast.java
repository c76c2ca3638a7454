package com.dratavia.abc;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratavia.abc.utils.NetworkUtil;
import com.dratavia.libdownload.DownloadManager;

public final class GlobalBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        com.d.a.f_2.c("收到系统通知：" + action);
        if (action == null) {
            return;
        }

        // Each case still checks the full action, as several actions may share a hash.
        switch (action.hashCode()) {
            case -1676458352:
                if (action.equals("android.intent.action.HEADSET_PLUG")) {
                    AppConfig.setHeadsetConnected(intent.hasExtra("state") && intent.getIntExtra("state", 0) != 0);
                }
                break;
            case -1261728599:
                if (action.equals("com.dratavia.abc.download.resume")) {
                    String url = intent.getStringExtra("url");
                    DownloadManager.Companion.getInstance().resume(url == null ? "" : url);
                }
                break;
            case -1172645946:
                if (action.equals("android.net.conn.CONNECTIVITY_CHANGE") && context != null) {
                    AppConfig.setNetworkType(NetworkUtil.INSTANCE.getNetworkType(context));
                    boolean connected = false;
                    for (Boolean state : NetworkUtil.INSTANCE.getConnectedStates(context)) {
                        if (state) {
                            connected = true;
                            break;
                        }
                    }
                    Intent changedIntent = new Intent("com.dratavia.abc.net.changed");
                    changedIntent.putExtra("isConnect", connected);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(changedIntent);
                }
                break;
            case -1056580239:
                if (action.equals("com.dratavia.abc.cocos.duration") && context != null) {
                    Intent durationIntent = new Intent("com.dratavia.abc.cocos.duration");
                    durationIntent.putExtra("duration", String.valueOf(intent.getLongExtra("duration", 0L)));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(durationIntent);
                }
                break;
            case -403228793:
                if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                    DownloadManager.Companion.getInstance().resume("");
                }
                break;
            case 545516589:
                if (action.equals("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")) {
                    AppConfig.setHeadsetConnected(BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(1) != 0);
                }
                break;
            case 927100354:
                if (action.equals("") && context != null) {
                    Intent forwardIntent = new Intent("");
                    forwardIntent.putExtra("", intent.getStringExtra(""));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(forwardIntent);
                }
                break;
            case 1885303377:
                if (action.equals("com.dratavia.abc.download.clear")) {
                    DownloadManager.Companion.getInstance().clear();
                }
                break;
            case 1896997370:
                if (action.equals("com.dratavia.abc.download.pause")) {
                    DownloadManager.Companion.getInstance().pause();
                }
                break;
            default:
                break;
        }
    }
}
