package no.altavia.ingentia.news.dataproxy;

import no.altavia.domain.xml.youtube.YouTubePost;
import no.altavia.domain.xml.youtube.YouTubePosts;

/**
 * Stores YouTube posts, creating the document uris with the
 * youTubeDocument parameter.
 */
public class YouTubeStorageServiceDataProxy extends GeneralMetaThreadStorageServiceDataProxy<YouTubePosts, YouTubePost> {

	/**
	 * Sets the parameter before Spring calls afterPropertiesSet, so the check passes without extra
	 * configuration.
	 */
	public YouTubeStorageServiceDataProxy() {
		super.setDocumentUriParameter("youTubeDocument");
	}


}
