/*
 * Turns a YouTube entry type and that entry's current field values into an MD5 hex checksum. The
 * constructor fills a fixed map from entry type to format pattern, and build formats the values
 * with that pattern before hashing them.
 */
package no.altavia.immensus.storage.utils.recrawl;

import com.google.common.collect.Maps;

import java.util.Map;

import no.altavia.immensus.storage.domain.threadedentry.metadefinitions.YouTubeEntryType;

import org.apache.commons.codec.digest.DigestUtils;

public class YouTubeRecrawlChecksumBuilder implements ChecksumBuilder<Integer>{

	private Map<Integer,String> checksumPatterns;
	
	public YouTubeRecrawlChecksumBuilder(){
		super();
		checksumPatterns = Maps.newHashMap();
		// Each pattern fixes how many values build expects: five for a video, two for comments,
		// three for a user profile, and %d slots need integers.
		checksumPatterns.put(YouTubeEntryType.YOUTUBE_VIDEO, "%s_%s_%s_%s_%s");
		checksumPatterns.put(YouTubeEntryType.YOUTUBE_COMMENTS, "%s_%d");
		checksumPatterns.put(YouTubeEntryType.YOUTUBE_USER_PROFILE, "%s_%d_%d");
	}
	
	@Override
	public String build(Integer patternIdentifier, Object ... varargs) {
		String pattern = checksumPatterns.get(patternIdentifier);
		if(pattern == null){
			throw new IllegalArgumentException(String.format("No checksum pattern for identifier '%d'.",patternIdentifier));
		}
		// Too few values, or a non-integer for %d, makes String.format throw, and extra values are
		// ignored. For comments, ("abc", 5) formats to "abc_5", and its MD5 hex is returned.
		String base = String.format(pattern, varargs);
		return DigestUtils.md5Hex(base);
	}

}
