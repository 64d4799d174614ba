package se.valtatix.commons.translation;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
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
		assertEquals(new HashSet<String>(Arrays.asList("greeting", "farewell", "quote")), translator.keySet(new Locale("sv")));
	}

	@Test
	public void fallsBackToTheDefaultLocale() {
		// Missing locale, blank text and missing key
		assertEquals("Hej {0}", greeting.tr(Locale.FRENCH));
		assertEquals("Hej då", translator.createTranslatable("farewell").tr(Locale.ENGLISH));
		assertEquals("Säg \"hej\"", translator.createTranslatable("quote").tr(Locale.ENGLISH));
	}

	@Test(expected = MissingResourceException.class)
	public void keyMissingInTheDefaultLocaleThrows() {
		translator.createTranslatable("nowhere").tr(Locale.ENGLISH);
	}

	@Test(expected = TranslationException.class)
	public void toStringThrows() {
		greeting.toString();
	}

}
