// Stand-in for the ShareInstall SDK (install attribution; vendor package, not on Maven Central).
// Written from the app's calls only.
package com.sh.sdk.shareinstall.listener;

/** Receives the install parameters (a JSON string; empty when there are none). */
public interface AppGetInfoListener {
    void onGetInfoFinished(String info);
}
