/*
 * Opens SettingActivity under Robolectric against StandInBed devices and checks what the screen
 * does for scanning, connecting, disconnecting, permission and Bluetooth prompts, and the location
 * prompt. Each test puts beds in range, calls open(), and uses idle to let the beds' posted radio
 * work run. It then reads back list rows, the refresh spinner, dialogs, toasts, saved preferences
 * and the shared OREBleDeviceManager. The row helpers ask the adapter for a new row with no
 * recycled view on each call, so they reflect the adapter's data at that moment.
 */
package com.solvimex.bedding.rizeii.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.iielse.switchbutton.SwitchView;
import com.solvimex.bedding.rizeii.BedTestSupport;
import com.solvimex.bedding.rizeii.R;
import com.solvimex.bedding.rizeii.bed.StandInBed;
import com.solvimex.bedding.rizeii.model.BedBLEManager.OREBleDeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 2 to 5: scan, connect, disconnect and the prompts of the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest extends BedTestSupport {
    /**
     * Three distinct addresses, so each bed is a separate remote device to the adapter and to the
     * manager.
     */
    private static final String FIRST = "00:11:22:33:44:01";
    private static final String SECOND = "00:11:22:33:44:02";
    private static final String THIRD = "00:11:22:33:44:03";

    /**
     * Kept so a test can pause and resume the same activity instance; screen is read by every
     * helper, so open() must run before any of them.
     */
    private ActivityController<SettingActivity> controller;
    private SettingActivity screen;

    private SettingActivity open() {
        // setup() carries the activity through create, start and resume, so the checks the screen
        // makes on resume have already run when open() returns.
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        screen = controller.get();
        return screen;
    }

    private ListView list() {
        return screen.findViewById(R.id.settings_list_device);
    }

    private View row(int position) {
        // Passing null as the recycled view makes the adapter build a new row from its current
        // item at that position.
        return list().getAdapter().getView(position, null, list());
    }

    private String rowName(int position) {
        return ((TextView) row(position).findViewById(R.id.item_device_name)).getText().toString();
    }

    private boolean rowOn(int position) {
        return ((SwitchView) row(position).findViewById(R.id.item_device_switch)).isOpened();
    }

    private boolean refreshing() {
        return ((SwipeRefreshLayout) screen.findViewById(R.id.settings_layout_refresh)).isRefreshing();
    }

    private boolean loadingShown() {
        // Reads whichever dialog was shown last, which may be the loading overlay or a prompt;
        // null means no dialog has been shown yet.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void scanListsBedsThatPassTheNameFilterOnceEachUntilItEnds() {
        new StandInBed(FIRST, "OKIN-A").comeIntoRange();
        new StandInBed(SECOND, "okin b").comeIntoRange();
        new StandInBed(THIRD, "Phone").comeIntoRange();
        new StandInBed("00:11:22:33:44:04", null).comeIntoRange();
        open();
        idle(1000);

        // In 1000 ms each bed advertises about ten times, so a count of 2 shows repeated results
        // for the same bed are merged into one row.
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("OKIN-A", rowName(0));
        assertEquals("okin b", rowName(1));
        assertFalse(rowOn(0));
        // The scan is still running at 1000 ms and has ended by 6000 ms.
        assertTrue(refreshing());
        idle(5000);
        assertFalse(refreshing());
    }

    @Test
    public void tappingABedConnectsItAndAThirdIsIgnored() {
        StandInBed first = new StandInBed(FIRST, "OKIN-A").comeIntoRange();
        StandInBed second = new StandInBed(SECOND, "OKIN-B").comeIntoRange();
        StandInBed third = new StandInBed(THIRD, "OKIN-C").comeIntoRange();
        open();
        idle(300);

        // The overlay appears and the scan spinner stops right at the tap, before the bed has
        // answered.
        shadowOf(list()).performItemClick(0);
        assertTrue(loadingShown());
        assertFalse(refreshing());
        // The connection answer is posted by the GATT interceptor, so it arrives only while the
        // looper runs.
        idle(300);
        assertTrue(first.isConnected());
        assertFalse(loadingShown());
        assertEquals(app.getString(R.string.device_connect_success), ShadowToast.getTextOfLatestToast());
        assertTrue(rowOn(0));
        assertEquals(app.getString(R.string.setting_connected),
                ((TextView) row(0).findViewById(R.id.item_device_status)).getText().toString());
        // A successful connection stores the bed's address as the default under "default_ble_uuid"
        // in the "config" preferences.
        assertEquals(FIRST, app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("default_ble_uuid", null));
        idle(1000);
        // After connecting, the app first reads the manufacturer-name characteristic of the
        // device-information service.
        assertEquals(StandInBed.MANUFACTURER_NAME, first.getReads().get(0));

        shadowOf(list()).performItemClick(1);
        idle(300);
        shadowOf(list()).performItemClick(2);
        idle(300);
        assertTrue(second.isConnected());
        assertFalse(third.isConnected());
        // No GATT was ever opened for the third bed, so the app refused the tap itself instead of
        // failing later; two connected beds are the limit this checks.
        assertTrue(shadowOf(third.getDevice()).getBluetoothGatts().isEmpty());
        assertEquals(2, OREBleDeviceManager.getInstance().getConnectedLists().size());

        // A refresh lists the connected beds first, before the scan finds anything.
        screen.findViewById(R.id.settings_btn_refresh).performClick();
        // Checked right after the click with no idle, so both rows come from the manager's
        // connected list and not from new scan results.
        assertEquals(2, list().getAdapter().getCount());
        assertTrue(rowOn(0) && rowOn(1));
    }

    @Test
    public void aFailedConnectionIsToldAndHidesTheOverlay() {
        // A refusing bed reports status 133 with STATE_DISCONNECTED, so the app must end the
        // attempt on its failure path.
        StandInBed bed = new StandInBed(FIRST, "OKIN-A").refuseConnections().comeIntoRange();
        open();
        idle(300);

        shadowOf(list()).performItemClick(0);
        idle(300);
        assertFalse(bed.isConnected());
        assertFalse(loadingShown());
        assertEquals(app.getString(R.string.device_connect_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(OREBleDeviceManager.getInstance().getConnectedLists().isEmpty());
    }

    @Test
    public void tappingAConnectedBedDisconnectsItAndADroppedLinkIsTold() {
        StandInBed first = new StandInBed(FIRST, "OKIN-A").comeIntoRange();
        StandInBed second = new StandInBed(SECOND, "OKIN-B").comeIntoRange();
        open();
        idle(300);
        shadowOf(list()).performItemClick(0);
        idle(300);
        shadowOf(list()).performItemClick(1);
        idle(300);

        // Tapping a row that is already connected disconnects that bed instead of connecting it,
        // and 100 ms is enough for the change to arrive.
        shadowOf(list()).performItemClick(0);
        idle(100);
        assertFalse(first.isConnected());
        assertFalse(rowOn(0));
        assertEquals(1, OREBleDeviceManager.getInstance().getConnectedLists().size());

        // The drop passes through the bed's listener, which clears connected before the app's
        // callback runs, so the app sees a link it did not close.
        second.dropLink();
        idle(100);
        assertEquals(app.getString(R.string.device_disconnect), ShadowToast.getTextOfLatestToast());
        assertTrue(OREBleDeviceManager.getInstance().getConnectedLists().isEmpty());
        // The second bed keeps row 1 after the first was disconnected, and its switch turns off.
        assertFalse(rowOn(1));
    }

    @Test
    public void missingPermissionsAreRequestedAndEachDenialShowsADialog() {
        // Both Bluetooth permissions are denied before opening, so the request is made from the
        // resume checks inside open().
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        open();

        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(2333, request.requestCode);
        assertArrayEquals(SettingPresenter.BLUETOOTH_PERMISSIONS, request.requestedPermissions);
        // No scan is started while the permissions are missing.
        assertFalse(refreshing());
        // One denial and one grant give exactly one dialog, one per denied permission.
        screen.onRequestPermissionsResult(2333, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The screen resumes once the request is answered, and must not ask again at once.
        controller.pause().resume();
        // assertSame shows that no new request was recorded after the resume.
        assertSame(request, shadowOf(screen).getLastRequestedPermission());
    }

    @Test
    public void bluetoothOffAsksToEnableItAndCloseEndsTheScreen() {
        new StandInBed(FIRST, "OKIN-A").comeIntoRange();
        OREBleDeviceManager manager = OREBleDeviceManager.getInstance();
        // The manager is driven directly: a 200 ms scan finds the one bed before the adapter is
        // turned off.
        manager.startScan(5);
        idle(200);
        manager.stopScan();
        shadowOf(adapter).setEnabled(false);
        // With Bluetooth off no scan starts, and what the last one found is kept.
        manager.startScan(5);
        assertEquals(1, manager.getDiscoveryDevices().size());

        open();
        // With Bluetooth off, opening the screen asks the system to enable it.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivity().getAction());
        // Refused, the request returns to the screen, which must not ask again at once.
        controller.pause().resume();
        // null means no second enable request was started on resume.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.settings_btn_close).performClick();
        // Close finishes the screen even while the Bluetooth prompt is pending.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void locationOffBeforeSdk31OffersTheLocationSettings() {
        open();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both GPS and network providers are off, so location counts as off.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static and shared by every test in the JVM, so it is set to 30 only for the
        // refresh click and restored in finally even if the click throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            screen.findViewById(R.id.settings_btn_refresh).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clicking the positive button of the prompt leads to the location source settings; the
        // short idle lets any posted start run before the intent is read.
        idle(10);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
