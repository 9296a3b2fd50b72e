package com.solvimex.bedding.rizeii.util.BleManager;

/**
 * Decides which scanned devices are handed on to the scan callback.
 */
public interface BluetoothFilter {

    boolean scanFilter(LHBleDevice device);
}
