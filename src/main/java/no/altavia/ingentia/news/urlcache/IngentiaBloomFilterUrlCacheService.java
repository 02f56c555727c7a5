/*
 * Keeps Bloom-filter URL caches for one main source at a time and answers whether URLs were
 * already seen. Each public call first makes the given source the owner. The previous owner's
 * current adding filter is sent to the remote retrieval service, then the new source's filters are
 * fetched, or a fresh one is created when none exist. Lookups normalize a URL and test it against
 * every loaded filter. Registrations add to a single current adding filter, which is persisted
 * every configured number of registrations and, once full, replaced by a new filter appended to
 * the list.
 */
package no.altavia.ingentia.news.urlcache;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.ws.soap.SOAPFaultException;

import no.altavia.commons.aop.annotation.Retry;
import no.altavia.commons.lang.Validators;
import no.altavia.commons.util.bloomfilter.GeneralBloomFilter;
import no.altavia.commons.util.bloomfilter.NoMoreSpaceLeftInBloomFilterException;
import no.altavia.commons.util.bloomfilter.impl.MultiBloomFilterImpl;
import no.altavia.domain.urlcache.bloomfilter.api.BloomFilterUrlCache;
import no.altavia.ingentia.core.crawler.api.ResetableBean;
import no.altavia.ingentia.news.urlcache.internal.BloomFilterState;
import no.altavia.ingentia.news.urlcache.internal.BloomFilterStateConverter;
import no.altavia.ingentia.news.urlcache.internal.BloomFilterStateHolder;
import no.altavia.ingentia.news.utils.UrlUtilities;
import no.altavia.ingentia.services.api.BloomFilterUrlCacheNotFound;
import no.altavia.ingentia.services.api.IngentiaBloomFilterUrlCacheRetrivalService;
import no.altavia.ingentia.services.api.SeedAndState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

public class IngentiaBloomFilterUrlCacheService implements IngentiaUrlCacheService, InitializingBean, ResetableBean {
	class DataHolderClass<T> {
		private T dataObject;

		public void setDataObject(T dataObject) {
			this.dataObject = dataObject;
		}

		public T getDataObject() {
			return dataObject;
		}
	}

	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Sentinel owner id meaning no source is loaded yet; while it is set, a source switch persists
	 * nothing.
	 */
	public static final Long INITIAL_CURRENT_OWNING_SOURCE_ID = -1L;

	/**
	 * Seed count passed to the retrieval service whenever a filter is created or updated.
	 */
	public static final Integer DEFAULT_SEED_ON_CREATE = 10;

	/**
	 * Default capacity per filter; a filter whose stored element count has reached this is not
	 * picked as the adding filter while filters are set up.
	 */
	public static final Integer DEFAULT_AMOUNT_OF_URLS_TO_STORE_IN_FILTER = 100000;

	public static final Integer DEFAULT_AMOUNT_BITSIZE_MULTIPLIER = 5;

	/**
	 * Number of empty BitSets created for a new filter, each wrapped in its own BloomFilterState.
	 */
	public static final Integer DEFAULT_NUMBERS_OF_FILTERS = 3;

	/**
	 * Registrations between periodic persists; with 10000, the 10000th registerURL call since the
	 * last persist or reset triggers one.
	 */
	public static final Integer DEFAULT_REGISTER_INTERVAL_BETWEEN_PERSISTING_CACHE = 10000;

	private Integer registerIntervalBetweenPersisitingCache = DEFAULT_REGISTER_INTERVAL_BETWEEN_PERSISTING_CACHE;

	/**
	 * Id of the source whose filters are loaded; each caller's id is compared with it to decide
	 * whether to switch.
	 */
	private Long currentOwningSourceId = INITIAL_CURRENT_OWNING_SOURCE_ID;

	private IngentiaBloomFilterUrlCacheRetrivalService ingentiaBloomFilterUrlCacheRetrivalService;

	/**
	 * All filters of the owning source, searched by every lookup; on overflow a new filter is
	 * appended here.
	 */
	private List<GeneralBloomFilterHolder> bloomFilters;

	/**
	 * Filter that receives new URLs. It holds the same MultiBloomFilterImpl object as one entry of
	 * bloomFilters through a separate holder, so additions made here show up in lookups.
	 */
	private GeneralBloomFilterHolder currentAddingBloomFilter;

