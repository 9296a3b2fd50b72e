package com.solvimex.bedding.rizeii.model.BedBLEManager;

/**
 * The bed's command format: the type byte, the action byte, then the extra bytes when some are
 * given. Loaded by name through OREBleDeviceManager.setProtocol("OREBedProtocol").
 */
public class OREBedProtocol implements BedProtocolInterface {

    public OREBedProtocol() {
    }

    @Override
    public byte[] getData(int type, int action, byte[] extra) {
        int extraLength = extra == null ? 0 : extra.length;
        byte[] frame = new byte[2 + extraLength];
        frame[0] = (byte) type;
        frame[1] = (byte) action;
        if (extraLength > 0) {
            System.arraycopy(extra, 0, frame, 2, extraLength);
        }
        return frame;
    }
}
