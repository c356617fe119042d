// Stand-in for the MSA device-id SDK (com.bun.*), which no registry serves: how its ids come back.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
