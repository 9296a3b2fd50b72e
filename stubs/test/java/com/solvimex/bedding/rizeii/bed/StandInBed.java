/*
 * Stand-in for a bed: no machine here has one. It answers the app's Bluetooth LE calls through
 * Robolectric's shadows, always later through the main looper, as a radio would: it advertises
 * while not connected, accepts (or refuses) a GATT connection, offers the bed service and the
 * device-information service, keeps every frame written to it, and can notify and drop the link.
 */
package com.solvimex.bedding.rizeii.bed;

import static org.robolectric.Shadows.shadowOf;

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
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class StandInBed {
    public static final UUID BED_SERVICE = UUID.fromString("62741523-52F9-8864-B1AB-3B3A8D65950B");
    public static final UUID WRITE_CHARACTERISTIC = UUID.fromString("62741525-52F9-8864-B1AB-3B3A8D65950B");
    public static final UUID NOTIFY_CHARACTERISTIC = UUID.fromString("62741625-52F9-8864-B1AB-3B3A8D65950B");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID DEVICE_INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID MANUFACTURER_NAME = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    private static final long ADVERTISING_INTERVAL_MS = 100;

    private final Handler radio = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final BluetoothGattService bedService = new BluetoothGattService(BED_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattService infoService = new BluetoothGattService(DEVICE_INFO_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic notifyCharacteristic;
    private final List<byte[]> writtenFrames = new ArrayList<>();
    private final List<UUID> reads = new ArrayList<>();

    private boolean refusing;
    private boolean inRange;
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private boolean connected;
    private boolean notifying;

    /**
     * @param name the advertised name, or null for a device that advertises none
     */
    public StandInBed(String address, String name) {
        adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(gatt -> radio.post(() -> answerConnection(gatt)));

        bedService.addCharacteristic(new BluetoothGattCharacteristic(WRITE_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        bedService.addCharacteristic(notifyCharacteristic);
        BluetoothGattCharacteristic manufacturer = new BluetoothGattCharacteristic(MANUFACTURER_NAME,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        manufacturer.setValue("Stand-in Beds".getBytes(StandardCharsets.UTF_8));
        infoService.addCharacteristic(manufacturer);
    }

    public String getAddress() {
        return device.getAddress();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * From now on connection attempts fail as a bed out of reach makes them fail.
     */
    public StandInBed refuseConnections() {
        refusing = true;
        return this;
    }

    /**
     * Starts advertising: every 100 ms, while not connected, each running scan hears the bed.
     */
    public StandInBed comeIntoRange() {
        if (!inRange) {
            inRange = true;
            radio.post(this::advertise);
        }
        return this;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Every frame the app wrote to the write characteristic, oldest first.
     */
    public List<byte[]> getWrittenFrames() {
        return writtenFrames;
    }

    /**
     * The characteristics the app read, in order.
     */
    public List<UUID> getReads() {
        return reads;
    }

    /**
     * Sends a packet on the notify characteristic, if the app turned notifications on.
     */
    public void sendNotification(byte[] packet) {
        radio.post(() -> {
            if (connected && notifying) {
                notifyCharacteristic.setValue(packet);
                appCallback.onCharacteristicChanged(gatt, notifyCharacteristic, packet.clone());
            }
        });
    }

    public void dropLink() {
        radio.post(() -> {
            if (connected) {
                shadowOf(gatt).notifyDisconnection(getAddress());
            }
        });
    }

    private void advertise() {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (!connected && scanner != null) {
            for (ScanCallback callback : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -60, 0L));
            }
        }
        radio.postDelayed(this::advertise, ADVERTISING_INTERVAL_MS);
    }

    private void answerConnection(BluetoothGatt newGatt) {
        BluetoothGattCallback callback = shadowOf(newGatt).getGattCallback();
        if (refusing) {
            // 133 is the stack's generic error for a connection that never came up.
            callback.onConnectionStateChange(newGatt, 133, BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        gatt = newGatt;
        appCallback = callback;
        notifying = false;
        shadowOf(gatt).addDiscoverableService(bedService);
        shadowOf(gatt).addDiscoverableService(infoService);
        shadowOf(gatt).allowCharacteristicNotification(notifyCharacteristic);
        shadowOf(gatt).setGattCallback(new Listener());
        connected = true;
        shadowOf(gatt).notifyConnection(getAddress());
    }

    /**
     * Sits between the phone's GATT and the app's callback, to see what the app does.
     */
    private class Listener extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connected = false;
                notifying = false;
            }
            appCallback.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            appCallback.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (descriptor.getUuid().equals(CLIENT_CONFIG)) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            appCallback.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (characteristic.getUuid().equals(WRITE_CHARACTERISTIC)) {
                writtenFrames.add(characteristic.getValue().clone());
            }
            appCallback.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            reads.add(characteristic.getUuid());
            appCallback.onCharacteristicRead(g, characteristic, status);
        }
    }
}
