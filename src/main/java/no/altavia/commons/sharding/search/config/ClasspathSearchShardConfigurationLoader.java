/*
 * Loads the shard configuration from a classpath resource, with or without a leading classpath:
 * prefix.
 */
package no.altavia.commons.sharding.search.config;

import java.io.InputStream;

public final class ClasspathSearchShardConfigurationLoader extends AbstractSearchShardConfigurationLoader
{
    @Override
    String loadSerializedConfiguration()
    {
        // replaceAll removes every classpath: occurrence, so classpath:/shards.xml becomes
        // /shards.xml.
        String location = shardConfigurationLocation.startsWith("classpath:") ? shardConfigurationLocation.replaceAll(
                "classpath:", "") : shardConfigurationLocation;

        InputStream inputStream = getClass().getResourceAsStream(location);
        return readInputStreamToString(inputStream);
    }
}
