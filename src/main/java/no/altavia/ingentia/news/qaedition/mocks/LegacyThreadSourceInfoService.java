package no.altavia.ingentia.news.qaedition.mocks;

import java.io.File;
import java.io.IOException;

import no.altavia.ws.da.SourceInfoService;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Source info service of the QA edition: the transformation of an id is the XQuery text of the
 * file conf/transformation/legacy/&lt;id&gt;.xq.
 */
public class LegacyThreadSourceInfoService implements SourceInfoService {

	public static final String TRANSFORMATION_FOLDER = "conf/transformation/legacy";
	private static final String FILE_ENCODING = "UTF-8";

	private final Logger log = LoggerFactory.getLogger(LegacyThreadSourceInfoService.class);

	/**
	 * Throws IllegalArgumentException when there is no file for the id.
	 */
	@Override
	public String getTransformation(final int id) {
		final File file = new File(TRANSFORMATION_FOLDER, id + ".xq");
		try {
			final String transformation = FileUtils.readFileToString(file, FILE_ENCODING);
			log.info("Read transformation {} from {}", id, file.getPath());
			return transformation;
		} catch (final IOException e) {
			throw new IllegalArgumentException(String.format("No transformation with id %s: %s could not be read", id, file.getPath()), e);
		}
	}
}
