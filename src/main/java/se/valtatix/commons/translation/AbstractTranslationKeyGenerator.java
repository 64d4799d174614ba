/*
 * Generates a Java source file of constants from a properties-style bundle file.
 * generateJavaSource takes the class name from the output file name and writes the header, one
 * entry per key and the footer, in that order, through one writer; subclasses supply the header
 * and the per-key line. The bundle is read as UTF-8, and each line that is neither blank nor a
 * comment must contain '='.
 */
package se.valtatix.commons.translation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import se.valtatix.commons.exceptions.TranslationException;

abstract class AbstractTranslationKeyGenerator {

	static class BufferedLineWriter extends BufferedWriter {

		public BufferedLineWriter(OutputStream sink) throws UnsupportedEncodingException {
			// Generated source is encoded as ISO-8859-1, so characters outside Latin-1 in package,
			// class or key names are not written as given.
			super(new OutputStreamWriter(sink, "iso-8859-1"));
		}

		public void writeLine(String s) throws IOException {
			super.write(s);
			super.newLine();
		}

	}

	protected void generateJavaSource(String bundleFile, String bundleName, String javaFile, String javaPackage) throws IOException {

		File file = new File(javaFile).getAbsoluteFile();
		// Make sure that the folder exists
		if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
			throw new TranslationException("The folder '" + file.getParent() + "' could not be crated");
		}

		// Get the class name.
		String fileName = file.getName();
		// The class name is the file name up to its first dot, so "Keys.java" gives "Keys"; a name
		// without a dot makes indexOf return -1 and substring throw.
		String javaClassName = fileName.substring(0, fileName.indexOf("."));

		// Use a writer with a fixed charset.
		BufferedLineWriter sink = new BufferedLineWriter(new FileOutputStream(file));
		try {
			// Print the java source for the generated key class.
			printHeader(sink, javaPackage, javaClassName, bundleName);
			printBody(sink, bundleFile);
			printFooter(sink, javaClassName);
		} finally {
			// Closing in finally flushes the buffer even when a print step throws, which can leave
			// a partly written file.
			sink.close();
		}

	}

	protected abstract void printHeader(BufferedLineWriter sink, String javaPackage, String javaClassName, String bundleName) throws IOException;

	private void printBody(BufferedLineWriter sink, String bundleFile) throws IOException {
		// Iterate over all lines, generate the body of the supporting java class.
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(bundleFile)), "utf-8"));
		try {
			String line = reader.readLine();
			while (line != null) {
				printTranslationLine(sink, line);
				line = reader.readLine();
			}
		} finally {
			reader.close();
		}
	}

	private void printTranslationLine(BufferedLineWriter sink, String rawLine) throws IOException {
		String line = rawLine.trim();
		// Skip empty lines and comments
		if (line.isEmpty() || line.startsWith("#")) {
			return;
		}

		// A limit of 2 splits only at the first '=', so "a.b=x=y" gives key "a.b"; a line with no
		// '=' yields one part and is rejected.
		String[] parts = line.split("=", 2);
		if (parts.length != 2) {
			throw new TranslationException("Illegal translation property line: " + line);
		}
		String key = parts[0].trim();

		printTranslation(sink, key);
	}

	protected abstract void printTranslation(BufferedLineWriter sink, String key) throws IOException;

	protected void printFooter(BufferedLineWriter sink, String javaClassName) throws IOException {
		// Private constructor to keep the generated class from being instantiated
		sink.newLine();
		sink.writeLine("\tprivate " + javaClassName + "() {");
		sink.writeLine("\t}");
		sink.newLine();
		sink.writeLine("}");
	}

}
