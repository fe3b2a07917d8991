/*
 * Drives the app through its Bluetooth path from the start. Host starts the app as Android would,
 * Meter plays the shot-speed meter over Robolectric's Bluetooth shadows, and Flow takes the user's
 * steps. Each test begins with Flow.newProcess, so no database helper is left from an earlier
 * test. The tests then check scanning, connecting, the request and mass-diameter frames the main
 * screen writes, how each incoming frame is shown or stored, and the frame codec. Main-looper time
 * moves only when a test idles it, so each check comes after the idle that lets the app's posted
 * or delayed work run.
 */
package com.privavio.speedtest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.privavio.speedtest.dbs.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPathTest {
    /**
     * The same adapter Meter uses, read here to see which LE scan callbacks the app has registered
     * and to switch Bluetooth off.
     */
    private BluetoothAdapter adapter;
    private Meter meter;

    @Before
    public void setUp() throws Exception {
        Flow.newProcess();
        adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Made before the app starts, so its GATT connection interceptor is in place when the app
        // connects; it reaches the scan only when a test calls advertise.
        meter = new Meter("SpeedMeter", "00:11:22:33:44:55");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startAsksForLocationAndBluetoothThenListsEachNamedMeterOnceDuringAFiveSecondScan() throws Exception {
        // With Bluetooth off, the start must both ask for fine location and start the
        // enable-Bluetooth request, and it still registers one scan callback.
        shadowOf(adapter).setEnabled(false);
        ActivityController<? extends Activity> controller = Host.start();
        Activity devices = controller.get();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(devices).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(devices).getNextStartedActivity().getAction());
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());

        // The first meter advertises twice and a device with no name advertises once, yet only two
        // rows appear, in the order first seen, so the second meter is row 1.
        Meter second = new Meter("SpeedMeter 2", "00:11:22:33:44:66");
        meter.advertise();
        second.advertise();
        meter.advertise();
        shadowOf(adapter.getRemoteDevice("00:11:22:33:44:77")).setName(null);
        // The unnamed device reaches the app's one registered scan directly, with null scan bytes.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice("00:11:22:33:44:77"), -60, null);
        Host.idle();
        ListView list = devices.findViewById(R.id.bluelistview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("SpeedMeter 2", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.device_name)).getText());

        // Five seconds of main-looper time end the scan, leaving no registered callback.
        Flow.idleFor(5000);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        // Rescan empties the list at once and registers a fresh scan.
        devices.findViewById(R.id.blue_tooth_rescan).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());

        // Pausing stops the scan; resuming starts it again once the posted work runs.
        controller.pause();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        controller.resume();
        Host.idle();
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
    }

    @Test
    public void tappingAMeterShowsTheDialogConnectsAndOpensTheMainScreenOnce() throws Exception {
        ActivityController<? extends Activity> devices = Host.start();
        meter.advertise();
        Host.idle();
        // Tapping row 0 opens the connection dialog before any link exists.
        Flow.tapDevice(devices.get(), 0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(devices.get().getString(R.string.connection), dialog.getContentView().getText().toString());

        // This idle runs Meter's posted connection, yet notifications are turned on only within
        // the next 200 ms, which also closes the dialog.
        Host.idle();
        assertFalse(meter.notifying());
        Flow.idleFor(200);
        assertTrue(meter.notifying());
        assertFalse(dialog.isShowing());
        // Every started intent is drained, so a second start of MainActivity would make the count
        // 2.
        int mainScreens = 0;
        Intent started;
        while ((started = shadowOf(devices.get()).getNextStartedActivity()) != null) {
            if (started.getComponent() != null
                    && started.getComponent().getClassName().equals(MainActivity.class.getName())) {
                mainScreens++;
            }
        }
        assertEquals(1, mainScreens);
    }

    @Test
    public void backOpensTheMainScreenWithoutConnecting() throws Exception {
        Activity devices = Host.start().get();
        meter.advertise();
        Host.idle();
        // Back from the device list starts MainActivity, and the meter gets no GATT connection at
        // all.
        devices.findViewById(R.id.blue_back).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(devices).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(meter.device).getBluetoothGatts().isEmpty());
    }

    @Test
    public void theMainScreenRequestsDataOnceBoundAndSendsMassAndDiameterOnConnect() throws Exception {
        // Flow.connect leaves the main screen up; within 300 ms it writes seven 0xb0 bytes, the
        // data request.
        Flow.connect(meter);
        int before = meter.written.size();
        Flow.idleFor(300);
        assertArrayEquals(new byte[]{(byte) 0xb0, (byte) 0xb0, (byte) 0xb0, (byte) 0xb0, (byte) 0xb0, (byte) 0xb0,
                (byte) 0xb0}, meter.written.get(before));
        // A connecting state change makes the main screen write the mass-diameter frame: 0xa0,
        // 0x07, then diameter 1 and mass 1 as 16-bit big-endian values, then a last byte that is
        // the low byte of the sum of the six before it, 0xa0 + 0x07 + 1 + 1 = 0xa9.
        meter.connecting();
        assertArrayEquals(new byte[]{(byte) 0xa0, 0x07, 0, 1, 0, 1, (byte) 0xa9},
                meter.written.get(meter.written.size() - 1));

        // Reporting service discovery again leads to exactly one more write within 200 ms.
        BluetoothGatt gatt = shadowOf(meter.device).getBluetoothGatts().get(0);
        shadowOf(gatt).getGattCallback().onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        before = meter.written.size();
        Flow.idleFor(200);
        assertEquals(before + 1, meter.written.size());
    }

    @Test
    public void aReadingIsShownStoredAndListedAndOtherFramesAreHandledByTheirRules() throws Exception {
        Activity main = Flow.connect(meter).get();
        Flow.idleFor(600);
        DBHelper db = DBHelper.getInstance(main);
        ListView history = main.findViewById(R.id.list_history);

        // send returns true only when notifications are on. The values are battery, m/s and ft/s
        // in tenths, shots, ft in tenths, J and J/cm2 in hundredths, diameter and mass, so 1234
        // shows as 123.40 and mass 20 as 0.20g. Battery 3 picks the mainepower3 icon, and the
        // reading is stored and listed once.
        assertTrue(meter.send(1, 3, 1234, 4048, 7, 612, 250, 118, 450, 20));
        assertEquals("123.40", text(main, R.id.textmsvalue));
        assertEquals("404.80", text(main, R.id.textfpsvalue));
        assertEquals("7.00", text(main, R.id.textrsvalue));
        assertEquals("61.20", text(main, R.id.textftvalue));
        assertEquals("2.50", text(main, R.id.textjvalue));
        assertEquals("1.18", text(main, R.id.textjmsvalue));
        assertEquals("0.20g", text(main, R.id.text_spinner));
        assertEquals(R.drawable.mainepower3,
                shadowOf(main.findViewById(R.id.power_img).getBackground()).getCreatedFromResId());
        assertEquals(1, db.count());
        assertEquals(1, history.getAdapter().getCount());

        meter.send(1, 5, 1000, 3281, 8, 500, 200, 100, 450, 20);
        assertEquals(2, db.count());
        assertEquals(2, history.getAdapter().getCount());
        assertEquals(R.drawable.mainepower5,
                shadowOf(main.findViewById(R.id.power_img).getBackground()).getCreatedFromResId());

        // m/s 0 is shown as 0.00 but not stored, and battery 9 leaves the icon at mainepower5.
        meter.send(1, 9, 0, 0, 8, 500, 200, 100, 450, 20);
        assertEquals(2, db.count());
        assertEquals("0.00", text(main, R.id.textmsvalue));
        assertEquals(R.drawable.mainepower5,
                shadowOf(main.findViewById(R.id.power_img).getBackground()).getCreatedFromResId());

        // Status 2 is shown but not stored.
        meter.send(2, 1, 900, 2953, 8, 500, 200, 100, 450, 20);
        assertEquals(2, db.count());
        assertEquals("90.00", text(main, R.id.textmsvalue));

        // A frame one byte short of 20 bytes, and a full frame with 0xb0 in front, both leave the
        // display and the table as they were.
        byte[] frame = {(byte) 0xa0, 1, 0, 1, 0, 50, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        meter.notify(java.util.Arrays.copyOf(frame, 19));
        frame[0] = (byte) 0xb0;
        meter.notify(frame);
        assertEquals("90.00", text(main, R.id.textmsvalue));
        assertEquals(2, db.count());

        // Back does not stop readings here: the next one is still shown and stored.
        main.onBackPressed();
        meter.send(1, 4, 1100, 3609, 8, 500, 200, 100, 450, 20);
        assertEquals(3, db.count());
        assertEquals("110.00", text(main, R.id.textmsvalue));
    }

    @Test
    public void aReadingAfterEachThousandStoredIsStoredTwice() throws Exception {
        DBHelper db = DBHelper.getInstance(Flow.connect(meter).get());
        // With 1000 rows already in the table, one reading adds two rows, 1002 in all.
        for (int i = 0; i < 1000; i++) {
            db.insertPattern(new com.privavio.speedtest.models.Logvalue());
        }
        meter.send(1, 3, 1234, 4048, 7, 612, 250, 118, 450, 20);
        assertEquals(1002, db.count());
    }

    @Test
    public void losingTheLinkShowsTheToastAndDetachesTheCallback() throws Exception {
        Activity main = Flow.connect(meter).get();
        Flow.idleFor(600);
        // Dropping the link shows the disconnection toast; afterwards a notified reading never
        // reaches the screen, whose m/s field is still empty.
        meter.drop();
        Host.idle();
        assertEquals("连接断开", ShadowToast.getTextOfLatestToast());
        meter.send(1, 3, 1234, 4048, 7, 612, 250, 118, 450, 20);
        assertEquals("", text(main, R.id.textmsvalue));
    }

    @Test
    public void theFrameCodecAndTheMassDiameterChecksum() throws Exception {
        BaseActivity base = (BaseActivity) Flow.connect(meter).get();
        byte[] source = {1, 2, 3, 0};
        byte[] encoded = new byte[4];
        // encrypt also writes the source's last byte, here 6 = 1 + 2 + 3, before encoding;
        // decrypting the encoded bytes gives back the whole source, that byte included.
        base.encrypt(source, 4, encoded);
        assertEquals(6, source[3]);
        assertEquals(0x3A, encoded[1]);
        byte[] decoded = new byte[4];
        base.decrypt(encoded, 4, decoded);
        assertArrayEquals(source, decoded);

        // intToBytes2 gives the low 16 bits big-endian: 300 is 0x012C, and 65536 keeps only its
        // zero low half.
        assertArrayEquals(new byte[]{0x01, 0x2C}, BaseActivity.intToBytes2(300));
        assertArrayEquals(new byte[]{0, 0}, BaseActivity.intToBytes2(65536));

        // Sendconnect puts its second argument in bytes 2-3 and its first in bytes 4-5: 170 is
        // 0x00AA and 30 is 0x001E, and the checksum 0x6F is the low byte of 0xa0 + 0x07 + 0xAA +
        // 0x1E = 0x16F.
        base.Sendconnect(30, 170);
        assertArrayEquals(new byte[]{(byte) 0xa0, 0x07, 0, (byte) 0xAA, 0, 0x1E, 0x6F},
                meter.written.get(meter.written.size() - 1));
    }
}
