package com.solvimex.bedding.rizeii.util.BleManager;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

/**
 * A Bluetooth LE device found by a scan. LHBleManager keeps one per address, holds its
 * BluetoothGatt once connected, and keeps its link state.
 */
public class LHBleDevice {

    private final BluetoothDevice device;
    BluetoothGatt gatt;
    boolean connected;

    LHBleDevice(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * The device's address.
     */
    public String getKey() {
        return device.getAddress();
    }

    /**
     * The advertised name, or null when the device has none.
     */
    @SuppressLint("MissingPermission")
    public String getName() {
        return device.getName();
    }

    public boolean isConnected() {
        return connected;
    }

    BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public String toString() {
        return getName() + " (" + getKey() + ")";
    }
}
