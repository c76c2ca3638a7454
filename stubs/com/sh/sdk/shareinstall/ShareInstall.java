// Stand-in for the ShareInstall SDK (install attribution; vendor package, not on Maven Central).
// Written from the app's calls only: there is no attribution service here, so no install was
// attributed and the parameters come back empty.
package com.sh.sdk.shareinstall;

import android.content.Intent;

import com.sh.sdk.shareinstall.listener.AppGetInfoListener;

public final class ShareInstall {
    private static final ShareInstall INSTANCE = new ShareInstall();

    private ShareInstall() {}

    public static ShareInstall getInstance() {
        return INSTANCE;
    }

    /** Hands the install parameters to the listener: none here. */
    public void getInfo(Intent intent, AppGetInfoListener listener) {
        if (listener != null) listener.onGetInfoFinished("");
    }
}
