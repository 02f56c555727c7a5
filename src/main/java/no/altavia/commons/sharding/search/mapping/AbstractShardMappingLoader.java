/*
 * Lazily loads the shard mappings from serialized XML and caches them in the protected
 * shardMappings field. A call to getShardMappings triggers loadShardMappingsIfNotLoaded. That
 * method asks the subclass for the raw text through loadSerializedShardMapping and then
 * deserializes it into ShardMappings. Subclasses usually open a stream on shardMappingLocation and
 * hand it to readInputStreamToString. shardMappingLocation must be set before the first access,
 * because it is both logged and read by the subclass.
 */
package no.altavia.commons.sharding.search.mapping;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import no.altavia.common.serialization.ObjectSerializer;
import no.altavia.common.serialization.xml.GenericObjectXmlSerializer;
import no.altavia.commons.sharding.exceptions.ShardMappingReadingException;
import no.altavia.commons.sharding.search.domain.ShardMappings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractShardMappingLoader implements ShardMappingLoader {
    protected ShardMappings shardMappings = null;
    protected String shardMappingLocation = null;
    private ObjectSerializer serializer = new GenericObjectXmlSerializer(ShardMappings.class, true);
    private final Logger l = LoggerFactory.getLogger(getClass());

    @Override
    public ShardMappings getShardMappings() {
        loadShardMappingsIfNotLoaded();
        return shardMappings;
    }

    /**
     * A non-null field short-circuits the load, so once loaded the same instance is returned and
     * the location is never read again.
     */
    protected void loadShardMappingsIfNotLoaded() {
        if (shardMappings != null) {
            return;
        }
        l.info("Attempting to load search shard mapping from " + shardMappingLocation);
        String serializedShardMapping = loadSerializedShardMapping();
        shardMappings = (ShardMappings) serializer.deserialize(serializedShardMapping);
    }

    /**
     * Decodes the stream as UTF-8 and rejoins its lines, ending each one with a single "\n", the
     * last included. For example, "a\r\nb" becomes "a\nb\n", and an empty stream gives "". A null
     * stream, such as a missing classpath resource, makes the InputStreamReader constructor fail,
     * and that failure is wrapped by the first catch.
     */
    protected String readInputStreamToString(InputStream inputStream) {
        InputStreamReader reader = null;
        List<String> lines;
        try {
            reader = new InputStreamReader(inputStream, Charsets.UTF_8);
            lines = null;
        }
        catch (Exception e) {
            throw new ShardMappingReadingException("Unable to read input stream for resource '" + getShardMappingLocation() + "'.", e);
        }
        try {
            lines = CharStreams.readLines(reader);
        }
        catch (Exception e) {
            throw new ShardMappingReadingException("Unable to read input stream for '" + getShardMappingLocation() + "'.", e);
        }
        finally {
            // The reader is closed in finally, so the stream is closed even when reading fails. A
            // failure to close is only logged and never replaces the read result.
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (Exception e) {
                    l.warn("Failed to close reader for " + getShardMappingLocation(), e);
                }
            }
        }
        String serializedConfiguration = "";
        for (String line : lines) {
            serializedConfiguration = serializedConfiguration + line + "\n";
        }
        return serializedConfiguration;
    }

    /**
     * Package-private, so implementations must live in this package. It returns the whole
     * serialized mapping as one string.
     */
    abstract String loadSerializedShardMapping();

    public String getShardMappingLocation() {
        return shardMappingLocation;
    }

    public void setShardMappingLocation(String shardMappingLocation) {
        this.shardMappingLocation = shardMappingLocation;
    }

    /**
     * Package-private, allowing classes in this package to swap in a different deserializer.
     */
    void setSerializer(ObjectSerializer serializer) {
        this.serializer = serializer;
    }
}
