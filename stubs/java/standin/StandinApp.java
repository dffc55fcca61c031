/*
 * Stand-in for the device around the app under Robolectric: before the app's process starts
 * (GameApp.onCreate pulls the cloud config at once), the stand-in servers are up, as the network
 * would be. Then the ":service" process starts (ReportService and the IPC provider live there): its
 * Application start, the same GameApp's onCreate run as that process (see ShadowRuntimeCheck).
 * Named as the application in src/test/resources/robolectric.properties; otherwise it is GameApp.
 */
package standin;

import com.ixvotec.tile2.GameApp;

import standin.server.StandinServers;

public class StandinApp extends GameApp {
    @Override
    public void onCreate() {
        StandinServers.start();
        super.onCreate();
        ShadowRuntimeCheck.as(ShadowRuntimeCheck.SERVICE, () -> super.onCreate());
    }
}
