package com.privavio.speedtest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.eleven.app.bluetoothlehelper.BluetoothLEService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The host's part, which Android does for the app and Robolectric stands in for here: it creates
 * BluetoothLEService and registers its binder, starts the launcher activity that the manifest
 * names, starts the activity that a screen asks for, and runs what the main thread has queued.
 */
public final class Host {

    private Host() {
    }

    /**
     * Starts the app: creates BluetoothLEService, so that bindService connects to it as on Android,
     * and starts the manifest's launcher activity.
     */
    public static ActivityController<? extends Activity> start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, BluetoothLEService.class);
        BluetoothLEService service = Robolectric.buildService(BluetoothLEService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLEService.class), service.onBind(bind));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
    }

    /**
     * Starts the activity that the screen in front asked for last, after pausing that screen.
     */
    public static ActivityController<? extends Activity> follow(ActivityController<? extends Activity> from)
            throws ClassNotFoundException {
        Intent next = shadowOf(from.get()).getNextStartedActivity();
        from.pause();
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    private static ActivityController<? extends Activity> open(Class<? extends Activity> activity, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity, intent).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draws the activity's window into a PNG file.
     */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
