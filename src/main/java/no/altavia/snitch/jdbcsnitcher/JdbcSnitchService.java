/*
 * Records an application's status in a database row keyed by appId, through an injected
 * SnichReportDao. Spring sets appId, appName and the DAO, and afterPropertiesSet then checks them.
 * Each report first selects the row. If there is none, it inserts a new row marked
 * NOT_INITIALIZED. It then writes the name, status and time limit onto that object and updates the
 * row. DAO failures are logged and never passed back to the caller.
 */
package no.altavia.snitch.jdbcsnitcher;

import java.sql.SQLException;
import java.util.Map;

import no.altavia.commons.lang.ExceptionThrowers;
import no.altavia.snitch.AbstractSnitchService;
import no.altavia.snitch.jdbcsnitcher.dao.SnichReportDao;
import no.altavia.snitch.jdbcsnitcher.domain.SnitchReport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;

public class JdbcSnitchService extends AbstractSnitchService implements
		InitializingBean {

	private String appId;
	private String appName;

	@Autowired
	private SnichReportDao snichReportDao;

	private final Logger log = LoggerFactory.getLogger(this.getClass());
	/**
	 * This value is written onto every report before the update, so a change made through
	 * setTimeLimit takes effect from the next report.
	 */
	private Long timeLimit = SnitchReport.DEFAULT_TIME_LIMIT;
	
	/**
	 * Checks run once, after Spring has injected the properties: first appId, then appName, then
	 * the report interval.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		validateField("appId",appId);
		validateField("appName",appName);
		validateReportInterval();
	}

	@Override
	protected void snitchReport(AppStatus status) {
		SnitchReport report = getReport();
		// getReport returns null when the select fails with anything other than an empty result.
		// In that case this status is not written.
		if(report != null) {
			report.setName(appName);
			report.setStatus(status.name());
			report.setTimeLimit(timeLimit);
			updateReport(report);
		}
	}

	@Override
	protected void snitchReport(AppStatus status, Map<String, Long> statistics) {
		// The table holds no statistics, so they are ignored and the status is reported.
		snitchReport(status);
	}
	
	private void updateReport(SnitchReport report) {
		try {
			snichReportDao.update(report);
		} catch (Exception e) {
			String message = String.format("SnitchService failed to update report for appId:'%s' and appId:'%s'",appId,appName); 
			log.error(message,e,e);
		}
	}

	private SnitchReport getReport() {
		SnitchReport snitchReport = null;
		try {
			snitchReport = snichReportDao.selectByAppId(appId);
		} catch (EmptyResultDataAccessException e) {
			// An empty result means there is no row for appId yet. A new row is inserted and
			// returned, and the caller then fills it in and updates it.
			snitchReport = createAndInsertNewReport();
		} catch (Exception e) {
			log.error("SnitchService failed to report to database",e,e);
		}
		return snitchReport;
	}

	private SnitchReport createAndInsertNewReport() {
		log.info("No report for appid: '{}' found in database. Creating a new instance",appId);
		SnitchReport newReport = new SnitchReport();
		newReport.setName(appName);
		newReport.setAppId(appId);
		// This placeholder status is overwritten by the caller before the update, so it stays in
		// the row only if that update fails.
		newReport.setStatus(AppStatus.NOT_INITIALIZED.name());
		try {
			// An SQLException is only logged, and the new object is still returned, so the caller
			// goes on to attempt the update.
			snichReportDao.insert(newReport);
		} catch (SQLException e) {
			String message = String.format("SnitchService failed to insert new report for appId:'%s' and appId:'%s'",appId,appName); 
			log.error(message,e,e);
		}
		log.info("Successfully created new report for appId: '{}'",appId);
		return newReport;
	}
	
	
	/**
	 * The message names the field, for example "Cannot initialize JdbcSnitchService, 'appId' is
	 * not set". It is passed to throwIfEmpty together with the value.
	 */
	private void validateField(String fieldName, String fieldValue) {
		String message = String.format("Cannot initialize JdbcSnitchService, '%s' is not set",fieldName);
		ExceptionThrowers.ise.throwIfEmpty(fieldValue, message);
	}

	public SnichReportDao getSnichReportDao() {
		return snichReportDao;
	}

	public void setSnichReportDao(SnichReportDao snichReportDao) {
		this.snichReportDao = snichReportDao;
	}

	public Long getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(Long timeLimit) {
		this.timeLimit = timeLimit;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	
	
}
