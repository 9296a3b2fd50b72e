package com.solvimex.bedding.rizeii.util.BleManager;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Process-wide singleton over Android's Bluetooth LE API: scanning, GATT connections, notify,
 * read and write. Keeps one LHBleDevice per address, so a device's link state is the same
 * whichever scan found it. Call init() before anything else.
 */
@SuppressLint("MissingPermission")
public class LHBleManager {
    private static final LHBleManager ourInstance = new LHBleManager();

    /**
     * The client characteristic configuration descriptor, written to turn notifications on.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private Application mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, LHBleDevice> mDevices = new HashMap<>();

    private boolean mScanning = false;
    private BluetoothFilter mFilter;
    /**
     * Keys already handed to the scan callback during the running scan.
     */
    private final Set<String> mScannedKeys = new HashSet<>();

    private ScanCallback mScanCallback;
    private ConnectCallback mConnectCallback;
    private NotifyCallback mNotifyCallback;
    private ReadCallback mReadCallback;

    public static LHBleManager getInstance() {
        return ourInstance;
    }

    private LHBleManager() {
    }

    /**
     * Binds to the system's adapter. Devices known from an earlier adapter are forgotten.
     */
    public void init(Application context) {
        mContext = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        mDevices.clear();
    }

    public boolean isSupportBle() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBleEnable() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    public boolean isScanning() {
        return mScanning;
    }

    public void setScanCallback(ScanCallback scanCallback) {
        mScanCallback = scanCallback;
    }

    public void setConnectCallback(ConnectCallback connectCallback) {
        mConnectCallback = connectCallback;
    }

    public void setNotifyCallback(NotifyCallback notifyCallback) {
        mNotifyCallback = notifyCallback;
    }

    public void setReadCallback(ReadCallback readCallback) {
        mReadCallback = readCallback;
    }

    /**
     * Scans for the given seconds, then stops and calls onScanFinished. Each distinct device that
     * the filter accepts is handed to the scan callback once. Nothing happens while Bluetooth is
     * off.
     */
    public void startScan(int seconds, BluetoothFilter filter) {
        BluetoothLeScanner scanner = getScanner();
        if (scanner == null) {
            return;
        }
        mFilter = filter;
        mScannedKeys.clear();
        mScanning = true;
        scanner.startScan(mLeScanCallback);
        mMainHandler.postDelayed(mScanTimeout, seconds * 1000L);
    }

    /**
     * Ends a running scan and calls onScanFinished. Does nothing when no scan runs.
     */
    public void stopScan() {
        if (!mScanning) {
            return;
        }
        mScanning = false;
        mMainHandler.removeCallbacks(mScanTimeout);
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            scanner.stopScan(mLeScanCallback);
        }
        if (mScanCallback != null) {
            mScanCallback.onScanFinished();
        }
    }

    /**
     * Connects over GATT. onConnectSuccessed follows once the services are discovered,
     * onConnectFailed if the link does not come up.
     */
    public void connect(LHBleDevice device) {
        if (device.isConnected()) {
            return;
        }
        device.gatt = device.getDevice().connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    public void disConnect(LHBleDevice device) {
        if (device.gatt != null) {
            device.gatt.disconnect();
        }
    }

    public void disConnectAllDevices() {
        for (LHBleDevice device : mDevices.values()) {
            disConnect(device);
        }
    }

    /**
     * Turns notifications of the characteristic on or off, both on the phone and on the device.
     * Returns false when the characteristic or its configuration descriptor is missing or either
     * step fails.
     */
    public boolean setNotify(LHBleDevice device, String serviceUuid, String characteristicUuid, boolean enable) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(device, serviceUuid, characteristicUuid);
        if (characteristic == null || !device.gatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return device.gatt.writeDescriptor(descriptor);
    }

    /**
     * The value arrives at the read callback's onReadSuccessed; onReadFailed is called when the
     * characteristic is missing or the read fails.
     */
    public void read(LHBleDevice device, String serviceUuid, String characteristicUuid) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(device, serviceUuid, characteristicUuid);
        if ((characteristic == null || !device.gatt.readCharacteristic(characteristic)) && mReadCallback != null) {
            mReadCallback.onReadFailed(device, characteristicUuid);
        }
    }

    public void write(LHBleDevice device, String serviceUuid, String characteristicUuid, byte[] data) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(device, serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return;
        }
        characteristic.setValue(data);
        device.gatt.writeCharacteristic(characteristic);
    }

    private BluetoothLeScanner getScanner() {
        return mBluetoothAdapter == null ? null : mBluetoothAdapter.getBluetoothLeScanner();
    }

    private LHBleDevice getDevice(BluetoothDevice bluetoothDevice) {
        LHBleDevice device = mDevices.get(bluetoothDevice.getAddress());
        if (device == null) {
            device = new LHBleDevice(bluetoothDevice);
            mDevices.put(bluetoothDevice.getAddress(), device);
        }
        return device;
    }

    private BluetoothGattCharacteristic findCharacteristic(LHBleDevice device, String serviceUuid, String characteristicUuid) {
        if (device.gatt == null) {
            return null;
        }
        BluetoothGattService service = device.gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
    }

    private final Runnable mScanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    private final android.bluetooth.le.ScanCallback mLeScanCallback = new android.bluetooth.le.ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            LHBleDevice device = getDevice(result.getDevice());
            if (!mScanning || (mFilter != null && !mFilter.scanFilter(device))) {
                return;
            }
            if (mScannedKeys.add(device.getKey()) && mScanCallback != null) {
                mScanCallback.onDiscovery(device);
            }
        }
    };

    /**
     * The gatt that each callback receives is kept, since a connection may report before
     * connectGatt has returned.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LHBleDevice device = getDevice(gatt.getDevice());
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                device.gatt = gatt;
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A link that never got its services counts as a failed connection attempt.
                boolean wasConnected = device.connected;
                device.connected = false;
                device.gatt = null;
                gatt.close();
                if (mConnectCallback != null) {
                    if (wasConnected) {
                        mConnectCallback.onDisconnect(device);
                    } else {
                        mConnectCallback.onConnectFailed(device);
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            LHBleDevice device = getDevice(gatt.getDevice());
            if (status != BluetoothGatt.GATT_SUCCESS) {
                gatt.disconnect();
                return;
            }
            device.gatt = gatt;
            device.connected = true;
            if (mConnectCallback != null) {
                mConnectCallback.onConnectSuccessed(device);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (mReadCallback == null) {
                return;
            }
            LHBleDevice device = getDevice(gatt.getDevice());
            String uuid = characteristic.getUuid().toString();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mReadCallback.onReadSuccessed(device, uuid, characteristic.getValue());
            } else {
                mReadCallback.onReadFailed(device, uuid);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (mNotifyCallback != null) {
                mNotifyCallback.onCharacterChanged(getDevice(gatt.getDevice()),
                        characteristic.getUuid().toString(), characteristic.getValue());
            }
        }
    };
}
