/*
 * Reads the mapping from the file-system path held in shardMappingLocation. Any failure, from a
 * missing file to a read error already wrapped by the parent, is rethrown with that location in
 * the message.
 */
package no.altavia.commons.sharding.search.mapping;

import java.io.FileInputStream;

import no.altavia.commons.sharding.exceptions.ShardMappingReadingException;

public class FsShardMappingLoader extends AbstractShardMappingLoader {


    @Override
    String loadSerializedShardMapping()  {
        try {
            FileInputStream inputStream = new FileInputStream(shardMappingLocation);
            return readInputStreamToString(inputStream);
        }
        catch (Exception e) {
            throw new ShardMappingReadingException("Unable to read mapping from location '" + shardMappingLocation + "'.", e);
        }
    }

}
