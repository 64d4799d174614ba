/*
 * Exercises a Translator over the TestBundle resource bundle and the Translatable texts it
 * creates: formatting with arguments, JSON escaping, the key set, fallback to the default locale's
 * text, use from several threads, and the failures for a missing key and for toString.
 */
package se.valtatix.commons.translation;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

import org.junit.Test;

import se.valtatix.commons.exceptions.TranslationException;

public class TranslatorTest {

	private final Translator translator = new Translator("TestBundle");
	private final Translatable greeting = translator.createTranslatable("greeting");

	@Test
	public void translatesFormatsAndEscapes() {
		assertEquals("Hello {0}", greeting.tr(Locale.ENGLISH));
		assertEquals("Hello Ada", greeting.tr(Locale.ENGLISH, "Ada"));
		assertEquals("Hej Ada", greeting.trJSON(new Locale("sv"), "Ada"));
		assertEquals("S\\u00E4g \\\"hej\\\"", translator.createTranslatable("quote").trJSON(new Locale("sv")));
		// The key set comes from the bundle for the given locale.
		assertEquals(new HashSet<String>(Arrays.asList("greeting", "farewell", "quote")), translator.keySet(new Locale("sv")));
	}

	@Test
	public void fallsBackToTheDefaultLocale() {
		// Missing locale, blank text and missing key
		assertEquals("Hej {0}", greeting.tr(Locale.FRENCH));
		// Each case falls back to the same Swedish text that the sv locale gives.
		assertEquals("Hej då", translator.createTranslatable("farewell").tr(Locale.ENGLISH));
		assertEquals("Säg \"hej\"", translator.createTranslatable("quote").tr(Locale.ENGLISH));
	}

	@Test
	public void translatesFromManyThreadsAtOnce() throws InterruptedException {
		final List<Throwable> errors = Collections.synchronizedList(new ArrayList<Throwable>());
		// Each round uses a new Translator, so the four threads start on an unused translator; the
		// rounds stop early once any error is recorded.
		for (int round = 0; round < 500 && errors.isEmpty(); round++) {
			final Translatable text = new Translator("TestBundle").createTranslatable("greeting");
			Thread[] threads = new Thread[4];
			for (int i = 0; i < threads.length; i++) {
				threads[i] = new Thread(new Runnable() {
					@Override
					public void run() {
						for (Locale locale : Locale.getAvailableLocales()) {
							try {
								text.tr(locale);
							} catch (RuntimeException e) {
								errors.add(e);
							}
						}
					}
				});
				threads[i].start();
			}
			for (Thread thread : threads) {
				thread.join();
			}
		}
		// Comparing with an empty list makes a failure print the collected exceptions.
		assertEquals(Collections.<Throwable>emptyList(), errors);
	}

	@Test(expected = MissingResourceException.class)
	public void keyMissingInTheDefaultLocaleThrows() {
		// A key absent from the default locale has nothing to fall back to, so the lookup fails
		// with the resource bundle's MissingResourceException.
		translator.createTranslatable("nowhere").tr(Locale.ENGLISH);
	}

	@Test(expected = TranslationException.class)
	public void toStringThrows() {
		greeting.toString();
	}

}
