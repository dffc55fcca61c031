// Stands in for Android's separate processes around com.ixvotec.ipc.IpcProvider: Robolectric runs
// the whole app in one JVM. The manifest puts the provider in its own process (":service"); while
// the provider serves a call, the calling thread runs as that process (see ShadowRuntimeCheck), so
// the handlers run as they do in the service process, and no other thread sees a change.
package standin;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.ixvotec.ipc.IpcProvider;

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

	@Implementation
	protected Bundle call(String method, String arg, Bundle extras) {
		Context context = realProvider.getContext();
		try {
			String process = ShadowRuntimeCheck.of(context.getPackageManager().getProviderInfo(new ComponentName(context, IpcProvider.class), 0));
			return ShadowRuntimeCheck.as(process, () -> reflector(IpcProviderReflector.class, realProvider).call(method, arg, extras));
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@ForType(IpcProvider.class)
	interface IpcProviderReflector {
		@Direct
		Bundle call(String method, String arg, Bundle extras);
	}
}
