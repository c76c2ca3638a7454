// Stand-in for the OAID SDK (MSA device identifiers), which Maven Central does not serve. This host
// has no identifier service: InitSdk answers at once that no OAID is supported.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public final class MdidSdkHelper {
    /** Error code of a device without the identifier service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean logging, IIdentifierListener listener) {
        IdSupplier none = new IdSupplier() {
            @Override public boolean isSupported() { return false; }
            @Override public String getOaid() { return ""; }
        };
        if (listener != null) listener.OnSupport(false, none);
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
