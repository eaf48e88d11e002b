package unnamed;

public class Logger {

	public static void logDebug(String s) {
	}

	public static void fail(String s) {
		logDebug(s);
        throw new IllegalStateException(s);
	}

	public static void fail(String s, Throwable e) {
		logError(s, e);
		throw new IllegalStateException(s);
	}

	public static void logError(String msg, Throwable e) {
	}

	public static void logError(String msg) { logError(msg, null); }

	public static void logInfo(String s) {
	}

}
