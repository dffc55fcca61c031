// Stands in for the system's record of service binds: Robolectric lists a bindService among the
// started services, so the start (AppSession) could not tell a bind from a start. A bind is
// remembered here, and the start creates the service for it without calling onStartCommand.
package standin;

import android.content.Intent;
import android.content.ServiceConnection;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowServiceBinds extends ShadowContextImpl {
	private static final Set<Intent> BINDS = Collections.synchronizedSet(
			Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>()));

	@Override
	@Implementation
	protected boolean bindService(Intent service, ServiceConnection conn, int flags) {
		BINDS.add(service);
		return super.bindService(service, conn, flags);
	}

	/** True once for an intent that came from bindService rather than startService. */
	public static boolean takeBind(Intent intent) {
		return BINDS.remove(intent);
	}
}
