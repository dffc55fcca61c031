// Stands in for Android's separate processes around com.ixvotec.system.RuntimeCheck: Robolectric
// runs the whole app in one JVM. The process a piece of code runs in belongs to the thread that runs
// it (threads it starts inherit it): the UI process unless the code runs inside as(), which the start
// uses for the components the manifest puts in ":service" or ":web". RuntimeCheck answers from that;
// its other members are the real ones.
package standin;

import android.content.Context;
import android.content.pm.ComponentInfo;

import com.ixvotec.system.RuntimeCheck;

import java.util.concurrent.Callable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RuntimeCheck.class)
public class ShadowRuntimeCheck {
	public static final String UI = "";
	public static final String SERVICE = ":service";
	public static final String WEB = ":web";

	private static final InheritableThreadLocal<String> PROCESS = new InheritableThreadLocal<String>() {
		@Override
		protected String initialValue() {
			return UI;
		}
	};

	/** The process the calling thread runs as: UI, SERVICE or WEB. */
	public static String current() {
		return PROCESS.get();
	}

	/** Runs work as the given process on this thread, then this thread is back in its own. */
	public static <T> T as(String process, Callable<T> work) throws Exception {
		String own = PROCESS.get();
		PROCESS.set(process);
		try {
			return work.call();
		} finally {
			PROCESS.set(own);
		}
	}

	public static void as(String process, Runnable work) {
		try {
			as(process, () -> {
				work.run();
				return null;
			});
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The process the manifest gives a component (android:process), UI when it names none. */
	public static String of(ComponentInfo info) {
		String name = info == null ? null : info.processName;
		if (name == null || name.equals(info.packageName)) {
			return UI;
		}
		return name.indexOf(':') < 0 ? name : name.substring(name.indexOf(':'));
	}

	@Implementation
	protected static boolean IsUIProcess() {
		return UI.equals(current());
	}

	@Implementation
	protected static boolean IsServiceProcess() {
		return SERVICE.equals(current());
	}

	@Implementation
	protected static boolean IsWebProcess() {
		return WEB.equals(current());
	}

	@Implementation
	protected static void CheckServiceProcess() {
		if (!IsServiceProcess()) {
			throw new IllegalStateException("not in service process");
		}
	}

	@Implementation
	protected static String getProcessName(Context context) {
		return context.getPackageName() + current();
	}
}
