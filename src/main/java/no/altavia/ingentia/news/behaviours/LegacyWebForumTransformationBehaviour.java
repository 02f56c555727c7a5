/*
 * Turns crawled web forum pages into thread data and feeds further URLs back into the crawler
 * scheduler. Each fetched page goes through transformAndGetGeneralThreadEntries: when the job's
 * resource is marked high priority it is treated as a listing page, and an ignore-flagged
 * placeholder thread is returned. Its page links are rescheduled as high-priority resources at
 * level -1, and its thread links, filtered through the sub-source URL cache, are scheduled as
 * normal resources at level 0. Otherwise posts are extracted, the page URL is registered in that
 * cache and, if its newest post is too old, the thread's entries may be evicted from the
 * OrderedPriorityContainer. validatePosts then checks errors, rewrites dates into English form and
 * keeps only non-ignored posts no more than twelve months back. Every helper reads the job from
 * the crawler that transform stores on each call.
 */
package no.altavia.ingentia.news.behaviours;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.altavia.commons.lang.Validators;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntries;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntry;
import no.altavia.domain.xml.generalthread.GeneralThreadEntry;
import no.altavia.domain.xml.raw.UrlList;
import no.altavia.immensus.storage.domain.source.MainSource;
import no.altavia.immensus.storage.domain.source.SubSource;
import no.altavia.ingentia.commons.xquery.TransformerConfig;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerDataProxy;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerScheduler;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.behaviours.internal.DateUtils;
import no.altavia.ingentia.news.behaviours.internal.HtmlTransformerUtils;
import no.altavia.ingentia.news.behaviours.internal.api.RawThreadTransformService;
import no.altavia.ingentia.news.behaviours.internal.api.UrlListTransformService;
import no.altavia.ingentia.news.behaviours.internal.api.ValidationService;
import no.altavia.ingentia.news.config.HtmlThreadTransformationBehaviourConfig;
import no.altavia.ingentia.news.config.LegacyThreadTransformationBehaviourConfig;
import no.altavia.ingentia.news.scheduler.internal.NewsCrawlerResourceBuilder;
import no.altavia.ingentia.news.scheduler.internal.OrderedPriorityContainer;
import no.altavia.ingentia.news.urlcache.IngentiaUrlCacheService;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