	/**
	 * State holder paired with currentAddingBloomFilter; its filter id and refreshed element count
	 * are what gets persisted.
	 */
	private BloomFilterStateHolder currentAddingBloomFilterStateHolder;

	/**
	 * State holders of all loaded filters, replaced on a source switch and appended to on
	 * overflow.
	 */
	private List<BloomFilterStateHolder> bloomFilterStateHolders;

	private final Integer amountOfSeedsOnCreate = DEFAULT_SEED_ON_CREATE;

	private final Integer numberOfFilters = DEFAULT_NUMBERS_OF_FILTERS;

	private final Integer bitSizeMultiplier = DEFAULT_AMOUNT_BITSIZE_MULTIPLIER;

	private Integer numberOfUrlsToStoreInFilter = DEFAULT_AMOUNT_OF_URLS_TO_STORE_IN_FILTER;

	/**
	 * Counts registerURL calls since the last periodic persist or reset.
	 */
	private final AtomicInteger registerCounter = new AtomicInteger();

	/**
	 * Called by Spring after properties are set; checks that the retrieval service was injected,
	 * since every source switch and persist goes through it.
	 */
	public void afterPropertiesSet() throws Exception {
		Validators.is.notNull(this.ingentiaBloomFilterUrlCacheRetrivalService,
				"The IngentiaUrlCacheBloomFilterServiceEp interface " + "is not configured correctly");
	}

	/**
	 * The Retry annotation asks for up to ten attempts, 20000 ms apart, when a SOAPFaultException
	 * is thrown, for example by the remote service during a source switch.
	 */
	@Retry(delay = 20000, numberOfTimes = 10, onExceptions = SOAPFaultException.class)
	public List<String> getNewURLs(List<String> urls, Long mainSourceId) {
		urls = Lists.newArrayList(urls);

		log.debug("The outputted {} urls that where sent for checking against the "
				+ "IngentiaBloomFilterUrlCacheService for mainSourceId: {}", urls.size(), mainSourceId);

		// Must run before the lookups so they test against this source's filters, not the previous
		// owner's.
		setCurrentOwningMainSourceIfNewMainSource(mainSourceId);

		// Collects the original, unnormalized strings of URLs found in no filter; nothing is
		// registered, so repeating the call with the same URLs returns them again.
		List<String> newUrls = ifNewUrlsNotPresentInUrls(urls);

		log.debug("The IngentiaBloomFilterUrlCacheService returned {} as new urls for mainsourceid: {} of "
				+ "the total inputted {}", new Object[] { newUrls.size(), mainSourceId, urls.size() });

		return newUrls;
	}

	/**
	 * Read-only check: switches owner if needed, then tests the normalized URL against all filters
	 * without adding it. As with any Bloom filter, a true result can be a false positive.
	 */
	public Boolean hasURLBeenProcessed(String url, Long mainsourceid) {
		setCurrentOwningMainSourceIfNewMainSource(mainsourceid);
		Boolean hasBeenProcessed = isInFilters(UrlUtilities.removeIthreadAndIpageIfExistsInUrl(url));

		return hasBeenProcessed;
	}

	private List<String> ifNewUrlsNotPresentInUrls(List<String> urls) {
		List<String> newUrls = Lists.newArrayList();

		for (String url : urls) {
			ifUrlPresentInNotFilterAdd(newUrls, url);
		}

		return newUrls;
	}

	/**
	 * Adds url to newUrls only when its normalized form is in no filter; the list keeps the
	 * caller's original spelling.
	 */
	protected void ifUrlPresentInNotFilterAdd(List<String> newUrls, String url) {
		// Keeps the unnormalized value because the parameter is reassigned below.
		String originalUrl = new String(url);

		url = UrlUtilities.removeIthreadAndIpageIfExistsInUrl(url);

		Boolean contains = isInFilters(url);

		if (!contains) {
			newUrls.add(originalUrl);
		}
	}

	/**
	 * Returns true if any loaded filter reports the URL; every filter is checked, with no early
	 * exit.
	 */
	private Boolean isInFilters(String url) {
		Boolean contains = false;

		for (GeneralBloomFilterHolder bloomFilter : this.bloomFilters) {
			if (bloomFilter.contains(url)) {
				contains = true;
			}
		}

		return contains;
	}

