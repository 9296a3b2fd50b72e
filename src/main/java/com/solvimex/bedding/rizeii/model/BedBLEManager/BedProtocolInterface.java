package com.solvimex.bedding.rizeii.model.BedBLEManager;

/**
 * Builds the frame that is written to a bed for one command.
 */
public interface BedProtocolInterface {

    /**
     * @param type   what the command works on (motor, memory slot, light, massage, alarm...)
     * @param action what to do with it
     * @param extra  bytes that follow the command, or null
     */
    byte[] getData(int type, int action, byte[] extra);
}
