/*
 * Looks up translated texts for the keys of one resource bundle, reading .properties files from
 * the class loader as UTF-8 and falling back to Swedish. Bundles are loaded once per requested
 * locale and cached under a lock. createTranslatable hands out key objects whose tr and trJSON
 * methods call the private translate methods. Those methods can format arguments with
 * MessageFormat and escape the result for JSON.
 */
package se.valtatix.commons.translation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;

import se.valtatix.commons.exceptions.TranslationException;
import se.valtatix.commons.util.StringUtils;

public final class Translator {

	public static final Locale DEFAULT_LOCALE = new Locale("sv");

	private static class DefaultResourceControl extends ResourceBundle.Control {

		private static final ResourceBundle.Control INSTANCE = new DefaultResourceControl();

		@Override
		public Locale getFallbackLocale(String baseName, Locale locale) {
			// Returning null for the default locale ends the fallback chain; for any other locale,
			// the default locale is tried next when no file matches.
			if (DEFAULT_LOCALE.equals(locale)) {
				return null;
			}
			return DEFAULT_LOCALE;
		}

		// Reads the properties files as UTF-8
		@Override
		public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload) throws IllegalAccessException, InstantiationException, IOException {
			String bundleName = toBundleName(baseName, locale);
			InputStream stream = loader.getResourceAsStream(toResourceName(bundleName, "properties"));
			if (stream != null) {
				try {
					return new PropertyResourceBundle(new InputStreamReader(stream, "UTF-8"));
				} finally {
					stream.close();
				}
			}
			// Null tells ResourceBundle that no file exists for this candidate, so the lookup
			// moves on to the next one.
			return null;
		}

	}

	private final String bundleName;

	private final Map<Locale, ResourceBundle> bundles = new HashMap<Locale, ResourceBundle>();

	public Translator(String bundleName) {
		this.bundleName = bundleName;
	}

	private String translate(Locale locale, Translatable key) {
		try {
			String translation = getBundle(locale).getString(key.getKey());
			// Some languages have empty strings as "translations"
			if (StringUtils.isBlank(translation)) {
				translation = getBundle(DEFAULT_LOCALE).getString(key.getKey());
			}
			return translation;
		} catch (MissingResourceException mre) {
			// If we have tried with the default locale, re-throw the exception
			if (!DEFAULT_LOCALE.equals(locale)) {
				return translate(DEFAULT_LOCALE, key);
			} else {
				throw mre;
			}
		}
	}

	private String translate(Locale locale, Translatable key, Object... arguments) {
		// MessageFormat fills the {0}, {1} placeholders, so a literal single quote in the bundle
		// text must be doubled.
		return MessageFormat.format(translate(locale, key), arguments);
	}

	private String translateEscapeJSON(Locale locale, Translatable key) {
		return StringEscapeUtils.escapeJson(translate(locale, key));
	}

	private String translateEscapeJSON(Locale locale, Translatable key, Object... arguments) {
		return StringEscapeUtils.escapeJson(translate(locale, key, arguments));
	}

	public Set<String> keySet(Locale locale) {
		return getBundle(locale).keySet();
	}

	private synchronized ResourceBundle getBundle(Locale locale) {
		// Entries are never evicted, and the lock keeps concurrent first calls from writing the
		// HashMap at the same time.
		if (!bundles.containsKey(locale)) {
			bundles.put(locale, ResourceBundle.getBundle(bundleName, locale, DefaultResourceControl.INSTANCE));
		}
		return bundles.get(locale);
	}

	public Translatable createTranslatable(final String key) {
		return new Translatable() {

			@Override
			public String getKey() {
				return key;
			}

			@Override
			public String trJSON(Locale locale, Object... arguments) {
				return translateEscapeJSON(locale, this, arguments);
			}

			@Override
			public String trJSON(Locale locale) {
				return translateEscapeJSON(locale, this);
			}

			@Override
			public String tr(Locale locale, Object... arguments) {
				return translate(locale, this, arguments);
			}

			@Override
			public String tr(Locale locale) {
				return translate(locale, this);
			}

			@Override
			public String toString() {
				// Throwing here stops a Translatable from being concatenated into text without a
				// locale being chosen.
				throw new TranslationException("Calling toString on a translatable object is not valid, to get a string you must go through one of the 'tr' methods.");
			}

		};
	}

}
