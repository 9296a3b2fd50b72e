package com.solvimex.bedding.rizeii.util.BleManager;

/**
 * Results of LHBleManager.read. Both methods do nothing here, so subclasses override only what
 * they need.
 */
public class ReadCallback {

    public void onReadSuccessed(LHBleDevice device, String uuid, byte[] data) {
    }

    public void onReadFailed(LHBleDevice device, String uuid) {
    }
}
