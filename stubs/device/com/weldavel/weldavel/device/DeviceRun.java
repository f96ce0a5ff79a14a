// Stands in for the phone's switch-on: a Robolectric run (not a surefire test; DeviceMain starts it) that
// boots the app in a device and plays the script named by -Ddevice.script (standard input without one).
package com.weldavel.weldavel.device;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a phone-sized screen (411 x 891 dp, as common phones), not Robolectric's small default
@Config(shadows = DeviceContext.class, qualifiers = "w411dp-h891dp-port")
public class DeviceRun {

    @Test
    public void run() throws Exception {
        String script = System.getProperty("device.script", "-");
        try (BufferedReader in = script.equals("-")
                ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : new BufferedReader(new FileReader(script))) {
            assertEquals("commands refused or app stopped", 0, new Device().run(in));
        }
    }
}
