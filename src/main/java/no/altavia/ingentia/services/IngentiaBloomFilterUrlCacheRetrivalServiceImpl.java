/*
 * Creates, updates and looks up bloom filter caches per source, where each cache holds bit vectors
 * and each vector gets seeds drawn at random from a pool stored through SeedDao. As a Spring
 * InitializingBean, afterPropertiesSet fills an empty pool with 1000 generated seeds and then sets
 * the initialized flag, which retrieve, create and update all check first. Create builds one new
 * vector per supplied state and gives each its own random seeds. Update loads the cache by id,
 * overwrites its three parameters and copies bit sets onto vectors whose id equals a state id.
 * Both persist with bloomFilterUrlCacheDao.saveOrUpdate and return the cache.
 */
package no.altavia.ingentia.services;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Stack;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.commons.lang.Validators;
import no.altavia.domain.urlcache.bloomfilter.api.BloomFilterBitVector;
import no.altavia.domain.urlcache.bloomfilter.api.BloomFilterUrlCache;
import no.altavia.domain.urlcache.bloomfilter.api.Seed;
import no.altavia.domain.urlcache.bloomfilter.dao.BloomFilterUrlCacheDao;
import no.altavia.domain.urlcache.bloomfilter.dao.SeedDao;
import no.altavia.ingentia.services.api.BloomFilterUrlCacheNotFound;
import no.altavia.ingentia.services.api.IngentiaBloomFilterUrlCacheRetrivalService;
import no.altavia.ingentia.services.api.SeedAndState;
import no.altavia.ingentia.services.interal.SeedGenerator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;

public class IngentiaBloomFilterUrlCacheRetrivalServiceImpl implements IngentiaBloomFilterUrlCacheRetrivalService, InitializingBean {

	private static final int DEFAULT_AMOUNT_OF_SEEDS_TO_CREATE_ON_GENERATE = 1000;

	private final Log log = LogFactory.getLog(IngentiaBloomFilterUrlCacheRetrivalServiceImpl.class);

	private BloomFilterUrlCacheDao bloomFilterUrlCacheDao;

	private SeedDao seedDao;

	private SeedGenerator seedGenerator;

	/**
	 * Fixed at the default; this is the number of seeds generated when the pool is empty at
	 * startup.
	 */
	private final Integer amountOfSeedsToGenerate = DEFAULT_AMOUNT_OF_SEEDS_TO_CREATE_ON_GENERATE;

	/**
	 * Used by retrieveBloomFilterUrlCacheBySource to turn an empty lookup result into a
	 * BloomFilterUrlCacheNotFound.
	 */
	private final ExceptionThrower<BloomFilterUrlCacheNotFound> notFoundException = ExceptionThrower.instance(BloomFilterUrlCacheNotFound.class);

	/**
	 * Only afterPropertiesSet or the public setter turns this on; validateState rejects calls
	 * while it is false.
	 */
	private boolean initialized = false;

	@Override
	public void afterPropertiesSet() throws Exception {
		Long amountOfSeeds = seedDao.count();
		// Generation runs only when the pool is completely empty; an existing pool is kept as it
		// is, whatever its size.
		if (amountOfSeeds == 0) {
			log.info(String.format("No seeds in the database. Generating %s seed with a strong random generator. This may take a long time", amountOfSeedsToGenerate));
			initializeSeedGeneratorandRandomGenerateAndPersist();
		}
		// Reached only if generation did not throw, so a failed generation leaves the service
		// uninitialized and the exception ends bean startup.
		setInitialized(true);
	}

	private void initializeSeedGeneratorandRandomGenerateAndPersist() {
		// The generator is created only on this path, so the field stays null when seeds already
		// existed.
		seedGenerator = new SeedGenerator(seedDao);
		seedGenerator.randomGenerateAmountOfSeedsAndPersist(amountOfSeedsToGenerate);
	}

	@Override
	public List<BloomFilterUrlCache> retrieveBloomFilterUrlCacheBySource(Long sourceId) throws BloomFilterUrlCacheNotFound {
		validateState();
		List<BloomFilterUrlCache> bloomFilterUrlCache = getBloomFilterUrlCacheDao().findBloomFilterUrlCacheBySourceId(sourceId);
		// An empty list throws with the source id in the message; otherwise every cache found for
		// the source is returned, which may be more than one.
		notFoundException.throwIfEmpty(bloomFilterUrlCache, String.format("There exists no BloomFilterUrlCache for sourceid %s", sourceId));
		return bloomFilterUrlCache;
	}

