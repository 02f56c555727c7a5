/*
 * Reads shard properties and per-shard Hibernate configurations from the classpath. getProperties
 * opens shardPropertiesLocation as a resource and wraps any failure in
 * ShardConfigurationReadingException. getShardConfiguration passes the location to Hibernate's
 * configure and adapts the result for Hibernate Shards.
 */
package no.altavia.commons.sharding.hibernate.config;

import java.io.InputStream;
import java.util.Properties;

import no.altavia.commons.core.assertion.Assert;
import no.altavia.commons.sharding.exceptions.ShardConfigurationReadingException;

import org.hibernate.cfg.Configuration;
import org.hibernate.shards.cfg.ConfigurationToShardConfigurationAdapter;
import org.hibernate.shards.cfg.ShardConfiguration;

public class ClasspathShardConfigurationLoader implements ShardConfigurationLoader {

    private String shardPropertiesLocation;

    @Override
    public Properties getProperties() {
        Assert.notNull(shardPropertiesLocation, "shardPropertiesLocation must be specified.");
        Properties properties = new Properties();
        // A name starting with / is looked up from the classpath root, otherwise relative to this
        // class's package. A missing resource gives null, which load rejects and the catch wraps.
        try (InputStream in = getClass().getResourceAsStream(shardPropertiesLocation)) {
            properties.load(in);
        } catch (Exception e) {
            throw new ShardConfigurationReadingException("Unable to read properties from " + shardPropertiesLocation + ".", e);
        }
        return properties;
    }

    @Override
    public ShardConfiguration getShardConfiguration(String configurationLocation) {
        Configuration configuration = new Configuration().configure(configurationLocation);
        return new ConfigurationToShardConfigurationAdapter(configuration);
    }

    public String getShardPropertiesLocation() {
        return shardPropertiesLocation;
    }

    public void setShardPropertiesLocation(String shardPropertiesLocation) {
        this.shardPropertiesLocation = shardPropertiesLocation;
    }

}
