/*
 * Measures elapsed wall-clock milliseconds since construction or the last reset, and returns or
 * prints them tagged with a name. The start timestamp is the only state that changes. The get
 * variants read it, and the print variants wrap the get output in the chosen ANSI color code and
 * the reset sequence. The AndReset variants read first and then restart, so the reported time
 * covers the interval just finished.
 */
package se.valtatix.commons.debug;

public class DebugTimer {

	public enum AnsiColor {
		BLACK("\u001B[30m"), RED("\u001B[31m"), GREEN("\u001B[32m"), YELLOW("\u001B[33m"), BLUE("\u001B[34m"), PURPLE("\u001B[35m"), CYAN("\u001B[36m"), WHITE("\u001B[37m");

		private String value;

		private AnsiColor(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	private static final String ANSI_RESET = "\u001B[0m";

	public static final String DEFAULT_TIMER_NAME = "DebugTimer";

	private String name;
	/**
	 * Start timestamp from System.currentTimeMillis(); millis() subtracts it from the current
	 * time, so the result follows any jump of the system clock.
	 */
	private long millis;
	private AnsiColor color;

	public static DebugTimer create() {
		return new DebugTimer();
	}

	public static DebugTimer create(String name) {
		return new DebugTimer(name);
	}

	public static DebugTimer create(String name, AnsiColor color) {
		return new DebugTimer(name, color);
	}

	private DebugTimer() {
		this(DEFAULT_TIMER_NAME, AnsiColor.GREEN);
	}

	private DebugTimer(String name) {
		this(name, AnsiColor.GREEN);
	}

	public DebugTimer(String name, AnsiColor color) {
		this.name = name;
		this.color = color;
		reset();
	}

	public long millis() {
		return System.currentTimeMillis() - millis;
	}

	public void reset() {
		millis = System.currentTimeMillis();
	}

	public void print() {
		String toPrint = get();
		// The color's toString yields its escape code, and ANSI_RESET after the text keeps later
		// console output uncolored.
		System.out.println(String.format("%s%s%s", color, toPrint, ANSI_RESET));
	}

	public void print(String message) {
		String toPrint = get(message);
		System.out.println(String.format("%s%s%s", color, toPrint, ANSI_RESET));
	}

	public void printAndReset() {
		print();
		reset();
	}

	public void printAndReset(String message) {
		print(message);
		reset();
	}

	public String get() {
		long millisWhenCalled = millis();
		return String.format("[%s: %d ms]", name, millisWhenCalled);
	}

	public String get(String message) {
		long millisWhenCalled = millis();
		// For example, name "DebugTimer", message "load" and 12 ms elapsed give "[DebugTimer
		// (load): 12 ms]".
		return String.format("[%s (%s): %d ms]", name, message, millisWhenCalled);
	}

	public String getAndReset() {
		String timing = get();
		reset();
		return timing;
	}

	public String getAndReset(String message) {
		String timing = get(message);
		reset();
		return timing;
	}

	@Override
	public String toString() {
		return get();
	}

}
