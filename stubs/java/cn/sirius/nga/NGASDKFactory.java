/*
 * Stand-in for the NGA ad SDK's entry point (see NGASDK).
 */
package cn.sirius.nga;

public class NGASDKFactory {
    private static NGASDK sdk;

    public static synchronized NGASDK getNGASDK() {
        if (sdk == null) {
            sdk = new NGASDK();
        }
        return sdk;
    }
}
