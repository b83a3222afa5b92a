package standin.game;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the native cocos2d-x game behind the {@code native} methods of com.tencent.HappyRoom.
 * It is not the game: the shadows in this package route every native call here, where it is printed
 * with its arguments and kept for tests to read. {@code getEnv(key)} answers from the system
 * property {@code game.env.<key>}, false by default.
 */
public final class NativeGame {

	/** One call the game received. */
	public static final class Call {
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args;
		}

		public Object arg(int i) {
			return args[i];
		}

		private static String bytes(byte[] b) {
			for (byte c : b) {
				if (c < 32 || c > 126 || b.length > 64) {
					return "bytes[" + b.length + "]";
				}
			}
			return "bytes\"" + new String(b) + "\"";
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(name).append('(');
			for (int i = 0; i < args.length; i++) {
				Object a = args[i];
				sb.append(i == 0 ? "" : ", ").append(a instanceof byte[] ? bytes((byte[]) a) : a instanceof String ? "\"" + a + "\"" : String.valueOf(a));
			}
			return sb.append(')').toString();
		}
	}

	private static final List<Call> calls = new ArrayList<Call>();

	private NativeGame() {
	}

	static void received(String name, Object... args) {
		Call call = new Call(name, args);
		System.out.println("[game] received " + call);
		synchronized (calls) {
			calls.add(call);
			calls.notifyAll();
		}
	}

	static boolean env(String key) {
		boolean value = Boolean.getBoolean("game.env." + key);
		received("getEnv", key, value);
		return value;
	}

	/** Every call received so far with this name, oldest first. */
	public static List<Call> calls(String name) {
		List<Call> found = new ArrayList<Call>();
		synchronized (calls) {
			for (Call c : calls) {
				if (c.name.equals(name)) {
					found.add(c);
				}
			}
		}
		return found;
	}

	/** Every call received so far, oldest first. */
	public static List<Call> all() {
		synchronized (calls) {
			return new ArrayList<Call>(calls);
		}
	}

	public static void clear() {
		synchronized (calls) {
			calls.clear();
		}
	}

	/**
	 * Waits up to timeoutMs for a call with this name, running the main looper meanwhile when called
	 * on it, and returns the latest one, or null.
	 */
	public static Call await(String name, long timeoutMs) {
		if (!until(() -> !calls(name).isEmpty(), timeoutMs)) {
			return null;
		}
		List<Call> found = calls(name);
		return found.get(found.size() - 1);
	}

	/**
	 * Waits up to timeoutMs for the condition, running the main looper meanwhile when called on
	 * it; whether the condition came true.
	 */
	public static boolean until(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (condition.getAsBoolean()) {
				return true;
			}
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return false;
			}
			synchronized (calls) {
				try {
					calls.wait(Math.min(left, 20));
				} catch (InterruptedException e) {
					return false;
				}
			}
		}
	}

}
