/*
 * Builds a fresh date selection strategy on every request, together with its own refresher and its
 * own pair of registers. The strategy and the refresher are wired to the very same register
 * objects, so the refresher's reloads become visible to the strategy's lookups. Both get the same
 * date granulation, which keeps the keys the refresher writes in step with the keys the strategy
 * formats. The injected configuration and mapping loaders are the only pieces shared between the
 * strategies it creates.
 */
package no.altavia.commons.sharding.search.strategies.selection;

import no.altavia.commons.core.utils.Period;
import no.altavia.commons.sharding.search.config.SearchShardConfigurationLoader;
import no.altavia.commons.sharding.search.mapping.ShardMappingLoader;
import no.altavia.commons.sharding.search.strategies.selection.domain.DateSelectionStrategyShardRegister;
import no.altavia.commons.sharding.search.strategies.selection.domain.DateSelectionStrategyShardUrlRegister;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.annotation.Autowired;

public class DateSelectionStrategyFactoryBean implements FactoryBean<DateSelectionStrategy> {

    @Autowired
    private SearchShardConfigurationLoader configurationLoader;

    @Autowired
    private ShardMappingLoader mappingLoader;

    private Period dateGranulation = Period.DAY;

    @Override
    public DateSelectionStrategy getObject() throws Exception {

        DateSelectionStrategyRegisterRefresher registerRefresher = new DateSelectionStrategyRegisterRefresher();
        DateSelectionStrategy strategy = new DateSelectionStrategy();
        DateSelectionStrategyShardRegister shardRegister = new DateSelectionStrategyShardRegister();
        DateSelectionStrategyShardUrlRegister shardUrlRegister = new DateSelectionStrategyShardUrlRegister();

        registerRefresher.setConfigurationLoader(configurationLoader);
        registerRefresher.setMappingLoader(mappingLoader);
        registerRefresher.setShardRegister(shardRegister);
        registerRefresher.setShardUrlRegister(shardUrlRegister);
        registerRefresher.setDateGranulation(dateGranulation);
        // Must match the granulation given to the refresher above; if the two differed, formatted
        // lookup keys would match no register key.
        strategy.setDateGranulation(dateGranulation);
        strategy.setShardRegister(shardRegister);
        strategy.setShardUrlRegister(shardUrlRegister);
        strategy.setRefresher(registerRefresher);

        // Called last, after the granulation is set, because the formatters it creates read that
        // field.
        strategy.initialize();
        return strategy;
    }

    @Override
    public Class<?> getObjectType() {
        return DateSelectionStrategy.class;
    }

    @Override
    public boolean isSingleton() {
        // Not a singleton, so each injection point receives a separate strategy with separate
        // registers and its own refresh timing.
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

    Period getDateGranulation() {
        return dateGranulation;
    }

    void setDateGranulation(Period dateGranulation) {
        this.dateGranulation = dateGranulation;
    }

}
