/*
 * Logging calls have empty bodies and do nothing; fail logs the message and then always throws
 * IllegalStateException with it.
 */
package unnamed;

public class Logger {

	public static void logDebug(String msg) {
	}

	public static void fail(String msg) {
		logDebug(msg);
        throw new IllegalStateException(msg);
	}

	public static void fail(String msg, Throwable e) {
		logError(msg, e);
		throw new IllegalStateException(msg);
	}

	public static void logError(String msg, Throwable e) {
	}

	public static void logError(String msg) { logError(msg, null); }

	public static void logInfo(String msg) {
	}

}
