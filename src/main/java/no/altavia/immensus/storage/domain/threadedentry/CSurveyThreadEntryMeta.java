package no.altavia.immensus.storage.domain.threadedentry;

import java.util.List;

/**
 * Meta data of a survey answer: the variable and record it answers and the jobs it came from.
 */
public class CSurveyThreadEntryMeta extends ThreadedEntryMeta {

	private static final long serialVersionUID = 8106413979521106372L;

	private Long variableId;
	private String recordId;
	private List<String> jobIds;

	public Long getVariableId() {
		return variableId;
	}

	public void setVariableId(Long variableId) {
		this.variableId = variableId;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public List<String> getJobIds() {
		return jobIds;
	}

	public void setJobIds(List<String> jobIds) {
		this.jobIds = jobIds;
	}

}
