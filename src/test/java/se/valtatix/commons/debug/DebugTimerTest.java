/*
 * Checks that a labelled, coloured timer reports elapsed milliseconds as bracketed text, that
 * getAndReset and printAndReset restart the count, and that printing writes the colour-wrapped
 * text to standard output.
 */
package se.valtatix.commons.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import se.valtatix.commons.debug.DebugTimer.AnsiColor;

public class DebugTimerTest {

	@Test
	public void timesAndPrintsInColour() throws Exception {
		DebugTimer timer = DebugTimer.create("load", AnsiColor.RED);
		Thread.sleep(100);
		assertTrue(timer.get().matches("\\[load: \\d+ ms\\]"));
		String measured = timer.getAndReset("step");
		assertTrue(measured, measured.matches("\\[load \\(step\\): \\d+ ms\\]"));
		// Stripping every non-digit leaves only the count, since the label "load (step)" has no
		// digits; it must cover the 100 ms sleep.
		assertTrue(Long.parseLong(measured.replaceAll("\\D", "")) >= 100);
		// Right after a reset the timer has run far less than the sleep.
		assertTrue(timer.millis() < 100);

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is swapped for a buffer so the printed line can be read; the finally
		// block restores it even if printing throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Thread.sleep(100);
			timer.printAndReset();
		} finally {
			System.setOut(out);
		}
		String line = printed.toString("UTF-8");
		// The text sits between the ANSI red code and the reset code, followed by a line break.
		assertTrue(line, line.matches("\u001B\\[31m\\[load: \\d+ ms\\]\u001B\\[0m\\s+"));
		assertTrue(timer.millis() < 100);
		// A timer made without arguments is labelled DebugTimer; the count is normalised because
		// it may not be zero.
		assertEquals("[DebugTimer: 0 ms]", DebugTimer.create().get().replaceAll("\\d+ ms", "0 ms"));
	}

}
