package com.solvimex.bedding.rizeii.function;

import androidx.fragment.app.Fragment;

import com.solvimex.bedding.rizeii.model.BedBLEManager.OREBleDeviceManager;

import java.nio.ByteBuffer;

/**
 * Base of the control pads: sends their command codes to the connected beds.
 */
public class ControlBaseFragment extends Fragment {

    /**
     * Sends the code to every connected bed as its four bytes, high byte first.
     */
    public void onButtonPressed(int code) {
        OREBleDeviceManager.getInstance().sendCmd(ByteBuffer.allocate(4).putInt(code).array());
    }
}
