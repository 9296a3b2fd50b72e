package com.solvimex.bedding.rizeii;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.solvimex.bedding.rizeii.bed.StandInBed;
import com.solvimex.bedding.rizeii.model.BedBLEManager.OREBleDeviceManager;
import com.solvimex.bedding.rizeii.model.OREBedModel;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A phone with Bluetooth LE, Bluetooth on and permissions granted, as a user would have it. After
 * each test the tasks due are run (butterknife re-enables clicks through one) and the bed manager,
 * a process-wide singleton, is left with no bed, scan or callback.
 */
public abstract class BedTestSupport {
    protected Application app;
    protected BluetoothAdapter adapter;

    @Before
    public void turnOnBluetooth() {
        app = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void forgetBeds() {
        idle(0);
        OREBleDeviceManager manager = OREBleDeviceManager.getInstance();
        manager.setDeviceScanCallback(null);
        manager.setDeviceConnectCallback(null);
        manager.setOperateCallback(null);
        manager.stopScan();
        manager.disconnectAllDevices();
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Connects the beds the way the settings screen does: a scan, then connectdevice for each.
     */
    protected static void connect(StandInBed... beds) {
        OREBleDeviceManager manager = OREBleDeviceManager.getInstance();
        manager.startScan(5);
        idle(200);
        manager.stopScan();
        for (OREBedModel model : manager.getDiscoveryDevices()) {
            for (StandInBed bed : beds) {
                if (bed.getAddress().equals(model.getBleDevice().getKey())) {
                    manager.connectdevice(model);
                }
            }
        }
        idle(300);
    }
}
