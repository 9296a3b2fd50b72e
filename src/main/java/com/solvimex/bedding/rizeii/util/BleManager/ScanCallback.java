package com.solvimex.bedding.rizeii.util.BleManager;

public interface ScanCallback {

    /**
     * Called once per scan for each distinct device that the filter accepts.
     */
    void onDiscovery(LHBleDevice device);

    void onScanFinished();
}
