/*
 * The start (stand-in for the device and the Cocos2d-x host program): boots the app under Robolectric
 * and hands standard input to the console in AppSession. Not a test: it runs AppSession through JUnitCore
 * and ends the JVM itself, as Robolectric leaves a non-daemon main thread behind.
 */
package standin;

import java.io.PrintStream;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class Launcher {

    private Launcher() {
    }

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // Robolectric's broadcast code prints each broadcast's receivers ("Intent = %s; Matching wrappers: %s")
        // to standard error, which would mix into the console's lines: that one call prints nothing here
        System.setErr(new PrintStream(System.err, true) {
            @Override
            public PrintStream format(String format, Object... args) {
                return format.startsWith("Intent = %s; Matching wrappers") ? this : super.format(format, args);
            }
        });
        // native graphics (needed only by `png`) has no Arm build in the pinned runtime
        boolean x86 = System.getProperty("os.arch", "").matches("amd64|x86_64");
        Result result = new JUnitCore().run(x86 ? AppSession.Native.class : AppSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
