/*
 * Runs both key generators as command-line programs on small bundle files in a temporary folder,
 * then reads back the Java source they write. Each main call takes the bundle file path, a bundle
 * name, the output file path and a package. The string generator must write a final class of
 * String constants named after the keys. The translatable generator's output must compile against
 * the built classes and give Translatable constants that translate through the named bundle.
 */
package se.valtatix.commons.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Locale;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.valtatix.commons.exceptions.TranslationException;

public class KeyGeneratorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes the text as UTF-8 to a new file in the rule's temporary folder, which the rule
	 * deletes after each test, and returns the path used as the generators' first argument.
	 */
	private String bundle(String content) throws IOException {
		File file = folder.newFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes("UTF-8"));
		out.close();
		return file.getPath();
	}

	@Test
	public void stringKeyGeneratorWritesKeyClass() throws Exception {
		File javaFile = new File(folder.getRoot(), "gen/keys/Keys.java");
		// The comment and blank lines give no constant. The key's dot and hyphen become
		// underscores and its letters upper case, while the value keeps the key as written. The
		// test does not create the gen/keys folders beforehand.
		StringKeyGenerator.main(bundle("# comment\n\nmenu.item-one = Första\n"), "TestBundle", javaFile.getPath(), "gen.keys");

		String source = new String(Files.readAllBytes(javaFile.toPath()), "UTF-8");
		assertTrue(source.startsWith("package gen.keys;"));
		assertTrue(source.contains("public final class Keys {"));
		assertTrue(source.contains("\tpublic static final String MENU_ITEM_ONE = \"menu.item-one\";"));
		assertTrue(source.contains("\tprivate Keys() {"));
		// Splitting gives one more piece than there are matches, so a count of 1 means exactly one
		// constant was written.
		assertEquals(1, source.split("public static final").length - 1);
	}

	@Test
	public void writesToAFileNameWithNoFolder() throws Exception {
		// A bare file name has no parent folder, so the file lands in the working directory and is
		// deleted in finally rather than by the temporary-folder rule.
		File javaFile = new File("NoFolderKeys.java");
		try {
			StringKeyGenerator.main(bundle("greeting=Hej\n"), "TestBundle", javaFile.getPath(), "gen");
			assertTrue(new String(Files.readAllBytes(javaFile.toPath()), "UTF-8").contains("public final class NoFolderKeys {"));
		} finally {
			javaFile.delete();
		}
	}

	@Test
	public void keyNamesDoNotDependOnTheDefaultLocale() throws Exception {
		File stringKeys = new File(folder.getRoot(), "StringKeys.java");
		File translatableKeys = new File(folder.getRoot(), "TranslatableKeys.java");
		String bundleFile = bundle("menu.item=Hej\n");
		Locale defaultLocale = Locale.getDefault();
		// Under a Turkish default, upper-casing turns "i" into a dotted capital, so MENU_ITEM
		// shows that key names are upper-cased independently of the default locale; the old
		// default is restored in finally.
		Locale.setDefault(new Locale("tr"));
		try {
			StringKeyGenerator.main(bundleFile, "TestBundle", stringKeys.getPath(), "gen");
			TranslatableKeyGenerator.main(bundleFile, "TestBundle", translatableKeys.getPath(), "gen");
		} finally {
			Locale.setDefault(defaultLocale);
		}
		assertTrue(new String(Files.readAllBytes(stringKeys.toPath()), "UTF-8").contains(" MENU_ITEM = "));
		assertTrue(new String(Files.readAllBytes(translatableKeys.toPath()), "UTF-8").contains(" MENU_ITEM = "));
	}

	@Test(expected = IllegalArgumentException.class)
	public void wrongNumberOfArgumentsThrows() throws Exception {
		// Three arguments instead of four are rejected.
		StringKeyGenerator.main("a", "b", "c");
	}

	@Test(expected = TranslationException.class)
	public void lineWithoutEqualsThrows() throws Exception {
		// A line that is neither blank nor a comment needs an equals sign to split it into key and
		// text.
		StringKeyGenerator.main(bundle("greeting\n"), "TestBundle", new File(folder.getRoot(), "Keys.java").getPath(), "gen");
	}

	@Test
	public void translatableKeyGeneratorWritesCompilableContainer() throws Exception {
		File javaFile = new File(folder.getRoot(), "gen/TestKeys.java");
		TranslatableKeyGenerator.main(bundle("greeting=Hej {0}\nfarewell=Hej då\n"), "TestBundle", javaFile.getPath(), "gen");

		File classes = folder.newFolder("classes");
		// Finds the folder or jar the main classes were loaded from, so the generated source
		// compiles against Translatable and TranslatableContainer.
		String builtClasses = new File(Translator.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// Passing null for the streams makes the JDK compiler use its defaults; a result of 0
		// means it compiled.
		int result = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", builtClasses, "-d", classes.getPath(), javaFile.getPath());
		assertEquals(0, result);

		// The test's own loader is the parent, so the generated class sees the same Translatable
		// type that the test casts to.
		ClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() }, getClass().getClassLoader());
		Class<?> keys = loader.loadClass("gen.TestKeys");
		assertTrue(TranslatableContainer.class.isAssignableFrom(keys));
		// Without arguments the English text keeps its {0} placeholder unformatted.
		assertEquals("Hello {0}", ((Translatable) keys.getField("GREETING").get(null)).tr(Locale.ENGLISH));
	}

}
