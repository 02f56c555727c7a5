package no.altavia.immensus.storage.domain.author;

import java.util.Date;

public class AggregatedAuthorStatistics {

	private Date date;
	
	private Long fieldValue;
	
	private AggregatedAuthorStatistics(){}
	
	/**
	 * This is the only way to build an instance, since the constructor is private. Both values are
	 * stored as given, so either may be null.
	 */
	public static AggregatedAuthorStatistics instance(Date date, Long fieldValue) {
		AggregatedAuthorStatistics as = new AggregatedAuthorStatistics();
		as.date = date;
		as.fieldValue = fieldValue;
		return as;
	}

	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * @return the fieldValue
	 */
	public Long getFieldValue() {
		return fieldValue;
	}

	/**
	 * @param fieldValue the fieldValue to set
	 */
	public void setFieldValue(Long fieldValue) {
		this.fieldValue = fieldValue;
	}
	
}