public class LegacyWebForumTransformationBehaviour extends
        AbstractTransientTransformBehaviour<GeneralMetaThreadEntries> implements InitializingBean {
    /**
     * Passed to DateUtils as the month count; posts whose English timestamp lies further back than
     * this are dropped in validatePosts.
     */
    private static final int MORE_THAN_MONTHS_BACK_TO_EXCLUDE = 12;
    /**
     * Used both as the site level and as the transformation_type metadata value for scheduled
     * thread URLs.
     */
    public static final int THREAD_TRANSFORMATION_LEVEL = 0;
    /**
     * Used both as site level and as transformation_type for scheduled listing-page URLs, which
     * are also flagged high priority.
     */
    public static final int URL_TRANSFORMATION_LEVEL = -1;
    /**
     * Metadata key under which each scheduled resource records which of the two levels above
     * produced it.
     */
    public static final String TRANSFORMATION_TYPE = "transformation_type";
    /**
     * Milliseconds, roughly 61 days (5,259,000,000 / 86,400,000); compared against
     * System.currentTimeMillis when deciding whether to evict a thread.
     */
    private static final long DEFAULT_LOOKBACK_DURATION = 5259000000L;

    /**
     * Crawler of the call in progress, replaced on every transform call; all job lookups below
     * read it.
     */
    private CustomCrawler customCrawler;

    private RawThreadTransformService rawThreadTransformService;
    private UrlListTransformService urlListTransformService;
    /**
     * Keyed by sub-source id: crawled thread pages are registered in it and listing-page thread
     * links are filtered through it.
     */
    private IngentiaUrlCacheService ingentiaSubSourceUrlCacheService;
    private ValidationService<GeneralMetaThreadEntries, CustomCrawlerJob> validationService;
    /**
     * Counts transform calls; incremented before delegating to the superclass.
     */
    private Long transformationCounter = 0L;
    private final Logger log = LoggerFactory
            .getLogger(LegacyWebForumTransformationBehaviour.class);
    /**
     * Queue from which a stale thread's entries are removed by their ithread key.
     */
    private OrderedPriorityContainer orderedPriorityContainer;

    /**
     * Spring calls this after injection, so a missing collaborator fails at startup rather than
     * mid-crawl.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        validateState();
    }

    @Override
    protected void transform(CustomCrawler customCrawler,
            HtmlTransformerUtils htmlTransfortmationUtils) throws Exception {
        // Counted before super.transform, so a call that fails inside the superclass is still
        // counted.
        setTransformationCounter(getTransformationCounter() + 1);
        // Stored before super.transform, since isHighPrioritySource, getSiteLevel and the id
        // lookups all read the job from this field.
        this.customCrawler = customCrawler;
        super.transform(customCrawler, htmlTransfortmationUtils);
    }

    /**
     * customCrawler is not among these checks; it is set by transform on each call.
     */
    private void validateState() {
        Validators.is.notNull(orderedPriorityContainer, "The OrderedPriorityContainer was not set");
        Validators.is.notNull(getRawThreadTransformService(),
                "The transformation service in the %s class is not correctly set",
                getClass().getName());
        Validators.is.notNull(urlListTransformService,
                "The transformation service in the %s class is not correctly set",
                getClass().getName());
        Validators.is.notNull(getValidationService(),
                "The validationService service in the %s class is not correctly set",
                getClass().getName());
        Validators.is.notNull(ingentiaSubSourceUrlCacheService,
                "The ingentiaBloomFilterUrlCacheService service in the %s class is not correctly set",
                getClass().getName());

    }

    @Override
    protected void validatePosts(GeneralMetaThreadEntries thread, CrawlerResource crawlerResource)
            throws CustomCrawlerException {
        // Error validation runs before any date handling; dates are then rewritten into English
        // form in place, which the age check below reads.
        getValidationService().validateErrors(thread, customCrawler.getJob());
        DateUtils.formatDatesInEnglish(thread.getGeneralThreadEntries(),
                getHtmlThreadTransformationBehaviourConfig());

        // The filtered array replaces the thread's entries; if every post is filtered out the
        // thread holds an empty array, not null.
        GeneralThreadEntry[] onlyNewPosts = removeOlderPostsThanOneYear(thread
                .getGeneralThreadEntries());
        thread.setGeneralThreadEntries(onlyNewPosts);
    }

    /**
     * Each entry is cast to GeneralMetaThreadEntry, so any other entry type raises
     * ClassCastException. Entries flagged by the inherited ignore check are dropped before their
     * age is looked at, and the survivors keep their original order.
     */
    private GeneralThreadEntry[] removeOlderPostsThanOneYear(
            GeneralThreadEntry[] generalThreadEntries) {
        List<GeneralThreadEntry> newArrayWithoutOldPosts = Lists.newArrayList();

        for (GeneralThreadEntry generalThreadEntry : generalThreadEntries) {
            boolean ignorePostOrIgnoreThreadFlagIsSet = shouldTheMetaEntryBeIgnored((GeneralMetaThreadEntry) generalThreadEntry);
            if (ignorePostOrIgnoreThreadFlagIsSet) {
                continue;
            }
            ifTimeStampLessThanOneYearAddItToList(newArrayWithoutOldPosts, generalThreadEntry);
        }

        return convertListAndSetArray(newArrayWithoutOldPosts, generalThreadEntries);
    }

    private GeneralThreadEntry[] convertListAndSetArray(
            List<GeneralThreadEntry> newArrayWithoutOldPosts,
            GeneralThreadEntry[] generalThreadEntries) {
        // The array's runtime type is GeneralMetaThreadEntry[] although the declared type is the
        // base class; the parameter is only reassigned locally, so the caller's array is not
        // modified.
        generalThreadEntries = new GeneralMetaThreadEntry[newArrayWithoutOldPosts.size()];
        return newArrayWithoutOldPosts.toArray(generalThreadEntries);
    }

    private void ifTimeStampLessThanOneYearAddItToList(
            List<GeneralThreadEntry> removeFromArrayList, GeneralThreadEntry generalThreadEntry) {
        // An entry is kept when DateUtils does not report its timestamp as more than 12 months
        // back; for example a post 3 months old is kept and one 13 months old is not.
        boolean timeStampLessThanMonthsBackWithEnglishTimestamp = !DateUtils.isTimeStampMoreThanMonthsBackWithEnglishTimestamp(
                generalThreadEntry.getTimestamp(), MORE_THAN_MONTHS_BACK_TO_EXCLUDE);

        if (timeStampLessThanMonthsBackWithEnglishTimestamp) {
            removeFromArrayList.add(generalThreadEntry);
        }

    }

    @Override
    protected GeneralMetaThreadEntries transformAndGetGeneralThreadEntries(String currentUri,
            String currentResponse, HtmlTransformerUtils transformerUtils,
            CustomCrawlerJob customCrawlerJob) throws CustomCrawlerException {
        log.info(String.format("Cleaning and transforming the content retrieved from %s",
                 currentUri));
        // The cleaned content, not the raw response, feeds both the URL-list transformation and
        // the post transformation.
        String currentContent = transformerUtils.cleanContent(currentResponse);
        // Site level of the current job's resource, passed to the post transformer; scheduled
        // children get their levels from the constants instead.
        int currentSiteLevel = getSiteLevel();
        TransformerConfig transformerConfig = transformerUtils.createTransformerConfig(currentUri);
        // Runs only for high-priority resources and schedules new work as a side effect; the
        // branch below is its exact complement, so each page takes just one of the two paths.
        ifHighPrioritySourceTransformUrlListAndAddToScheduler(currentUri, transformerUtils,
                currentContent, currentSiteLevel, transformerConfig);

        boolean notHighPrioritySource = !isHighPrioritySource();
        if (notHighPrioritySource) {
            GeneralMetaThreadEntries generalMetaThreadEntries = transformAndExtractPostsAddUrlsToCacheService(
                    currentUri, transformerUtils, currentContent, currentSiteLevel,
                    transformerConfig);
            // Eviction runs after extraction because it needs the newest post timestamp from the
            // extracted result.
            evictOldEntriesFromQueue(generalMetaThreadEntries, customCrawlerJob);
            return generalMetaThreadEntries;
        }
        // Listing pages yield no posts; a placeholder holding one ignoreThread-flagged entry is
        // returned instead of null.
        return createEmptyThread();
    }

    // Threads whose newest post is older than the lookback duration are dropped from the queue
    private void evictOldEntriesFromQueue(GeneralMetaThreadEntries generalMetaThreadEntries,
            CustomCrawlerJob customCrawlerJob) {
        // Example: with the clock at T the cutoff is T minus 5,259,000,000 ms, so a thread whose
        // newest post is one day older than that cutoff has all its queued entries removed by
        // ithread.
        HtmlThreadTransformationBehaviourConfig config = getHtmlThreadTransformationBehaviourConfig();
        Long newestTimestampInThread = DateUtils.getNewestTimestampInThread(
                generalMetaThreadEntries, config);
        CrawlerResource crawlerResource = customCrawlerJob.getCrawlerResource();
        String ithread = crawlerResource.getIthread();
        // A null ithread or the value "-1" skips eviction entirely.
        if (ithread != null && !ithread.equals("-1")) {
            if (newestTimestampInThread < System.currentTimeMillis() - DEFAULT_LOOKBACK_DURATION) {

                orderedPriorityContainer.removeThreadEntriesWithIthread(ithread);
            }
        }

    }

    private GeneralMetaThreadEntries transformAndExtractPostsAddUrlsToCacheService(
            String currentUri, HtmlTransformerUtils transformerUtils, String currentContent,
            int currentSiteLevel, TransformerConfig transformerConfig) throws CustomCrawlerErrorException {
        // The inherited error object is handed to the service, the same one throwErrorIfIllegal
        // uses for bad links.
        GeneralMetaThreadEntries generalMetaThreadEntries = getRawThreadTransformService()
                .transformThreadsAndConvertToGeneralThreadEnties(currentUri, transformerUtils,
                        currentContent, currentSiteLevel, transformerConfig, error);

        // The page URL is recorded under the sub-source id, the same key
        // getNewUrlsFromBloomFilterUrlCache passes to getNewURLs when filtering thread links.
        ingentiaSubSourceUrlCacheService.registerURL(currentUri, new Long(getSubSourceId()));
        return generalMetaThreadEntries;
    }

    private GeneralMetaThreadEntries createEmptyThread() {
        GeneralMetaThreadEntries entries = new GeneralMetaThreadEntries();
        GeneralThreadEntry[] generalThreadEntries = { createMetaEntryWithIgnorePost() };
        entries.setGeneralThreadEntries(generalThreadEntries);
        return entries;
    }

    /**
     * The entry carries only transient meta ignoreThread = ["true"]; no timestamp or content is
     * set on it.
     */
    private GeneralMetaThreadEntry createMetaEntryWithIgnorePost() {
        GeneralMetaThreadEntry generalMetaThreadEntry = new GeneralMetaThreadEntry();
        HashMap<String, List<String>> transientMeta = Maps.newHashMap();
        transientMeta.put("ignoreThread", Lists.newArrayList("true"));
        generalMetaThreadEntry.setTransientMeta(transientMeta);
        return generalMetaThreadEntry;

    }

    private void ifHighPrioritySourceTransformUrlListAndAddToScheduler(String currentUri,
            HtmlTransformerUtils transformerUtils, String currentContent, int currentSiteLevel,
            TransformerConfig transformerConfig) throws CustomCrawlerErrorException, CustomCrawlerException {
        boolean highPrioritySourceWeShouldExecuteUrlTransformation = isHighPrioritySource();
        if (highPrioritySourceWeShouldExecuteUrlTransformation) {
            log.info("This page is a subsource page url. Therefore the url transformation is executed");
            // The URL list is parsed from the cleaned content; its pages and threads lists are
            // scheduled separately below.
            UrlList urlList = urlListTransformService.transformAndParseToUrlList(currentUri,
                    transformerUtils, currentContent, transformerConfig, error);
            // The cast requires the transformer utils to carry a
            // LegacyThreadTransformationBehaviourConfig; any other config type raises
            // ClassCastException.
            LegacyThreadTransformationBehaviourConfig htmlTransformingBehaviourConfig = (LegacyThreadTransformationBehaviourConfig) transformerUtils
                    .getHtmlTransformingBehaviourConfig();
            getPagesCreateNewsCrawlerResourceAndAddToScheduler(currentUri, urlList,
                    htmlTransformingBehaviourConfig);
            log.info("The subsource url transformation is done");
        }

    }

    /**
     * True means the current page is a listing page: URL transformation runs and post extraction
     * is skipped.
     */
    private boolean isHighPrioritySource() {
        CustomCrawlerJob job = customCrawler.getJob();
        // The cast assumes the job's resource is a NewsCrawlerResource, as do the id and resource
        // lookups further down.
        NewsCrawlerResource newsCrawlerResource = (NewsCrawlerResource) job.getCrawlerResource();
        return newsCrawlerResource.isHighPriorityResource();
    }

    private void getPagesCreateNewsCrawlerResourceAndAddToScheduler(String currentUri,
            UrlList urlList, LegacyThreadTransformationBehaviourConfig htmlTransformingBehaviourConfig)
            throws CustomCrawlerErrorException, CustomCrawlerException {
        // Pages are scheduled before threads, so page links reach the scheduler first.
        extractPagesAndAddItToScheduler(currentUri, urlList, htmlTransformingBehaviourConfig);
        extractThreadsAndAddToScheduler(currentUri, urlList, htmlTransformingBehaviourConfig);
    }

    private void extractThreadsAndAddToScheduler(String currentUri, UrlList urlList,
            LegacyThreadTransformationBehaviourConfig htmlTransformingBehaviourConfig)
            throws CustomCrawlerErrorException, CustomCrawlerException {
        // A null threads list becomes empty, which later short-circuits the cache lookup and
        // schedules nothing.
        List<String> threadsList = urlList.getThreads() == null ? new ArrayList<String>() : urlList
                .getThreads();
        threadsList = sendRequestToUrlCacheServiceAndReceiveNewUrls(threadsList);

        // Thread links go out as normal-priority resources at level 0 with no count limit.
        addUrlListToSchedulerToLevel(currentUri, htmlTransformingBehaviourConfig, threadsList,
                THREAD_TRANSFORMATION_LEVEL, false, THREAD_TRANSFORMATION_LEVEL);
    }

    private List<String> sendRequestToUrlCacheServiceAndReceiveNewUrls(List<String> threadsList) {
        int sourceid = getMainSourceId();
        int subsourceid = getSubSourceId();
        threadsList = threadsList == null ? new ArrayList<String>() : threadsList;
        threadsList = checkThreadListWithUrlCacheService(threadsList, sourceid, subsourceid);
        return threadsList;
    }

    private List<String> checkThreadListWithUrlCacheService(List<String> allThreadList,
            int sourceid, int subsourceid) {
        List<String> newURLs = Lists.newArrayList();
        // An empty list returns a fresh empty list without calling the cache service.
        if (allThreadList.size() == 0) {
            return newURLs;
        }
        newURLs = getNewUrlsFromBloomFilterUrlCache(allThreadList, sourceid, subsourceid);
        return newURLs;
    }

    private List<String> getNewUrlsFromBloomFilterUrlCache(List<String> threadsList, int sourceid,
            int subSourceId) {
        threadsList = threadsList == null ? new ArrayList<String>() : threadsList;
        List<String> allNewUrls = threadsList;

        // When the config's skipUrlCache is set, every link is returned and rescheduled even if
        // crawled before; otherwise only the links getNewURLs returns for this sub-source survive.
        boolean needRemoveAlreadyVisitedUrls = !getHtmlThreadTransformationBehaviourConfig()
                .getSkipUrlCache();

        if (needRemoveAlreadyVisitedUrls) {
            allNewUrls = ingentiaSubSourceUrlCacheService.getNewURLs(threadsList, new Long(
                    subSourceId));
        }
        else {
            log.warn("Disabled urlcache checking when getting thread urls, this can potential increase processing time, please make sure this is intended!");
        }

        log.info(String.format("Getting %s thread urls from the subsourcepage", allNewUrls.size()));
        return allNewUrls;
    }

    private void extractPagesAndAddItToScheduler(String currentUri, UrlList urlList,
            LegacyThreadTransformationBehaviourConfig htmlTransformingBehaviourConfig)
            throws CustomCrawlerErrorException, CustomCrawlerException {
        // A null pages list becomes empty, so nothing is scheduled for pages.
        List<String> pagesList = urlList.getPages() == null ? new ArrayList<String>() : urlList
                .getPages();
        // Page links are rescheduled as high-priority resources at level -1, so each will again be
        // handled as a listing page, and at most getPageProcessingLimit of them are taken in list
        // order.
        addUrlListToSchedulerToLevel(currentUri, htmlTransformingBehaviourConfig, pagesList,
                URL_TRANSFORMATION_LEVEL, true, htmlTransformingBehaviourConfig.getPageProcessingLimit(),
                URL_TRANSFORMATION_LEVEL);
    }

    private int getMainSourceId() {
        NewsCrawlerResource newsCrawlerResource = (NewsCrawlerResource) getCustomCrawler().getJob()
                .getCrawlerResource();
        MainSource mainSource = newsCrawlerResource.getMainSource();
        int sourceid = mainSource.getSourceid();
        return sourceid;
    }

    private int getSubSourceId() {

        NewsCrawlerResource newsCrawlerResource = (NewsCrawlerResource) getCustomCrawler().getJob()
                .getCrawlerResource();
        SubSource subSource = newsCrawlerResource.getSubSource();
        int sourceid = subSource.getSubsourceid();
        return sourceid;
    }

    /**
     * Overload without a limit: -1 tells the full version to schedule the whole list.
     */
    private void addUrlListToSchedulerToLevel(String currentUri,
            LegacyThreadTransformationBehaviourConfig htmlTransformingBehaviourConfig,
            List<String> pagesList, int siteLevel, boolean highPriorityResource, int transformationType)
            throws CustomCrawlerErrorException, CustomCrawlerException {
        int passedPageProcessingLimit = -1;
        addUrlListToSchedulerToLevel(currentUri, htmlTransformingBehaviourConfig, pagesList,
                siteLevel, highPriorityResource, passedPageProcessingLimit, transformationType);
    }

    private void addUrlListToSchedulerToLevel(String currentUri,
            LegacyThreadTransformationBehaviourConfig htmlTransformingBehaviourConfig,
            List<String> pagesList, int siteLevel, boolean highPriorityResource,
            Integer passedPageProcessingLimit, int transformationType) throws CustomCrawlerErrorException,
            CustomCrawlerException {
        // Example: limit 5 with 12 links schedules links 0 to 4; limit -1 falls back to the list
        // size and schedules all 12; limit 0 schedules none.
        Integer pageProcessingLimit = passedPageProcessingLimit != -1 ? passedPageProcessingLimit : pagesList.size();
        for (int pages = 0; pages < pagesList.size() && pages < pageProcessingLimit; pages++) {
            // Each link gets a fresh resource built from the current job's resource, then its
            // priority, level, transformation_type and URL are overwritten.
            NewsCrawlerResource newsCrawlerResource = createNewsCrawlerResource();
            newsCrawlerResource.setHighPriorityResource(highPriorityResource);
            newsCrawlerResource.setSiteLevel(siteLevel);
            setMetaDataField(newsCrawlerResource, TRANSFORMATION_TYPE, transformationType);
            convertToUriAndAddToResource(currentUri, pagesList, pages, newsCrawlerResource);
            // Resources are handed to the scheduler one at a time, so if a later link fails, the
            // earlier ones are already scheduled.
            addResourceToScheduler(newsCrawlerResource);
        }
    }
    
    private void setMetaDataField(NewsCrawlerResource newsCrawlerResource, String key, Object value) {
        Map<String, Object> metaDataField = newsCrawlerResource.getMetaDataField();
        // An existing map is updated in place, replacing any earlier value under the key; a new
        // map is attached only when none exists.
        if (metaDataField != null) {
            metaDataField.put(key, value);
        } else {
            metaDataField = new HashMap<>();
            metaDataField.put(key, value);
            newsCrawlerResource.setMetaDataField(metaDataField);
        }

    }

    private void addResourceToScheduler(NewsCrawlerResource newsCrawlerResource)
            throws CustomCrawlerException {
        CustomCrawlerScheduler scheduler = customCrawler.getCustomCrawlerScheduler();
        scheduler.addCrawlerResource(newsCrawlerResource);
    }

    /**
     * pages is the index into pagesList, not a count.
     */
    private void convertToUriAndAddToResource(String currentUri, List<String> pagesList, int pages,
            NewsCrawlerResource newsCrawlerResource) throws CustomCrawlerErrorException {
        String pageURL = pagesList.get(pages);
        URI url = convertAndValidateUrl(currentUri, pageURL);
        newsCrawlerResource.setUrl(url);
    }

    private NewsCrawlerResource createNewsCrawlerResource() {
        NewsCrawlerResource newsCrawlerResource = getCurrentNewsCrawlerResource();
        return NewsCrawlerResourceBuilder.createNewNewsCrawlerResource(newsCrawlerResource, true);
    }

    private URI convertAndValidateUrl(String currentUri, String pageURL)
            throws CustomCrawlerErrorException {
        URI url = null;
        try {
            // false marks pageURL as not yet escaped; the link is not resolved against currentUri,
            // which appears only in the error message.
            url = new URI(pageURL, false);
        } catch (URIException e) {
            throwErrorIfIllegal(currentUri, pageURL, e);
        } catch (NullPointerException e) {
            // A null page URL surfaces as NullPointerException and is reported the same way as a
            // malformed one.
            throwErrorIfIllegal(currentUri, pageURL, e);
        }
        return url;
    }

    private void throwErrorIfIllegal(String currentUri, String pageURL, Exception e)
            throws CustomCrawlerErrorException {
        // The message names the offending link first and the listing page it came from second.
        error.throwNowS(e, "The page url %s found in the url-list was not legal. (URL: %s)",
                pageURL, currentUri);
    }

    private NewsCrawlerResource getCurrentNewsCrawlerResource() {
        CustomCrawlerJob job = customCrawler.getJob();
        NewsCrawlerResource newsCrawlerResource = (NewsCrawlerResource) job.getCrawlerResource();
        return newsCrawlerResource;
    }

    /**
     * Reads the level through the base CrawlerResource, so unlike the other lookups it needs no
     * NewsCrawlerResource cast.
     */
    private int getSiteLevel() {
        CustomCrawlerJob job = customCrawler.getJob();
        CrawlerResource crawlerResource = job.getCrawlerResource();
        int currentSiteLevel = crawlerResource.getSiteLevel();
        return currentSiteLevel;
    }

    @Override
    protected Class<GeneralMetaThreadEntries> getSerializedClass() {
        return GeneralMetaThreadEntries.class;
    }

    public void setUrlListTransformService(UrlListTransformService urlListTransformService) {
        this.urlListTransformService = urlListTransformService;
    }

    public UrlListTransformService getUrlListTransformService() {
        return urlListTransformService;
    }

    @Override
    protected void sendData(CustomCrawler customCrawler, GeneralMetaThreadEntries thread,
            CustomCrawlerDataProxy dataProxy) throws CustomCrawlerException {
        // The filtered thread is sent together with the current job.
        dataProxy.sendData(customCrawler.getJob(), thread);
    }

    public void setRawThreadTransformService(RawThreadTransformService rawThreadTransformService) {
        this.rawThreadTransformService = rawThreadTransformService;
    }

    public RawThreadTransformService getRawThreadTransformService() {
        return rawThreadTransformService;
    }

    public void setTransformationCounter(Long transformationCounter) {
        this.transformationCounter = transformationCounter;
    }

    public Long getTransformationCounter() {
        return transformationCounter;
    }

    public void setValidationService(
            ValidationService<GeneralMetaThreadEntries, CustomCrawlerJob> validationService) {
        this.validationService = validationService;
    }

    public ValidationService<GeneralMetaThreadEntries, CustomCrawlerJob> getValidationService() {
        return validationService;
    }

    public OrderedPriorityContainer getOrderedPriorityContainer() {
        return orderedPriorityContainer;
    }

    public void setOrderedPriorityContainer(OrderedPriorityContainer orderedPriorityContainer) {
        this.orderedPriorityContainer = orderedPriorityContainer;
    }

    public IngentiaUrlCacheService getIngentiaSubSourceUrlCacheService() {
        return ingentiaSubSourceUrlCacheService;
    }

    public void setIngentiaSubSourceUrlCacheService(
            IngentiaUrlCacheService ingentiaSubSourceUrlCacheService) {
        this.ingentiaSubSourceUrlCacheService = ingentiaSubSourceUrlCacheService;
    }

    public CustomCrawler getCustomCrawler() {
        return customCrawler;
    }

    public void setCustomCrawler(CustomCrawler customCrawler) {
        this.customCrawler = customCrawler;
    }

}
