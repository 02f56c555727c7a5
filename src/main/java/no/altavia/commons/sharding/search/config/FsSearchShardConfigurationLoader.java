/*
 * Loads the shard configuration from a file on the local file system, with or without a file:
 * prefix.
 */
package no.altavia.commons.sharding.search.config;

import java.io.FileInputStream;

import no.altavia.commons.lang.ExceptionThrowers;
import no.altavia.commons.sharding.exceptions.ShardConfigurationReadingException;

public final class FsSearchShardConfigurationLoader extends AbstractSearchShardConfigurationLoader
{

    @Override
    String loadSerializedConfiguration()
    {
        ExceptionThrowers.iae.throwIfNull(shardConfigurationLocation, "shardConfigurationLocation cannot be null.");

        // Every file: occurrence is removed, so file:/etc/shards.xml becomes /etc/shards.xml.
        String location = shardConfigurationLocation.startsWith("file:") ? shardConfigurationLocation
                .replace("file:", "") : shardConfigurationLocation;

        FileInputStream inputStream = null;

        try
        {
            // A missing or unreadable file is reported here. The opened stream is closed later, by
            // readInputStreamToString.
            inputStream = new FileInputStream(location);
        }
        catch (Exception e)
        {
            throw new ShardConfigurationReadingException("Unable to read resource '" + location + "' from file system.",
                    e);
        }

        return readInputStreamToString(inputStream);
    }
}
