/*
 * Holds an IRoomService proxy for a bound service and forwards room calls to it.
 * onServiceConnected stores the proxy and onServiceDisconnected clears it. Each forwarding method
 * therefore does nothing while no connection is live, and drops any RemoteException thrown by the
 * cross-process call. sendEvent first packs its key/value pairs into a JSON string and then
 * forwards that.
 */
package com.dratavia.abc.nroom.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dratavia.abc.IRoomService;
import com.dratavia.abc.utils.JsonWrapper;

import kotlin.Pair;

public final class RemoteServiceConnection implements ServiceConnection {
    private IRoomService service;

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.service = (IRoomService) null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface turns the raw binder into an IRoomService: a local object when the service
        // is in the same process, otherwise a proxy.
        this.service = IRoomService.Stub.asInterface(service);
    }

    public final void loadUrl(String url, long chapterID) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
        try {
            // The field is read once into a local, so the null check and the call use the same
            // reference even if a disconnect clears the field in between.
            IRoomService service = this.service;
            if (service != null) {
                service.enterRoom(url, chapterID);
            }
        } catch (RemoteException e) {
        }
    }

    public final void loadVideo(long time, String videoURL) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(videoURL, "videoURL");
        try {
            IRoomService service = this.service;
            if (service != null) {
                service.sendMessage(time, videoURL);
            }
        } catch (RemoteException e) {
        }
    }

    public final void sendStatus(int status) {
        try {
            IRoomService service = this.service;
            if (service != null) {
                service.setMode(status);
            }
        } catch (RemoteException e) {
        }
    }

    public final void sendEvent(String type, Pair<String, ? extends Object>... values) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(type, "type");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(values, "values");
        JsonWrapper jsonWrapper = new JsonWrapper(null, 1, null);
        // Pairs are added in argument order, so the JSON holds one entry per pair as put2 stores
        // it.
        for (Pair<String, ? extends Object> pair : values) {
            jsonWrapper.put2(pair.getFirst(), pair.getSecond());
        }
        try {
            IRoomService service = this.service;
            if (service != null) {
                service.setUserInfo(type, jsonWrapper.toJsonString());
            }
        } catch (RemoteException e) {
        }
    }
}
