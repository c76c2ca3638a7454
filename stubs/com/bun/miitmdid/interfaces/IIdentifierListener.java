// Stand-in for the OAID SDK (MSA device identifiers), which Maven Central does not serve: the
// answer of MdidSdkHelper.InitSdk.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
