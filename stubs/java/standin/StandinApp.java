/*
 * Stand-in for the device around the app under Robolectric: before the app's process starts
 * (GameApp.onCreate pulls the cloud config at once), the stand-in servers are up, as the network
 * would be, and the phone has its identity: an ANDROID_ID and a SIM (China Mobile, MCC 460, MNC 00).
 * Then the ":service" process starts (ReportService and the IPC provider live there): its
 * Application start, the same GameApp's onCreate run as that process (see ShadowRuntimeCheck).
 * Named as the application in src/test/resources/robolectric.properties; otherwise it is GameApp.
 * At the end of each test, before its app ends, what was posted to BackgroundThread so far runs.
 */
package standin;

import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.concurrent.BackgroundThread;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Shadows;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowTelephonyManager;

import standin.server.StandinServers;

public class StandinApp extends GameApp implements TestLifecycleApplication {
    public static final String ANDROID_ID = "5e1f0c2a9b3d4768";
    public static final String SIM_OPERATOR = "46000";

    @Override
    public void onCreate() {
        StandinServers.start();
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        ShadowTelephonyManager sim = Shadows.shadowOf((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        sim.setSimOperator(SIM_OPERATOR);
        sim.setSimOperatorName("中国移动");
        sim.setSimCountryIso("cn");
        sim.setNetworkOperator(SIM_OPERATOR);
        super.onCreate();
        ShadowRuntimeCheck.as(ShadowRuntimeCheck.SERVICE, () -> super.onCreate());
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /** A request the test started on BackgroundThread ends with the test, not in the next test's start. */
    @Override
    public void afterTest(Method method) {
        awaitBackground();
    }

    /** Waits until the background thread has done what was posted to it so far. */
    public static void awaitBackground() {
        CountDownLatch done = new CountDownLatch(1);
        BackgroundThread.post(done::countDown);
        try {
            if (!done.await(30, TimeUnit.SECONDS)) {
                throw new AssertionError("BackgroundThread still busy after 30 s");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
