/*
 * Process-wide receiver that turns system and app broadcasts into AppConfig state, DownloadManager
 * commands or in-process local broadcasts. Wired and Bluetooth headset changes update the headset
 * flag. Connectivity changes update the network type and are sent again locally as net.changed,
 * which BaseActivity passes on to its fragments. Download actions act on the DownloadManager
 * singleton, and the duration and cid actions are forwarded through LocalBroadcastManager. Every
 * action is logged first, and null or unmatched actions then end with no effect.
 */
package com.dratavia.abc;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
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
        com.orhanobut.logger.Logger.d("收到系统通知：" + action);
        // A null intent or action stops here, because a switch on a null string would throw a
        // NullPointerException.
        if (action == null) {
            return;
        }

        switch (action) {
            case "android.intent.action.HEADSET_PLUG":
                if (action.equals("android.intent.action.HEADSET_PLUG")) {
                    // A missing "state" extra counts as unplugged, and any nonzero state counts as
                    // plugged.
                    AppConfig.setHeadsetConnected(intent.hasExtra("state") && intent.getIntExtra("state", 0) != 0);
                }
                break;
            case "com.dratavia.abc.download.resume":
                if (action.equals("com.dratavia.abc.download.resume")) {
                    String url = intent.getStringExtra("url");
                    // A null url is replaced with an empty string before resume is called.
                    DownloadManager.Companion.getInstance().resume(url == null ? "" : url);
                }
                break;
            case "android.net.conn.CONNECTIVITY_CHANGE":
                // The context is required because both the network query and the local broadcast
                // use it.
                if (action.equals("android.net.conn.CONNECTIVITY_CHANGE") && context != null) {
                    AppConfig.setNetworkType(NetworkUtil.getNetworkType(context));
                    boolean connected = false;
                    // The device counts as connected if any entry is true, and an empty result
                    // means not connected.
                    for (Boolean state : NetworkUtil.getActiveNetworkAvailability(context)) {
                        if (state) {
                            connected = true;
                            break;
                        }
                    }
                    Intent changedIntent = new Intent("com.dratavia.abc.net.changed");
                    // BaseActivity's receiver gets this action and hands the intent to each
                    // BaseFragment through dispatchIntent.
                    changedIntent.putExtra("isConnect", connected);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(changedIntent);
                }
                break;
            case "com.dratavia.abc.cocos.duration":
                if (action.equals("com.dratavia.abc.cocos.duration") && context != null) {
                    Intent durationIntent = new Intent("com.dratavia.abc.cocos.duration");
                    // The duration is sent again as a string under the same action name, and a
                    // missing extra gives "0".
                    durationIntent.putExtra("duration", String.valueOf(intent.getLongExtra("duration", 0L)));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(durationIntent);
                }
                break;
            case "android.intent.action.CLOSE_SYSTEM_DIALOGS":
                if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                    DownloadManager.Companion.getInstance().resume("");
                }
                break;
            case "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED":
                if (action.equals("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")) {
                    // Any state other than disconnected, such as connecting, counts as a connected
                    // headset.
                    AppConfig.setHeadsetConnected(BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET) != BluetoothProfile.STATE_DISCONNECTED);
                }
                break;
            case "":
                if (action.equals("") && context != null) {
                    Intent forwardIntent = new Intent("");
                    forwardIntent.putExtra("", intent.getStringExtra(""));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(forwardIntent);
                }
                break;
            case "com.dratavia.abc.download.cid":
                if (action.equals("com.dratavia.abc.download.cid") && context != null) {
                    Intent cidIntent = new Intent("com.dratavia.abc.download.cid");
                    // The cid is forwarded unchanged, including when the extra is missing and the
                    // value is null.
                    cidIntent.putExtra("cid", intent.getStringExtra("cid"));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(cidIntent);
                }
                break;
            case "com.dratavia.abc.download.clear":
                if (action.equals("com.dratavia.abc.download.clear")) {
                    // Clear and pause act on the DownloadManager singleton and take no arguments
                    // from the intent.
                    DownloadManager.Companion.getInstance().clear();
                }
                break;
            case "com.dratavia.abc.download.pause":
                if (action.equals("com.dratavia.abc.download.pause")) {
                    DownloadManager.Companion.getInstance().pause();
                }
                break;
            default:
                break;
        }
    }
}