	/**
	 * Switches only when the id differs from the current owner. The old owner's filter is
	 * persisted while currentOwningSourceId still holds the old id, which the persist passes to
	 * the service; the id is changed last, after the new filters are loaded.
	 */
	private void setCurrentOwningMainSourceIfNewMainSource(Long mainSourceId) {
		boolean itIsANewSourceThatWantsToUseTheUrlCache = !this.currentOwningSourceId.equals(mainSourceId);

		if (itIsANewSourceThatWantsToUseTheUrlCache) {
			// Persisting has to come first, because loading on the replace path clears
			// currentAddingBloomFilter and its state holder.
			ifNotTheFirstSourceUpdateTheOldOwnerAndSendForPersistens();

			loadExsistingBloomFiltersOrCreateANewFilterFromIngentiaBloomFilterEp(mainSourceId);

			setCurrentOwningSourceId(mainSourceId);
		}
	}

	/**
	 * Skips persisting while the owner is still the sentinel, i.e. on the first switch after
	 * construction or reset, when no adding filter exists.
	 */
	private void ifNotTheFirstSourceUpdateTheOldOwnerAndSendForPersistens() {
		boolean theLastOwningSourceIsNotTheFirstInitialSetDummyValue = !this.currentOwningSourceId
				.equals(INITIAL_CURRENT_OWNING_SOURCE_ID);

		if (theLastOwningSourceIsNotTheFirstInitialSetDummyValue) {
			updateAndSendTheCurrentAddingFilterForPersistence();
		}
	}

	/**
	 * Copies the live element count into the current state holder, converts its states to the
	 * service's SeedAndState form and sends them under the current owner id and filter id. Needs a
	 * loaded adding filter and state holder.
	 */
	private void updateAndSendTheCurrentAddingFilterForPersistence() {
		BloomFilterStateHolder bloomFilterStateHolderFromFilter = updateCurrentAddingBloomFilterDataHolderFromFilter(getCurrentAddingBloomFilterStateHolder());

		List<SeedAndState> filterStates = BloomFilterStateConverter.convertToSeedAndState(bloomFilterStateHolderFromFilter
				.getBloomFilterState());

		Long filterId = bloomFilterStateHolderFromFilter.getFilterId();

		Integer numberOfElementsAdded = bloomFilterStateHolderFromFilter.getNumberOfElementsAdded();

		this.ingentiaBloomFilterUrlCacheRetrivalService.updateBloomFilter(this.currentOwningSourceId, filterId,
				this.bitSizeMultiplier, getNumberOfUrlsToStoreInFilter(), filterStates, numberOfElementsAdded,
				this.amountOfSeedsOnCreate);
	}

	private BloomFilterStateHolder updateCurrentAddingBloomFilterDataHolderFromFilter(
			BloomFilterStateHolder nonUpdatedBloomFilterStateHolder) {
		GeneralBloomFilter generalBloomFilter = this.currentAddingBloomFilter.getGeneralBloomFilter();

		// Only the element count is refreshed from the live filter; bit sets and seeds are sent as
		// held in the state holder's BloomFilterState list.
		nonUpdatedBloomFilterStateHolder.setNumberOfElementsAdded(generalBloomFilter.getNumberOfElements());

		return nonUpdatedBloomFilterStateHolder;
	}

	/**
	 * With the flag true, loaded filters replace the previous source's lists and adding filter.
	 * When the service throws BloomFilterUrlCacheNotFound, a new filter is created through the
	 * service and becomes the only one.
	 */
	private void loadExsistingBloomFiltersOrCreateANewFilterFromIngentiaBloomFilterEp(Long mainSourceId) {
		boolean createNewStateAndRemoveExistingBloomFilterConfigruations = true;

		try {
			List<BloomFilterUrlCache> bloomFilterBySourceId = this.ingentiaBloomFilterUrlCacheRetrivalService
					.retrieveBloomFilterUrlCacheBySource(mainSourceId);

			List<BloomFilterStateHolder> bloomFilterDataHoldersToStateHolders = BloomFilterStateConverter
					.convertFromBloomFilterDataHoldersToStateHolders(bloomFilterBySourceId);

			createNewStateOrUpdateExistingDataHolderObjects(bloomFilterDataHoldersToStateHolders,
					createNewStateAndRemoveExistingBloomFilterConfigruations);
		} catch (BloomFilterUrlCacheNotFound e) {
			createNewBloomFilterAndCreateOrUpdateStateVariables(mainSourceId,
					createNewStateAndRemoveExistingBloomFilterConfigruations);
		}
	}

