/*
 * Loads the shard list by having a subclass supply serialized text, then deserializing it into
 * Shards with an XML serializer. Subclasses implement loadSerializedConfiguration, usually by
 * opening a stream and handing it to readInputStreamToString. getShards loads on first use and
 * afterwards returns the cached result. The location must be set before the first getShards call,
 * because subclasses read it while loading.
 */
package no.altavia.commons.sharding.search.config;

import com.google.common.io.CharStreams;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import no.altavia.common.serialization.ObjectSerializer;
import no.altavia.common.serialization.xml.GenericObjectXmlSerializer;
import no.altavia.commons.sharding.exceptions.ShardConfigurationReadingException;
import no.altavia.commons.sharding.search.domain.Shards;
import no.altavia.immensus.configuration.domain.Shard;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSearchShardConfigurationLoader implements SearchShardConfigurationLoader
{

    /**
     * Can be replaced through setSerializer. Its output is cast to Shards without a check, so it
     * must produce a Shards object.
     */
    protected ObjectSerializer serializer = new GenericObjectXmlSerializer(Shards.class, true);

    protected String shardConfigurationLocation;

    /**
     * Null means not loaded yet. Once set, this base class never reloads, even if the location
     * changes later.
     */
    protected Shards shards = null;

    private final Logger logger = LoggerFactory.getLogger(getClass());

    abstract String loadSerializedConfiguration();

    protected void loadListOfShardsIfNotLoaded()
    {
        if (this.shards != null)
        {
            return;
        }

        logger.info("Attempting to load search shard configuration from " + shardConfigurationLocation);
        String serializedConfiguration = loadSerializedConfiguration();
        shards = (Shards) serializer.deserialize(serializedConfiguration);
    }

    public Shards getShards()
    {
        loadListOfShardsIfNotLoaded();
        return shards;
    }

    public final String getShardConfigurationLocation()
    {
        return shardConfigurationLocation;
    }

    public final void setShardConfigurationLocation(String shardPropertiesLocation)
    {
        this.shardConfigurationLocation = shardPropertiesLocation;
    }

    public ObjectSerializer getSerializer()
    {
        return serializer;
    }

    public void setSerializer(ObjectSerializer serializer)
    {
        this.serializer = serializer;
    }

    protected String readInputStreamToString(InputStream inputStream)
    {
        InputStreamReader reader = null;
        List<String> lines = null;

        try
        {
            // A null stream fails here and is reported as a reading error; a missing classpath
            // resource gives one. The reader decodes with the platform default charset.
            reader = new InputStreamReader(inputStream);
        }
        catch (Exception e)
        {
            throw new ShardConfigurationReadingException("Unable to read input stream for resource '"
                    + shardConfigurationLocation + "'.", e);
        }

        try
        {
            // The whole stream is read before the finally block closes the reader. A failed close
            // is only logged, so it never hides the result.
            lines = CharStreams.readLines(reader);
        }
        catch (Exception e)
        {
            throw new ShardConfigurationReadingException("Unable to read input stream for '"
                    + shardConfigurationLocation + "'.", e);
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (Exception e)
                {
                    logger.warn("Failed to close reader for " + shardConfigurationLocation, e);
                }
            }
        }

        // Each line gets a trailing newline, so non-empty text always ends with one. An empty
        // stream yields an empty string.
        String serializedConfiguration = "";

        for (String line : lines)
        {
            serializedConfiguration += line + "\n";
        }

        return serializedConfiguration;

    }

    @Override
    public List<Shard> getTempDownShards()
    {
        // This base loader does not track temporarily down shards and returns null, not an empty
        // list. Callers must handle null.
        return null;
    }

}
