/*
 * Receives each value a bed notifies, with its characteristic's UUID as text.
 */
package com.solvimex.bedding.rizeii.util.BleManager;

public interface NotifyCallback {

    void onCharacterChanged(LHBleDevice device, String uuid, byte[] data);
}
