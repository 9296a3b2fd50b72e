/*
 * Drives the device settings screen. It checks permissions, location and Bluetooth before
 * scanning, keeps the list of shown devices, and turns taps into connect or disconnect requests by
 * index into that list. Each resume installs scan and connect callbacks on the shared BLE manager.
 * On destroy it removes them, stops scanning and drops the view. bind must come before any other
 * call, since every path uses the view, and because the devices list is the same object the view
 * shows, each change is followed by refreshList.
 */
package com.solvimex.bedding.rizeii.setting;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.solvimex.bedding.rizeii.R;
import com.solvimex.bedding.rizeii.model.BedBLEManager.DeviceConnectCallback;
import com.solvimex.bedding.rizeii.model.BedBLEManager.DeviceScanCallback;
import com.solvimex.bedding.rizeii.model.BedBLEManager.OREBleDeviceManager;
import com.solvimex.bedding.rizeii.model.ConfigManager;
import com.solvimex.bedding.rizeii.model.OREBedModel;
import com.solvimex.bedding.rizeii.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SettingPresenter implements SettingContract.Presenter {

    SettingContract.View view;
    /**
     * Checked on API 23 to 30; from API 31 the two Bluetooth permissions below are checked
     * instead.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    static final String[] BLUETOOTH_PERMISSIONS = new String[]{
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN
    };
    List<OREBedModel> devices = new ArrayList<>();
    /**
     * Set when startScan asks for permissions or for Bluetooth. The request pauses the screen, and
     * the startScan of the resume that follows does not ask for the same again, so a refusal does
     * not loop.
     */
    boolean permissionRequested = false;
    /**
     * Plays the same role as permissionRequested, but for the prompt that turns Bluetooth on.
     */
    boolean bluetoothRequested = false;

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner owner){
        // The spinner is started here because a resume does not start it the way a swipe does.
        view.startRefreshAnimation(true);
        startScan();
        // Installing the callbacks on each resume replaces whatever callbacks the manager held
        // before.
        setCallback();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner){
        unBind();
    }

    @Override
    public void bind(SettingContract.View _view) {
        this.view = _view;
    }

    @Override
    public void unBind() {
        removeCallback();
        OREBleDeviceManager.getInstance().stopScan();
        view = null;
    }

    @Override
    public void startScan() {
        // The list is cleared and redrawn first, so a scan that stops early below leaves an empty
        // list on screen.
        devices.clear();
        view.refreshList(devices,null);
        // Each flag is read and then cleared, so a request is skipped on exactly one following
        // call. For example, the first call lacks permission, asks and sets permissionRequested.
        // The resume after the dialog reads it as true, does not ask, and clears it, so the call
        // after that asks again.
        boolean askPermission = !permissionRequested, askBluetooth = !bluetoothRequested;
        permissionRequested = bluetoothRequested = false;
        // Above API 30 only the Bluetooth permissions are checked. From 23 to 30, location
        // permission and an enabled location provider are both required. Below 23 neither check
        // runs.
        if (Build.VERSION.SDK_INT > 30) {
            if (Utils.lacksPermissions(view.getContext(), BLUETOOTH_PERMISSIONS)) {
                if (askPermission) {
                    view.requestPermission(BLUETOOTH_PERMISSIONS);
                    permissionRequested = true;
                }
                view.startRefreshAnimation(false);
                return;
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            if (Utils.lacksPermissions(view.getContext(), PERMISSIONS)) {
                if (askPermission) {
                    view.requestPermission(PERMISSIONS);
                    permissionRequested = true;
                }
                view.startRefreshAnimation(false);
                return ;
            }
            LocationManager locationManager
                    = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);// 获取位置管理服务
            boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // Either the GPS or the network provider is enough, and the prompt shows only when
            // both are off; unlike the permission request, this prompt has no flag and can show on
            // every call.
            if(!gpsProvider && !networkProvider){
                view.requestLocation();
                view.startRefreshAnimation(false);
                return;
            }
        }
        if(!OREBleDeviceManager.getInstance().isBleEnable()){
            view.startRefreshAnimation(false);
            if (askBluetooth) {
                view.enableBluetooth();
                bluetoothRequested = true;
            }
            return;
        }
        // Devices already connected are put at the top of the list, before new discoveries are
        // appended.
        if(OREBleDeviceManager.getInstance().getConnectedLists().size()>0){
            devices.addAll(OREBleDeviceManager.getInstance().getConnectedLists());
            view.refreshList(devices,OREBleDeviceManager.getInstance().getSelectedDevice());
        }
        // Reached only when every check above has passed.
        OREBleDeviceManager.getInstance().startScan(5);
    }

    @Override
    public void stopScan() {
        OREBleDeviceManager.getInstance().stopScan();
    }

    @Override
    public void connectDevice(int position) {
        // Any tap stops the running scan, even a tap that is then ignored.
        stopScan();
        // An out-of-range position, such as a tap just after the list was cleared, is ignored.
        if(position < 0 || position >= devices.size()){
            return;
        }

        if(!OREBleDeviceManager.getInstance().isBleEnable()){
            view.enableBluetooth();
            return;
        }
        // Tapping a connected device disconnects it instead of connecting.
        if(devices.get(position).isConnected()){
            OREBleDeviceManager.getInstance().disconnectDevice(devices.get(position));
            view.refreshList(devices,null);
            return;
        }
        // With two devices already connected, a tap on a third does nothing and shows no message.
        if(OREBleDeviceManager.getInstance().getConnectedLists().size()>=2){
            return;
        }
        // The overlay stays until the connect callback reports success or failure.
        view.showLoading(true);
        OREBleDeviceManager.getInstance().connectdevice(devices.get(position));
    }

    private void setCallback(){
        OREBleDeviceManager.getInstance().setDeviceScanCallback(new DeviceScanCallback() {
            @Override
            public void onDiscoveryDevice(OREBedModel device) {
                // Discoveries are appended as they arrive, with no check for an equal entry
                // already in the list.
                devices.add(device);
                view.refreshList(devices,OREBleDeviceManager.getInstance().getSelectedDevice());
            }

            @Override
            public void onScanFinished() {
                // Both the spinner and the overlay are cleared when a scan ends.
                view.startRefreshAnimation(false);
                view.showLoading(false);
            }
        });

        OREBleDeviceManager.getInstance().setDeviceConnectCallback(new DeviceConnectCallback() {
            @Override
            public void onConnectSuccessed(OREBedModel device) {
                view.refreshList(devices,device);
                view.showLoading(false);
                view.showMsg(view.getContext().getString(R.string.device_connect_success));
                // The connected device's key is saved in the config as the default.
                ConfigManager.getInstance().setDefaultBleUUID(device.getBleDevice().getKey());
            }

            @Override
            public void onConnectFailed(OREBedModel device) {
                view.showLoading(false);
                view.showMsg(view.getContext().getString(R.string.device_connect_fail));
                view.refreshList(devices, OREBleDeviceManager.getInstance().getSelectedDevice());
            }

            @Override
            public void onDisconnect(OREBedModel device) {
                view.showMsg(view.getContext().getString(R.string.device_disconnect));
                view.refreshList(devices, OREBleDeviceManager.getInstance().getSelectedDevice());
            }

        });

    }

    private void removeCallback(){
        // Passing null clears both manager callbacks, so they no longer reach this presenter after
        // unBind.
        OREBleDeviceManager.getInstance().setDeviceScanCallback(null);
        OREBleDeviceManager.getInstance().setDeviceConnectCallback(null);
    }
}
