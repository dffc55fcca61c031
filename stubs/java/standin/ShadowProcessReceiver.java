// Stands in for the process a broadcast receiver lives in (see ShadowRuntimeCheck): a receiver the
// manifest declares receives as the process the manifest gives it; one that code makes and registers
// receives as the process that made it.
package standin;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;

@Implements(BroadcastReceiver.class)
public class ShadowProcessReceiver extends ShadowBroadcastReceiver {
	private final String madeAs = ShadowRuntimeCheck.current();

	@RealObject
	private BroadcastReceiver realReceiver;

	@Override
	public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
		String process = madeAs;
		try {
			process = ShadowRuntimeCheck.of(context.getPackageManager().getReceiverInfo(
					new ComponentName(context, realReceiver.getClass()), 0));
		} catch (PackageManager.NameNotFoundException e) {
			// not in the manifest: made by code
		}
		ShadowRuntimeCheck.as(process, () -> super.onReceive(context, intent, abort));
	}
}
