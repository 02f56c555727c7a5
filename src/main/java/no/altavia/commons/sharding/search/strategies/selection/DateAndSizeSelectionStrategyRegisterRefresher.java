/*
 * Reloads the registers that a DateAndSizeSelectionStrategy reads. At most once per interval it
 * fetches shards and mappings from the two loaders and drops shards whose required roles exclude
 * the configured role. The date-to-shard and ID-to-URL registers are rebuilt aside and then copied
 * over. Max sizes come from the date-and-size mappings and current sizes from the size lookup
 * provider, and these two registers are written in place. Loader, provider and configuration
 * errors are not caught, so they propagate to the strategy call that triggered the refresh.
 */
package no.altavia.commons.sharding.search.strategies.selection;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import no.altavia.commons.core.utils.Period;
import no.altavia.commons.sharding.exceptions.ShardConfigurationException;
import no.altavia.commons.sharding.search.ShardSizeLookupProvider;
import no.altavia.commons.sharding.search.config.SearchShardConfigurationLoader;
import no.altavia.commons.sharding.search.domain.DateAndSizeShardMapping;
import no.altavia.commons.sharding.search.domain.Shard;
import no.altavia.commons.sharding.search.domain.ShardMapping;
import no.altavia.commons.sharding.search.domain.ShardMappings;
import no.altavia.commons.sharding.search.domain.Shards;
import no.altavia.commons.sharding.search.mapping.ShardMappingLoader;
import no.altavia.commons.sharding.search.strategies.selection.domain.DateAndSizeSelectionStrategyShardMaxSizeRegister;
import no.altavia.commons.sharding.search.strategies.selection.domain.DateAndSizeSelectionStrategyShardRegister;
import no.altavia.commons.sharding.search.strategies.selection.domain.DateAndSizeSelectionStrategyShardSizeRegister;
import no.altavia.commons.sharding.search.strategies.selection.domain.DateAndSizeSelectionStrategyShardUrlRegister;
import no.altavia.commons.sharding.search.strategies.utils.ShardRegisterUtils;

public class DateAndSizeSelectionStrategyRegisterRefresher {

	private SearchShardConfigurationLoader configurationLoader;
	private ShardMappingLoader mappingLoader;
	
	private DateAndSizeSelectionStrategyShardRegister shardRegister;
	private DateAndSizeSelectionStrategyShardUrlRegister shardUrlRegister;
	private DateAndSizeSelectionStrategyShardSizeRegister shardSizeRegister;
	private DateAndSizeSelectionStrategyShardMaxSizeRegister shardMaxSizeRegister;
	
	private ShardSizeLookupProvider shardSizeLookupProvider;
    private String role;
	
	/**
	 * Starting at 0 makes the first refreshRegisters call reload, since 0 + 60000 is below any
	 * current time.
	 */
	private Long lastLoadTime = 0l;
	private static Long DEFAULT_RELOAD_MILISECONDS = 60000l;
	
    /**
     * Fixed at 60000 ms; no setter changes it.
     */
    private final Long reloadRegisterInMilliseconds = DEFAULT_RELOAD_MILISECONDS;

    private Period dateGranulation = Period.DAY;
    
    public synchronized void refreshRegisters() {
		
		// Strict less-than: after a load at 1,000,000 ms, the next reload happens on the first
		// call after 1,060,000 ms.
		if ((this.lastLoadTime + this.reloadRegisterInMilliseconds) < System.currentTimeMillis()) {
			// Set the current time now so that no other threads enters the if block.
			this.lastLoadTime = System.currentTimeMillis();

			// The date and URL registers are built aside and copied over only when the build
			// succeeds, so a loader failure keeps the previous registers until the next interval,
			// and readers never see them empty or half filled. The size and max size registers are
			// never cleared, so they are only overwritten per ID.
			DateAndSizeSelectionStrategyShardRegister newShardRegister = new DateAndSizeSelectionStrategyShardRegister();
			DateAndSizeSelectionStrategyShardUrlRegister newShardUrlRegister = new DateAndSizeSelectionStrategyShardUrlRegister();
			
			// Query new data
			Shards shards = configurationLoader.getShards();
			// Neither loader call is wrapped in try. A failure leaves all registers untouched and,
			// because lastLoadTime is already set, is retried only after the next interval.
			ShardMappings mappings = mappingLoader.getShardMappings();
			
			buildShardRegisters(
					shards, 
					mappings, 
					newShardRegister, 
					newShardUrlRegister, 
					this.shardSizeRegister,
					this.shardMaxSizeRegister);
			// The URL register is copied first, then the date register; replaceContent works on
			// the shared instances, so every holder of those references sees the new data.
			ShardRegisterUtils.replaceContent(this.shardUrlRegister, newShardUrlRegister);
			ShardRegisterUtils.replaceContent(this.shardRegister, newShardRegister);
		}
	}

