/*
 * Reports whether a bed command took effect; a saved memory slot comes back as its slot number.
 */
package com.solvimex.bedding.rizeii.model.BedBLEManager;

import com.solvimex.bedding.rizeii.model.OREBedModel;

public interface DeviceOperateCallback {

    void onOperateSuccess(OREBedModel device, int operateCode);

    void onOperateFailed(OREBedModel device, int operateCode, int command, String msg);
}
