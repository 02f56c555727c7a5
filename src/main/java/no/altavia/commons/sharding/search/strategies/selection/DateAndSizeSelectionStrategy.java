/*
 * Picks a shard for a date: it turns the date into a key at the configured granulation, looks up
 * the ordered shard IDs mapped to that key, and returns the first one whose current size is below
 * its max size. It also returns shard URLs and counts writes against shard sizes. It holds no data
 * of its own. The four register maps are handed in and refilled by the refresher, which every
 * public operation calls first so the registers reload once the refresh interval has passed.
 * initialize must run before use, because it creates the per-thread formatter and sets the flag
 * every operation checks.
 */
package no.altavia.commons.sharding.search.strategies.selection;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static no.altavia.commons.core.utils.DateUtils.getDatePatternForPeriod;
import static org.apache.commons.lang.StringUtils.isBlank;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import no.altavia.commons.core.utils.Period;
import no.altavia.commons.sharding.exceptions.NoAvailableShardException;
import no.altavia.commons.sharding.exceptions.NoUrlForShardException;
import no.altavia.commons.sharding.exceptions.ShardIsFullException;

public class DateAndSizeSelectionStrategy implements SearchShardSelectionStrategy<Date>{
	
	/**
	 * Date key, formatted with the pattern for dateGranulation, mapped to shard IDs in preference
	 * order; the refresher replaces its content on reload.
	 */
	private Map<String, List<String>> shardRegister;
	/**
	 * Current size per shard ID; incrementShardSize raises it and the refresher overwrites it with
	 * looked-up sizes.
	 */
	private Map<String, Long> shardSizeRegister;
	private Map<String, Long> shardMaxSizeRegister;
	private Map<String, String> shardUrlRegister;
	
	private DateAndSizeSelectionStrategyRegisterRefresher refresher;
	
	private Period dateGranulation = Period.DAY;
	
	/**
	 * One SimpleDateFormat per thread, because SimpleDateFormat keeps mutable state and is not
	 * thread-safe; it is null until initialize runs.
	 */
	private ThreadLocal<SimpleDateFormat> dateFormatter;
	private boolean initialized = false;

	@Override
	public String lookupUrlForShardId(String shardId) {
		
		// The refresh runs before the initialized check, so even an uninitialized strategy reloads
		// its registers.
		refresher.refreshRegisters();
		
		checkArgument(initialized, "You need to call initialize first.");
		
		String url = shardUrlRegister.get(shardId);
		
		// isBlank treats null, empty and whitespace-only values alike, so an unknown ID and an
		// empty URL both throw NoUrlForShardException.
		if (!isBlank(url)) {
			return url;
		} else {
			throw new NoUrlForShardException("No URL was found for shard ID '{0}'.", shardId);
		}
	}

	@Override
	public String selectShardForCriteria(Date criteria) {
		
		refresher.refreshRegisters();
		
		checkNotNull(criteria, "Criteria cannot be null.");
		
		checkArgument(initialized, "You need to call initialize first.");
		
		// Dates that format to the same string share one register entry.
		String dateKey = dateFormatter.get().format(criteria);
		
		Collection<String> shardIds = shardRegister.get(dateKey);
		
		// A missing or empty list becomes an IllegalArgumentException, kept apart from
		// NoAvailableShardException, which means every mapped shard was full.
		checkArgument(shardIds != null && shardIds.size() > 0, "No shard mapping found for %s.", dateKey);
		
		for (String shardId : shardIds) {
			
			// Both size maps need an entry for each listed ID; a null value here or below fails
			// with NullPointerException when it is unboxed for the comparison.
			Long maxSizeForShard = getMaxSizeForShard(shardId);
			
			Long shardSize = shardSizeRegister.get(shardId);
			
			// A shard is available while its size is below its max. The first available ID in
			// list order wins.
			if (shardSize < maxSizeForShard) {
				
				return shardId;
			}
		}
		
		throw new NoAvailableShardException("There is no available shard for date criteria {0}. Are all shards full?", dateKey);
		
	}

