/*
 * Strips the "classpath:" marker and loads the remainder with Class.getResourceAsStream, which
 * resolves names without a leading "/" relative to this class's package.
 */
package no.altavia.commons.sharding.search.mapping;

public class ClasspathShardMappingLoader extends AbstractShardMappingLoader {


    @Override
    String loadSerializedShardMapping()  {
        String location = shardMappingLocation.startsWith("classpath:") ? shardMappingLocation.replace("classpath:", "") : shardMappingLocation;
        return readInputStreamToString(this.getClass().getResourceAsStream(location));
    }
}