	/**
	 * Builds an empty, seedless local state, has the service create the filter from it, then
	 * installs the returned filter; with createNewState false it is appended beside the existing
	 * filters.
	 */
	private void createNewBloomFilterAndCreateOrUpdateStateVariables(Long mainSourceId, Boolean createNewState) {
		BloomFilterStateHolder bloomFilterDataHolder = createInitialBloomFilterDataWithNoSeeds();

		BloomFilterStateHolder newFilter = createFilterByPassingTheInitialBloomFilterSetupWithNoSeeds(mainSourceId,
				bloomFilterDataHolder);

		List<BloomFilterStateHolder> newFilterList = Lists.newArrayList(newFilter);

		createNewStateOrUpdateExistingDataHolderObjects(newFilterList, createNewState);
	}

	private void createNewStateOrUpdateExistingDataHolderObjects(List<BloomFilterStateHolder> bloomFilterStateHolders,
			Boolean createNewState) {
		Boolean createNewFilterHolderStates = createNewState;

		createNewFilterHolderStatesOrAddExistingState(bloomFilterStateHolders, createNewFilterHolderStates);

		setUpBloomFilterByDataHolders(bloomFilterStateHolders, createNewFilterHolderStates);
	}

	/**
	 * True replaces the held list with the given one; false appends to the existing list, which
	 * must already be set.
	 */
	private void createNewFilterHolderStatesOrAddExistingState(List<BloomFilterStateHolder> bloomFilterStateHolders,
			Boolean createNewState) {
		if (createNewState) {
			setBloomFilterStateHolders(bloomFilterStateHolders);
		} else {
			this.bloomFilterStateHolders.addAll(bloomFilterStateHolders);
		}
	}

	/**
	 * The service receives the empty bit sets, zero elements and amountOfSeedsOnCreate; the filter
	 * it returns, converted back to a state holder, is what gets used locally, so the filter id
	 * used for later updates comes from that result.
	 */
	private BloomFilterStateHolder createFilterByPassingTheInitialBloomFilterSetupWithNoSeeds(Long mainSourceId,
			BloomFilterStateHolder bloomFilterStateHolder) {
		List<SeedAndState> filterStates = BloomFilterStateConverter.convertToSeedAndState(bloomFilterStateHolder
				.getBloomFilterState());

		Integer numberOfElementsAdded = bloomFilterStateHolder.getNumberOfElementsAdded();

		BloomFilterUrlCache newFilter = this.ingentiaBloomFilterUrlCacheRetrivalService.createNewBloomFilter(
				mainSourceId, this.bitSizeMultiplier, getNumberOfUrlsToStoreInFilter(), filterStates,
				numberOfElementsAdded, this.amountOfSeedsOnCreate);

		BloomFilterStateHolder stateHolder = BloomFilterStateConverter
				.convertBloomFilterUrlCacheToStateHolder(newFilter);

		return stateHolder;
	}

	/**
	 * With the defaults this yields multiplier 5, three empty BitSets each with null seeds, 0
	 * elements and capacity 100000.
	 */
	private BloomFilterStateHolder createInitialBloomFilterDataWithNoSeeds() {
		BloomFilterStateHolder bloomFilterStateHolder = new BloomFilterStateHolder();

		bloomFilterStateHolder.setBitSizeMultiplier(this.bitSizeMultiplier);

		List<BitSet> newFilterStates = createNewFilterStates(this.numberOfFilters);

		List<BloomFilterState> bloomFilterSeedAndStates = Lists.newArrayList();

		createAndPopulateBloomFilterSeedAndStateWithNoSeeds(newFilterStates, bloomFilterSeedAndStates);

		bloomFilterStateHolder.setBloomFilterState(bloomFilterSeedAndStates);

		bloomFilterStateHolder.setNumberOfElementsAdded(0);

		bloomFilterStateHolder.setNumberOfUrlsToStoreInFilter(getNumberOfUrlsToStoreInFilter());

		return bloomFilterStateHolder;
	}

