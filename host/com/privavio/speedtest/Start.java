package com.privavio.speedtest;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: Android is the app's host, and Robolectric stands in for it. This starts the app as
 * Android would (Host.start), lets the meter stand-in advertise to the scan, and writes a
 * screenshot of the screen to target/start.png. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Activity screen = Host.start().get();
        new Meter("SpeedMeter", "00:11:22:33:44:55").advertise();
        Host.idle();
        File file = new File("target/start.png");
        Host.screenshot(screen, file);
        System.out.println("Screenshot of " + screen.getClass().getSimpleName() + ": " + file);
    }
}