	private void validateState() {
		Validators.is.isTrue(initialized, "The IngentiaBloomFilterUrlCacheRetrivalServiceImpl is not initialized");
	}

	@Override
	public BloomFilterUrlCache createNewBloomFilter(Long sourceId, Integer bitSizeMultiplier, Integer numberOfUrlsToStoreInFilter, List<SeedAndState> filterStates, Integer numberOfElementsAdded, Integer amountOfSeedsOnCreate) {
		validateState();
		validateInput(filterStates);
		// State ids are not checked on create; every vector is new and gets freshly drawn seeds.
		BloomFilterUrlCache bloomFilterUrlCache = createNewBloomFilterUrlCache(sourceId, bitSizeMultiplier, numberOfUrlsToStoreInFilter, numberOfElementsAdded, amountOfSeedsOnCreate, filterStates);
		bloomFilterUrlCacheDao.saveOrUpdate(bloomFilterUrlCache);
		return bloomFilterUrlCache;
	}

	@Override
	public BloomFilterUrlCache updateBloomFilter(Long sourceId, Long filterId, Integer bitSizeMultiplier, Integer numberOfUrlsToStoreInFilter, List<SeedAndState> filterStates, Integer numberOfElementsAdded, Integer amountOfSeedsOnCreate) {

		// Checks run in order: initialized, at least one state, a non-null id on every state, then
		// the filter id. filterId is unboxed with intValue() for its check, so it must not be
		// null.
		validateUpdateInputs(filterId, filterStates);

		BloomFilterUrlCache bloomFilterUrlCache = bloomFilterUrlCacheDao.findById(filterId);

		// A null result from findById is rejected with a message naming filterId.
		validateRetrivedFilter(filterId, bloomFilterUrlCache);

		// Only the parameters and the bit sets of matching vectors change; no vector is added or
		// removed, and a state whose id matches no vector has no effect.
		setParametersAndUpdateExistingVectorsAndCreateNewVectorIfNewState(bitSizeMultiplier, numberOfUrlsToStoreInFilter, filterStates, numberOfElementsAdded, bloomFilterUrlCache, amountOfSeedsOnCreate);

		bloomFilterUrlCacheDao.saveOrUpdate(bloomFilterUrlCache);

		return bloomFilterUrlCache;
	}

	private void validateRetrivedFilter(Long filterId, BloomFilterUrlCache bloomFilterUrlCache) {
		Validators.ia.notNull(bloomFilterUrlCache, "The bloomfilterCache associated with id %s is not found", filterId);
	}

	private void validateUpdateInputs(Long filterId, List<SeedAndState> filterStates) {
		validateState();
		validateInput(filterStates);
		validateStateId(filterStates);
		validateFilterId(filterId);
	}

	private void validateFilterId(Long filterId) {
		Validators.ia.gt(0, filterId.intValue(), "The filterId is not allowed to be 0");
	}

	private void setParametersAndUpdateExistingVectorsAndCreateNewVectorIfNewState(Integer bitSizeMultiplier, Integer numberOfUrlsToStoreInFilter, List<SeedAndState> filterStates, Integer numberOfElementsAdded, BloomFilterUrlCache bloomFilterUrlCache, Integer amountOfSeedsOnCreate) {
		setParametersToBloomFilterUrlCache(bitSizeMultiplier, numberOfUrlsToStoreInFilter, numberOfElementsAdded, bloomFilterUrlCache);

		updateExistingBitVectors(filterStates, amountOfSeedsOnCreate, bloomFilterUrlCache);
	}

	private void updateExistingBitVectors(List<SeedAndState> filterStates, Integer amountOfSeedsOnCreate, BloomFilterUrlCache bloomFilterUrlCache) {

		// Each state is compared with every vector. If two states carry the same id, the later one
		// in the list wins, because its bit set is written last.
		for (SeedAndState seedAndState : filterStates) {

			for (BloomFilterBitVector bloomFilterBitVector : bloomFilterUrlCache.getBloomFilterBitVectors()) {

				// getStateId() cannot be null here, because validateStateId has already checked
				// every state.
				if (seedAndState.getStateId().equals(bloomFilterBitVector.getId())) {
					bloomFilterBitVector.setBitSet(seedAndState.getBitSet());
				}
			}
		}

	}

