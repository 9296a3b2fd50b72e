package com.solvimex.bedding.rizeii.model;

import com.solvimex.bedding.rizeii.util.BleManager.LHBleDevice;

/**
 * A bed as the UI sees it. Equality is identity: OREBleDeviceManager keeps one model per device
 * key, and the connected list is matched by instance.
 */
public class OREBedModel {

    private final LHBleDevice bleDevice;

    public OREBedModel(LHBleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public LHBleDevice getBleDevice() {
        return bleDevice;
    }

    /**
     * The bed's advertised name, or null when it has none.
     */
    public String getName() {
        return bleDevice.getName();
    }

    /**
     * The live link state of the device.
     */
    public boolean isConnected() {
        return bleDevice.isConnected();
    }
}
