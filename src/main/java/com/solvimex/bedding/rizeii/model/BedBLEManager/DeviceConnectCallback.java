/*
 * Tells the bed layer when a bed connects, fails to connect, or later drops.
 */
package com.solvimex.bedding.rizeii.model.BedBLEManager;

import com.solvimex.bedding.rizeii.model.OREBedModel;

public interface DeviceConnectCallback {

    void onConnectSuccessed(OREBedModel device);

    void onConnectFailed(OREBedModel device);

    void onDisconnect(OREBedModel device);
}