	private void setParametersToBloomFilterUrlCache(Integer bitSizeMultiplier, Integer numberOfUrlsToStoreInFilter, Integer numberOfElementsAdded, BloomFilterUrlCache bloomFilterUrlCache) {
		bloomFilterUrlCache.setBitSizeMultiplier(bitSizeMultiplier);
		bloomFilterUrlCache.setNumberElementsInFilter(numberOfElementsAdded);
		bloomFilterUrlCache.setNumberOfUrlsToStoreInFilter(numberOfUrlsToStoreInFilter);
	}

	private void validateInput(List<SeedAndState> filterStates) {
		// An empty state list is rejected on both create and update, so a cache can never be built
		// or updated from nothing.
		Validators.ia.isTrue(filterStates.size() > 0, "To be able to update or create a bloomfilter the method needs to be supplied with a populated list of bitSets ");
	}

	private void validateStateId(List<SeedAndState> filterStates) {

		for (SeedAndState seedAndState : filterStates) {
			Long stateId = seedAndState.getStateId();
			Validators.ia.isTrue(stateId != null, "The stateId should be supplied when updating the filter");
		}
	}

	/**
	 * Drains whatever is left on the stack into new vectors and adds them to the given collection;
	 * an empty stack adds nothing.
	 */
	private void createFiltersOfRemainingFiltersAndAddAllToCollection(Stack<SeedAndState> seedAndStateStack, Collection<BloomFilterBitVector> transform, Integer amountOfSeedsOnCreate, BloomFilterUrlCache bloomFilterUrlCache) {

		Set<BloomFilterBitVector> newFilters = Sets.newHashSet();
		if (seedAndStateStack.size() != 0) {
			newFilters = createFilters(seedAndStateStack, amountOfSeedsOnCreate, bloomFilterUrlCache);
		}
		transform.addAll(newFilters);

	}

	private Set<BloomFilterBitVector> createFilters(Stack<SeedAndState> seedAndStateStack, Integer amountOfSeedsOnCreate, BloomFilterUrlCache bloomFilterUrlCache) {
		Set<BloomFilterBitVector> bloomFilterBitVectors = Sets.newHashSet();
		SeedAndState seedAndState = null;
		// Popping consumes the stack, so the caller's stack is empty afterwards and states are
		// processed last-pushed first.
		while (seedAndStateStack.size() > 0) {
			seedAndState = seedAndStateStack.pop();
			BloomFilterBitVector bloomFilterBitVector = new BloomFilterBitVector();

			bloomFilterBitVector.setBitSet(seedAndState.getBitSet());
			// A freshly constructed vector is checked for a null or empty seed collection, and
			// only then is it given randomly drawn seeds.
			ifSeedsNotSetCreateNewRandomOtherwiseConvert(amountOfSeedsOnCreate, bloomFilterBitVector, seedAndState);

			bloomFilterBitVector.setBloomFilterUrlCache(bloomFilterUrlCache);

			bloomFilterBitVectors.add(bloomFilterBitVector);
		}
		return bloomFilterBitVectors;
	}

	private BloomFilterUrlCache createNewBloomFilterUrlCache(Long sourceId, Integer bitSizeMultiplier, Integer numberOfUrlsToStoreInFilter, Integer numberOfElementsAdded, Integer amountOfSeedsOnCreate, List<SeedAndState> filterStates) {
		BloomFilterUrlCache bloomFilterUrlCache = new BloomFilterUrlCache();
		bloomFilterUrlCache.setSourceId(sourceId);

		// createBitVectors returns one vector per state in a list, which is copied into the set
		// the cache keeps.
		Set<BloomFilterBitVector> bloomFilterBitVectors = Sets.newHashSet(createBitVectors(filterStates, amountOfSeedsOnCreate, bloomFilterUrlCache));

		bloomFilterUrlCache.setBloomFilterBitVectors(bloomFilterBitVectors);

		bloomFilterUrlCache.setNumberElementsInFilter(numberOfElementsAdded);
		bloomFilterUrlCache.setNumberOfUrlsToStoreInFilter(numberOfUrlsToStoreInFilter);
		bloomFilterUrlCache.setBitSizeMultiplier(bitSizeMultiplier);
		return bloomFilterUrlCache;
	}

