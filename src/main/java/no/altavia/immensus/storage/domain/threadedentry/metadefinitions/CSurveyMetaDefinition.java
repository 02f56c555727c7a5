package no.altavia.immensus.storage.domain.threadedentry.metadefinitions;

/**
 * Defining keys for storing survey metadata to Entry's metadata.
 * We also assume the value is String type, and the value can not be null
 *
 */
public interface CSurveyMetaDefinition {

    /**
     * Key for the id of the survey the record belongs to.
     */
    String JOB_ID = "jobId";
    /**
     * Key for qualtrics record id.
     */
    String RECORD_ID = "recordId";
    /**
     * Key for qualtrics variable id.
     */
    String VARIABLE_ID = "variableId";
}
