/*
 * Declares everything the UI calls to drive the beds: the connection lifecycle, callback
 * registration, motor and memory moves, and light, massage and alarm commands.
 */
package com.solvimex.bedding.rizeii.model.BedBLEManager;

/**
 * Commands and callbacks that the UI uses to drive the connected beds.
 */
public interface BedControlInterface {

    /**
     * True while at least one bed is connected.
     */
    boolean isAvailable();

    void activate();

    void disconnect();

    void setDeviceConnectCallback(DeviceConnectCallback deviceConnectCallback);

    void setOperateCallback(DeviceOperateCallback operateCallback);

    void setStatusCallback(DeviceStatusCallback statusCallback);

    void setDeviceScanCallback(DeviceScanCallback deviceScanCallback);

    void queryAlarmStatus();

    void motorUp(int which);

    /**
     * After motorStop, BedCommandsTest expects the repeating motor frame to end and the stop frame
     * to be written twice.
     */
    void motorStop();

    void motorDown(int which);

    void callMemory(int which);

    void queryMassageStatus();

    void saveMemory(int which);

    void turnOnLight();

    void turnOffLight();

    void changeLightState();

    void turnOnMassage();

    void turnOffMassage();

    void setMassageTime(int duration);

    void setMassageIntensity(int intensity);

    void massageIntensityIncrease();

    void massageIntensityDecrease();

    void setMassageMode(int mode);

    void massageModeDecrease();

    void adjustMassageTime();

    void adjustHeadIntensity();

    void adjustFootIntensity();

    void adjustMassageWave();

    void massageModeIncrease();

    void turnOffAlarm(byte[] bytes);

    /**
     * The bytes follow the type and action bytes of the frame, so {7, 30} is sent as {13, 3, 7,
     * 30}.
     */
    void turnOnAlarm(byte[] bytes);

    void adjustAlarm(byte[] bytes);
}