	private void createAndPopulateBloomFilterSeedAndStateWithNoSeeds(List<BitSet> newFilterStates,
			List<BloomFilterState> bloomFilterSeedAndStates) {
		for (BitSet newFilter : newFilterStates) {
			BloomFilterState bloomFilterSeedAndState = new BloomFilterState();

			bloomFilterSeedAndState.setBitSets(newFilter);
			bloomFilterSeedAndState.setSeeds(null);

			bloomFilterSeedAndStates.add(bloomFilterSeedAndState);
		}
	}

	private List<BitSet> createNewFilterStates(int numberOfFilterStateToCreate) {
		List<BitSet> set = Lists.newArrayList();

		for (int i = 0; i < numberOfFilterStateToCreate; i++) {
			set.add(new BitSet());
		}

		return set;
	}

	/**
	 * For each state holder, builds a MultiBloomFilterImpl, appends it to bloomFilters and makes
	 * it the adding filter if it has room, so the last holder with room wins. If no holder had
	 * room and no adding filter was kept, the last holder in the list becomes the adding filter.
	 */
	private void setUpBloomFilterByDataHolders(List<BloomFilterStateHolder> bloomFilterStateHoldersObjects,
			Boolean createNewState) {

		if (createNewState) {
			setBloomFilters(new ArrayList<GeneralBloomFilterHolder>());
			// The previous source's adding filter must not stay current for the new source.
			setCurrentAddingBloomFilter(null);
			setCurrentAddingBloomFilterStateHolder(null);
		}

		MultiBloomFilterImpl lastMultiBloomFilterInList = null;
		BloomFilterStateHolder lastBloomFilterStateHolderInList = null;

		for (BloomFilterStateHolder bloomFilterStateHolder : bloomFilterStateHoldersObjects) {
			MultiBloomFilterImpl multiBloomFilter = createMultiBloomFilterAndSetupTheCurrentFilter(bloomFilterStateHolder);

			GeneralBloomFilterHolder generalBloomFilterHolder = createBloomFilterHolderFromState(
					bloomFilterStateHolder, multiBloomFilter);

			this.bloomFilters.add(generalBloomFilterHolder);

			lastBloomFilterStateHolderInList = bloomFilterStateHolder;

			lastMultiBloomFilterInList = multiBloomFilter;
		}

		ifCurrentAddingBloomFilterAndStateHolderIsNullSet(lastMultiBloomFilterInList, lastBloomFilterStateHolderInList);
	}

	private GeneralBloomFilterHolder createBloomFilterHolderFromState(BloomFilterStateHolder bloomFilterStateHolder,
			MultiBloomFilterImpl multiBloomFilter) {
		GeneralBloomFilterHolder generalBloomFilterHolder = new GeneralBloomFilterHolder();

		generalBloomFilterHolder.setFilterId(bloomFilterStateHolder.getFilterId());

		generalBloomFilterHolder.setGeneralBloomFilter(multiBloomFilter);
		return generalBloomFilterHolder;
	}

	private void ifCurrentAddingBloomFilterAndStateHolderIsNullSet(MultiBloomFilterImpl lastMultiBloomFilterInList,
			BloomFilterStateHolder lastBloomFilterStateHolderInList) {
		// Fires only when the loop chose nothing and, on the replace path, the adding filter was
		// cleared; for example three loaded filters each at 100000 of 100000 leave the third as
		// the adding filter.
		if (currentAddingBloomFilter == null && currentAddingBloomFilterStateHolder == null) {
			currentAddingBloomFilter = createBloomFilterHolderFromState(lastBloomFilterStateHolderInList,
					lastMultiBloomFilterInList);

			currentAddingBloomFilterStateHolder = lastBloomFilterStateHolderInList;
		}
	}

	private MultiBloomFilterImpl createMultiBloomFilterAndSetupTheCurrentFilter(
			BloomFilterStateHolder bloomFilterStateHolder) {
		MultiBloomFilterImpl multiBloomFilter = setUpBloomFilterByDataHolder(bloomFilterStateHolder);

		ifBloomFilterHaveMoreSpaceLeftSetItAsCurrentFilter(bloomFilterStateHolder, multiBloomFilter);
		return multiBloomFilter;
	}

