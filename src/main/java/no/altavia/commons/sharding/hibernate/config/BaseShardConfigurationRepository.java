/*
 * Loads shard settings through an injected ShardConfigurationLoader and keeps the resulting
 * Hibernate Shards configurations for later reads. The loader must be set before the first
 * getShardConfigurations call. That call runs loadShardConfigurations, which reads the properties,
 * requires basecfg.loc and builds one ShardConfiguration per shard*.loc key. It then passes the
 * same properties to the subclass load hook, and later calls return the cached list.
 */
package no.altavia.commons.sharding.hibernate.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import no.altavia.commons.core.assertion.Assert;

import org.hibernate.shards.cfg.ShardConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public abstract class BaseShardConfigurationRepository {

    private List<ShardConfiguration> shardConfigurations      = new ArrayList<ShardConfiguration>();
    private ShardConfigurationLoader shardConfigurationLoader;
    /**
     * Set only after the shard list and the subclass hook both succeed, so a failure leaves it
     * false and the next call starts the load again.
     */
    private boolean                  hasBeenLoaded            = false;
    private Logger                   log                      = LoggerFactory.getLogger(getClass());

    protected void loadShardConfigurations() {
        if (hasBeenLoaded) {
            return;
        }

        Assert.notNull(shardConfigurationLoader, "shardConfigurationLoader must be provided.");

        log.info("Loading shard configuration properties...");
        Properties shardProperties = shardConfigurationLoader.getProperties();
        String baseConfigurationLocation = shardProperties.getProperty("basecfg.loc");

        Assert.notNull(baseConfigurationLocation, "basecfg.loc must be specified in the shard configuration properties.");

        log.info("Base configuration loaded from: " + baseConfigurationLocation);

        // Clearing here stops a retry after a failed attempt from keeping configurations added
        // before the failure.
        shardConfigurations.clear();

        for (Object obj : shardProperties.keySet()) {
            String key = (String) obj;

            // For example, shard0.loc and shard1.loc each add a configuration, while basecfg.loc
            // is skipped. Properties key order is unspecified, so list order does not follow the
            // numbers in the keys.
            if (key.startsWith("shard") && key.endsWith(".loc")) {
                String location = shardProperties.getProperty(key);
                log.info("Loading shard configuration: " + location);
                shardConfigurations.add(shardConfigurationLoader.getShardConfiguration(location));
            }
        }

        log.info("Loaded " + shardConfigurations.size() + " shard configuration(s).");

        load(shardProperties);
        hasBeenLoaded = true;
    }

    protected abstract void load(Properties shardProperties);

    public ShardConfigurationLoader getShardConfigurationLoader() {
        return shardConfigurationLoader;
    }

    public void setShardConfigurationLoader(ShardConfigurationLoader shardConfigurationLoader) {
        this.shardConfigurationLoader = shardConfigurationLoader;
    }

    public List<ShardConfiguration> getShardConfigurations() {
        loadShardConfigurations();
        return shardConfigurations;
    }

}
