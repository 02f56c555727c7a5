package no.altavia.commons.sharding.search.strategies.resolution;

import java.util.List;

import no.altavia.commons.core.utils.Period;
import no.altavia.commons.sharding.search.config.SearchShardConfigurationLoader;
import no.altavia.commons.sharding.search.domain.DateShardMapping;
import no.altavia.commons.sharding.search.domain.Shard;
import no.altavia.commons.sharding.search.domain.ShardMapping;
import no.altavia.commons.sharding.search.domain.ShardMappings;
import no.altavia.commons.sharding.search.domain.Shards;
import no.altavia.commons.sharding.search.mapping.ShardMappingLoader;
import no.altavia.commons.sharding.search.strategies.resolution.domain.DateResolutionStrategyShardRegister;
import no.altavia.commons.sharding.search.strategies.resolution.domain.DateResolutionStrategyShardUrlRegister;
import no.altavia.commons.sharding.search.strategies.utils.ShardRegisterUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rebuilds the shard URL register and the date register from the configuration and mapping
 * loaders, at most once per reload interval (60000 ms by default). The registers are injected and
 * refilled in place, so every holder of the same instances sees the new content.
 */
public class DateResolutionStrategyRegisterRefresher {

	private SearchShardConfigurationLoader configurationLoader;
	private ShardMappingLoader mappingLoader;
	
	private DateResolutionStrategyShardRegister shardRegister;
	private DateResolutionStrategyShardUrlRegister shardUrlRegister;
	private Long lastLoadTime = 0l;
	private static Long DEFAULT_RELOAD_MILISECONDS = 60000l;
    private final Long reloadRegisterInMilliseconds = DEFAULT_RELOAD_MILISECONDS;

    private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Meant to be called on each use. It does nothing until the interval has passed. A loader
	 * failure or empty result leaves the registers as they were.
	 */
	public synchronized void refreshRegisters() {
		
		if (isRegisteredDataExpired()) {

            // Must update this right away, so that when an error occurs we will not query the configuration
            // and mapping sources again until the reload timeframe has passed.
            this.lastLoadTime = System.currentTimeMillis();

			// Query new data
			Shards shards = loadShards();
			ShardMappings mappings = loadShardMapping();
			
			// If we end up not returning data from either of the two sources, return the registries as they are.
			if (shouldReloadRegisters(shards, mappings)) {
				
				buildShardRegisters(
						shards,
						mappings);
			}
		}
	}
	
	private boolean isRegisteredDataExpired() {

		// The comparison is strict. A load at t=0 with a 60000 ms interval expires only once the
		// clock passes 60000. Since lastLoadTime starts at 0, the first call always loads.
		return (this.lastLoadTime + this.reloadRegisterInMilliseconds) < System.currentTimeMillis();
	}

	private boolean shouldReloadRegisters(Shards shards, ShardMappings mappings) {
		
		// Both sources must return data. Rebuilding with one side empty would clear a register
		// that still holds usable entries.
		return mappings.isNotEmpty() && shards.isNotEmpty();
	}
	
	private ShardMappings loadShardMapping() {
		
		// This empty container is returned if the loader throws. The exception is logged and
		// swallowed, so refreshRegisters never propagates a mapping loader failure.
		ShardMappings mappings = new ShardMappings();

        try {

            mappings = mappingLoader.getShardMappings();

            log.debug("loaded '{}' shards from mapping loader ", mappings.getShardMappings().size());

        } catch (Exception e) {

            log.error("Caught exception while trying to get mapping from mappingLoader. Previously generated map of shards will still be used.", e);
        }

		return mappings;
	}

	private Shards loadShards() {

		// This empty container is returned if the loader throws. The exception is logged and
		// swallowed here as well.
		Shards shards = new Shards();

        try {

            shards = configurationLoader.getShards();

            log.debug("loaded '{}' shards from configuration loader ", shards.getShards().size());

        } catch (Exception e) {

            log.error("Caught exception while trying to get shards from configurationLoader. Previously generated register of shards will still be used.", e);
        }

		return shards;
	}

	/**
	 * Each register is built aside and then copied over the shared one, so shards and mappings
	 * dropped from the sources also disappear from the registers, while readers never see them
	 * empty or half filled.
	 */
	private void buildShardRegisters(Shards shards, ShardMappings mappings) {

		// Fill the shard URL-register
		DateResolutionStrategyShardUrlRegister newShardUrlRegister = new DateResolutionStrategyShardUrlRegister();
		for (Shard shard : shards.getShards()) {
			newShardUrlRegister.put(shard.getId(), shard);
		}

		DateResolutionStrategyShardRegister newShardRegister = new DateResolutionStrategyShardRegister();
		for (ShardMapping mapping : mappings.getShardMappings()) {
				
			// The shards value is a comma-separated ID list, e.g. "a,b" gives two IDs. There is no
			// trimming, so "a, b" yields " b".
			String[] mappedShards = mapping.getShards().split(",");
				
			// Every mapping is cast to DateShardMapping. A mapping of any other type throws
			// ClassCastException and stops the rebuild; the shared registers keep their content.
			ShardRegisterUtils.fillShardRegisterDistribution(
					newShardRegister, 
					mappedShards, 
					((DateShardMapping)mapping).getFrom(), 
					((DateShardMapping)mapping).getTo(),
					Period.DAY);
		}
		ShardRegisterUtils.replaceContent(this.shardUrlRegister, newShardUrlRegister);
		ShardRegisterUtils.replaceContent(this.shardRegister, newShardRegister);
	}
	
    /**
     * This is not cached. Each call goes straight to the configuration loader, whatever the
     * refresh interval.
     */
    public List<no.altavia.immensus.configuration.domain.Shard> getTempDownShards() {

        return configurationLoader.getTempDownShards();
    }

	/*
	 
	 Getters and setters
	 
	 */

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

	public DateResolutionStrategyShardRegister getShardRegister() {
		return shardRegister;
	}

	public void setShardRegister(DateResolutionStrategyShardRegister shardRegister) {
		this.shardRegister = shardRegister;
	}

	public DateResolutionStrategyShardUrlRegister getShardUrlRegister() {
		return shardUrlRegister;
	}

	public void setShardUrlRegister(
			DateResolutionStrategyShardUrlRegister shardUrlRegister) {
		this.shardUrlRegister = shardUrlRegister;
	}

	/**
	 * Setting this to 0 forces the next refreshRegisters call to reload.
	 */
	protected Long getLastLoadTime() {
		return lastLoadTime;
	}

	protected void setLastLoadTime(Long lastLoadTime) {
		this.lastLoadTime = lastLoadTime;
	}
}
