/*
 * Command-line entry that turns a bundle file into a Java class of String constants whose values
 * are the bundle keys. Its arguments are the bundle file, the bundle name, the output Java file
 * and the package, in that order.
 */
package se.valtatix.commons.translation;

import java.io.IOException;
import java.util.Locale;

public final class StringKeyGenerator extends AbstractTranslationKeyGenerator {

	public static void main(String... args) throws IOException {

		// Verify the parameters
		if (args.length != 4) {
			throw new IllegalArgumentException("Wrong number of arguments. Expected: 4, was: " + args.length);
		}

		String bundleFile = args[0];
		String bundleName = args[1];
		String javaFile = args[2];
		String javaPackage = args[3];

		new StringKeyGenerator().generateJavaSource(bundleFile, bundleName, javaFile, javaPackage);

	}

	@Override
	protected void printHeader(BufferedLineWriter sink, String javaPackage, String javaClassName, String bundleName) throws IOException {
		// Print the header part
		sink.writeLine("package " + javaPackage + ";");
		sink.newLine();
		sink.writeLine("/**");
		sink.writeLine(" * This class was automatically generated from bundle '" + bundleName + "'. Do not modify!");
		sink.writeLine(" */");
		sink.writeLine("public final class " + javaClassName + " {");
		sink.newLine();
	}

	@Override
	protected void printTranslation(BufferedLineWriter sink, String key) throws IOException {
		// Constant names upper-case the key in the root locale and turn '-' and '.' into '_', so
		// "user.first-name" becomes USER_FIRST_NAME.
		String javaKey = key.toUpperCase(Locale.ROOT).replaceAll("[-.]", "_");
		String translationLine = "\tpublic static final String " + javaKey + " = \"" + key + "\";";
		sink.writeLine(translationLine);
	}

}
