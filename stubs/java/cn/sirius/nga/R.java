/*
 * Stand-in for the NGA ad SDK's resource class: its resources are merged into the app's, so its
 * ids are the app's.
 */
package cn.sirius.nga;

public final class R {
    public static final class id {
        public static final int progressBar = com.ixvotec.tiles2.R.id.progressBar;
    }

    public static final class string {
        public static final int ok = com.ixvotec.tiles2.R.string.ok;
    }
}
