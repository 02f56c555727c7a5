/*
 * Reads shard properties and per-shard Hibernate configurations from the file system.
 * getProperties loads shardPropertiesLocation as a file path and wraps any failure in
 * ShardConfigurationReadingException. getShardConfiguration gives Hibernate a File for the given
 * path and adapts the result for Hibernate Shards.
 */
package no.altavia.commons.sharding.hibernate.config;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import no.altavia.commons.core.assertion.Assert;
import no.altavia.commons.sharding.exceptions.ShardConfigurationReadingException;

import org.apache.commons.io.IOUtils;
import org.hibernate.cfg.Configuration;
import org.hibernate.shards.cfg.ConfigurationToShardConfigurationAdapter;
import org.hibernate.shards.cfg.ShardConfiguration;

public class FsShardConfigurationLoader implements ShardConfigurationLoader {

    private String shardPropertiesLocation;

    public String getShardPropertiesLocation() {
        return shardPropertiesLocation;
    }

    public void setShardPropertiesLocation(String shardPropertiesLocation) {
        this.shardPropertiesLocation = shardPropertiesLocation;
    }

    @Override
    public Properties getProperties() {
        Assert.notNull(shardPropertiesLocation, "shardPropertiesLocation must be specified.");

        Properties properties = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(shardPropertiesLocation);
            properties.load(in);
            return properties;
        } catch (Exception e) {
            throw new ShardConfigurationReadingException("Unable to load shard properties from " + shardPropertiesLocation + ".", e);
        } finally {
            // Runs after the return as well as after a failure. If the file could not be opened,
            // in is still null, which closeQuietly accepts.
            IOUtils.closeQuietly(in);
        }
    }

    @Override
    public ShardConfiguration getShardConfiguration(String configurationLocation) {
        // Unlike getProperties, this method lets errors from Hibernate pass through unwrapped.
        Configuration configuration = new Configuration().configure(new File(configurationLocation));

        return new ConfigurationToShardConfigurationAdapter(configuration);
    }

}
