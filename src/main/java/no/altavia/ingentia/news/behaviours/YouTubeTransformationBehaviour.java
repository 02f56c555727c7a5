/*
 * Stores crawled YouTube posts through the thread-with-comment transform superclass, adding
 * YouTube-specific checks and change detection. initilize must run first: it requires a
 * YouTubeTransformationBehaviourConfig, three set and distinct subsource ids, and a checksum
 * service. Each transform call counts itself, remembers the crawler and then delegates to the
 * superclass. The superclass is expected to call validatePosts and sendData. sendData maps the
 * job's subsource id to a YouTube entry type, builds a checksum from the posts and that type, and
 * forwards the posts to the superclass only when the checksum differs from the job's old one.
 */
package no.altavia.ingentia.news.behaviours;

import com.google.common.collect.Lists;

import java.util.List;

import no.altavia.commons.lang.Validators;
import no.altavia.commons.validation.FieldError;
import no.altavia.domain.xml.blog.validation.GeneralMetaThreadEntryValidator;
import no.altavia.domain.xml.blog.validation.GeneralThreadValidator;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntries;
import no.altavia.domain.xml.generalthread.GeneralThreadEntry;
import no.altavia.domain.xml.youtube.YouTubePost;
import no.altavia.domain.xml.youtube.YouTubePosts;
import no.altavia.immensus.storage.domain.threadedentry.metadefinitions.YouTubeEntryType;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerDataProxy;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.behaviours.internal.HtmlTransformerUtils;
import no.altavia.ingentia.news.behaviours.internal.api.ChecksumService;
import no.altavia.ingentia.news.config.HtmlThreadTransformationBehaviourConfig;
import no.altavia.ingentia.news.config.YouTubeTransformationBehaviourConfig;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The <code>YouTubeTransformationBehaviour</code> extends <code>AbstractThreadWithCommentTransformBehaviour</code>
 * to allow for storing YouTube data in the <code>contentStore</code>. 
 */
public class YouTubeTransformationBehaviour extends AbstractThreadWithCommentTransformBehaviour<YouTubePosts> {

	/** The <code>checksumService</code> to use */
	private ChecksumService<GeneralMetaThreadEntries> checksumService;
	/** Counts the number of times the behavior has been processed. */
	private int transformationCounter = 0;

	/**
	 * Crawler from the most recent transform call; each call overwrites it.
	 */
	private CustomCrawler customCrawler;
	/** The http response codes that support re-crawl */
	public List<Integer> httpResponseCode = Lists.newArrayList(403);
	/** The <code>validator</code>. */
	private GeneralThreadValidator<YouTubePosts, YouTubePost> youtubePostValidator = (GeneralThreadValidator<YouTubePosts, YouTubePost>) (GeneralThreadValidator) new GeneralMetaThreadEntryValidator();

	Logger log = LoggerFactory.getLogger(getClass());

	@Override
	protected void initilize() throws Exception {
		// getBehaviourConfig returns null when the configured behaviour config is not the YouTube
		// type, so this check also rejects a config of the wrong class.
		no.altavia.commons.lang.Validators.is.notNull(this. getBehaviourConfig(), "YouTubeTransformationBehaviourConfig cannot be null");

		// Must follow the config check, because the three ids are read through that config.
		verifySubSourceIds();
		no.altavia.commons.lang.Validators.is.notNull(this.getChecksumService(), "checksumService was null");
		super.initilize();
	}

	@Override
	protected void transform(CustomCrawler customCrawler, HtmlTransformerUtils htmlTransfortmationUtils) throws Exception {
		// Counts every transform call, including ones whose data is later skipped as unchanged.
		setTransformationCounter( getTransformationCounter() + 1);
		setCustomCrawler( customCrawler);
		super.transform(customCrawler, htmlTransfortmationUtils);
	}

