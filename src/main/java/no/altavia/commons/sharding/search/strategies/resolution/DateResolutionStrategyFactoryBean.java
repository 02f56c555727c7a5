/*
 * Spring FactoryBean that assembles a fresh DateResolutionStrategy on every getObject call, since
 * isSingleton returns false. It creates empty date and URL registers, plus a refresher wired with
 * the configuration and mapping loaders and with those same register instances. It then gives the
 * registers and refresher to the strategy and initializes it. Sharing the same register objects is
 * what makes the refresher's updates visible to the strategy's lookups. Each strategy produced
 * gets its own registers and refresher.
 */
package no.altavia.commons.sharding.search.strategies.resolution;

import no.altavia.commons.core.utils.Period;
import no.altavia.commons.sharding.search.config.SearchShardConfigurationLoader;
import no.altavia.commons.sharding.search.mapping.ShardMappingLoader;
import no.altavia.commons.sharding.search.strategies.resolution.domain.DateResolutionStrategyShardRegister;
import no.altavia.commons.sharding.search.strategies.resolution.domain.DateResolutionStrategyShardUrlRegister;

import org.springframework.beans.factory.FactoryBean;

public class DateResolutionStrategyFactoryBean implements FactoryBean<DateResolutionStrategy> {
    private SearchShardConfigurationLoader configurationLoader;
    private ShardMappingLoader mappingLoader;
    private Period dateGranulation = Period.DAY;

    @Override
    public DateResolutionStrategy getObject() throws Exception {
        DateResolutionStrategyRegisterRefresher registerRefresher = new DateResolutionStrategyRegisterRefresher();
        DateResolutionStrategy strategy = new DateResolutionStrategy();
        DateResolutionStrategyShardRegister shardRegister = new DateResolutionStrategyShardRegister();
        DateResolutionStrategyShardUrlRegister shardUrlRegister = new DateResolutionStrategyShardUrlRegister();

        // The loaders are passed on as set, without null checks, so both must be configured before
        // getObject is called.
        registerRefresher.setConfigurationLoader(configurationLoader);
        registerRefresher.setMappingLoader(mappingLoader);
        registerRefresher.setShardRegister(shardRegister);
        registerRefresher.setShardUrlRegister(shardUrlRegister);
        strategy.setRegisterRefresher(registerRefresher);
        strategy.setShardRegister(shardRegister);
        strategy.setShardUrlRegister(shardUrlRegister);
        // Called only after all wiring, so the returned strategy passes the initialized check in
        // its lookups.
        strategy.initialize();
        return strategy;
    }

    @Override
    public Class<?> getObjectType() {
        return DateResolutionStrategy.class;
    }

    @Override
    public boolean isSingleton() {
        return false;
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

    public Period getDateGranulation() {
        return dateGranulation;
    }

    public void setDateGranulation(Period dateGranulation) {
        this.dateGranulation = dateGranulation;
    }
}
