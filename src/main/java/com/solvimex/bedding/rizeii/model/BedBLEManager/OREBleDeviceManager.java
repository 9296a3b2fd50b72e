/*
 * Singleton that scans for beds over Bluetooth LE, tracks the ones it connects to, and turns
 * control requests into byte commands written to every connected bed. Scan results flow from
 * LHBleManager through mScanCallback into mDiscoverySofaMap. A successful connect puts the model
 * into mConnectedSofaLists and makes it the selected device, and notifications come back through
 * handleData. Each command asks the reflectively loaded mProtocol for its bytes, so init and
 * setProtocol must run before any scan or command. Most commands store their bytes in the shared
 * data field and hand them to mMotorRunnable, which resends them until motorStop or the next
 * command removes it.
 */
package com.solvimex.bedding.rizeii.model.BedBLEManager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.solvimex.bedding.rizeii.model.OREBedModel;
import com.solvimex.bedding.rizeii.util.BleManager.BluetoothFilter;
import com.solvimex.bedding.rizeii.util.BleManager.ConnectCallback;
import com.solvimex.bedding.rizeii.util.BleManager.LHBleDevice;
import com.solvimex.bedding.rizeii.util.BleManager.LHBleManager;
import com.solvimex.bedding.rizeii.util.BleManager.NotifyCallback;
import com.solvimex.bedding.rizeii.util.BleManager.ReadCallback;
import com.solvimex.bedding.rizeii.util.BleManager.ScanCallback;
import com.solvimex.bedding.rizeii.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OREBleDeviceManager implements BedControlInterface {
    /**
     * Created eagerly; with the private constructor, every caller of getInstance shares this one
     * set of maps, lists and callbacks.
     */
    private static final OREBleDeviceManager ourInstance = new OREBleDeviceManager();

    /**
     * Both service constants hold the same value. The notify subscription uses the read
     * characteristic, and sendCmd writes to the write characteristic, both under that one service.
     */
    private static final String Read_SERVICE_UUID = "62741523-52F9-8864-B1AB-3B3A8D65950B";
    private static final String Read_CHARACTERISTIC_UUID = "62741625-52F9-8864-B1AB-3B3A8D65950B";
    private static final String Write_SERVICE_UUID = "62741523-52F9-8864-B1AB-3B3A8D65950B";
    private static final String Write_CHARACTERISTIC_UUID = "62741525-52F9-8864-B1AB-3B3A8D65950B";

    private Application mContext;
    private boolean needJoint = false;
    private String protocolName = "";
    /**
     * Service and characteristic read once, 1000 ms after notify setup succeeds; mReadCallback
     * only logs the result.
     */
    private static String uuidServiceDeviceInfo = "0000180a-0000-1000-8000-00805f9b34fb";
    private static String uuidManufacturerChar = "00002a24-0000-1000-8000-00805f9b34fb";

    protected BedProtocolInterface mProtocol;
    /**
     * Last command bytes built by a command method and resent by mMotorRunnable. All command
     * methods share it, so a new command replaces what the repeater sends.
     */
    private byte[] data;
    private byte[] dataBck;


    protected DeviceScanCallback mDeviceScanCallback;
    protected DeviceConnectCallback mDeviceConnectCallback;
    protected DeviceOperateCallback operateCallback;
    protected DeviceStatusCallback statusCallback;
    /**
     * Set by every successful branch of onConnectSuccessed; reconnected() reconnects it, and
     * handleData reports memory saves against it.
     */
    private OREBedModel mSelectedDevice;
    /**
     * Set to 0 by callMemory and to 1 through 6 by saveMemory. handleData reports a nonzero value
     * once to operateCallback and then resets it to 0.
     */
    private int saveMemoryOperateCode;
    /**
     * Bound to the main looper, so delayed listener calls and the command repeater run on the main
     * thread.
     */
    private SofaBleHandler mMainHandler = new SofaBleHandler(Looper.getMainLooper());

    /**
     * Models found in the current scan, keyed by device key; startScan and disconnectAllDevices
     * clear it.
     */
    private HashMap<String, OREBedModel> mDiscoverySofaMap = new HashMap<>();
    /**
     * Devices whose notify setup succeeded. sendCmd writes to each one, and isAvailable is true
     * while it is non-empty.
     */
    private List<OREBedModel> mConnectedSofaLists = new ArrayList<>();

    private LHBleManager mLHBleManager = LHBleManager.getInstance();
    private BluetoothFilter mBluetoothFilter = new BluetoothFilter() {
        @Override
        public boolean scanFilter(LHBleDevice device) {
            // Devices with no advertised name are dropped. Otherwise the match is a
            // case-insensitive test for a fixed prefix on the name.
            if (TextUtils.isEmpty(device.getName())) {
                return false;
            }
            return device.getName().toLowerCase().startsWith("okin");
        }
    };

    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onDiscovery(LHBleDevice device) {
            OREBedModel bleModel = new OREBedModel(device);
            Log.e(this.toString(), "搜索到设备" + device.toString());
            // The first model stored for a key is reused on rediscovery, so state kept on that
            // instance, such as its connection flag, survives repeated advertisements during one
            // scan.
            if (mDiscoverySofaMap.get(device.getKey()) != null) {
                bleModel = mDiscoverySofaMap.get(device.getKey());
            } else {
                mDiscoverySofaMap.put(device.getKey(), bleModel);
            }
            if (mDeviceScanCallback != null) {
                mDeviceScanCallback.onDiscoveryDevice(bleModel);
            }
            // 已经连接则直接回调连接成功
            if (bleModel.isConnected() && mDeviceConnectCallback != null) {
                mDeviceConnectCallback.onConnectSuccessed(bleModel);
            }
        }

        @Override
        public void onScanFinished() {
            if (mDeviceScanCallback != null) {
                mDeviceScanCallback.onScanFinished();
            }
        }
    };
    private ReadCallback mReadCallback = new ReadCallback() {
        @Override
        public void onReadSuccessed(LHBleDevice device, String uuid, byte[] data) {
            super.onReadSuccessed(device, uuid, data);
            Log.e("2333", "读取到数据" + Utils.byte2hex(data));
        }

        @Override
        public void onReadFailed(LHBleDevice device, String uuid) {
            super.onReadFailed(device, uuid);
            Log.e("23333", "读取数据失败");
        }
    };
    private ConnectCallback mConnectCallback = new ConnectCallback() {
        @Override
        public void onConnectSuccessed(final LHBleDevice device) {
            // Null when the device is not in the current scan, for example after startScan cleared
            // the map; the last branch below handles that case.
            final OREBedModel bleModel = mDiscoverySofaMap.get(device.getKey());
            // A device counts as connected only once notifications are enabled. If this fails, the
            // listener is told of a failure and the link is dropped below.
            if (mLHBleManager.setNotify(device, Write_SERVICE_UUID, Read_CHARACTERISTIC_UUID, true)) {


                Log.e("666", "设置notify");
                // 没有连接的情况回调连接成功
                if (bleModel != null && !mConnectedSofaLists.contains(bleModel) && !checkConnect(bleModel)) {
                    // Reached for a scanned device whose key is not yet in the list. The listener
                    // is told 200 ms later through the main-looper handler.
                    mConnectedSofaLists.add(bleModel);
                    mSelectedDevice = bleModel;
                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mDeviceConnectCallback != null) {
                                mDeviceConnectCallback.onConnectSuccessed(bleModel);
                            }
                        }
                    }, 200);
                    // 已经添加在list中的需要重连成功
                } else if (bleModel != null && !bleModel.isConnected() && mConnectedSofaLists.contains(bleModel)) {
                    // Reached when this same model is already in the list but its flag shows it
                    // disconnected. The list is left as is, and only the selection changes.
                    mSelectedDevice = bleModel;
                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mDeviceConnectCallback != null) {
                                mDeviceConnectCallback.onConnectSuccessed(bleModel);
                            }
                        }
                    }, 200);
                    // 列表中已有相同key的设备，替换后回调连接成功
                } else if (bleModel != null && checkConnect(bleModel)) {
                    // Reached when the key is already in the list but the model is connected or is
                    // a different instance. replaceSofa puts this discovery-map instance at the
                    // first matching index.
                    mSelectedDevice = bleModel;
                    replaceSofa(bleModel);
                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mDeviceConnectCallback != null) {
                                mDeviceConnectCallback.onConnectSuccessed(bleModel);
                            }
                        }
                    }, 200);
                } else {
                    // Only reached when bleModel is null, because every non-null model meets one
                    // of the conditions above. A fresh model wraps the device and either replaces
                    // a same-key entry or is appended.
                    final OREBedModel model = new OREBedModel(device);
                    mSelectedDevice = model;
                    if (checkConnect(model)) {
                        replaceSofa(model);
                    } else {
                        mConnectedSofaLists.add(model);
                    }
                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mDeviceConnectCallback != null) {
                                mDeviceConnectCallback.onConnectSuccessed(model);
                            }
                        }
                    }, 200);
                }
                // Registered before the read that is queued below to run 1000 ms later.
                LHBleManager.getInstance().setReadCallback(mReadCallback);

                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LHBleManager.getInstance().read(device, uuidServiceDeviceInfo, uuidManufacturerChar);
                    }
                }, 1000);

            } else {
                // bleModel may be null here, and the listener receives it as is.
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDeviceConnectCallback != null) {
                            mDeviceConnectCallback.onConnectFailed(bleModel);
                        }
                    }
                }, 200);
                mLHBleManager.disConnect(device);
            }
        }

        @Override
        public void onConnectFailed(LHBleDevice device) {
            // Falls back to a fresh wrapper, so the listener never receives null for a failed
            // connect; the call is posted without delay.
            final OREBedModel bleModel = mDiscoverySofaMap.containsKey(device.getKey())
                    ? mDiscoverySofaMap.get(device.getKey()) : new OREBedModel(device);
            if (bleModel != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDeviceConnectCallback != null) {
                            mDeviceConnectCallback.onConnectFailed(bleModel);
                        }
                    }
                });
            }
        }

        @Override
        public void onDisconnect(LHBleDevice device) {
            // A new scan may have cleared the discovery map, so the connected list is searched by key.
            OREBedModel connected = mDiscoverySofaMap.get(device.getKey());
            // No break, so when several entries share the key the last one wins. When none
            // matches, the discovery-map model, possibly null, is kept.
            for (OREBedModel mod : mConnectedSofaLists) {
                if (mod.getBleDevice().getKey().equals(device.getKey())) {
                    connected = mod;
                }
            }
            final OREBedModel bleModel = connected;
            if (mSelectedDevice != null && mSelectedDevice.getBleDevice().getKey().equals(device.getKey())) {

            }
            // Keeps the list limited to live links. The listener may still receive null when the
            // device was neither discovered nor connected.
            if (bleModel != null && mConnectedSofaLists.contains(bleModel)) {
                mConnectedSofaLists.remove(bleModel);
            }

            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDeviceConnectCallback != null) {
                        mDeviceConnectCallback.onDisconnect(bleModel);
                    }
                }
            });

        }
    };

    private NotifyCallback mNotifyCallback = new NotifyCallback() {
        @Override
        public void onCharacterChanged(LHBleDevice device, String uuid, byte[] data) {
            // Every notification from any device is routed to handleData, which filters by the
            // connected list.
            handleData(device, uuid, data);
        }
    };


    public static OREBleDeviceManager getInstance() {
        return ourInstance;
    }

    private OREBleDeviceManager() {
    }


    public void init(Application context) {
        this.mContext = context;
        mLHBleManager.init(context);
    }

    /**
     * keyword is a simple class name in this package. That class needs a public no-argument
     * constructor and must implement BedProtocolInterface. On any failure the stack trace is
     * printed and mProtocol keeps its earlier value, which is null before the first success.
     */
    public void setProtocol(String keyword) {
        if (protocolName.contentEquals(keyword)) {
            return;
        }
        try {
            Class<?> protocol = Class.forName("com.solvimex.bedding.rizeii.model.BedBLEManager." + keyword);
            mProtocol = (BedProtocolInterface) protocol.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh list on each call in HashMap iteration order, not discovery order;
     * connectDevice indexes into this same order, so an index is only meaningful while the map is
     * unchanged.
     */
    public List<OREBedModel> getDiscoveryDevices() {
        List<OREBedModel> discoveryList = new ArrayList<>();
        for (HashMap.Entry<String, OREBedModel> entry : mDiscoverySofaMap.entrySet()) {
            discoveryList.add(entry.getValue());
        }

        return discoveryList;
    }

    /**
     * Does nothing without Bluetooth LE support, with the adapter off, or while a scan is running;
     * in those cases the discovery map is kept. Otherwise the map is cleared before the new scan
     * starts.
     */
    public void startScan(int time) {
        if (!mLHBleManager.isSupportBle() || !mLHBleManager.isBleEnable()) {
            return;
        }
        if (mLHBleManager.isScanning()) {
            return;
        }
        mDiscoverySofaMap.clear();
        mLHBleManager.startScan(time, mBluetoothFilter);
        mLHBleManager.setScanCallback(mScanCallback);
    }

    public void stopScan() {
        mLHBleManager.stopScan();
    }

    public void connectDevice(int index) {
        // The index is checked against the map size: with 3 discovered devices, 0 to 2 are
        // accepted and 3 is ignored without any callback.
        if (index >= 0 && index < mDiscoverySofaMap.size()) {
            OREBedModel device = getDiscoveryDevices().get(index);
            // When the chosen device is already the selected one, the success path runs right
            // away, repeating notify setup and the listener call, and connect is still issued
            // afterwards.
            if (mSelectedDevice != null && device.getBleDevice().getKey().equals(mSelectedDevice.getBleDevice().getKey())) {
                if (mConnectCallback != null) {
                    mConnectCallback.onConnectSuccessed(device.getBleDevice());
                }
            }
            mLHBleManager.setConnectCallback(mConnectCallback);
            mLHBleManager.setNotifyCallback(mNotifyCallback);
            mLHBleManager.connect(device.getBleDevice());
        }
    }

    public void reconnected() {
        // Only acts when a device has been selected and its flag reports it disconnected.
        if (mSelectedDevice != null && !mSelectedDevice.isConnected()) {
            connectdevice(mSelectedDevice);
        }
    }

    public void connectdevice(OREBedModel model) {
        // Unlike connectDevice, this shortcut also requires the selected device to report itself
        // connected.
        if (mSelectedDevice != null && mSelectedDevice.isConnected() && model.getBleDevice().getKey().equals(mSelectedDevice.getBleDevice().getKey())) {
            if (mConnectCallback != null) {
                mConnectCallback.onConnectSuccessed(model.getBleDevice());
            }
        }
        mLHBleManager.setConnectCallback(mConnectCallback);
        mLHBleManager.setNotifyCallback(mNotifyCallback);
        mLHBleManager.connect(model.getBleDevice());
    }

    /**
     * Clears the list, the selection and the discovery map. onDisconnect callbacks that arrive
     * afterwards find no entry by key and pass null to the listener.
     */
    public void disconnectAllDevices() {
        mLHBleManager.disConnectAllDevices();
        mConnectedSofaLists.clear();
        mSelectedDevice = null;
        mDiscoverySofaMap.clear();
    }


    public boolean isBleEnable() {
        return mLHBleManager.isBleEnable();
    }

    public OREBedModel getSelectedDevice() {
        return mSelectedDevice;
    }

    @Override
    public boolean isAvailable() {
        return mConnectedSofaLists.size() > 0;
    }

    @Override
    public void activate() {
        reconnected();
    }

    @Override
    public void disconnect() {
        // The list is left untouched here; the entry is removed when onDisconnect fires for the
        // device.
        if (mSelectedDevice != null) {
            mLHBleManager.setConnectCallback(mConnectCallback);
            mLHBleManager.disConnect(mSelectedDevice.getBleDevice());
        }
    }

    public void disconnectDevice(OREBedModel device) {
        // Acts only when the list contains the model. The entry is removed at once, so a later
        // onDisconnect finds it only through the discovery map.
        if (mConnectedSofaLists.contains(device)) {
            mLHBleManager.setConnectCallback(mConnectCallback);
            mLHBleManager.disConnect(device.getBleDevice());
            mConnectedSofaLists.remove(device);
        }
    }

    @Override
    public void setDeviceConnectCallback(DeviceConnectCallback deviceConnectCallback) {
        mDeviceConnectCallback = deviceConnectCallback;
    }

    @Override
    public void setOperateCallback(DeviceOperateCallback operateCallback) {
        this.operateCallback = operateCallback;
    }

    @Override
    public void setStatusCallback(DeviceStatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    @Override
    public void setDeviceScanCallback(DeviceScanCallback deviceScanCallback) {
        mDeviceScanCallback = deviceScanCallback;
    }

    /**
     * Returns the live list, so changes made by a caller alter which devices sendCmd writes to.
     */
    public List<OREBedModel> getConnectedLists() {
        return mConnectedSofaLists;
    }

    @Override
    public void queryAlarmStatus() {
        // Removing the repeater stops any running motor command. The query bytes are local and are
        // sent twice, at 300 and 600 ms, leaving the data field unchanged.
        mMainHandler.removeCallbacks(mMotorRunnable);
        final byte[] data = mProtocol.getData(13, 5, null);
        if (data == null || data.length <= 0) {
            return;
        }
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendCmd(data);
            }
        }, 300);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendCmd(data);
            }
        }, 600);
    }

    @Override
    public void motorUp(int which) {
        mMainHandler.removeCallbacks(mMotorRunnable);
        // For which 1 to 5 the first getData argument equals which and the second is 1. Any other
        // value leaves data as it was, so the previous command starts repeating again, or nothing
        // is sent while data is still null.
        switch (which) {
            case 1:
                data = mProtocol.getData(1, 1, null);
                break;
            case 2:
                data = mProtocol.getData(2, 1, null);
                break;
            case 3:
                data = mProtocol.getData(3, 1, null);
                break;
            case 4:
                data = mProtocol.getData(4, 1, null);
                break;
            case 5:
                data = mProtocol.getData(5, 1, null);
                break;
        }

        if (data == null || data.length <= 0) {
            return;
        }

        // Starts the repeater at once; it keeps running until motorStop or the next command
        // removes it.
        mMainHandler.post(mMotorRunnable);
    }

    // 每100ms重复下发当前指令，直到被移除
    private Runnable mMotorRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the field on each run, so bytes stored by a later command are picked up
            // without reposting.
            sendCmd(data);
            mMainHandler.postDelayed(this, 100);
        }
    };

    @Override
    public void motorStop() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        mMainHandler.removeCallbacks(saveMemoryRunnable);
        // The stop bytes are local and are sent twice, at 100 and 200 ms, after the repeater is
        // removed. The data field keeps the last command.
        final byte[] data = mProtocol.getData(6, 0, null);
        if (data == null || data.length <= 0) {
            return;
        }
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendCmd(data);
            }
        }, 100);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendCmd(data);
            }
        }, 200);

    }

    @Override
    public void motorDown(int which) {
        mMainHandler.removeCallbacks(mMotorRunnable);
        // Same mapping as motorUp but with second argument 2. An out-of-range which likewise
        // resends the previous data.
        switch (which) {
            case 1:
                data = mProtocol.getData(1, 2, null);
                break;
            case 2:
                data = mProtocol.getData(2, 2, null);
                break;
            case 3:
                data = mProtocol.getData(3, 2, null);
                break;
            case 4:
                data = mProtocol.getData(4, 2, null);
                break;
            case 5:
                data =  mProtocol.getData(5, 2, null);
                break;
        }
        if (data == null || data.length <= 0) {
            return;
        }

        mMainHandler.post(mMotorRunnable);
    }

    @Override
    public void callMemory(int which) {
        mMainHandler.removeCallbacks(mMotorRunnable);
        // which 1 to 6 maps to first argument which + 6 with second argument 6; for example, which
        // 3 gives getData(9, 6, null). The code is set to 0, so a recall is never reported as a
        // save. Other values leave both data and the code unchanged.
        switch (which) {
            case 1:
                data = mProtocol.getData(7, 6, null);
                saveMemoryOperateCode = 0;
                break;
            case 2:
                data = mProtocol.getData(8, 6, null);
                saveMemoryOperateCode = 0;
                break;
            case 3:
                data = mProtocol.getData(9, 6, null);
                saveMemoryOperateCode = 0;
                break;
            case 4:
                data = mProtocol.getData(10, 6, null);
                saveMemoryOperateCode = 0;
                break;
            case 5:
                data = mProtocol.getData(11, 6, null);
                saveMemoryOperateCode = 0;
                break;
            case 6:
                data = mProtocol.getData(12, 6, null);
                saveMemoryOperateCode = 0;
                break;
        }
        if (data == null || data.length <= 0) {
            return;
        }
        mMainHandler.post(mMotorRunnable);
    }

    private Runnable saveMemoryRunnable = new Runnable() {
        @Override
        public void run() {
            if (operateCallback != null) {
                operateCallback.onOperateSuccess(mSelectedDevice, saveMemoryOperateCode);
            }
        }
    };

    @Override
    public void queryMassageStatus() {

        // Sent once and directly, without removing the repeater or touching the data field.
        sendCmd(mProtocol.getData(18, 5, null));

    }

    @Override
    public void saveMemory(int which) {
        mMainHandler.removeCallbacks(mMotorRunnable);
        // which 1 to 6 maps to getData(which + 6, 7, null) and sets the code to which. For
        // example, which 2 gives getData(8, 7, null) and code 2, which handleData reports once the
        // status byte changes.
        switch (which) {
            case 1:
                data = mProtocol.getData(7, 7, null);
                saveMemoryOperateCode = 1;
                break;
            case 2:
                data = mProtocol.getData(8, 7, null);
                saveMemoryOperateCode = 2;
                break;
            case 3:
                data = mProtocol.getData(9, 7, null);
                saveMemoryOperateCode = 3;
                break;
            case 4:
                data = mProtocol.getData(10, 7, null);
                saveMemoryOperateCode = 4;
                break;
            case 5:
                data = mProtocol.getData(11, 7, null);
                saveMemoryOperateCode = 5;
                break;
            case 6:
                data = mProtocol.getData(12, 7, null);
                saveMemoryOperateCode = 6;
                break;
        }
        if (data == null || data.length <= 0) {
            return;
        }
        // The save command repeats like a motor command until it is stopped or replaced.
        mMainHandler.post(mMotorRunnable);
    }

    @Override
    public void turnOnLight() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        // Light commands use fixed codes and repeat through mMotorRunnable like motor commands.
        data = mProtocol.getData(14, 3, null);
        if (data == null || data.length <= 0) {
            return;
        }

        mMainHandler.post(mMotorRunnable);
    }

    @Override
    public void turnOffLight() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        data = mProtocol.getData(14, 4, null);
        if (data == null || data.length <= 0) {
            return;
        }

        mMainHandler.post(mMotorRunnable);
    }

    @Override
    public void changeLightState() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        data = mProtocol.getData(14, 14, null);
        if (data == null || data.length <= 0) {
            return;
        }

        mMainHandler.post(mMotorRunnable);
    }

    @Override
    public void turnOnMassage() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        data = mProtocol.getData(18, 3, null);
        if (data == null || data.length <= 0) {
            return;
        }

        mMainHandler.post(mMotorRunnable);
    }

    @Override
    public void turnOffMassage() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        data = mProtocol.getData(18, 4, null);
        if (data == null || data.length <= 0) {
            return;
        }

        mMainHandler.post(mMotorRunnable);
    }

    @Override
    public void setMassageTime(int duration) {
        // For example, duration 20 gives target 11 and so getData(19, 11, null). Any other
        // duration leaves target 0, the same second argument adjustMassageTime uses.
        int target = 0;
        switch (duration) {
            case 10:
                target = 10;
                break;
            case 20:
                target = 11;
                break;
            case 30:
                target = 12;
                break;
        }
        mMainHandler.removeCallbacks(mMotorRunnable);
        data = mProtocol.getData(19, target, null);
        if (data == null || data.length <= 0) {
            return;
        }

        mMainHandler.post(mMotorRunnable);
    }

    @Override
    public void setMassageIntensity(int intensity) {
        // Intensities 1 to 3 give 10 to 12; any other value leaves target 0.
        int target = 0;
        switch (intensity) {
            case 1:
                target = 10;
                break;
            case 2:
                target = 11;
                break;
            case 3:
                target = 12;
                break;
        }
        mMainHandler.removeCallbacks(mMotorRunnable);
        data = mProtocol.getData(20, target, null);
        if (data == null || data.length <= 0) {
            return;
        }

        mMainHandler.post(mMotorRunnable);
    }

    @Override
    public void massageIntensityIncrease() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        // Group 20 takes 8 here and 9 in the decrease method. The head and foot variants below use
        // groups 15 and 16 with the same 8 and 9 pairing.
        data = mProtocol.getData(20, 8, null);
        if (data == null || data.length <= 0) {
            return;
        }

        mMainHandler.post(mMotorRunnable);
    }

    @Override
    public void massageIntensityDecrease() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        data = mProtocol.getData(20, 9, null);
        if (data == null || data.length <= 0) {
            return;
        }

        mMainHandler.post(mMotorRunnable);
    }

    public void HeadMassageIntensityIncrease() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        data = mProtocol.getData(15, 8, null);
        if (data == null || data.length <= 0) {
            return;
        }

        mMainHandler.post(mMotorRunnable);
    }

    public void HeadMassageIntensityDecrease() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        data = mProtocol.getData(15, 9, null);
        if (data == null || data.length <= 0) {
            return;
        }

        mMainHandler.post(mMotorRunnable);
    }

    public void FootMassageIntensityIncrease() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        data = mProtocol.getData(16, 8, null);
        if (data == null || data.length <= 0) {
            return;
        }

        mMainHandler.post(mMotorRunnable);
    }

    public void FootMassageIntensityDecrease() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        data = mProtocol.getData(16, 9, null);
        if (data == null || data.length <= 0) {
            return;
        }

        mMainHandler.post(mMotorRunnable);
    }

    @Override
    public void setMassageMode(int mode) {
        int target = 0;
        // Modes 1 to 3 give 10 to 12 on group 17; any other value leaves target 0, the same call
        // adjustMassageWave makes.
        switch (mode) {
            case 1:
                target = 10;
                break;
            case 2:
                target = 11;
                break;
            case 3:
                target = 12;
                break;
        }
        mMainHandler.removeCallbacks(mMotorRunnable);
        data = mProtocol.getData(17, target, null);
        if (data == null || data.length <= 0) {
            return;
        }

        mMainHandler.post(mMotorRunnable);
    }

    @Override
    public void massageModeDecrease() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        data = mProtocol.getData(17, 9, null);
        if (data == null || data.length <= 0) {
            return;
        }

        mMainHandler.post(mMotorRunnable);
    }

    @Override
    public void adjustMassageTime() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        data = mProtocol.getData(19, 0, null);
        if (data == null || data.length <= 0) {
            return;
        }

        mMainHandler.post(mMotorRunnable);
    }

    @Override
    public void adjustHeadIntensity() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        data = mProtocol.getData(15, 0, null);
        if (data == null || data.length <= 0) {
            return;
        }

        mMainHandler.post(mMotorRunnable);
    }

    @Override
    public void adjustFootIntensity() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        data = mProtocol.getData(16, 0, null);
        if (data == null || data.length <= 0) {
            return;
        }

        mMainHandler.post(mMotorRunnable);
    }

    @Override
    public void adjustMassageWave() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        data = mProtocol.getData(17, 0, null);
        if (data == null || data.length <= 0) {
            return;
        }

        mMainHandler.post(mMotorRunnable);
    }

    @Override
    public void massageModeIncrease() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        data = mProtocol.getData(17, 8, null);
        if (data == null || data.length <= 0) {
            return;
        }

        mMainHandler.post(mMotorRunnable);
    }

    @Override
    public void turnOffAlarm(byte[] bytes) {
        mMainHandler.removeCallbacks(mMotorRunnable);
        // The caller's bytes go to getData. The result is sent once and not repeated, and only
        // null is rejected, so an empty array would still be written.
        data = mProtocol.getData(13, 4, bytes);
        if (data != null)
            sendCmd(data);
    }

    @Override
    public void turnOnAlarm(byte[] bytes) {
        mMainHandler.removeCallbacks(mMotorRunnable);
        data = mProtocol.getData(13, 3, bytes);
        if (data != null)
            sendCmd(data);
    }

    @Override
    public void adjustAlarm(byte[] bytes) {
        mMainHandler.removeCallbacks(mMotorRunnable);
        data = mProtocol.getData(13, 13, bytes);
        if (data != null)
            sendCmd(data);
    }


    /**
     * Writes to every connected device in list order and sleeps 100 ms after each write on the
     * calling thread; with two devices one call blocks for about 200 ms. The repeater calls this
     * on the main looper, so each cycle lasts 100 ms per device plus the 100 ms repost delay. With
     * no devices nothing is written and there is no wait.
     */
    public void sendCmd(byte[] cmd) {
        for (OREBedModel model : mConnectedSofaLists) {
            mLHBleManager.write(model.getBleDevice(), Write_SERVICE_UUID, Write_CHARACTERISTIC_UUID, cmd);
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private byte getSum(byte[] msg, int len) {
        byte sum = 0x00;
        for (int i = 0; i < len; i++) {
            sum += msg[i];
        }
        return ((byte) ~sum);
    }


    /**
     * Used to post runnables so they run on the looper it is built with, the main one here.
     */
    private final class SofaBleHandler extends Handler {
        SofaBleHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int command = msg.what;
            DeviceOperateCallback callback = (DeviceOperateCallback) msg.obj;
            OREBedModel model = mConnectedSofaLists.get(msg.arg1);
            if (callback != null) {
                callback.onOperateFailed(model, msg.arg2, command, "");
            }
        }
    }

    /**
     * Last status byte seen from any connected device, shared by all of them; it starts at 0, so
     * the first packet whose status byte is nonzero counts as a change.
     */
    private int deviceStatusCode = 0x00;

    /**
     * Notifications from devices not in the connected list are dropped. Packets of 10 bytes or
     * fewer are ignored because byte 10 is the status byte.
     */
    private void handleData(LHBleDevice device, String uuid, byte[] data) {
        OREBedModel model = null;
        // Matches by key and takes the first entry, so models stored as separate instances but
        // with the same key are treated alike.
        for (OREBedModel mod : mConnectedSofaLists) {
            if (mod.getBleDevice().getKey().equals(device.getKey())) {
                model = mod;
                break;
            }
        }
        if (model == null) {
            return;
        }
        Log.e("666", "收到数据" + Utils.byte2hex(data));

        if (data.length <= 10) {
            return;
        }
        // 状态字节变化时回调待完成的记忆操作
        if (data[10] != deviceStatusCode) {
            // For example, after saveMemory(2), the next packet whose status byte differs from the
            // stored one calls onOperateSuccess(selected, 2) and resets the code to 0, so later
            // changes report nothing. The new byte is recorded whether or not a callback ran.
            if (operateCallback != null && saveMemoryOperateCode != 0) {
                operateCallback.onOperateSuccess(mSelectedDevice, saveMemoryOperateCode);
                saveMemoryOperateCode = 0;
            }
            deviceStatusCode = data[10];
        }
    }

    /**
     * True when any list entry has the same key, whatever its instance or connection flag.
     */
    protected boolean checkConnect(OREBedModel newDevice) {
        boolean isConnected = false;
        for (OREBedModel item : mConnectedSofaLists) {
            if (newDevice.getBleDevice().getKey().equals(item.getBleDevice().getKey())) {
                isConnected = true;
                break;
            }
        }
        return isConnected;
    }

    /**
     * Overwrites the first entry with the same key. When none exists, the list is left unchanged,
     * so callers append the model themselves.
     */
    protected void replaceSofa(OREBedModel newDevice) {
        int replaceIndex = -1;
        for (int i = 0, count = mConnectedSofaLists.size(); i < count; i++) {
            if (newDevice.getBleDevice().getKey().equals(mConnectedSofaLists.get(i).getBleDevice().getKey())) {
                replaceIndex = i;
                break;
            }
        }
        if (replaceIndex >= 0) {
            mConnectedSofaLists.set(replaceIndex, newDevice);
        }
    }
}