	private Long getMaxSizeForShard(String shardId) {
		
		return shardMaxSizeRegister.get(shardId);
	}

	/**
	 * Replaces the formatter only for the calling thread, while other threads keep theirs;
	 * initialize must run first, because dateFormatter is null until then.
	 */
	void setDateFormatter(SimpleDateFormat dateFormatter) {
		
		this.dateFormatter.set(dateFormatter);
	}

	@Override
	public void incrementShardSize(String shardId) {

		refresher.refreshRegisters();
		
		checkArgument(initialized, "You need to call initialize first.");
		// Goes through the synchronized overload, so the refresh and the initialized check run a
		// second time there, which costs only the expiry check.
		incrementShardSize(shardId, 1);
	}
	
	/**
	 * Synchronized so the read, limit check and write for one shard cannot interleave with another
	 * increment on this strategy. A shard may reach exactly its max: with current 95 and max 100,
	 * an increment of 5 stores 100 and an increment of 6 throws ShardIsFullException. Selection
	 * then skips that shard, since it needs a size strictly below the max.
	 */
	@Override
	public synchronized void incrementShardSize(String shardId, int incrementBy) {
		
		refresher.refreshRegisters();
		
		checkArgument(initialized, "You need to call initialize first.");
		
		Long currentSize = shardSizeRegister.get(shardId);
		
		if (currentSize == null) {
			throw new NoAvailableShardException("There is no size registry for shard ID {0}. Are you sure you have provided a valid shard ID.", shardId);
		}
		
		Long maxSize = shardMaxSizeRegister.get(shardId);
		
		if (maxSize == null) {
			throw new NoAvailableShardException("There is no max size registry for shard ID {0}. Are you sure you have provided a valid shard ID.", shardId);
		}
		
		if (currentSize + incrementBy > maxSize) {
			throw new ShardIsFullException(maxSize, currentSize, "Shard with ID {0} is full.", shardId);
		}
		
		shardSizeRegister.put(shardId, currentSize + incrementBy);
	}

	@Override
	public void initialize() {
		
		// initialValue runs once per thread at that thread's first get and reads dateGranulation
		// then, so a later setDateGranulation affects only threads that have not formatted yet.
		dateFormatter  = new ThreadLocal<SimpleDateFormat>() {
			
			@Override
			protected SimpleDateFormat initialValue() {
				
				return new SimpleDateFormat(getDatePatternForPeriod(dateGranulation));
			}
		};
		
		initialized = true;
		
	}
	
	/**
	 * Start time in milliseconds of the refresher's last reload; it is 0 before the first refresh.
	 */
	@Override
	public Long getLastRefreshTime() {

		return refresher.getLastLoadTime();
	}
	public Period getDateGranulation() {
		return dateGranulation;
	}

	public void setDateGranulation(Period dateGranulation) {
		this.dateGranulation = dateGranulation;
	}

	public void setShardSizeRegister(Map<String, Long> shardSizeRegister) {
		this.shardSizeRegister = shardSizeRegister;
	}

	public Map<String, Long> getShardMaxSizeRegister() {
		return shardMaxSizeRegister;
	}

	public void setShardMaxSizeRegister(Map<String, Long> shardMaxSizeRegister) {
		this.shardMaxSizeRegister = shardMaxSizeRegister;
	}

	public Map<String, String> getShardUrlRegister() {
		return shardUrlRegister;
	}

	public void setShardUrlRegister(Map<String, String> shardUrlRegister) {
		this.shardUrlRegister = shardUrlRegister;
	}

	public DateAndSizeSelectionStrategyRegisterRefresher getRefresher() {
		return refresher;
	}

	public void setRefresher(DateAndSizeSelectionStrategyRegisterRefresher refresher) {
		this.refresher = refresher;
	}

	public Map<String, List<String>> getShardRegister() {
		return shardRegister;
	}

	public void setShardRegister(Map<String, List<String>> shardRegister) {
		this.shardRegister = shardRegister;
	}
}
