package no.altavia.ingentia.news.qaedition.mocks;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the JavaScript crawl script of a type from conf/javascript/&lt;type&gt;.js.
 */
public class ReadFileUtils {

	public static final String JAVASCRIPT_FOLDER = "conf/javascript";
	private static final String FILE_ENCODING = "UTF-8";

	private final Logger log = LoggerFactory.getLogger(ReadFileUtils.class);

	/**
	 * Returns the script text, or an empty script when the type is null or has no file.
	 */
	public String getScriptFileByType(final String type) {
		if (type == null) {
			return "";
		}
		final File file = new File(JAVASCRIPT_FOLDER, type + ".js");
		try {
			return FileUtils.readFileToString(file, FILE_ENCODING);
		} catch (final IOException e) {
			log.warn("No JavaScript crawl script for type {} ({})", type, file.getPath());
			return "";
		}
	}
}