	private void ifBloomFilterHaveMoreSpaceLeftSetItAsCurrentFilter(BloomFilterStateHolder bloomFilterStateHolder,
			MultiBloomFilterImpl multiBloomFilter) {
		// Uses the stored count, not the live filter: with capacity 100000, a stored count of
		// 99999 has room and 100000 does not.
		boolean bloomFilterHaveMoreSpaceAvailable = bloomFilterStateHolder.getNumberOfElementsAdded() < bloomFilterStateHolder
				.getNumberOfUrlsToStoreInFilter();

		if (bloomFilterHaveMoreSpaceAvailable) {
			setCurrentAddingBloomFilterStateHolder(bloomFilterStateHolder);

			GeneralBloomFilterHolder bloomFilterHolderFromState = createBloomFilterHolderFromState(
					bloomFilterStateHolder, multiBloomFilter);

			setCurrentAddingBloomFilter(bloomFilterHolderFromState);
		}
	}

	/**
	 * Rebuilds the filter from the stored multiplier, capacity, states (converted to the library's
	 * SeedAndState) and element count.
	 */
	private MultiBloomFilterImpl setUpBloomFilterByDataHolder(BloomFilterStateHolder bloomFilterStateHolder) {
		return new MultiBloomFilterImpl(bloomFilterStateHolder.getBitSizeMultiplier(),
				bloomFilterStateHolder.getNumberOfUrlsToStoreInFilter(),
				IngentiaBloomFilterUrlCacheUtils.convertToSeedsAndState(bloomFilterStateHolder.getBloomFilterState()),
				bloomFilterStateHolder.getNumberOfElementsAdded());
	}

	/**
	 * Returns false when the normalized URL already appears in any filter, false positives
	 * included, and true after adding it. On NoMoreSpaceLeftInBloomFilterException the full filter
	 * is persisted, a new one is created through the service and appended, and the URL goes into
	 * the new one.
	 */
	public Boolean registerURL(String url, Long mainsourceid) {
		// Counting and a possible persist run before the owner switch, so a threshold hit persists
		// the adding filter of whichever source owns the cache at that moment.
		checkIfTheRegisterCountIsAboveTheTreasholdAndPersist(mainsourceid);

		setCurrentOwningMainSourceIfNewMainSource(mainsourceid);

		// Registers the normalized form, matching what the lookups test.
		url = UrlUtilities.removeIthreadAndIpageIfExistsInUrl(url);

		Boolean urlIsInFilter = isInFilters(url);

		if (urlIsInFilter) {
			return false;
		}

		try {
			GeneralBloomFilter currentFilter = this.currentAddingBloomFilter.getGeneralBloomFilter();

			currentFilter.addToFilter(url);
		} catch (NoMoreSpaceLeftInBloomFilterException e) {
			updateAndSendTheCurrentAddingFilterForPersistence();

			// False keeps the existing filters and appends the new one, so URLs in the full filter
			// are still found.
			Boolean createNewStateAndRemoveExistingBloomFilterConfigruations = false;

			createNewBloomFilterAndCreateOrUpdateStateVariables(mainsourceid,
					createNewStateAndRemoveExistingBloomFilterConfigruations);

			// Read again, because the field now points to the new filter, which has 0 elements and
			// so became the adding filter.
			GeneralBloomFilter currentFilter = this.currentAddingBloomFilter.getGeneralBloomFilter();

			currentFilter.addToFilter(url);
		}

		return true;
	}

	/**
	 * Increments first, then compares: with interval 10000 the counter reaches 10000 on the
	 * 10000th call, persists, and drops back to 0, so the next persist comes 10000 calls later.
	 */
	private void checkIfTheRegisterCountIsAboveTheTreasholdAndPersist(Long mainsourceid) {
		Integer registerCount = this.registerCounter.incrementAndGet();

		if (registerCount.intValue() >= this.registerIntervalBetweenPersisitingCache.intValue()) {
			log.info("The amount of registrations in the urlcache filter for mainsource {} is above {}. Updating cache db...", mainsourceid, this.registerIntervalBetweenPersisitingCache);

			updateAndSendTheCurrentAddingFilterForPersistence();

			log.info("The urlcache filter for mainsource {} is now persistent. Resetting the counter... ", mainsourceid);

			this.registerCounter.set(0);
		}
	}

