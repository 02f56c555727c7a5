/*
 * Maps a row of the streamstatisticsentry table: a generated Long id, a required keyword indexed
 * as keyword_idx, and a required date kept to day precision.
 */
package no.altavia.domain.streamstatistics.api;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import no.altavia.commons.core.beans.Identifiable;

import org.hibernate.annotations.Index;

/**
 * How many stream items matched a keyword on a day.
 */
@Entity
@Table(name = "streamstatisticsentry")
public class StreamStatisticsEntry implements Identifiable<Long>, Serializable {

	private static final long serialVersionUID = -4471940381372346470L;

	/**
	 * Left null until the persistence provider assigns it on insert, using the strategy it picks
	 * for AUTO.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;

	/**
	 * Not null in the schema, and indexed so lookups by keyword avoid a full scan.
	 */
	@Column(nullable = false)
	@Index(name = "keyword_idx")
	private String keyword;

	/**
	 * TemporalType.DATE keeps only the calendar day, so any time of day in the Date is lost when
	 * saved.
	 */
	@Temporal(TemporalType.DATE)
	@Column(nullable = false)
	private Date date;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
