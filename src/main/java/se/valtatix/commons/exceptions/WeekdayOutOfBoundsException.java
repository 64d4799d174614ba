/*
 * Unchecked exception whose message names the rejected week day number and which keeps the given
 * cause.
 */
package se.valtatix.commons.exceptions;

public class WeekdayOutOfBoundsException extends RuntimeException {

	private static final long serialVersionUID = -1595958732640985565L;

	public WeekdayOutOfBoundsException(int day, Exception cause) {
		super("Week day " + day + " is out of bounds", cause);
	}

}
