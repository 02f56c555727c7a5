/*
 * Spring factory that assembles a DateAndSizeSelectionStrategy together with its own refresher and
 * four empty registers. The same register instances go to both, so what the refresher reloads is
 * what the strategy reads. The three loaders come from autowiring, and role and dateGranulation
 * come from bean properties. Those two properties are copied at creation, so later changes affect
 * only strategies built afterwards. The returned strategy is already initialized, but its
 * registers stay empty until its first call triggers a refresh, because the refresher starts with
 * a load time of 0.
 */
package no.altavia.commons.sharding.search.strategies.selection;

import no.altavia.commons.core.utils.Period;
import no.altavia.commons.sharding.search.ShardSizeLookupProvider;
import no.altavia.commons.sharding.search.config.SearchShardConfigurationLoader;
import no.altavia.commons.sharding.search.mapping.ShardMappingLoader;
import no.altavia.commons.sharding.search.strategies.selection.domain.DateAndSizeSelectionStrategyShardMaxSizeRegister;
import no.altavia.commons.sharding.search.strategies.selection.domain.DateAndSizeSelectionStrategyShardRegister;
import no.altavia.commons.sharding.search.strategies.selection.domain.DateAndSizeSelectionStrategyShardSizeRegister;
import no.altavia.commons.sharding.search.strategies.selection.domain.DateAndSizeSelectionStrategyShardUrlRegister;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.annotation.Autowired;

public class DateAndSizeSelectionStrategyFactoryBean implements FactoryBean<DateAndSizeSelectionStrategy>{

	@Autowired
	private SearchShardConfigurationLoader configurationLoader;
	
	@Autowired
	private ShardMappingLoader mappingLoader;
	
	@Autowired
    private ShardSizeLookupProvider shardSizeLookupProvider;
	
	/**
	 * Passed to both the refresher and the strategy, so the refresher fills keys at the same
	 * granulation the strategy formats dates with.
	 */
	private Period dateGranulation = Period.DAY;
    /**
     * The refresher keeps a shard that lists required roles only if the list contains this value;
     * when left unset, the value is null.
     */
    private String role;

	/**
	 * Each call builds a fresh set of objects, so strategies from separate calls share no
	 * registers and no refresh timer.
	 */
	@Override
	public DateAndSizeSelectionStrategy getObject() throws Exception {
		
		DateAndSizeSelectionStrategyRegisterRefresher registerRefresher = new DateAndSizeSelectionStrategyRegisterRefresher();
		
		DateAndSizeSelectionStrategy strategy = new DateAndSizeSelectionStrategy();
		
		DateAndSizeSelectionStrategyShardRegister shardRegister = new DateAndSizeSelectionStrategyShardRegister();
		DateAndSizeSelectionStrategyShardUrlRegister shardUrlRegister = new DateAndSizeSelectionStrategyShardUrlRegister();
		DateAndSizeSelectionStrategyShardSizeRegister shardSizeRegister = new DateAndSizeSelectionStrategyShardSizeRegister();
		DateAndSizeSelectionStrategyShardMaxSizeRegister shardMaxSizeRegister = new DateAndSizeSelectionStrategyShardMaxSizeRegister();
		
		registerRefresher.setConfigurationLoader(configurationLoader);
		registerRefresher.setMappingLoader(mappingLoader);
		registerRefresher.setShardSizeLookupProvider(shardSizeLookupProvider);
		
		registerRefresher.setShardMaxSizeRegister(shardMaxSizeRegister);
		registerRefresher.setShardRegister(shardRegister);
		registerRefresher.setShardSizeRegister(shardSizeRegister);
		registerRefresher.setShardUrlRegister(shardUrlRegister);
        registerRefresher.setRole(role);
		// Set to the same value as the strategy's at 498; the two must agree for date keys to
		// match.
		registerRefresher.setDateGranulation(dateGranulation);
		
		strategy.setShardMaxSizeRegister(shardMaxSizeRegister);
		strategy.setShardRegister(shardRegister);
		strategy.setShardSizeRegister(shardSizeRegister);
		strategy.setShardUrlRegister(shardUrlRegister);
		strategy.setDateGranulation(dateGranulation);
		strategy.setRefresher(registerRefresher);
		
		// Called after the setters; the formatter it creates reads dateGranulation when each
		// thread first uses it.
		strategy.initialize();
		
		return strategy;
	}

	@Override
	public Class<?> getObjectType() {
		
		return DateAndSizeSelectionStrategy.class;
	}

	/**
	 * Returning false makes Spring call getObject for every request of this bean, so each request
	 * gets its own registers and refresher.
	 */
	@Override
	public boolean isSingleton() {
		
		return false;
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

	public ShardSizeLookupProvider getShardSizeLookupProvider() {
		return shardSizeLookupProvider;
	}

	public void setShardSizeLookupProvider(
			ShardSizeLookupProvider shardSizeLookupProvider) {
		this.shardSizeLookupProvider = shardSizeLookupProvider;
	}

	public Period getDateGranulation() {
		return dateGranulation;
	}

	public void setDateGranulation(Period dateGranulation) {
		this.dateGranulation = dateGranulation;
	}

    public void setRole(String role) {
        this.role = role;
    }

    public String getRole() {
        return role;
    }
}