	private void buildShardRegisters(Shards shards, 
			ShardMappings mappings, 
			DateAndSizeSelectionStrategyShardRegister shardRegister, 
			DateAndSizeSelectionStrategyShardUrlRegister shardUrlRegister,
			Map<String, Long> shardSizeRegister,
			Map<String, Long> shardMaxSizeRegister) {

        // Filtering first keeps excluded shards out of the URL register, the duplicate check and
        // the size lookups; it removes them from the Shards object the loader returned.
        removeShardIfNoAccess(this.role, shards);

        // Used only to detect duplicate IDs and to drive the size lookups below.
        Map<String, Shard> temporaryShardCache = Maps.newHashMap();
		
		// Fill the shard URL-register
		for (Shard shard : shards.getShards()) {
			// The check runs before any max size or size is written, so on a duplicate the
			// in-place registers also stay as they were.
			if (temporaryShardCache.containsKey(shard.getId())) {
				// When this throws, the shared registers keep their previous content.
				throw new ShardConfigurationException("Duplicate entry for ID '{0}'", shard.getId());
			}
			temporaryShardCache.put(shard.getId(), shard);
			shardUrlRegister.put(shard.getId(), shard.getUrl());
		}
		
		for (ShardMapping mapping : mappings.getShardMappings()) {
				
			// Mappings of any other type are skipped without error and add neither date keys nor
			// max sizes.
			if (mapping instanceof DateAndSizeShardMapping) {
				// IDs are split on commas without trimming, so "a, b" yields "a" and " b".
				String[] mappedShards = mapping.getShards().split(",");
					
				ShardRegisterUtils.fillShardRegisterDistribution(
						shardRegister, 
						mappedShards, 
						((DateAndSizeShardMapping)mapping).getFrom(), 
						((DateAndSizeShardMapping)mapping).getTo(),
						dateGranulation);
					
				// Writes straight into the shared max size register; an ID named by several
				// mappings keeps the max size of the last mapping iterated.
				setMaxShardSize(shardMaxSizeRegister, mappedShards, ((DateAndSizeShardMapping)mapping).getMaxShardSize());
			}
		}
		
		// Sizes are fetched by URL only for shards that passed the role filter. A provider failure
		// here comes after max sizes were written but before the date and URL registers are copied
		// over.
		for (Map.Entry<String, Shard> shardMeta : temporaryShardCache.entrySet()) {
			
			Shard shard = shardMeta.getValue();
			shardSizeRegister.put(shardMeta.getKey(), shardSizeLookupProvider.getShardSize(shard.getUrl()));
		}
	}

    /**
     * A shard with null or empty required roles is always kept; otherwise it stays only if its
     * list contains role. For example, required roles [admin, ops] are kept with role "ops" and
     * removed with role "user".
     */
    private void removeShardIfNoAccess(String role, Shards shards) {
        // Collect first and remove afterwards, so the collection is not modified while iterating it
        List<Shard> shardsToRemove = Lists.newArrayList();
        for (Shard shard : shards.getShards()) {
            List<String> requiredRoles = shard.getRequiredRoles();
            if (requiredRoles != null && requiredRoles.size() > 0) {
                if (!requiredRoles.contains(role)) {
                    shardsToRemove.add(shard);
                }
            }
        }
        shards.getShards().removeAll(shardsToRemove);
    }

    /**
     * Gives every ID in the mapping the same max, replacing any earlier value. IDs are stored as
     * split, including IDs that the role filter dropped.
     */
    private void setMaxShardSize(Map<String, Long> shardMaxSizeRegister, String[] mappedShards, Long maxShardSize) {

		for (String mappedShard : mappedShards) {
			
			shardMaxSizeRegister.put(mappedShard, maxShardSize);
		}
		
	}
	
	public SearchShardConfigurationLoader getConfigurationLoader() {
		return configurationLoader;
	}

	public void setConfigurationLoader(
			SearchShardConfigurationLoader configurationLoader) {
		this.configurationLoader = configurationLoader;
	}

	public ShardMappingLoader getMappingLoader() {
		return mappingLoader;
	}

	public void setMappingLoader(ShardMappingLoader mappingLoader) {
		this.mappingLoader = mappingLoader;
	}

	public DateAndSizeSelectionStrategyShardRegister getShardRegister() {
		return shardRegister;
	}

	public void setShardRegister(
			DateAndSizeSelectionStrategyShardRegister shardRegister) {
		this.shardRegister = shardRegister;
	}

	public DateAndSizeSelectionStrategyShardUrlRegister getShardUrlRegister() {
		return shardUrlRegister;
	}

	public void setShardUrlRegister(
			DateAndSizeSelectionStrategyShardUrlRegister shardUrlRegister) {
		this.shardUrlRegister = shardUrlRegister;
	}

	public DateAndSizeSelectionStrategyShardSizeRegister getShardSizeRegister() {
		return shardSizeRegister;
	}

	public void setShardSizeRegister(
			DateAndSizeSelectionStrategyShardSizeRegister shardSizeRegister) {
		this.shardSizeRegister = shardSizeRegister;
	}

	public DateAndSizeSelectionStrategyShardMaxSizeRegister getShardMaxSizeRegister() {
		return shardMaxSizeRegister;
	}

	public void setShardMaxSizeRegister(
			DateAndSizeSelectionStrategyShardMaxSizeRegister shardMaxSizeRegister) {
		this.shardMaxSizeRegister = shardMaxSizeRegister;
	}

	public ShardSizeLookupProvider getShardSizeLookupProvider() {
		return shardSizeLookupProvider;
	}

	public void setShardSizeLookupProvider(
			ShardSizeLookupProvider shardSizeLookupProvider) {
		this.shardSizeLookupProvider = shardSizeLookupProvider;
	}

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public Period getDateGranulation() {
        return dateGranulation;
    }

    public void setDateGranulation(Period dateGranulation) {
        this.dateGranulation = dateGranulation;
    }

    public Long getLastLoadTime() {
        return lastLoadTime;
    }

    /**
     * Setting 0 forces a reload on the next refreshRegisters call.
     */
    public void setLastLoadTime(Long lastLoadTime) {
        this.lastLoadTime = lastLoadTime;
    }
}
