package no.altavia.ingentia.news.behaviours;

import com.google.common.collect.Lists;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntries;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntry;
import no.altavia.domain.xml.generalthread.GeneralThreadEntry;
import no.altavia.immensus.storage.domain.source.SubSource;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerWarnException;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.news.behaviours.internal.HtmlTransformerUtils;
import no.altavia.ingentia.news.behaviours.internal.TransientMapUtils;
import no.altavia.ingentia.news.scheduler.internal.NewsCrawlerResourceBuilder;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;
import no.altavia.ingentia.services.api.IngentiaConfigurationServiceEp;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.lang.StringUtils;

/**
 * Base class for thread transformations where transient (ie not stored in the database) transformation
 * or crawling commands are invoked. When extending this class one only have to implement the method
 * {@link #validatePosts}.
 * 
 */
public abstract class AbstractTransientTransformBehaviour<T extends GeneralMetaThreadEntries> extends
		AbstractThreadTransformBehaviour<T> {

	private IngentiaConfigurationServiceEp ingentiaConfigurationServiceEp;
	
	// valid actions
	/**
	 * Visits the indicated list of urls in the {@value #TRANSFORMATION_VISIT_COMMAND}
	 * transient metadata entry.
	 */
	public final static String TRANSFORMATION_VISIT_COMMAND = "visit";
	
	/**
	 * Updates the url of the current subsource with the first url in the transient metadata entry 
	 * {@value #NEW_SUBSOURCE_URL}. The entry must exist
	 * with a non-empty list of string
	 */
	public final static String NEW_SUBSOURCE_URL = "newSubSourceUrl";
	
	/**
	 * Indicate that this post must be ignored for THIS CRAWLING ACTION ONLY. 
	 */
	public final static String IGNORE_POST_COMMAND = "ignorePost";

	/**
	 * Using this command the crawler will ignore all posts for THIS CRAWLING ACTION ONLY.
	 */
	public final static String IGNORE_THREAD_COMMAND = "ignoreThread";
	
	public final static String ALLOW_EMPTY_SUBJECT_IN_COMMENT_COMMAND = "allowEmptySubjectInComment";
	
	/**
	 * Runs the transient commands first and only then empties the transient maps, so every command
	 * is read while the maps are still filled. Clearing them afterwards keeps the commands from
	 * lasting past this crawl.
	 */
	@Override
	protected void doBeforeSaveOperations(CustomCrawler customCrawler, HtmlTransformerUtils htmlTransfortmationUtils,
			T generalMetaThreadEntries) throws CustomCrawlerException {

		// The cast expects the job's resource to be a NewsCrawlerResource; any other type throws
		// ClassCastException.
		NewsCrawlerResource newsCrawlerResource = (NewsCrawlerResource) customCrawler.getJob().getCrawlerResource();
		
		readAndExecuteTransientCommands(
										generalMetaThreadEntries,
										newsCrawlerResource, 
										customCrawler
									 );

		// finally, clear the transientMaps
		resetTransientMap(generalMetaThreadEntries);

	}
	
	/**
	 * This method reads and executes the possible commands placed in the transientMap in posts and comments.
	 * If such a command exists (and not null), it will be executed. Possible commands are found at the top of this
	 * class' code.
	 * @param generalMetaThreadEntries
	 * @param newsCrawlerResource
	 * @param customCrawler
	 * @throws CustomCrawlerException
	 */
	private void readAndExecuteTransientCommands(final T generalMetaThreadEntries,
			final NewsCrawlerResource newsCrawlerResource, final CustomCrawler customCrawler)
			throws CustomCrawlerException {
		
		final GeneralThreadEntry[] threadArray = generalMetaThreadEntries.getGeneralThreadEntries();
		
		// The entries are copied into a list so posts can be dropped during iteration. The list is
		// written back as a new array on line 124.
		final List<GeneralMetaThreadEntry> entryList = convertToList(threadArray);		
		final ListIterator<GeneralMetaThreadEntry> iterator = entryList.listIterator();
		
		boolean removeAllPosts = false;

		while (iterator.hasNext()) {
			final GeneralMetaThreadEntry generalMetaEntry = iterator.next();

			// An entry without a transient map carries no commands and is skipped, including the
			// ignore checks.
			if(generalMetaEntry.getTransientMeta() == null) continue;
			
			// Per entry the order is: subsource update, visit scheduling, then removal. A post
			// marked ignorePost still has its subsource and visit commands run before it is
			// dropped.
			updateSubSourceUrl(newsCrawlerResource, customCrawler, generalMetaEntry);
			
			addResourcesIfExisits(newsCrawlerResource, customCrawler,
					generalMetaEntry);

			// Removal must go through the iterator; removing from entryList directly would make
			// the next iterator.next() throw ConcurrentModificationException.
			removeIfIgnorePost(generalMetaEntry, iterator);

			// The flag is acted on only after the loop, so the commands of every entry still run
			// before the thread is emptied.
			if(TransientMapUtils.isIgnoreThread(generalMetaEntry)) removeAllPosts = true;
			
		}
		
		removePostsIfTransientCommandIsIndIndicatingEmptyThread(entryList, removeAllPosts);
		
		// A new array is always written back, even when nothing was removed. An empty list yields
		// a zero-length array.
		convertAndChangeGeneralMetaThreadEntry(generalMetaThreadEntries, entryList);
	}
	
	/**
	 * Updates the url of the subsource of this crawling job with the first url found under the
	 * {@value #NEW_SUBSOURCE_URL} transient metadata entry, if that url is a non-blank http url.
	 * @param newsCrawlerResource
	 * @param customCrawler
	 * @param generalMetaEntry
	 */
	protected void updateSubSourceUrl(final NewsCrawlerResource newsCrawlerResource,
			final CustomCrawler customCrawler, final GeneralMetaThreadEntry generalMetaEntry) {
		// Not null here, because the caller skips entries whose map is null.
		final Map<String, List<String>> transientMeta = generalMetaEntry.getTransientMeta();
		final boolean changeSubSourceUrl = transientMeta.containsKey(NEW_SUBSOURCE_URL);
		
		if(changeSubSourceUrl){
			final List<String> subSourceUrlCandidates = transientMeta.get(NEW_SUBSOURCE_URL);
			
			if(subSourceUrlCandidates == null || subSourceUrlCandidates.isEmpty()) return;
			
			log.debug("The transformation returned {} subSource urls that it wants to push to the database. The crawler will only use the first in the list", subSourceUrlCandidates.size());
			final String url = subSourceUrlCandidates.get(0);
			
			// Only the first candidate is used, and only when it is non-blank and starts with
			// "http" ignoring case, which also admits "https". Otherwise nothing is updated or
			// logged.
			final boolean isNotBlankOrNotAnHttpUrl = !StringUtils.isBlank(url) && StringUtils.startsWithIgnoreCase(url,"http");
			if(isNotBlankOrNotAnHttpUrl){
				       log.warn("Trying to update the subsourceurl with {}. Avoid this operation if not strictlty nessecary", url);
				       
				       final SubSource subSource = newsCrawlerResource.getSubSource();
				       final int subsourceid = subSource.getSubsourceid();
				       // Needs the service injected through the setter. A failed update is only
				       // logged and the crawl continues.
				       final boolean updateSubSourceWithUrl = ingentiaConfigurationServiceEp.updateSubSourceWithUrl(new Long(subsourceid), url);
				       if(!updateSubSourceWithUrl)
				    	         log.error("The updateSubSourceWithUrl with url {} on subsourceid {} failed", url, subsourceid);
				      
			}
		}
	}

	private void removePostsIfTransientCommandIsIndIndicatingEmptyThread(
			final List<GeneralMetaThreadEntry> entryList, final boolean removeAllPosts) {
		// Empties the list in place, so the thread is written back with no posts.
		if(removeAllPosts) entryList.removeAll(entryList);
	}
	
	/**
	 * A null array gives an empty list. Each element must be a GeneralMetaThreadEntry, or the cast
	 * throws ClassCastException.
	 */
	private List<GeneralMetaThreadEntry> convertToList (final GeneralThreadEntry[]threadArray){
		final List<GeneralMetaThreadEntry> entryList = Lists.newArrayList();	
		if(threadArray != null){
			for (GeneralThreadEntry generalThreadEntry : threadArray) {
				entryList.add((GeneralMetaThreadEntry)generalThreadEntry);
			}
		}	
		
		return entryList;
	}

	/**
	 * Changes the array in {@link GeneralMetaThreadEntries} with the modified list from the
	 * {@link GeneralMetaThreadEntry} element.
	 * @param generalMetaEntries
	 * @param generalMetaThread
	 */
	private void convertAndChangeGeneralMetaThreadEntry(T generalMetaEntries,
			final List<GeneralMetaThreadEntry> generalMetaThread) {
		final GeneralMetaThreadEntry[] newArray = new GeneralMetaThreadEntry[generalMetaThread.size()];
		generalMetaThread.toArray(newArray);
		GeneralMetaThreadEntry[] newMetaThread = newArray;
		
		generalMetaEntries.setGeneralThreadEntries(newMetaThread);
	}

	
	/**
	 * This method marks a post for removal if the the {@value #IGNORE_POST_COMMAND}
	 * transient metadata entry exists in the {@link GeneralMetaThreadEntry} instance.
	 * 
	 * @param generalMetaEntry generalMetaEntry to check
	 * @param iterator the iterator enclose the generalMetaEntry
	 *
	 */
	private void removeIfIgnorePost(final GeneralMetaThreadEntry generalMetaEntry,
			final Iterator<GeneralMetaThreadEntry> iterator) {
		if(TransientMapUtils.isIgnorePost(generalMetaEntry))
				iterator.remove();
	}
	
	/**
	 * This method will create a new {@link NewsCrawlerResource}s for each URI found inside the
	 * {@link GeneralMetaThreadEntry#getTransientMeta()} that is associated under the map key 
	 * {@value #TRANSFORMATION_VISIT_COMMAND}. 
	 * 
	 * @param newsCrawlerResource
	 * @param customCrawler
	 * @param generalMetaEntry
	 * @throws CustomCrawlerWarnException
	 * @throws CustomCrawlerException 
	 */
	private void addResourcesIfExisits(final NewsCrawlerResource newsCrawlerResource,
			final CustomCrawler customCrawler,
			final GeneralMetaThreadEntry generalMetaEntry)
			throws CustomCrawlerWarnException, CustomCrawlerException {
		final boolean haveVisitUrls = generalMetaEntry.getTransientMeta().containsKey(TRANSFORMATION_VISIT_COMMAND);
		if(haveVisitUrls){
			final List<String> urls = generalMetaEntry.getTransientMeta().get(TRANSFORMATION_VISIT_COMMAND);
			addAndCreateNewsCrawlerResources(newsCrawlerResource, customCrawler, urls);

		}
	}
	
	/**
	 * If the url is weirdly formated this method will do its best to recover the errors.
	 * @param uri uri that has to be encoded and decoded before the string is formatted to a URI and checked
	 * @return the decoded uri as an ASCII string, or the given uri if it could not be decoded
	 */
	protected String decodeUriBeforeAddAndCreateNewsCrawlerResources(final String uri){
		try {
			// Only an escaped percent sign is turned back, so escapes such as "%26" keep their meaning.
			final String decodeUrl = uri.replace("%25", "%");
			URI url = new URI(decodeUrl);
			return url.toASCIIString();
		} catch (URISyntaxException | IllegalArgumentException e) {
			return uri;
		}
	}

	private void addAndCreateNewsCrawlerResources(final NewsCrawlerResource newsCrawlerResource,
			final CustomCrawler customCrawler, final List<String> urls)
			throws CustomCrawlerWarnException, CustomCrawlerException {
		for (final String url : urls) {

			// Null and empty strings are skipped; whitespace-only strings are not.
			if(StringUtils.isEmpty(url)) continue;
			
			// Each visit url is scheduled as a high-priority copy of the current resource.
			final boolean highPriorityResource = true;
			final NewsCrawlerResource newCrawlerResource = NewsCrawlerResourceBuilder
					.createNewNewsCrawlerResource(newsCrawlerResource,
							highPriorityResource);
			try {
				// The true flag tells the commons-httpclient URI that the string is already
				// escaped. A URIException ends the loop, so the remaining urls are not scheduled.
				newCrawlerResource.setUrl(new org.apache.commons.httpclient.URI(
												  decodeUriBeforeAddAndCreateNewsCrawlerResources(url),
												  true));
			} catch (URIException e) {
				throw new CustomCrawlerWarnException(
						"There was an error setting urls from transientMap",
						customCrawler.getJob(), e);
			} catch (NullPointerException e) {
				throw new CustomCrawlerWarnException(
						"There was an error setting urls from transientMap",
						customCrawler.getJob(), e);
			}
			customCrawler
					.getCustomCrawlerScheduler()
					.addCrawlerResource(
							newCrawlerResource);
		}
	}

	private void resetTransientMap(
			final T transientMetaEntries) {
		// This cast holds because readAndExecuteTransientCommands always sets a
		// GeneralMetaThreadEntry[] before this runs. The maps are cleared rather than set to null.
		final GeneralMetaThreadEntry[] threadArray = (GeneralMetaThreadEntry[]) transientMetaEntries.getGeneralThreadEntries();
		for (final GeneralMetaThreadEntry threadEntry : threadArray) {
			if(threadEntry.getTransientMeta() != null) threadEntry.getTransientMeta().clear();
		}
	}
	
	/**
	 * Subclasses supply only the validation; command handling is done here.
	 */
	@Override
	abstract protected void validatePosts(T thread, CrawlerResource crawlerResource)
			throws CustomCrawlerException;

	public IngentiaConfigurationServiceEp getIngentiaConfigurationServiceEp() {
		return ingentiaConfigurationServiceEp;
	}

	public void setIngentiaConfigurationServiceEp(
			IngentiaConfigurationServiceEp ingentiaConfigurationServiceEp) {
		this.ingentiaConfigurationServiceEp = ingentiaConfigurationServiceEp;
	}


}
