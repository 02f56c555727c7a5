/*
 * Queue message naming an entry by type and id together with an operation string; all three are
 * plain nullable values with no checks, and the ConsumerMessage is inherited for acknowledgement.
 */
package no.altavia.immensus.storage.queue.dm;

public class IndexQueueMessage extends QueueMessage {

    private String entryType;
    private String operation;
    private Long entryid;

    public void setEntryid(Long entryid) {
        this.entryid = entryid;
    }

    public Long getEntryid() {
        return this.entryid;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperation() {
        return this.operation;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public String getEntryType() {
        return this.entryType;
    }

}
