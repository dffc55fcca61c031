// Stands in for Android's separate processes around com.ixvotec.ipc.IpcProvider: Robolectric runs
// the whole app in one process (the UI process, named after the package). The manifest puts the
// provider in its own process (":service"); while the provider serves a call, the process list
// names that process and RuntimeCheck is initialised again, so the handlers run as they do in the
// service process. After the call the caller's process list and RuntimeCheck come back.
package standin;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.ixvotec.ipc.IpcProvider;
import com.ixvotec.system.RuntimeCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContentProvider;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(IpcProvider.class)
public class ShadowIpcProvider extends ShadowContentProvider {
	@RealObject
	private IpcProvider realProvider;

	/** One call at a time: the process switch is global. */
	@Implementation
	protected Bundle call(String method, String arg, Bundle extras) {
		synchronized (ShadowIpcProvider.class) {
			return callAsProvider(method, arg, extras);
		}
	}

	private Bundle callAsProvider(String method, String arg, Bundle extras) {
		Context context = realProvider.getContext();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses(); // null when none is listed
		List<ActivityManager.RunningAppProcessInfo> callerProcesses = running == null
				? new ArrayList<ActivityManager.RunningAppProcessInfo>() : new ArrayList<ActivityManager.RunningAppProcessInfo>(running);
		ActivityManager.RunningAppProcessInfo provider = new ActivityManager.RunningAppProcessInfo();
		try {
			provider.processName = context.getPackageManager().getProviderInfo(new ComponentName(context, IpcProvider.class), 0).processName;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		provider.pid = Process.myPid();
		shadowOf(am).setProcesses(Collections.singletonList(provider));
		RuntimeCheck.init(context);
		try {
			return reflector(IpcProviderReflector.class, realProvider).call(method, arg, extras);
		} finally {
			shadowOf(am).setProcesses(callerProcesses);
			RuntimeCheck.init(context);
		}
	}

	@ForType(IpcProvider.class)
	interface IpcProviderReflector {
		@Direct
		Bundle call(String method, String arg, Bundle extras);
	}
}