	@Override
	protected void validatePosts(YouTubePosts thread, CrawlerResource crawlerResource)
			throws CustomCrawlerException {
		
        // if video/profile could not be found
        if (this.isGeneralThreadEntryEmpty(thread)) {
            // A thread with no entries, such as a video or profile that was not found, passes
            // without validation or errors.
            return;
        }
		log.debug("Validating YouTubePosts using  {}", getYoutubePostValidator().getClass());
		
		// The resource must be a NewsCrawlerResource, since the errors are attached to it below;
		// any other type throws ClassCastException here.
		NewsCrawlerResource newsCrawlerResource = (NewsCrawlerResource) crawlerResource;
        YouTubeTransformationBehaviourConfig transformationConfig = getBehaviourConfig();
        List<FieldError> errors = Lists.newArrayList();
		
		// The validator appends any field errors to the list. The last argument is true here,
		// while the forum validation passes false in the same position.
		getYoutubePostValidator().validateGeneralMetaThreadEntries(thread, errors, transformationConfig, true);
		
		// throw exception if errors are present
		if (errors.size() > 0) {
			// Errors are stored on the resource before throwing, so whoever handles the exception
			// can read the individual field errors from it.
			newsCrawlerResource.setTransformationErrors(errors);
			throw error.create("A validation error occurred. The stack trace and the fields are explained below: ");
		}
	}

	@Override
	protected void sendData(CustomCrawler customCrawler, YouTubePosts thread, CustomCrawlerDataProxy dataProxy)
			throws CustomCrawlerException {
		CustomCrawlerJob customCrawlerJob = customCrawler.getJob();
		// Gives -1 when the job's resource is not a NewsCrawlerResource. getTypeForSubsource then
		// throws unless one of the configured ids equals -1.
		Long subsourceId = retrieveSubSourceId(customCrawlerJob);
		// The long id is narrowed to int to compare it with the configured Integer ids.
		Integer youTubeType = getTypeForSubsource(subsourceId.intValue());
		String oldChecksum = customCrawlerJob.getOldChecksum();
		// The entry type is part of the checksum input, so the same posts under a different
		// subsource can give a different checksum.
		String currentChecksum = this.checksumService.build(thread, youTubeType);
		GeneralThreadEntry generalThreadEntry = getFirstEntry(thread);
		// The URI is only used in the log messages, so a thread without entries logs null instead
		// of failing.
		String firstEntryUri = generalThreadEntry != null ? generalThreadEntry.getUri() : null;
		// The new checksum is recorded on the job even when the data is not stored below.
		customCrawlerJob.setNewChecksum(currentChecksum);

		// Example: old "a" and current "b" stores the posts; old "b" and current "b" skips them.
		if (isNewData(currentChecksum, oldChecksum)) {
			log.debug(String.format("Storing document with uri: %s.", firstEntryUri));
			super.sendData(customCrawler, thread, dataProxy);
		} else {
			log.debug(String.format("Document with uri: %s was not stored since the document checksum was the same as before!", firstEntryUri));
        }
    }
	
	
	/**
	 * Returns null when the entry array is null or empty; otherwise returns element 0.
	 */
	private GeneralThreadEntry getFirstEntry(YouTubePosts thread) {
		GeneralThreadEntry[] generalThreadEntries = thread.getGeneralThreadEntries();
		GeneralThreadEntry generalThreadEntry = null;
		if (generalThreadEntries != null &&
				generalThreadEntries.length > 0) {
			generalThreadEntry = generalThreadEntries[0];
		}
		return generalThreadEntry;
	}
	
	@Override
	protected String getDocumentUriParameter() {
		return "youTubeDocument";
	}
	
	@Override
	protected Class<?> getSerializedClass() {
		return YouTubePosts.class;
	}
	
	/**
	 * A null current checksum never counts as new. A null old checksum with a non-null current one
	 * does, because equals(null) is false.
	 */
	private boolean isNewData(String currentChecksum, String oldChecksum) {
		return currentChecksum != null && !currentChecksum.equals(oldChecksum);
	}
	
	/**
	 * Compares against the video, comment and profile ids in that order, and the first match wins.
	 * It relies on initilize having checked that the ids are set, since intValue on a null id
	 * throws NullPointerException.
	 */
	private Integer getTypeForSubsource(int subsourceId) throws IllegalArgumentException {
		Integer entryTypeIdentifier = null;
		if (subsourceId == getYouTubeVideoSubsourceId().intValue()) {
			entryTypeIdentifier = YouTubeEntryType.YOUTUBE_VIDEO;
		} else if (subsourceId == getYouTubeCommentSubsourceId().intValue()) {
			entryTypeIdentifier = YouTubeEntryType.YOUTUBE_COMMENTS;
		} else if (subsourceId == getYouTubeProfileSubsourceId().intValue()) {
			entryTypeIdentifier = YouTubeEntryType.YOUTUBE_USER_PROFILE;
		}
		if (entryTypeIdentifier == null) {
			String message = String.format("The subsourceId provided with registered custom-crawler " +
					"job is not recognized as a YouTubeSubSource. SubsourceId provided was: %s. " +
					"If this really does belong to an YouTubeSubSource the crawler may be misconfigured!", subsourceId);
			// Any id that matches none of the three configured ids ends here; the caller gets no
			// type back.
			throw new IllegalArgumentException(message);
		}
		return entryTypeIdentifier;
	}
	
