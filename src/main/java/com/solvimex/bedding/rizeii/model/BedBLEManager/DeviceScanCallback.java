/*
 * Passes on each bed a scan finds, then the scan's end.
 */
package com.solvimex.bedding.rizeii.model.BedBLEManager;

import com.solvimex.bedding.rizeii.model.OREBedModel;

public interface DeviceScanCallback {

    void onDiscoveryDevice(OREBedModel device);

    void onScanFinished();
}
