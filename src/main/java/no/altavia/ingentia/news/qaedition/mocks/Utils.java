package no.altavia.ingentia.news.qaedition.mocks;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * A utility class.
 */
public class Utils {

	private static final String FILE_ENCODING = "UTF-8";

	/**
	 * Does not throw when the file is missing or cannot be deleted.
	 */
	public static void deleteFileQuietly(final String logErrorsToFile) {
		final File file = new File(logErrorsToFile);
		FileUtils.deleteQuietly(file);
	}

	/**
	 * I/O failures become a RuntimeException naming the file.
	 */
	public static void writeMessageToFile(final String errorMessage, final File file) {
		try {
			appendStringToFile(file, errorMessage);
		} catch (final IOException e) {
			final String message = String.format("There was an error writing to the logfile: %s", file.getName());
			throw new RuntimeException(message, e);
		}
	}

	/**
	 * Helper to write to a file directly. Opens a buffered writer in append mode, appends the string and closes the writer.
	 */
	public static void appendStringToFile(final File file, final String string) throws IOException {
		// Append mode creates the file if it is missing. FileWriter uses the platform default
		// charset.
		final BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
		writer.write(string);
		writer.close();
	}
}
