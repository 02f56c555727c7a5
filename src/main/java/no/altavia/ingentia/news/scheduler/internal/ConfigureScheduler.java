/*
 * Prepares a UrlServerServiceScheduler for one job. configureScheduler builds the crawler resource
 * through the injected builder. It then picks the crawl depth from the global config type, the
 * job's harvest flag and the configuration service, and registers the resource. Next it sets the
 * current job, pushes the main source's ignored URLs onto the visited stack, and adds one
 * high-priority copy of the resource for each seed URL of the sub source. The global config is one
 * object shared by the scheduler and every resource, and the depth change is made on that object
 * before anything is registered.
 */
package no.altavia.ingentia.news.scheduler.internal;

import java.util.ArrayList;
import java.util.List;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.commons.net.http.ProxyConfiguration;
import no.altavia.immensus.storage.domain.configuration.CollectionConfig;
import no.altavia.immensus.storage.domain.source.MainSource;
import no.altavia.immensus.storage.domain.source.SubSource;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviourConfig;
import no.altavia.ingentia.core.crawler.api.GlobalCustomCrawlerConfig;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.error.SchedulerException;
import no.altavia.ingentia.news.config.BlogNewsGlobalCustomCrawlerConfig;
import no.altavia.ingentia.news.config.FastCrawlSupportedGlobalConfig;
import no.altavia.ingentia.news.scheduler.UrlServerServiceScheduler;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;
import no.altavia.ingentia.services.api.IngentiaConfigurationServiceEp;
import no.altavia.ingentia.services.api.IngentiaSeedServiceEp;
import no.altavia.ws.urlserver.Job;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigureScheduler {

	private final Logger log  = LoggerFactory.getLogger(getClass());

    private final IngentiaSeedServiceEp ingentiaSeedService;
    private final IngentiaConfigurationServiceEp ingentiaConfigurationServiceEp;

    private final NewsCrawlerResourceBuilder newsCrawlerResourceBuilder;

    /**
     * Used to wrap CustomCrawlerException as SchedulerException when the main resource cannot be
     * added.
     */
    private static ExceptionThrower<SchedulerException> et = SchedulerException.et;

    public ConfigureScheduler(IngentiaSeedServiceEp ingentiaSeedService, NewsCrawlerResourceBuilder newsCrawlerResourceBuilder, IngentiaConfigurationServiceEp ingentiaConfigurationServiceEp) {
		this.ingentiaSeedService = ingentiaSeedService;
        this.newsCrawlerResourceBuilder = newsCrawlerResourceBuilder;
        this.ingentiaConfigurationServiceEp = ingentiaConfigurationServiceEp;
	}

	/**
	 * The main resource is registered before the job is set. Ignored URLs go onto the visited
	 * stack before any seed URL is added.
	 */
	public void configureScheduler(UrlServerServiceScheduler scheduler, Job job) throws SchedulerException {
    	NewsCrawlerResource newsCrawlerResource = createNewsCrawlerResourceFromJobAndDetermineCrawlerMode(scheduler, job);

    	addCrawlerResourceToScheduler(scheduler, newsCrawlerResource);

        scheduler.setCurrentJob(job);
        addUrlsFromSeedServiceThatNeedsToBeIgnored(scheduler, job);
        addUrlsFromSeedServiceThatNeedsToBeVisited(scheduler, newsCrawlerResource);
    }

    /**
     * A null seed list from the service counts as empty. Each seed gets its own copy of the
     * resource, with the high-priority flag set and site level -1. The seed string is parsed as an
     * already-escaped UTF-8 URI. A parse failure or a null seed prints a stack trace and skips
     * that seed. A scheduler rejection also only prints, so one bad seed never stops the rest.
     */
    public void addUrlsFromSeedServiceThatNeedsToBeVisited(UrlServerServiceScheduler scheduler,NewsCrawlerResource newsCrawlerResource) {
        Long subsourceId = new Long(newsCrawlerResource.getSubSource().getSubsourceid());
        List<String> seedUrlsForSubSource = ingentiaSeedService.getSeedUrlsForSubSource(subsourceId);
        seedUrlsForSubSource = returnNullSafeList(seedUrlsForSubSource);
        for (String seedUrl : seedUrlsForSubSource) {
            NewsCrawlerResource newCrawlerResource = createNewNewsCrawlerResource(newsCrawlerResource, true);
            URI url = null;
            try {
                url = new URI(seedUrl, true, "UTF-8");
            } catch (URIException e) {
                e.printStackTrace();
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (url == null) {
                continue;
            }
            newCrawlerResource.setUrl(url);
            try {
                scheduler.addCrawlerResource(newCrawlerResource);
            } catch (CustomCrawlerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The lookup is by main source id, not sub source id. Each returned URL is pushed onto the
     * scheduler's visited stack as given, without being parsed.
     */
    protected void addUrlsFromSeedServiceThatNeedsToBeIgnored(UrlServerServiceScheduler scheduler, Job job) {
        Long sourceId = new Long(job.getMainsourceId());
        List<String> ignoredUrlsForMainSource = ingentiaSeedService.getIgnoredUrlsForMainSource(sourceId);
        ignoredUrlsForMainSource = returnNullSafeList(ignoredUrlsForMainSource);
        for (String url : ignoredUrlsForMainSource) {
            scheduler.addJobToVisitedStack(url);
        }
    }

    /**
     * determineCrawlerMode changes the global config object in place. The same reference is then
     * given to the scheduler and set back on the resource, so both see the adjusted site levels.
     */
    protected NewsCrawlerResource createNewsCrawlerResourceFromJobAndDetermineCrawlerMode(UrlServerServiceScheduler scheduler, Job job) throws SchedulerException {
        NewsCrawlerResource newsCrawlerResource = createNewsCrawlerResource(job);
		GlobalCustomCrawlerConfig globalCustomCrawlerConfig = newsCrawlerResource.getGlobalCustomCrawlerConfig();
        determineCrawlerMode(job, scheduler, globalCustomCrawlerConfig);        
        scheduler.setGlobalCustomCrawlerConfig(globalCustomCrawlerConfig);
        newsCrawlerResource.setGlobalCustomCrawlerConfig(globalCustomCrawlerConfig);
        return newsCrawlerResource;
    }

    protected void addCrawlerResourceToScheduler(UrlServerServiceScheduler scheduler, NewsCrawlerResource newsCrawlerResource) throws SchedulerException {
    	try {
			scheduler.addCrawlerResource(newsCrawlerResource);
		} catch (CustomCrawlerException e) {
			throw et.createS(e, "Unable to add crawler resource");
		}
    }

    /**
     * The config must be non-null, since the debug line calls getClass on it. A blog config on a
     * harvest job gets its harvest levels as site levels; for example, harvest levels 5 gives site
     * levels 5. Otherwise, a FastCrawlSupportedGlobalConfig goes to the configuration service. Any
     * other config, including a blog config on a non-harvest job that is not fast-crawl capable,
     * is left unchanged.
     */
    protected void determineCrawlerMode(Job job, UrlServerServiceScheduler scheduler, GlobalCustomCrawlerConfig globalCustomCrawlerConfig) {
    	boolean shouldHarvestAndIsABlogCrawler = globalCustomCrawlerConfig instanceof BlogNewsGlobalCustomCrawlerConfig && job.isHarvest();
		log.debug(String.format("Given global config (%s) is instance of blogNewsGlobalCustomCrawlerConfig: %s", globalCustomCrawlerConfig.getClass(), globalCustomCrawlerConfig instanceof BlogNewsGlobalCustomCrawlerConfig ));
    	if (shouldHarvestAndIsABlogCrawler) {
    		BlogNewsGlobalCustomCrawlerConfig blogNewsGlobalCustomCrawlerConfig = ((BlogNewsGlobalCustomCrawlerConfig) globalCustomCrawlerConfig);
    		blogNewsGlobalCustomCrawlerConfig.setSiteLevelsToCrawl(blogNewsGlobalCustomCrawlerConfig.getHarvestLevelsToCrawl());
    	} else if (globalCustomCrawlerConfig instanceof FastCrawlSupportedGlobalConfig) {
    		askIfFullCrawlIsNeededAndSetLevel(job, scheduler, globalCustomCrawlerConfig);
    	}
    }

    /**
     * The cast relies on the caller's instanceof check. When the service reports that a full crawl
     * is needed, nothing changes. When it does not, the site levels take the fast crawl level and
     * the scheduler is switched to fast crawl; for example, a fast crawl level of 1 sets site
     * levels to 1.
     */
    protected void askIfFullCrawlIsNeededAndSetLevel(Job job, UrlServerServiceScheduler scheduler, GlobalCustomCrawlerConfig globalCustomCrawlerConfig) {
        Integer sourceId = new Integer(job.getMainsourceId());
    	boolean shouldFullCrawl = ingentiaConfigurationServiceEp.shouldFullCrawl(sourceId.longValue());
		if (!shouldFullCrawl) {
            FastCrawlSupportedGlobalConfig fastCrawlSupportedGlobalConfig = (FastCrawlSupportedGlobalConfig) globalCustomCrawlerConfig;
            int fastCrawlLevel = fastCrawlSupportedGlobalConfig.getFastCrawlLevel();
            globalCustomCrawlerConfig.setSiteLevelsToCrawl(fastCrawlLevel);
			scheduler.setFastCrawl(true);
        }
    }

    /**
     * Returns the given list unchanged when it is non-null, otherwise a new empty ArrayList, so
     * callers can loop without a null check.
     */
    private <T> List<T> returnNullSafeList(List<T> list) {
        list = (list == null) ? new ArrayList<T>() : list;
        return list;
    }

    /**
     * The job's proxy list must be non-null, because size() is called on it. Proxies are set on
     * the resource only when the list has at least one entry.
     */
    public NewsCrawlerResource  createNewsCrawlerResource(Job job) throws SchedulerException {
        NewsCrawlerResource newsCrawlerResource = newsCrawlerResourceBuilder.createNewsCrawlerResourceFromJob(job);
        if(job.getProxies().size() > 0) {
            List<ProxyConfiguration> proxies = job.getProxies();
            newsCrawlerResource.setProxies(proxies);
        }
        return newsCrawlerResource;
    }

    /**
     * Carries over the sub source, main source, collection config, behaviour list, global config,
     * proxies and harvest flag, but not the URL, which the caller must set. Only a high-priority
     * copy gets site level -1; otherwise the site level stays as a new NewsCrawlerResource starts.
     */
    public static NewsCrawlerResource createNewNewsCrawlerResource(NewsCrawlerResource currentNewsCrawlerResource, boolean highPriorityResource) {
        SubSource subSource = currentNewsCrawlerResource.getSubSource();
        MainSource mainSource = currentNewsCrawlerResource.getMainSource();
        CollectionConfig collectionConfig = currentNewsCrawlerResource.getCollectionConfig();
        List<CustomCrawlerBehaviourConfig> customCrawlerBehaviourConfig = currentNewsCrawlerResource.getCustomCrawlerBehaviourConfigs();
        GlobalCustomCrawlerConfig globalCustomCrawlerConfig = currentNewsCrawlerResource.getGlobalCustomCrawlerConfig();
        List<ProxyConfiguration> proxies = currentNewsCrawlerResource.getProxies();
        NewsCrawlerResource newCrawlerResource = new NewsCrawlerResource();
        newCrawlerResource.setHighPriorityResource(highPriorityResource);
        newCrawlerResource.setCustomCrawlerBehaviourConfigs(customCrawlerBehaviourConfig);
        newCrawlerResource.setCollectionConfig(collectionConfig);
        newCrawlerResource.setGlobalCustomCrawlerConfig(globalCustomCrawlerConfig);
        newCrawlerResource.setMainSource(mainSource);
        newCrawlerResource.setSubSource(subSource);
        newCrawlerResource.setHarvestSource(currentNewsCrawlerResource.isHarvestSource());
        newCrawlerResource.setProxies(proxies);
        if(highPriorityResource) {
            newCrawlerResource.setSiteLevel(-1);
        }
        return newCrawlerResource;
    }
}
