/*
 * Checks the frames that bed commands write to one connected StandInBed, stepping time on
 * Robolectric's paused main looper; covers motor repeat and stop, memory-save confirmation, alarm
 * extra bytes and reconnection after a dropped link.
 */
package com.solvimex.bedding.rizeii;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvimex.bedding.rizeii.bed.StandInBed;
import com.solvimex.bedding.rizeii.model.BedBLEManager.DeviceOperateCallback;
import com.solvimex.bedding.rizeii.model.BedBLEManager.OREBleDeviceManager;
import com.solvimex.bedding.rizeii.model.OREBedModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 7: the bed commands, as frames that reach a connected bed.
 */
@RunWith(RobolectricTestRunner.class)
public class BedCommandsTest extends BedTestSupport {
    private final OREBleDeviceManager manager = OREBleDeviceManager.getInstance();
    private StandInBed bed;

    @Before
    public void connectOneBed() {
        bed = new StandInBed("00:11:22:33:44:01", "OKIN bed").comeIntoRange();
        connect(bed);
        // Frames written while connecting are cleared, so each test counts only its own writes.
        bed.getWrittenFrames().clear();
    }

    @Test
    public void motorRepeatsUntilStopThenStopIsSentTwice() {
        manager.motorUp(1);
        idle(350);
        int repeats = count(new byte[]{1, 1});
        // Four up frames are expected within 350 ms of main-looper time.
        assertEquals(4, repeats);

        manager.motorStop();
        idle(500);
        // No further up frames appear after motorStop, and the stop frame {6, 0} is written
        // exactly twice.
        assertEquals(repeats, count(new byte[]{1, 1}));
        assertEquals(2, count(new byte[]{6, 0}));
    }

    @Test
    public void saveMemoryReportsSuccessOnceTheStatusByteChanges() {
        final List<Integer> saved = new ArrayList<>();
        manager.setOperateCallback(new DeviceOperateCallback() {
            @Override
            public void onOperateSuccess(OREBedModel device, int operateCode) {
                saved.add(operateCode);
            }

            @Override
            public void onOperateFailed(OREBedModel device, int operateCode, int command, String msg) {
            }
        });
        // This packet sets 0x11 as the baseline status byte that a save must change.
        bed.sendNotification(statusPacket(11, (byte) 0x11));
        idle(10);

        manager.saveMemory(2);
        idle(50);
        manager.motorStop();
        // The save frame {8, 7} is the first write, ahead of anything motorStop adds.
        assertArrayEquals(new byte[]{8, 7}, bed.getWrittenFrames().get(0));
        // Too short to hold the status byte, then the same status: neither counts.
        bed.sendNotification(statusPacket(10, (byte) 0x22));
        bed.sendNotification(statusPacket(11, (byte) 0x11));
        idle(10);
        assertEquals(Arrays.asList(), saved);

        // The change to 0x22 reports success with code 2, the saved slot; the later change to 0x33
        // adds no second report.
        bed.sendNotification(statusPacket(11, (byte) 0x22));
        bed.sendNotification(statusPacket(11, (byte) 0x33));
        idle(10);
        assertEquals(Arrays.asList(2), saved);
    }

    @Test
    public void alarmFrameCarriesItsExtraBytesAndIsSentOnce() {
        manager.turnOnAlarm(new byte[]{7, 30});
        idle(300);
        assertEquals(1, bed.getWrittenFrames().size());
        assertArrayEquals(new byte[]{13, 3, 7, 30}, bed.getWrittenFrames().get(0));
    }

    @Test
    public void aBedThatDropsAndReconnectsAfterANewScanIsTracked() {
        // The new scan forgets earlier finds, and the connected bed does not advertise.
        manager.startScan(5);
        bed.dropLink();
        idle(0);
        assertFalse(manager.isAvailable());

        // activate must bring the bed back even though the new scan no longer lists it.
        manager.activate();
        idle(0);
        assertTrue(manager.isAvailable());
        manager.sendCmd(new byte[]{14, 3});
        idle(10);
        assertEquals(1, bed.getWrittenFrames().size());
    }

    /**
     * Compares by content, because equals on byte arrays compares identity.
     */
    private int count(byte[] frame) {
        int n = 0;
        for (byte[] written : bed.getWrittenFrames()) {
            if (Arrays.equals(frame, written)) {
                n++;
            }
        }
        return n;
    }

    /**
     * A zero-filled packet whose last byte is the status: length 11 puts it at index 10, length 10
     * at index 9.
     */
    private static byte[] statusPacket(int length, byte status) {
        byte[] packet = new byte[length];
        packet[length - 1] = status;
        return packet;
    }
}
