// Stands in for the separate main threads of Android's processes (see ShadowRuntimeCheck): in one
// JVM all processes share one main looper, and background HandlerThreads such as BackgroundThread are
// made once by whichever process comes first. A message runs as the process that posted it. Between
// two tests no app runs: what an earlier test's threads still post then ends with that app, unrun.
package standin;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(Handler.class)
public class ShadowProcessHandler {
	private static final Map<Message, String> POSTED_AS = Collections.synchronizedMap(new WeakHashMap<Message, String>());

	@RealObject
	private Handler realHandler;

	@Implementation
	protected boolean enqueueMessage(MessageQueue queue, Message msg, long uptimeMillis) {
		POSTED_AS.put(msg, ShadowRuntimeCheck.current());
		return reflector(HandlerReflector.class, realHandler).enqueueMessage(queue, msg, uptimeMillis);
	}

	@Implementation
	protected void dispatchMessage(Message msg) {
		String process = POSTED_AS.remove(msg);
		if (RuntimeEnvironment.getActivityThread() == null) {
			return;
		}
		ShadowRuntimeCheck.as(process == null ? ShadowRuntimeCheck.current() : process,
				() -> reflector(HandlerReflector.class, realHandler).dispatchMessage(msg));
	}

	@ForType(Handler.class)
	interface HandlerReflector {
		@Direct
		boolean enqueueMessage(MessageQueue queue, Message msg, long uptimeMillis);

		@Direct
		void dispatchMessage(Message msg);
	}
}