	/**
	 * Returns null instead of throwing when the config is missing or of another class, so each
	 * caller must handle null.
	 */
	private YouTubeTransformationBehaviourConfig getBehaviourConfig() throws IllegalArgumentException {
		YouTubeTransformationBehaviourConfig config = null;
		HtmlThreadTransformationBehaviourConfig behaviourConfig = getHtmlThreadTransformationBehaviourConfig();
		if (behaviourConfig instanceof YouTubeTransformationBehaviourConfig) {
			config = (YouTubeTransformationBehaviourConfig)behaviourConfig;
		}
		return config;
	}
	
	/**
	 * Method to get the subsourceId associated to customCrawlerJob. Returns -1 if the crawlerResource is not a
	 * <code>NewsCrawlerResource</code>.
	 */
	private Long retrieveSubSourceId(CustomCrawlerJob customCrawlerJob) {
		// -1 stays as the result when the resource is of another type.
		long subSourceId = -1L;
		CrawlerResource crawlerResource = customCrawlerJob.getCrawlerResource();
		if (crawlerResource instanceof NewsCrawlerResource) {
			NewsCrawlerResource newsCrawlerResource = (NewsCrawlerResource) crawlerResource;
			subSourceId = newsCrawlerResource.getSubSource().getSubsourceid();
		}
		return subSourceId;
	}
	
	/**
	 * A method to verify that we got unique subsourceId values and verify that we have them or throw exceptions
	 */
	private void verifySubSourceIds() {
		// When the YouTube config is missing, all three ids come back null, so the notNull checks
		// below fail first. The ids must be distinct because getTypeForSubsource tests them in
		// order: if video and comment shared 7, subsource 7 would always map to the video type.
		Integer videoId = getYouTubeVideoSubsourceId();
		Integer commentId = getYouTubeCommentSubsourceId();
		Integer profileId = getYouTubeProfileSubsourceId();
		String equalSubSourceIdMessage = String.format("Currently configured subSourceId values was: \n video: %s, comment: %s and " +
				"profile: %s. Neither of these values can be equal to any of the others", videoId, commentId, profileId);

		// 1) check if all are set
		no.altavia.commons.lang.Validators.is.notNull(videoId);
		no.altavia.commons.lang.Validators.is.notNull(commentId);
		no.altavia.commons.lang.Validators.is.notNull(profileId);
		
		// 2) check if all are unique
		no.altavia.commons.lang.Validators.is.isFalse(videoId.equals(commentId), equalSubSourceIdMessage);
		// The same message serves all three pairwise checks, because it lists all three values.
		no.altavia.commons.lang.Validators.is.isFalse(videoId.equals(profileId), equalSubSourceIdMessage);
        no.altavia.commons.lang.Validators.is.isFalse(commentId.equals(profileId), equalSubSourceIdMessage);
        
        // 3) check if every id is positive
        no.altavia.commons.lang.Validators.is.gt(0, videoId, "youTubeVideoSubsourceId");
        no.altavia.commons.lang.Validators.is.gt(0, commentId, "youTubeCommentSubsourceId");
        no.altavia.commons.lang.Validators.is.gt(0, profileId, "youTubeProfileSubsourceId");
	}

	/**
	 * Sets the <code>transformationCounter</code> to specified value.
	 * <br/>
     * @param transformationCounter The <code>transformationCounter</code>.
	 */
	public void setTransformationCounter(int transformationCounter) {
		this.transformationCounter = transformationCounter;
	}

	/**
	 * Returns the <code>transformationCounter</code>.
	 * <br/>
     * @return the <code>transformationCounter</code>.
	 */
	public int getTransformationCounter() {
		return transformationCounter;
	}

	/**
	 * Sets the <code>customCrawler</code> to specified value.
	 * <br/>
     * @param customCrawler The <code>customCrawler</code>.
	 */
	public void setCustomCrawler(CustomCrawler customCrawler) {
		this.customCrawler = customCrawler;
	}

	/**
	 * Returns the <code>customCrawler</code>.
	 * <br/>
     * @return the <code>customCrawler</code>.
	 */
	public CustomCrawler getCustomCrawler() {
		return customCrawler;
	}
	
