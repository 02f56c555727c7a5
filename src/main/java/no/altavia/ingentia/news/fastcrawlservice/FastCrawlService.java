/*
 * Learns how many site levels of a source are worth crawling. It collects the URIs extracted from
 * crawled entries and, each time the crawl moves to a new site level, asks a URI repository which
 * of them are already known. handle first records the resource's site level, then makes sure fast
 * crawling is on (switching it on remotely and locally for sources that are not harvest sources),
 * and then feeds each entry's URIs into a shared cache. On a level change the cached URIs are
 * checked in batches of 100. A mix of known and unknown URIs, or only known ones, sends a level
 * limit with 50% slack to the configuration service. currentLevel and uriCache carry state from
 * one handle call to the next, and subclasses supply URI extraction, the source id and the
 * harvest-source test.
 */
package no.altavia.ingentia.news.fastcrawlservice;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.domain.xml.generalthread.GeneralThreadEntries;
import no.altavia.ingentia.core.crawler.api.GlobalCustomCrawlerConfig;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.news.config.FastCrawlSupportedGlobalConfig;
import no.altavia.ingentia.news.datahandleservice.DataHandlingService;
import no.altavia.ingentia.services.api.IngentiaConfigurationException;
import no.altavia.ingentia.services.api.IngentiaConfigurationServiceEp;
import no.altavia.ingentia.services.api.UriRepositoryServiceEndPoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FastCrawlService<R extends CrawlerResource, T extends GeneralThreadEntries> implements DataHandlingService<R, T>{

	/**
	 * Batch size for each call to the URI repository: a flush of 250 cached URIs makes three
	 * calls, of 100, 100 and 50.
	 */
	public static final int AMOUNT_PER_PARTITIONS = 100;

	private static Logger log = LoggerFactory.getLogger(FastCrawlService.class);

	private static final ExceptionThrower<IllegalStateException> is = ExceptionThrower.instance(IllegalStateException.class);
	
	private static final ExceptionThrower<IllegalArgumentException> ia = ExceptionThrower.instance(IllegalArgumentException.class);
	
	//added slack, 50 procentage ekstra
	public static final double SLACKADDEDPROCENTAGE = 0.5;

	//save the current visited level
	private int currentLevel = 0;

	/**
	 * Answers, per batch, which URIs already exist; it must be set before handle, as validateState
	 * checks.
	 */
	private UriRepositoryServiceEndPoint uriRepositoryServiceEndPoint;

	/**
	 * URIs gathered since the last level change. Because it is a set, a URI seen in several
	 * entries is checked once. It can be replaced through setUriCache, and the held instance is
	 * cleared after each successful flush.
	 */
	private Set<String> uriCache = new HashSet<>();

	/**
	 * Receives the enable-fast-crawl call and the learned level limits, keyed by source id.
	 */
	private IngentiaConfigurationServiceEp ingentiaConfigurationService;

	/**
	 * Runs at the start of every handle call, before the level is updated, so a missing endpoint
	 * stops the call before any state changes.
	 */
	private void validateState() {
		is.throwIfNull(uriRepositoryServiceEndPoint, "UriRepositoryServiceEndPoint is not set correctly");
		is.throwIfNull(ingentiaConfigurationService, "IngentiaConfigurationServiceEp is not correctly set");

	}

	public FastCrawlService() {
	}

	/**
	 * 
	 * 1: Sjekk om fast crawler er enabled
	 * 
	 * 2: For hver entry i general threads entries skal vi kalle extract
	 * 
	 * 3: hvis level er forskjellig i forhold til level vi har, skal vi sende cachen til sjekking til uri service, legge til oversikt
	 *  
	 * 3.1: hvis det kun er true her, skal vi oke maxlevel med SLACKPIROCENTAGE+
	 */
	@Override
	public void handle(R resource, T... entries) {
		validateState();
		// The level is updated before the enabled check, so currentLevel follows the crawl even
		// when this call returns early without touching the cache.
		boolean isNewLevel = updateCurrentLevelAndCheckIfNewLevel(resource);

		boolean isFastCrawlNotEnabled = !isFastCrawlEnabled(resource);

		// For a source that is not a harvest source, a disabled fast crawl is switched on here and
		// processing continues in the same call; a harvest source with fast crawl off returns at
		// the next check.
		isFastCrawlNotEnabled = ifTheResourceIsNotAnHarvestSourceAndFastCrawlerIsNotEnabledUpdateTheConfiguration(resource,
				isFastCrawlNotEnabled);

		if (isFastCrawlNotEnabled) {
			return;
		}

		// The same isNewLevel flag is passed for every entry of this call.
		for (T entry : entries) {
			extractUrisAndAddToUriCacheAndSendToUriService(resource, entry, isNewLevel);
		}

	}

	/**
	 * Even if the remote enable fails and is only logged, the local config is still switched on
	 * and false is returned, so the entries are processed anyway.
	 */
	private boolean ifTheResourceIsNotAnHarvestSourceAndFastCrawlerIsNotEnabledUpdateTheConfiguration(R resource,
			boolean isFastCrawlNotEnabled) {
		boolean isNotAHarvestSource = !isTheResourceAHarvestSource(resource);

		if (isFastCrawlNotEnabled && isNotAHarvestSource) {
			Long sourceId = getSourceId(resource);
			
			try {
				ingentiaConfigurationService.enableFastCrawler(sourceId);
				
			} catch (IngentiaConfigurationException e) {
				
				log.error(String.format("Failed to update the ingentia configuration and therefore is not the fast crawler enabled for sourceid %s. The message was %s", sourceId, e.getMessage()));
				
			}
			enableFastCrawlerOnConfig(resource);
			isFastCrawlNotEnabled = false;
		}
		return isFastCrawlNotEnabled;
	}

	protected abstract boolean isTheResourceAHarvestSource(R resource);

	
	/**
	 * Only a config of the FastCrawlSupportedGlobalConfig type can report fast crawl as on; any
	 * other config type, or null, counts as disabled.
	 */
	private boolean isFastCrawlEnabled(R resource) {
		GlobalCustomCrawlerConfig globalCustomCrawlerConfig = resource.getGlobalCustomCrawlerConfig();

		if (globalCustomCrawlerConfig instanceof FastCrawlSupportedGlobalConfig) {
			FastCrawlSupportedGlobalConfig fastCrawlSupportedGlobalConfig = (FastCrawlSupportedGlobalConfig)globalCustomCrawlerConfig;

			return fastCrawlSupportedGlobalConfig.isFastCrawlEnabled();
		}

		return false;
	}

	/**
	 * Leaves config types without fast-crawl support unchanged, yet the caller still treats fast
	 * crawl as on afterwards.
	 */
	private void enableFastCrawlerOnConfig(R resource) {
		GlobalCustomCrawlerConfig globalCustomCrawlerConfig = resource.getGlobalCustomCrawlerConfig();

		if (globalCustomCrawlerConfig instanceof FastCrawlSupportedGlobalConfig) {
			FastCrawlSupportedGlobalConfig fastCrawlSupportedGlobalConfig = (FastCrawlSupportedGlobalConfig)globalCustomCrawlerConfig;

			fastCrawlSupportedGlobalConfig.setFastCrawlEnabled(true);
		}

	}

	/**
	 * Returns true only when the resource's site level differs from currentLevel and is not -1,
	 * and stores it as the new currentLevel. Example: with currentLevel 2, a resource at level 3
	 * gives true and currentLevel 3; a second call at level 3 gives false; a call at -1 gives
	 * false and keeps 3.
	 */
	public boolean updateCurrentLevelAndCheckIfNewLevel(R resource) {
		int level = resource.getSiteLevel();

		if (currentLevel != level && level != -1) {
			currentLevel = resource.getSiteLevel();
			// Any exception while building the log message is swallowed, so the level change is
			// still reported as true.
			try {
				log.info(String.format("The webpage [%s] is updating to level [%d]", resource.getUrl().getHost(), currentLevel));
			} catch (Exception e) {
			}
			return true;
		}
		return false;

	}

	private void extractUrisAndAddToUriCacheAndSendToUriService(R resource, T entry, boolean isNewLevel) {
		List<String> uris = extractUris(entry);

		addToUriCacheAndSendToUriService(resource, isNewLevel, uris);

	}

	/**
	 * On a new level, the cache still holds the previous level's URIs. It is flushed and judged
	 * before this entry's URIs are added, so these URIs count toward the new level.
	 */
	private void addToUriCacheAndSendToUriService(R resource, boolean isNewLevel, List<String> uris) {
		if (isNewLevel) {
			flushCacheAskUriServiceAndUpdateLearnOptimalLevel(resource, getUriCache());
			getUriCache().addAll(uris);
		} else {
			getUriCache().addAll(uris);
		}
	}

	/**
	 * An empty cache skips the repository and leaves the learned level unchanged.
	 */
	private void flushCacheAskUriServiceAndUpdateLearnOptimalLevel(R resource, Set<String> uriCache) {
		if (uriCache.size() > 0) {
			Map<String, Boolean> uriExists = flushCacheAskUriService(uriCache);
			updateLearnOptimalLevel(resource, uriExists);
		}

	}

	/**
	 * Both rules read the same map. They never both hold for a non-empty map, because a break
	 * level needs at least one false and only-old needs none.
	 */
	public void updateLearnOptimalLevel(R resource, Map<String, Boolean> uriExists) {
		updateIfBreakLevel(resource, uriExists);

		updateIfOnlyOldPosts(resource, uriExists);

	}

	/**
	 * When every checked URI already exists, the limit with slack is sent to the service, while
	 * the local config is set to currentLevel itself, without the slack.
	 */
	private void updateIfOnlyOldPosts(R resource, Map<String, Boolean> uriExists) {
		boolean onlyOld = isOnlyOldPosts(uriExists);
		if (onlyOld) {
			int maxLevel = calculateMaxLevel();
			Long sourceId = getSourceId(resource);
			sendToService(maxLevel, sourceId);
			
			setLevelOnConfig(resource, currentLevel);
			try {
				log.info(String.format("The webpage [%s] is stopping crawling at level [%d]", resource.getUrl().getHost(), currentLevel));
			} catch (Exception e) {
			}
		}

	}

	/**
	 * A break level sends the slack limit to the service but leaves the local config as it is.
	 */
	private void updateIfBreakLevel(R resource, Map<String, Boolean> uriExists) {
		boolean isBreakLevel = isBreakLevel(uriExists);

		if (isBreakLevel) {
			int maxLevel = calculateMaxLevel();
			Long sourceId = getSourceId(resource);
			sendToService(maxLevel, sourceId);
			
			try {
				log.info(String.format("The webpage [%s] is updating break level with level [%d]", resource.getUrl().getHost(), currentLevel));
			} catch (Exception e) {
			}
		}

	}

	private void setLevelOnConfig(R resource, int maxLevel) {
		GlobalCustomCrawlerConfig globalCustomCrawlerConfig = resource.getGlobalCustomCrawlerConfig();
		globalCustomCrawlerConfig.setSiteLevelsToCrawl(maxLevel);

		
	}

	/**
	 * An empty map also counts as only old posts, since zero true entries equals zero entries.
	 */
	private boolean isOnlyOldPosts(Map<String, Boolean> uriExists) {
		Map<String, Boolean> onlyTrue = onlyTrue(uriExists);

		boolean onlyExistinUris = onlyTrue.size() == uriExists.size();
		if (onlyExistinUris) {
			return true;
		}
		return false;

	}

	/**
	 * The slack is rounded up: currentLevel 3 gives ceil(1.5)=2 and a limit of 5, level 1 gives a
	 * limit of 2, and level 0 gives 0.
	 */
	private int calculateMaxLevel() {
		int addedSlack = (int) Math.ceil(currentLevel * SLACKADDEDPROCENTAGE);
		int maxLevel = currentLevel + addedSlack;
		return maxLevel;
	}

	/**
	 * A failed update is rethrown through the IllegalArgumentException thrower with the source id
	 * and message, so it ends the handle call.
	 */
	private void sendToService(int maxLevel, Long sourceId) {
		try {
			ingentiaConfigurationService.updateFastCrawlerLevel(sourceId, maxLevel);
		} catch (IngentiaConfigurationException e) {
			ia.throwNowS(e, "The fast crawl update for source id [%d] failed. The message from the exception was: [%s] ", sourceId,
					e.getMessage());
		}

	}

	protected abstract Long getSourceId(R resource);

	/**
	 * Regel 1: kun et break level om det fins false og true.
	 * 
	 * Regel 2: hvis kun false blir det ingen break level!
	 * 
	 * @param uriExists
	 * @return
	 */
	public boolean isBreakLevel(Map<String, Boolean> uriExists) {
		// Both maps are Guava filtered views over uriExists and only their sizes are read.
		// Example: {a=true, b=false} is a break level, while {a=true} is not and falls to the
		// only-old rule instead.
		Map<String, Boolean> onlyTrue = FastCrawlService.this.onlyTrue(uriExists);
		Map<String, Boolean> onlyFalse = FastCrawlService.this.onlyFalse(uriExists);

		boolean isFalseMoreThan = onlyFalse.size() > 0;
		boolean isTrueMoreThan = onlyTrue.size() > 0;

		if (isFalseMoreThan && isTrueMoreThan) {
			return true;
		}
		return false;
	}

	private Map<String, Boolean> onlyFalse(Map<String, Boolean> uriExists) {
		Map<String, Boolean> onlyFalse = Maps.filterValues(uriExists, new Predicate<Boolean>() {
			@Override
			public boolean apply(Boolean input) {
				return !input;
			}
		});
		return onlyFalse;
	}

	private Map<String, Boolean> onlyTrue(Map<String, Boolean> uriExists) {
		Map<String, Boolean> onlyTrue = Maps.filterValues(uriExists, new Predicate<Boolean>() {
			@Override
			public boolean apply(Boolean input) {
				return input;
			}
		});
		return onlyTrue;
	}

	/**
	 * Batches are queried one after another and merged into one map. The cache is cleared only
	 * after every batch succeeds, so a failure leaves it filled.
	 */
	private Map<String, Boolean> flushCacheAskUriService(Set<String> uriCache) {
		List<List<String>> urisPartitioned = partitionList(uriCache);

		Map<String, Boolean> uriExists = Maps.newHashMap();
		for (List<String> partiton : urisPartitioned) {
			String[] uris = convertListToStringArray(partiton);

			createTemporayMapAndAddToUriExistsMap(uriExists, uris);

		}

		uriCache.clear();

		return uriExists;
	}

	/**
	 * On a repository failure, currentLevel is lowered by one before rethrowing. The next handle
	 * call at the same site level therefore sees a level change again and retries the flush with
	 * the still-filled cache.
	 */
	private void createTemporayMapAndAddToUriExistsMap(Map<String, Boolean> uriExists, String[] uris) {
		try {
			Map<String, Boolean> temporary = uriRepositoryServiceEndPoint.exists(uris);
			uriExists.putAll(temporary);
		} catch (RuntimeException e) {
			currentLevel--;
			throw e;

		}
	}

	private String[] convertListToStringArray(List<String> partiton) {
		String[] uris = new String[partiton.size()];
		partiton.toArray(uris);
		return uris;
	}

	/**
	 * The set is copied into a list because Lists.partition needs a list; the result is
	 * consecutive sublists of at most AMOUNT_PER_PARTITIONS.
	 */
	private List<List<String>> partitionList(Set<String> uriCache) {
		List<List<String>> urisPartitioned = Lists.partition(Lists.newArrayList(uriCache), AMOUNT_PER_PARTITIONS);
		return urisPartitioned;
	}

	public void setUriRepositoryServiceEndPoint(UriRepositoryServiceEndPoint uriRepositoryServiceEndPoint) {
		this.uriRepositoryServiceEndPoint = uriRepositoryServiceEndPoint;
	}

	public UriRepositoryServiceEndPoint getUriRepositoryServiceEndPoint() {
		return uriRepositoryServiceEndPoint;
	}

	protected abstract List<String> extractUris(T entry);

	public void setUriCache(Set<String> uriCache) {
		this.uriCache = uriCache;
	}

	public Set<String> getUriCache() {
		return uriCache;
	}

	public void setIngentiaConfigurationService(IngentiaConfigurationServiceEp ingentiaConfigurationService) {
		this.ingentiaConfigurationService = ingentiaConfigurationService;
	}

	public IngentiaConfigurationServiceEp getIngentiaConfigurationService() {
		return ingentiaConfigurationService;
	}

}
