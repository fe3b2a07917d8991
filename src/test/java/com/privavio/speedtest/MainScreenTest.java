/*
 * Checks the main screen after the full connect path: mass and diameter stepping and picking, the
 * history list, the chart's statistics and touch label, clearing, the help screens and the wake
 * lock. Legacy graphics mode makes Robolectric's canvas shadow record what was drawn, so the chart
 * is checked by counting drawn circles and texts. Readings reach the screen only through
 * Meter.send. Each reading is stored under the mass and diameter it carries, and the list and
 * chart show just the rows for the mass and diameter the screen has selected.
 */
package com.privavio.speedtest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.privavio.speedtest.dbs.DBHelper;
import com.privavio.speedtest.views.SpinnerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MainScreenTest {
    private Meter meter;
    private ActivityController<? extends Activity> controller;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        Flow.newProcess();
        meter = new Meter("SpeedMeter", "00:11:22:33:44:55");
    }

    private void connect() throws Exception {
        controller = Flow.connect(meter);
        main = controller.get();
        // 600 ms lets the writes the main screen makes on connect finish before a test looks at
        // the last written frame.
        Flow.idleFor(600);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String spinnerText(int id) {
        // SpinnerView keeps its shown value in mSpinnerText rather than in a TextView with an id
        // of its own.
        return ((SpinnerView) main.findViewById(id)).mSpinnerText.getText().toString();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        Host.idle();
    }

    private void pick(int spinner, int position) {
        ((SpinnerView) main.findViewById(spinner)).mSpinnerText.performClick();
        // Opens the SpinnerView's popup and clicks the given row of its list, as a user choosing
        // from it.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView);
        list.performItemClick(null, position, position);
    }

    private byte[] lastWritten() {
        return meter.written.get(meter.written.size() - 1);
    }

    private ListView history() {
        return main.findViewById(R.id.list_history);
    }

    /** Stores a reading through the meter: m/s and J as given, at diameter and mass. */
    private void reading(int ms, int joules, int diameter, int mass) {
        // Fills the other fields so the list can be checked: battery 4, ft/s three times m/s, one
        // shot, 10.0 ft, and J/cm2 half of J; status 1 makes the reading stored.
        meter.send(1, 4, ms, ms * 3, 1, 100, joules, joules / 2, diameter, mass);
    }

    private static int circles(View table) {
        // Draws the chart into a fresh 300 by 200 bitmap; each stored reading at the selected mass
        // and diameter draws one circle.
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        table.draw(canvas);
        return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getCirclePaintHistoryCount();
    }

    @Test
    public void massAndDiameterStepWrapAndPickEachWritingTheFrameAndQueryingTheirHistory() throws Exception {
        connect();
        reading(1000, 250, 250, 100);
        assertEquals("1.00g", spinnerText(R.id.massvalue));
        assertEquals(1, history().getAdapter().getCount());

        // One step right moves the mass by 0.01 g and writes the mass-diameter frame: diameter 250
        // is 0x00FA, mass 101 is 0x0065, and the checksum 0x06 is the low byte of 0xa0 + 0x07 +
        // 0xFA + 0x65 = 0x206. No reading has mass 101, so the list is empty until the mass steps
        // back.
        click(R.id.massright);
        assertEquals("1.01g", spinnerText(R.id.massvalue));
        assertArrayEquals(new byte[]{(byte) 0xa0, 0x07, 0x00, (byte) 0xFA, 0x00, 0x65, 0x06}, lastWritten());
        assertEquals(0, history().getAdapter().getCount());
        click(R.id.massleft);
        assertEquals(1, history().getAdapter().getCount());
        click(R.id.massleft);
        assertEquals("0.99g", spinnerText(R.id.massvalue));

        // Row 0 of the diameter list is 0.10mm; nine steps of 0.01 reach 0.01mm, and one more
        // wraps to 20.00mm, written as 0x07D0 = 2000 with mass 99.
        pick(R.id.diavalue, 0);
        assertEquals("0.10mm", spinnerText(R.id.diavalue));
        for (int i = 0; i < 9; i++) {
            click(R.id.dia_left);
        }
        assertEquals("0.01mm", spinnerText(R.id.diavalue));
        click(R.id.dia_left);
        assertEquals("20.00mm", spinnerText(R.id.diavalue));
        assertArrayEquals(new byte[]{(byte) 0xa0, 0x07, 0x07, (byte) 0xD0, 0x00, 0x63, (byte) 0xE1}, lastWritten());
        // Stepping right from 20.00mm wraps back to 0.01mm.
        click(R.id.dia_right);
        assertEquals("0.01mm", spinnerText(R.id.diavalue));

        // Picking row 5 sets 2.50mm and writes the frame just as stepping does; the mass then
        // steps back to 1.00g, where the first reading is found again.
        pick(R.id.diavalue, 5);
        assertEquals("2.50mm", spinnerText(R.id.diavalue));
        assertArrayEquals(new byte[]{(byte) 0xa0, 0x07, 0x00, (byte) 0xFA, 0x00, 0x63, 0x04}, lastWritten());
        click(R.id.massright);
        assertEquals(1, history().getAdapter().getCount());
        // getvalue formats with two decimals, rounding 1.256 up to 1.26.
        assertEquals("2.50", ((MainActivity) main).getvalue(2.5));
        assertEquals("3.00", ((MainActivity) main).getvalue(3.0));
        assertEquals("1.26", ((MainActivity) main).getvalue(1.256));
    }

    @Test
    public void theHistoryListsTheCurrentMassAndDiameterNewestFirst() throws Exception {
        connect();
        // The 300 mm reading differs in diameter, so only the other three are listed, newest
        // first, each numbered by its place among them.
        reading(900, 200, 300, 100);
        reading(1000, 250, 250, 100);
        reading(1100, 300, 250, 100);
        reading(1234, 350, 250, 100);
        ListView list = history();
        assertEquals(3, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("3", ((TextView) newest.findViewById(R.id.item_index_log)).getText());
        // 1234 tenths of m/s is 123.40, ft/s 3702 is 370.20, and J/cm2 of 175 hundredths is 1.75.
        assertEquals("123.40M/S", ((TextView) newest.findViewById(R.id.item_msnalue)).getText());
        assertEquals("370.20FPS", ((TextView) newest.findViewById(R.id.item_fpsnalue)).getText());
        assertEquals("3.50J", ((TextView) newest.findViewById(R.id.item_jvalue)).getText());
        assertEquals("1.75J/CM2", ((TextView) newest.findViewById(R.id.item_jcmvalue)).getText());
        View oldest = list.getAdapter().getView(2, null, list);
        assertEquals("1", ((TextView) oldest.findViewById(R.id.item_index_log)).getText());
        assertEquals("100.00M/S", ((TextView) oldest.findViewById(R.id.item_msnalue)).getText());
    }

    @Test
    public void theChartShowsEachUnitsStatisticsAndALabelOnTouch() throws Exception {
        connect();
        reading(1000, 250, 250, 100);
        reading(1200, 300, 250, 100);
        reading(1100, 200, 250, 100);
        click(R.id.list_changebtn);
        // Chart statistics over 100, 120 and 110 m/s: max 120, mean 330 / 3 = 110, min 100, and
        // the latest reading with one decimal.
        assertEquals("120.00M/S", text(R.id.textmaxvalue));
        assertEquals("110.00M/S", text(R.id.textmavgvalue));
        assertEquals("100.00M/S", text(R.id.textminvalue));
        assertEquals("110.0", text(R.id.textnowmsvalue));

        ((Spinner) main.findViewById(R.id.spinner4)).setSelection(4);
        Host.idle();
        // Item 4 of the unit spinner is J once the selection is handled: 3.00, (2.5 + 3.0 + 2.0) /
        // 3 = 2.50, 2.00, and 2.0 now.
        assertEquals("3.00J", text(R.id.textmaxvalue));
        assertEquals("2.50J", text(R.id.textmavgvalue));
        assertEquals("2.00J", text(R.id.textminvalue));
        assertEquals("2.0", text(R.id.textnowmsvalue));
        assertEquals("J", text(R.id.textnowms));

        // Two seconds pass before the chart is touched; a touch down at x 1, y 148 redraws it with
        // a label as the seventh text and one circle for each of the three readings, and the touch
        // up redraws it again.
        Flow.idleFor(2000);
        View table = main.findViewById(R.id.mysttingstabel);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        shadowOf(table).clearWasInvalidated();
        table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 148, 0));
        assertTrue(shadowOf(table).wasInvalidated());
        table.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        assertEquals(7, drawn.getTextHistoryCount());
        assertEquals("-99", drawn.getDrawnTextEvent(6).text);
        assertEquals(3, drawn.getCirclePaintHistoryCount());
        shadowOf(table).clearWasInvalidated();
        table.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 148, 0));
        assertTrue(shadowOf(table).wasInvalidated());

        // The chart's own button switches back to the list, which still holds the three readings.
        click(R.id.table_changebtn);
        assertEquals(3, history().getAdapter().getCount());
    }

    @Test
    public void clearingAsksFirstThenDeletesEveryReadingAndTellsTheMeter() throws Exception {
        connect();
        reading(1000, 250, 250, 100);
        reading(1200, 300, 300, 100);
        click(R.id.list_changebtn);
        Flow.idleFor(2000);
        View table = main.findViewById(R.id.mysttingstabel);
        // Only the reading at the selected diameter draws a circle, one of the two.
        assertEquals(1, circles(table));

        // Clear asks first in a dialog; its negative button deletes nothing.
        click(R.id.delete_btn);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(2, DBHelper.getInstance(main).count());

        click(R.id.delete_btn);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The positive button closes the dialog, empties the table and the shared log list, leaves
        // the chart with no circles, and writes seven 0xC0 bytes to the meter.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, DBHelper.getInstance(main).count());
        assertTrue(AppInscan.getmApp().getmLogList().isEmpty());
        assertEquals(0, circles(table));
        assertArrayEquals(new byte[]{(byte) 0xC0, (byte) 0xC0, (byte) 0xC0, (byte) 0xC0, (byte) 0xC0, (byte) 0xC0,
                (byte) 0xC0}, lastWritten());
    }

    @Test
    public void helpShowsThePanelsOfTheLocalesCountryAndBackClosesIt() throws Exception {
        ActivityController<? extends Activity> devices = Host.start();
        // No connection is needed: back from the device list opens the main screen directly.
        devices.get().findViewById(R.id.blue_back).performClick();
        ActivityController<? extends Activity> mainScreen = Host.follow(devices);
        String[] qualifiers = {"en-rUS", "zh-rCN", "zh-rTW"};
        int[] firstPanels = {R.drawable.e_help1, R.drawable.c_help1, R.drawable.tw_help1};
        int[] lastPanels = {R.drawable.e_help3, R.drawable.c_help3, R.drawable.tw_help3};
        for (int i = 0; i < 3; i++) {
            // The locale's country picks the help panels: US the e_ set, CN the c_ set, TW the tw_
            // set.
            RuntimeEnvironment.setQualifiers(qualifiers[i]);
            mainScreen.get().findViewById(R.id.help_btn).performClick();
            Activity help = Host.follow(mainScreen).get();
            assertEquals(firstPanels[i],
                    shadowOf(help.findViewById(R.id.help_layout1).getBackground()).getCreatedFromResId());
            assertEquals(lastPanels[i],
                    shadowOf(help.findViewById(R.id.help_layout3).getBackground()).getCreatedFromResId());
            help.findViewById(R.id.help_back).performClick();
            assertTrue(help.isFinishing());
            // Host.follow paused the main screen when help opened, so it is resumed before its
            // help button is tapped again.
            mainScreen.resume();
        }
    }

    @Test
    public void theMainScreenChecksForAnUpdateKeepsTheScreenOnAndBackClosesIt() throws Exception {
        connect();
        // The update check logs under AppUpdate as the screen starts; the wake lock is taken only
        // after a delay, is held by 3000 ms, is released on pause and is taken again after resume.
        assertFalse(ShadowLog.getLogsForTag("AppUpdate").isEmpty());
        assertNull(ShadowPowerManager.getLatestWakeLock());
        Flow.idleFor(3000);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        controller.pause();
        assertFalse(wakeLock.isHeld());
        controller.resume();
        Flow.idleFor(3000);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The main screen's back button finishes it.
        click(R.id.main_back);
        assertTrue(main.isFinishing());
    }
}
