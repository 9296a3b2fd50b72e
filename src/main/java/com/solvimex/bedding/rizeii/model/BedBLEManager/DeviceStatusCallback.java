/*
 * Declares no methods, so it only names the status callback type.
 */
package com.solvimex.bedding.rizeii.model.BedBLEManager;

public interface DeviceStatusCallback {
}
