/*
 * Fills shard registers whose keys are formatted date strings, in two forms: one maps each key to
 * a list of shard ids and the other maps each key to a single shard id. A period of SINGLE turns
 * the whole from–to span into one key, while a null period falls back to DAY. Any other period is
 * split with DateUtils.getDateRanges, and each range is keyed by its start date, formatted with
 * that period's pattern. Registers are changed in place and existing entries are added to, not
 * cleared; replaceContent swaps a register's entries for a new map's.
 */
package no.altavia.commons.sharding.search.strategies.utils;

import com.google.common.collect.Lists;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import no.altavia.commons.core.collections.Range;
import no.altavia.commons.core.utils.DateUtils;
import no.altavia.commons.core.utils.Period;

public class ShardRegisterUtils {
		
	/**
	 * Period used when a caller passes a null granulation.
	 */
	protected static final Period DEFAULT_GRANULATION = Period.DAY;
	
	public static void fillShardRegisterDistribution(Map<String, List<String>> shardRegister,
			String[] mappedShards, Date from, Date to, Period granulation) {
		Period useGranulation = granulation;
		// SINGLE is tested before null; a null granulation fails this test and falls back to
		// DEFAULT_GRANULATION below.
		if(granulation == Period.SINGLE) {
			populateShardRegisterForSingleGranulationForMappedShards(shardRegister, mappedShards, from, to);
			return;
		} 
		
		if (granulation == null) {
			useGranulation = DEFAULT_GRANULATION;
		} 
		
		populateShardRegisterForMappedShards(shardRegister, mappedShards, useGranulation, from, to);		
	}
	
	/**
	 * Puts the content into the shared register, then removes the keys the content lacks, so a
	 * reader sees each key's old or new value, never an empty register.
	 */
	public static <V> void replaceContent(Map<String, V> register, Map<String, V> content) {
		register.putAll(content);
		register.keySet().retainAll(content.keySet());
	}

	public static void addAllDateIntervalsToRegister(Map<String, String> shardRegister, String shardId, Date from, Date to, Period granulation) {
		Period useGranulation = granulation;
		if(granulation == Period.SINGLE) {
			populateShardsRegisterForSingleGranulationForShardId(shardRegister, shardId, from, to);
			return;
		} 
		
		if (granulation == null) {
			useGranulation = DEFAULT_GRANULATION;
		}
		
		populateShardRegisterForShardId(shardRegister, shardId, from, to, useGranulation);
	}
	
	private static void populateShardRegisterForMappedShards(Map<String, List<String>> shardRegister, String[] mappedShards, Period useGranulation, Date from, Date to) {
		List<Range<Date>> ranges = DateUtils.getDateRanges(from, to, useGranulation);
		
		// One formatter per call, built from the pattern for the chosen period, so every range in
		// this call is keyed in the same format.
		SimpleDateFormat dateFormatter = new SimpleDateFormat(DateUtils.getDatePatternForPeriod(useGranulation));
		
		for (Range<Date> range : ranges) {
			Date startDate = range.getStart();
			String dateKey = dateFormatter.format(startDate);			
			for(String mappedShard : mappedShards) {
				// Keys already in the register are appended to, so repeated calls over overlapping
				// spans can list the same shard more than once under one key.
				if(shardRegister.containsKey(dateKey)) {
					shardRegister.get(dateKey).add(mappedShard);
				} else {
					shardRegister.put(dateKey, Lists.newArrayList(mappedShard));
				}
			}
		}
	}
	
	private static void populateShardRegisterForShardId(Map<String, String> shardRegister, String shardId, Date from, Date to, Period useGranulation) {
		List<Range<Date>> ranges = DateUtils.getDateRanges(from, to, useGranulation);
		
		SimpleDateFormat dateFormatter = new SimpleDateFormat(DateUtils.getDatePatternForPeriod(useGranulation));
		
		for (Range<Date> range : ranges) {
			Date startDate = range.getStart();
			String dateKey = dateFormatter.format(startDate);			
			// Each range key is overwritten with this shard id, so the last call covering a period
			// decides which shard owns it.
			shardRegister.put(dateKey, shardId);
		}
	}
	
	private static void populateShardRegisterForSingleGranulationForMappedShards(Map<String, List<String>> shardRegister, String[] mappedShards, Date from, Date to) {
		for(String mappedShard : mappedShards) {
			// Every shard shares one key, both ends formatted as yyyy-MM-dd and joined with " - ",
			// so a span gives "<from> - <to>" regardless of its length.
			String dateFormat = "yyyy-MM-dd";
			String dateKey = String.format("%s - %s", DateUtils.getStringFromDate(from, dateFormat), DateUtils.getStringFromDate(to, dateFormat));
			if(shardRegister.containsKey(dateKey)) {
				shardRegister.get(dateKey).add(mappedShard);
			} else {
				shardRegister.put(dateKey, Lists.newArrayList(mappedShard));
			}
		}
	}
	
	private static void populateShardsRegisterForSingleGranulationForShardId(Map<String, String> shardRegister, String shardId, Date from, Date to) {
		String dateFormat = "yyyy-MM-dd";
		// Same single span key as the list form; any earlier shard id under this key is replaced.
		String dateKey = String.format("%s - %s", DateUtils.getStringFromDate(from, dateFormat), DateUtils.getStringFromDate(to, dateFormat));
		shardRegister.put(dateKey, shardId);
	}
}
