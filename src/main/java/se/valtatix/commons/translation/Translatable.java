/*
 * Contract for a key-identified item that returns strings per locale, optionally with arguments,
 * through plain and JSON-named methods.
 */
package se.valtatix.commons.translation;

import java.util.Locale;

public interface Translatable {

	public String getKey();

	public String tr(Locale locale);

	public String tr(Locale locale, Object... arguments);

	public String trJSON(Locale locale);

	public String trJSON(Locale locale, Object... arguments);

}
