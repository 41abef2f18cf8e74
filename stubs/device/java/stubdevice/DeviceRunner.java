package stubdevice;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Starts the app on the device stand-in ({@link Device}) under Robolectric, with the stub server,
 * and plays the commands of the file named by the system property device.commands ("-": standard
 * input). Not a test: surefire runs it only when asked (-Dtest=DeviceRunner), and without
 * device.commands it does nothing. {@link #main} runs it outside surefire, reading standard input
 * unless a command file is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DeviceRunner {

    /** Before Robolectric makes the application, which loads the app's Constants with the setting. */
    @BeforeClass
    public static void server() throws Exception {
        Device.server();
    }

    @Test
    public void run() throws Exception {
        String commands = System.getProperty("device.commands");
        Assume.assumeTrue("no -Ddevice.commands=<file or ->", commands != null && !commands.isEmpty());
        Device device = new Device(System.out);
        System.out.println("[device] stub server " + System.getProperty("carpool.server"));
        device.launch();
        try (Reader in = commands.equals("-") ? new InputStreamReader(System.in) : new FileReader(commands)) {
            device.play(in);
        }
    }

    public static void main(String[] args) {
        System.setProperty("device.commands", args.length > 0 ? args[0] : System.getProperty("device.commands", "-"));
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // `shot` draws the real views with Robolectric's native graphics where its native runtime
        // has a library for this machine; elsewhere (Linux on Arm) it draws with legacy graphics.
        boolean mac = System.getProperty("os.name").toLowerCase().startsWith("mac");
        String arch = System.getProperty("os.arch").matches("amd64|x86_64") ? "x86_64" : "aarch64";
        String library = "/native/" + (mac ? "mac/" : "linux/") + arch + "/librobolectric-nativeruntime" + (mac ? ".dylib" : ".so");
        if (System.getProperty("robolectric.graphicsMode") == null && DeviceRunner.class.getResource(library) != null) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        Result result = JUnitCore.runClasses(DeviceRunner.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
