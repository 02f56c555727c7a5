/*
 * Queue message carrying a master shard URL and the id of a slave shard to be archived, plus the
 * ConsumerMessage it inherits for acknowledgement.
 */
package no.altavia.immensus.storage.queue.dm;

public class ArchiveShardQueueMessage extends QueueMessage {

    private String masterShardUrl;
    private Long slaveShardToBeArchivedId;

    public String getMasterShardUrl() {
        return masterShardUrl;
    }

    public void setMasterShardUrl(String masterShardUrl) {
        this.masterShardUrl = masterShardUrl;
    }

    public Long getSlaveShardToBeArchivedId() {
        return slaveShardToBeArchivedId;
    }

    public void setSlaveShardToBeArchivedId(Long slaveShardToBeArchivedId) {
        this.slaveShardToBeArchivedId = slaveShardToBeArchivedId;

    }
}