	/**
	 * Persists the adding filter if one is loaded, then clears all state; the next call with any
	 * source id other than the sentinel loads that source again through the service.
	 */
	public void reset() {
		ifInitializedPersistState();

		resetState();
	}

	private void resetState() {
		this.currentOwningSourceId = INITIAL_CURRENT_OWNING_SOURCE_ID;

		this.currentAddingBloomFilter = null;

		this.currentAddingBloomFilterStateHolder = null;

		this.bloomFilters = null;

		this.bloomFilterStateHolders = null;

		this.registerCounter.set(0);
	}

	/**
	 * Both fields null means nothing was loaded since construction or the last reset, so there is
	 * nothing to persist.
	 */
	private void ifInitializedPersistState() {
		boolean stateInitializedAndNeedToBePersisted = getCurrentAddingBloomFilter() != null
				&& getCurrentAddingBloomFilterStateHolder() != null;

		if (stateInitializedAndNeedToBePersisted) {
			updateAndSendTheCurrentAddingFilterForPersistence();
		}
	}

	/**
	 * Bloom filters cannot delete entries, so removal throws on every call.
	 */
	public boolean removeURL(String url, Long mainsourceid) {
		throw new UnsupportedOperationException("It is not possible to remove anything from a bloomfilter");
	}

	public void setCurrentOwningSourceId(Long currentOwningSourceId) {
		this.currentOwningSourceId = currentOwningSourceId;
	}

	public Long getCurrentOwningSourceId() {
		return this.currentOwningSourceId;
	}

	public void setBloomFilterStateHolders(List<BloomFilterStateHolder> bloomFilterDataHolders) {
		this.bloomFilterStateHolders = bloomFilterDataHolders;
	}

	public List<BloomFilterStateHolder> getBloomFilterStateHolders() {
		return this.bloomFilterStateHolders;
	}

	public void setBloomFilters(List<GeneralBloomFilterHolder> bloomFilters) {
		this.bloomFilters = bloomFilters;
	}

	public List<GeneralBloomFilterHolder> getBloomFilters() {
		return this.bloomFilters;
	}

	public void setCurrentAddingBloomFilter(GeneralBloomFilterHolder currentAddingBloomFilter) {
		this.currentAddingBloomFilter = currentAddingBloomFilter;
	}

	public GeneralBloomFilterHolder getCurrentAddingBloomFilter() {
		return this.currentAddingBloomFilter;
	}

	public void setCurrentAddingBloomFilterStateHolder(BloomFilterStateHolder currentAddingBloomFilterHolder) {
		this.currentAddingBloomFilterStateHolder = currentAddingBloomFilterHolder;
	}

	public BloomFilterStateHolder getCurrentAddingBloomFilterStateHolder() {
		return this.currentAddingBloomFilterStateHolder;
	}

	public Integer getRegisterIntervalBetweenPersisitngCache() {
		return this.registerIntervalBetweenPersisitingCache;
	}

	public void setRegisterIntervalBetweenPersisitngCache(Integer registerIntervalBetweenPersisitngCache) {
		this.registerIntervalBetweenPersisitingCache = registerIntervalBetweenPersisitngCache;
	}

	public IngentiaBloomFilterUrlCacheRetrivalService getIngentiaBloomFilterUrlCacheRetrivalService() {
		return this.ingentiaBloomFilterUrlCacheRetrivalService;
	}

	public void setIngentiaBloomFilterUrlCacheRetrivalService(
			IngentiaBloomFilterUrlCacheRetrivalService ingentiaBloomFilterUrlCacheRetrivalService) {
		this.ingentiaBloomFilterUrlCacheRetrivalService = ingentiaBloomFilterUrlCacheRetrivalService;
	}

	/**
	 * Capacity for filters created from now on, also sent with every persist; filters loaded from
	 * the service are built with their stored capacity.
	 */
	public Integer getNumberOfUrlsToStoreInFilter() {
		return this.numberOfUrlsToStoreInFilter;
	}

	public void setNumberOfUrlsToStoreInFilter(Integer numberOfUrlsToStoreInFilter) {
		this.numberOfUrlsToStoreInFilter = numberOfUrlsToStoreInFilter;
	}
}