	private Collection<BloomFilterBitVector> createBitVectors(List<SeedAndState> filterStates, Integer amountOfSeedsOnCreate, BloomFilterUrlCache bloomFilterUrlCache) {
		Collection<BloomFilterBitVector> bloomFilterBitVectors = Lists.newArrayList();

		for (SeedAndState seedAndState : filterStates) {
			bloomFilterBitVectors.add(createBloomFilterBitVector(seedAndState, amountOfSeedsOnCreate, bloomFilterUrlCache));
		}

		return bloomFilterBitVectors;
	}

	private BloomFilterBitVector createBloomFilterBitVector(SeedAndState seedAndState, Integer amountOfSeedsOnCreate, BloomFilterUrlCache bloomFilterUrlCache) {

		BloomFilterBitVector bloomFilterBitVector = new BloomFilterBitVector();
		bloomFilterBitVector.setBitSet(seedAndState.getBitSet());
		// Every vector draws its seeds separately, so creating a cache with three states loads the
		// whole seed table three times.
		List<Seed> seedsObjects = selectAmountOfRandomSeeds(amountOfSeedsOnCreate);
		bloomFilterBitVector.setSeeds(seedsObjects);
		bloomFilterBitVector.setBloomFilterUrlCache(bloomFilterUrlCache);
		return bloomFilterBitVector;
	}

	private List<Seed> selectAmountOfRandomSeeds(Integer amountOfSeedsOnCreate) {

		// The full seed pool is loaded on each call, and the draws below index into this list.
		List<Seed> allSeeds = seedDao.findAll();

		int amountOfSeeds = getSeedSizeAndValidate(allSeeds);

		List<Seed> newSeeds = Lists.newArrayList();

		// Seeds are drawn with replacement, so a vector can hold the same seed twice. A pool of 3
		// and a request for 5 gives five picks from indexes 0 to 2, so some seeds must repeat. A
		// request of zero or less returns an empty list.
		while (newSeeds.size() < amountOfSeedsOnCreate) {

			randomSelectSeedFromAllSeedsAndAddToNewSeeds(allSeeds, amountOfSeeds, newSeeds);
		}

		return newSeeds;
	}

	private int getSeedSizeAndValidate(List<Seed> allSeeds) {
		int amountOfSeeds = allSeeds.size();
		// The pool size becomes the bound for Random.nextInt, which accepts only positive values,
		// so it is validated before any draw.
		Validators.is.ge(1, amountOfSeeds, "amountOfSeedsInDb");
		return amountOfSeeds;
	}

	private void randomSelectSeedFromAllSeedsAndAddToNewSeeds(List<Seed> allSeeds, int amountOfSeeds, List<Seed> newSeeds) {
		// A new Random is created for every pick. nextInt(amountOfSeeds) gives an index from 0 to
		// amountOfSeeds - 1, for example 0 to 999 for the 1000 generated seeds.
		Random randomGenerator = new Random();
		int randomGeneratedSeedPosition = randomGenerator.nextInt(amountOfSeeds);

		Seed randomSelected = allSeeds.get(randomGeneratedSeedPosition);
		newSeeds.add(randomSelected);
	}

	private void ifSeedsNotSetCreateNewRandomOtherwiseConvert(Integer amountOfSeedsOnCreate, BloomFilterBitVector from, SeedAndState seedAndState) {
		Collection<Seed> seeds = from.getSeeds();
		boolean seedsNotSet = (seeds == null) || (seeds.size() == 0);
		// Seeds that are already present are kept; only a missing or empty seed collection is
		// replaced with a random selection.
		if (seedsNotSet) {
			from.setSeeds(selectAmountOfRandomSeeds(amountOfSeedsOnCreate));
		}
	}

	public void setBloomFilterUrlCacheDao(BloomFilterUrlCacheDao bloomFilterCacheDao) {
		this.bloomFilterUrlCacheDao = bloomFilterCacheDao;
	}

	public BloomFilterUrlCacheDao getBloomFilterUrlCacheDao() {
		return bloomFilterUrlCacheDao;
	}

	/**
	 * afterPropertiesSet calls seedDao.count(), so this must be injected before the container runs
	 * it.
	 */
	public void setSeedDao(SeedDao seedDao) {
		this.seedDao = seedDao;
	}

	public SeedDao getSeedDao() {
		return seedDao;
	}

	/**
	 * Public, so callers can set the flag that validateState checks, independent of whether
	 * seeding happened.
	 */
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public boolean isInitialized() {
		return initialized;
	}

}
