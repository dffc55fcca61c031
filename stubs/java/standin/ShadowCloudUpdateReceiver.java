// Stands in for the separate statics of Android's processes around com.ixvotec.cloud.CloudUpdateReceiver
// (see ShadowRuntimeCheck): each process that asks for the receiver makes and registers its own, as it
// would in its own JVM, and the UI and ":service" ones each do their process's part of an update.
// A new app (each test) starts with none.
package standin;

import android.content.Context;

import com.ixvotec.cloud.CloudUpdateReceiver;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(CloudUpdateReceiver.class)
public class ShadowCloudUpdateReceiver extends ShadowProcessReceiver {
	private static final Map<String, CloudUpdateReceiver> BY_PROCESS = new HashMap<String, CloudUpdateReceiver>();
	private static Context sApp;

	@Implementation
	protected static CloudUpdateReceiver getInstance(Context context) {
		synchronized (BY_PROCESS) {
			if (context.getApplicationContext() != sApp) {
				BY_PROCESS.clear();
				sApp = context.getApplicationContext();
			}
			CloudUpdateReceiver receiver = BY_PROCESS.get(ShadowRuntimeCheck.current());
			if (receiver == null) {
				receiver = ReflectionHelpers.callConstructor(CloudUpdateReceiver.class, ClassParameter.from(Context.class, context));
				BY_PROCESS.put(ShadowRuntimeCheck.current(), receiver);
			}
			return receiver;
		}
	}
}
