// Stand-in for the OAID SDK (MSA device identifiers): the ids a device supplies.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOaid();
}
