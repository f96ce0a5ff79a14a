// Stands in for switching the phone on from the command line (mvn exec:java): runs DeviceRun under
// Robolectric against the server stand-in, in this process unless -Dserver.url names a running one.
package com.weldavel.weldavel.device;

import com.weldavel.weldavel.server.ApiServer;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.function.Supplier;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class DeviceMain {

    /** Usage: DeviceMain [script file, or - for standard input]. */
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0) System.setProperty("device.script", args[0]);
        // Robolectric reports every broadcast's receivers on stderr; the screen output is enough
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true) {
            @Override
            public PrintStream format(String format, Object... args) {
                return format.startsWith("Intent = %s; Matching wrappers") ? this : super.format(format, args);
            }
        });
        if (System.getProperty("server.url") == null) {
            ApiServer server = ApiServer.start(0);
            System.setProperty("server.url", server.url());
            // the device's `code` command reads the SMS the server sent (a java.* type crosses Robolectric's loader)
            Supplier<List<String>> outbox = server::outbox;
            System.getProperties().put("device.outbox", outbox);
            System.out.println("server stand-in in this process at " + server.url());
        } else {
            System.out.println("server at " + System.getProperty("server.url"));
        }
        Result result = JUnitCore.runClasses(DeviceRun.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getMessage());
            if (!(f.getException() instanceof AssertionError)) System.err.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "device: done" : "device: failed");
        // Robolectric's main thread is not a daemon: exit explicitly
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
