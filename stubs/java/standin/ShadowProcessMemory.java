// Stands in for the phone's answer to ActivityManager.getProcessMemoryInfo, which Robolectric leaves
// unanswered: the app's own pid gets the memory this JVM uses at that moment (used heap, in KB, as the
// Java heap's PSS); any other pid gets an empty record, as for a process the app may not read. The rest
// of ActivityManager is Robolectric's.
package standin;

import android.app.ActivityManager;
import android.os.Debug;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
			if (pids[i] == Process.myPid()) {
				Runtime runtime = Runtime.getRuntime();
				infos[i].dalvikPss = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024);
			}
		}
		return infos;
	}
}
