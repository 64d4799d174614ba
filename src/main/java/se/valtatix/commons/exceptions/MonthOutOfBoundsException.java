/*
 * Unchecked exception whose message names the rejected month number and which keeps the given
 * cause.
 */
package se.valtatix.commons.exceptions;

public class MonthOutOfBoundsException extends RuntimeException {

	private static final long serialVersionUID = -4486937556576237138L;

	public MonthOutOfBoundsException(int month, Exception cause) {
		super("Month " + month + " is out of bounds", cause);
	}

}