	/**
	 * Returns null when no YouTube config is set, rather than failing.
	 */
	public Integer getYouTubeVideoSubsourceId() {
		Integer youTubeVideoSubsourceId = null;
		YouTubeTransformationBehaviourConfig config = getBehaviourConfig();
		if (config != null ) {
			youTubeVideoSubsourceId = config.getYouTubeVideoSubsourceId();
		}
		return youTubeVideoSubsourceId;
	}
	
	public void setYouTubeVideoSubsourceId(Integer youTubeVideoSubsourceId) {
		// This setter goes through getBehaviourConfigWithNullCheck, so a missing YouTube config is
		// reported by its notNull check. The comment and profile setters instead ignore the value
		// in that case.
		YouTubeTransformationBehaviourConfig config = getBehaviourConfigWithNullCheck();
		if (config != null) {
			config.setYouTubeVideoSubsourceId(youTubeVideoSubsourceId);
		}
	}

	/**
	 * A method to safe get the <code>YouTubeTransformationBehaviourConfig</code>. If it is not correctly set
	 * an <code>IllegalStateException</code> will be thrown with an explanatory message on what is expected and why.
	 * <br/>
	 * @return else a <code>YouTubeTransformationBehaviourConfig</code>.
	 */
	private YouTubeTransformationBehaviourConfig getBehaviourConfigWithNullCheck() throws IllegalStateException {
		// Wraps getBehaviourConfig, whose null result covers both a missing config and one of the
		// wrong class; the message names the required type.
		YouTubeTransformationBehaviourConfig config = getBehaviourConfig();
		String message = "Was unable to set subsourceId on tranformation behaviour. To do so " +
				"the behaviour first needs a BehaviourConfig of type YouTubeTransformationBehaviourConfig!";
		no.altavia.commons.lang.Validators.is.notNull(config, message);
		return config;
	}

	public Integer getYouTubeCommentSubsourceId() {
		Integer youTubeCommentSubsourceId = null;
		YouTubeTransformationBehaviourConfig config = getBehaviourConfig();
		if (config != null ) {
			youTubeCommentSubsourceId = config.getYouTubeCommentSubsourceId();
		}
		return youTubeCommentSubsourceId;
	}
	
	public void setYouTubeCommentSubsourceId(Integer youTubeCommentSubsourceId) {
		// With no YouTube config set, the value is silently dropped.
		YouTubeTransformationBehaviourConfig config = getBehaviourConfig();
		if (config != null) {
			config.setYouTubeCommentSubsourceId(youTubeCommentSubsourceId);
		}
	}

	public Integer getYouTubeProfileSubsourceId() {
		Integer youTubeProfileSubsourceId = null;
		YouTubeTransformationBehaviourConfig config = getBehaviourConfig();
		if (config != null ) {
			youTubeProfileSubsourceId = config.getYouTubeProfileSubsourceId();
		}
		return youTubeProfileSubsourceId;
	}
	
	public void setYouTubeProfileSubsourceId(Integer youTubeProfileSubsourceId) {
		// As with the comment id, a missing YouTube config means the value is not kept anywhere.
		YouTubeTransformationBehaviourConfig config = getBehaviourConfig();
		if (config != null) {
			config.setYouTubeProfileSubsourceId(youTubeProfileSubsourceId);
		}
	}
	
	/**
	 * Set the checksumService
	 * @param checksumService the checksumService to set
	 */
	public void setChecksumService(ChecksumService<GeneralMetaThreadEntries> checksumService) {
		this.checksumService = checksumService;
	}
	
	/**
	 * Returns the associated `checksumService`.
	 * @return the checksumService, or <code>null</code> value if none was set.
	 */
	public ChecksumService<GeneralMetaThreadEntries> getChecksumService() {
		return this.checksumService;
	}

	/**
	 * Sets the <code>youtubePostValidator</code> to specified value.
	 * <br/>
     * @param youtubePostValidator The new value for the <code>youtubePostValidator</code>.
	 */
	public void setYoutubePostValidator(
			GeneralThreadValidator<YouTubePosts, YouTubePost> youtubePostValidator) {
		this.youtubePostValidator = youtubePostValidator;
	}

	/**
	 * Returns the <code>youtubePostValidator</code>.
	 * <br/>
     * @return the <code>youtubePostValidator</code>.
	 */
	public GeneralThreadValidator<YouTubePosts, YouTubePost> getYoutubePostValidator() {
		return youtubePostValidator;
	}
}
