/*
 * Drives MainActivity under Robolectric and checks two things: launch shows the massage pad and
 * its settings button opens SettingActivity, which registers one scan; and pad touches write
 * big-endian four-byte codes to each connected StandInBed.
 */
package com.solvimex.bedding.rizeii;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solvimex.bedding.rizeii.bed.StandInBed;
import com.solvimex.bedding.rizeii.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 1 and 6: the start, and the massage pad.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends BedTestSupport {

    @Test
    public void launchShowsThePadAndItsButtonOpensTheSettingsThatScan() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.massage_btn_wave1).isShown());

        main.findViewById(R.id.main_btn_settings).performClick();
        // Robolectric records the started intent instead of launching it, so the next screen is
        // built by hand below.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(SettingActivity.class, next).setup();
        // One registered scan callback shows the settings screen began scanning during setup.
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
    }

    @Test
    public void padSendsPressAndReleaseCodesToEveryConnectedBed() {
        StandInBed first = new StandInBed("00:11:22:33:44:01", "OKIN bed").comeIntoRange();
        // The two names differ only in letter case, and both beds are still expected to connect
        // and receive every frame.
        StandInBed second = new StandInBed("00:11:22:33:44:02", "okin bed").comeIntoRange();
        connect(first, second);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View intensity = main.findViewById(R.id.massage_layout_intensity);

        touch(main.findViewById(R.id.massage_btn_intensity_plus), MotionEvent.ACTION_DOWN);
        // Pressing the intensity button dims its layout to half alpha, and releasing restores it.
        assertEquals(0.5f, intensity.getAlpha(), 0f);
        touch(main.findViewById(R.id.massage_btn_intensity_plus), MotionEvent.ACTION_UP);
        assertEquals(1f, intensity.getAlpha(), 0f);
        // The mic sends nothing on press, and its own code on release.
        touch(main.findViewById(R.id.massage_btn_mic), MotionEvent.ACTION_DOWN);
        touch(main.findViewById(R.id.massage_btn_mic), MotionEvent.ACTION_UP);

        for (StandInBed bed : new StandInBed[]{first, second}) {
            assertEquals(3, bed.getWrittenFrames().size());
            // Codes go out high byte first, so the intensity press 0x00010000 is {0, 1, 0, 0} and
            // its release, 64, is {0, 0, 0, 64}.
            assertArrayEquals(new byte[]{0, 1, 0, 0}, bed.getWrittenFrames().get(0));
            assertArrayEquals(new byte[]{0, 0, 0, 64}, bed.getWrittenFrames().get(1));
            // The mic release code 0x00080000 arrives as {0, 8, 0, 0}.
            assertArrayEquals(new byte[]{0, 8, 0, 0}, bed.getWrittenFrames().get(2));
        }
    }

    /**
     * Dispatches a single-pointer event at (0, 0) through the view's touch handling, then recycles
     * it to Android's pool.
     */
    private static void touch(View button, int action) {
        assertNotNull(button);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 0, 0, 0);
        button.dispatchTouchEvent(event);
        event.recycle();
    }
}
