/*
 * Reloads shard definitions and date mappings from the two loaders at most once per reload
 * interval. From them it rebuilds two registers: one from shard ID to URL and one from date key to
 * shard ID. refreshRegisters is synchronized, so only one rebuild runs at a time; callers that
 * waited usually skip it because the interval has just been reset. The build checks shards first,
 * then checks mappings against the shard IDs it just saw, and copies into the live registers only
 * after both passes succeed.
 */
package no.altavia.commons.sharding.search.strategies.selection;

import com.google.common.collect.Maps;

import java.util.Map;

import no.altavia.commons.core.utils.Period;
import no.altavia.commons.sharding.exceptions.NoAvailableShardException;
import no.altavia.commons.sharding.exceptions.ShardConfigurationException;
import no.altavia.commons.sharding.search.config.SearchShardConfigurationLoader;
import no.altavia.commons.sharding.search.domain.DateShardMapping;
import no.altavia.commons.sharding.search.domain.Shard;
import no.altavia.commons.sharding.search.domain.ShardMapping;
import no.altavia.commons.sharding.search.domain.ShardMappings;
import no.altavia.commons.sharding.search.domain.Shards;
import no.altavia.commons.sharding.search.mapping.ShardMappingLoader;
import no.altavia.commons.sharding.search.strategies.selection.domain.DateSelectionStrategyShardRegister;
import no.altavia.commons.sharding.search.strategies.selection.domain.DateSelectionStrategyShardUrlRegister;
import no.altavia.commons.sharding.search.strategies.utils.ShardRegisterUtils;

/**
 * Rebuilds the shard and shard URL registers from the loaded configuration and mappings, at most once per reload interval.
 */
public class DateSelectionStrategyRegisterRefresher {

    private SearchShardConfigurationLoader configurationLoader;

    private ShardMappingLoader mappingLoader;

    private DateSelectionStrategyShardRegister shardRegister;

    private DateSelectionStrategyShardUrlRegister shardUrlRegister;

    /**
     * Zero means the first refreshRegisters call always reloads.
     */
    private Long lastLoadTime = 0L;

    private static Long DEFAULT_RELOAD_MILISECONDS = 60000L;

    /**
     * Fixed at 60000 ms, since there is no setter for it.
     */
    private final Long reloadRegisterInMilliseconds = DEFAULT_RELOAD_MILISECONDS;

    private Period dateGranulation = Period.DAY;

    public synchronized void refreshRegisters() {
        // Reloads only when strictly more than the interval has passed: after a load at 100000,
        // calls up to 160000 skip and a call at 160001 reloads.
        if (lastLoadTime + reloadRegisterInMilliseconds < System.currentTimeMillis()) {
            // Stamped before loading, so if loading or building throws, the live registers keep
            // their old content and the next try waits a full interval.
            lastLoadTime = System.currentTimeMillis();
            // Both registers are rebuilt from scratch, so removed shards and mappings drop out. They
            // are built aside and then copied over, so readers never see them empty or half filled.
            DateSelectionStrategyShardRegister newShardRegister = new DateSelectionStrategyShardRegister();
            DateSelectionStrategyShardUrlRegister newShardUrlRegister = new DateSelectionStrategyShardUrlRegister();
            Shards shards = configurationLoader.getShards();
            ShardMappings mappings = mappingLoader.getShardMappings();
            // Fills the new registers passed in, not the fields of the same names, so a failure
            // here leaves the live registers untouched.
            buildShardRegisters(shards, mappings, newShardRegister, newShardUrlRegister);
            ShardRegisterUtils.replaceContent(shardUrlRegister, newShardUrlRegister);
            ShardRegisterUtils.replaceContent(shardRegister, newShardRegister);
        }
    }

    /**
     * Returns nothing; results land in the two registers passed in, and an exception leaves them
     * partly filled, which does no harm because the caller then discards them.
     */
    private void buildShardRegisters(Shards shards, ShardMappings mappings, DateSelectionStrategyShardRegister shardRegister,
            DateSelectionStrategyShardUrlRegister shardUrlRegister) {
        // maintain cache of which IDs were found so the mappings can be checked against what was found
        Map<String, Shard> temporaryShardCache = Maps.newHashMap();

        for (Shard shard : shards.getShards()) {
            // A repeated shard ID aborts the whole build with ShardConfigurationException instead
            // of letting the later URL win.
            if (temporaryShardCache.containsKey(shard.getId())) {
                throw new ShardConfigurationException("Duplicate entry for ID '{0}'", shard.getId());
            }
            temporaryShardCache.put(shard.getId(), shard);
            // A shard with a null ID or URL makes this put throw NullPointerException, since
            // ConcurrentHashMap rejects nulls.
            shardUrlRegister.put(shard.getId(), shard.getUrl());
        }

        // Mappings of other types are skipped without error; only date mappings feed the shard
        // register.
        for (ShardMapping mapping : mappings.getShardMappings()) {
            if (mapping instanceof DateShardMapping) {
                // A date mapping whose shard was not configured above fails the build with
                // NoAvailableShardException.
                if (!temporaryShardCache.containsKey(mapping.getShards())) {
                    throw new NoAvailableShardException(
                            "Found mapping for shard ID {0} but no such shard has been configured. "
                                    + "Remember that DateShardMapping only supports one shard per mapping.",
                            mapping.getShards());
                } else {
                    // The keys follow the granulation the strategy formats its lookups with.
                    ShardRegisterUtils.addAllDateIntervalsToRegister(shardRegister, mapping.getShards(), ((DateShardMapping) mapping).getFrom(),
                            ((DateShardMapping) mapping).getTo(), dateGranulation);
                }
            }
        }
    }

    public SearchShardConfigurationLoader getConfigurationLoader() {
        return configurationLoader;
    }

    public void setConfigurationLoader(SearchShardConfigurationLoader configurationLoader) {
        this.configurationLoader = configurationLoader;
    }

    public ShardMappingLoader getMappingLoader() {
        return mappingLoader;
    }

    public void setMappingLoader(ShardMappingLoader mappingLoader) {
        this.mappingLoader = mappingLoader;
    }

    public DateSelectionStrategyShardRegister getShardRegister() {
        return shardRegister;
    }

    public void setShardRegister(DateSelectionStrategyShardRegister shardRegister) {
        this.shardRegister = shardRegister;
    }

    public DateSelectionStrategyShardUrlRegister getShardUrlRegister() {
        return shardUrlRegister;
    }

    public void setShardUrlRegister(DateSelectionStrategyShardUrlRegister shardUrlRegister) {
        this.shardUrlRegister = shardUrlRegister;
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
     * Setting this to 0 makes the next refreshRegisters call reload at once.
     */
    public void setLastLoadTime(Long lastLoadTime) {
        this.lastLoadTime = lastLoadTime;
    }

}
