package com.solvimex.bedding.rizeii;

import android.app.Application;

import com.solvimex.bedding.rizeii.model.BedBLEManager.OREBleDeviceManager;
import com.solvimex.bedding.rizeii.model.ConfigManager;

/**
 * Sets up the bed manager, with the bed's protocol, and the settings store at start.
 */
public class BeddingApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OREBleDeviceManager.getInstance().init(this);
        OREBleDeviceManager.getInstance().setProtocol("OREBedProtocol");
        ConfigManager.getInstance().init(this);
    }
}
