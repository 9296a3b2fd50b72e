package com.solvimex.bedding.rizeii.util.BleManager;

public interface ConnectCallback {

    /**
     * Called once the link is up and its services are known.
     */
    void onConnectSuccessed(LHBleDevice device);

    void onConnectFailed(LHBleDevice device);

    /**
     * Called when a connected link drops.
     */
    void onDisconnect(LHBleDevice device);
}
