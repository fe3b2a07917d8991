package com.privavio.speedtest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.privavio.speedtest.dbs.DBHelper;

import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/** The user's way through the app from its start, as the tests take it. */
final class Flow {

    private Flow() {
    }

    /** A new process: no database helper is left from an earlier test. */
    static void newProcess() throws ReflectiveOperationException {
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps row i of the device list. */
    static void tapDevice(Activity devices, int i) {
        ListView list = devices.findViewById(R.id.bluelistview);
        list.getAdapter().getView(i, null, list).performClick();
    }

    /** From the start, connects to the meter and opens the main screen, as a user would. */
    static ActivityController<? extends Activity> connect(Meter meter) throws Exception {
        ActivityController<? extends Activity> devices = Host.start();
        meter.advertise();
        Host.idle();
        tapDevice(devices.get(), 0);
        Host.idle();
        idleFor(200);
        return Host.follow(devices);
    }
}
