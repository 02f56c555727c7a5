package no.altavia.snitch;

import java.util.Map;

import no.altavia.commons.lang.ExceptionThrowers;
import no.altavia.snitch.exception.SnitchServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * See interface definition for details. Please note this is an abstract class. Its simply following this SnithService interface pattern.
 * 
 */
public abstract class AbstractSnitchService implements SnitchService
{
	/**
	 * Smallest report interval accepted, in milliseconds.
	 */
	public static final long MIN_REPORT_INTERVAL = 1000;

	/**
	 * All snitchers have a 'contract' for app-status.
	 */
	public static enum AppStatus
	{
		OK,
		WARN,
		CRITICAL,
		NOT_INITIALIZED
	}

	/**
	 * 5 minutes as default.
	 */
	private static final Long DEFAULT_REPORT_INTERVAL = 300000L;

	protected long timeAtLastReport = 0L;
	private Long reportInterval = DEFAULT_REPORT_INTERVAL;
	private boolean ignoreSnitch = false;
	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Abstract method follows the same JavaDoc as SnitchService (its doing its best to pretend to be an interface).
	 * 
	 * @param appStatus
	 * @param statistics
	 */
	protected abstract void snitchReport(AppStatus appStatus, Map<String, Long> statistics);

	/**
	 * Abstract method follows the same JavaDoc as SnitchService (its doing its best to pretend to be an interface).
	 * 
	 * @param appStatus
	 */
	protected abstract void snitchReport(AppStatus appStatus);

	/**
	 * Followes the exact same JavaDoc as the interface.
	 * 
	 * @param appStatus
	 * @param statistics
	 * @throws SnitchServiceException
	 */
	@Override
	public void snitch(AppStatus appStatus, Map<String, Long> statistics) throws SnitchServiceException
	{
		if (shouldSnitch())
		{
			try
			{
				validateReportInterval();
				if (statistics != null)
				{
					snitchReport(appStatus, statistics);
				}
				else
				{
					snitchReport(appStatus);
				}
			}
			catch (Throwable t)
			{
				log.warn("Failed to report to snitch.", t);
				throw new SnitchServiceException(t);
			}
		}
	}

	@Override
	public void snitch(final AppStatus appStatus) throws SnitchServiceException
	{
		snitch(appStatus, null);
	}

	@Override
	public void snitch() throws SnitchServiceException
	{
		snitch(AppStatus.OK);
	}

	protected void validateReportInterval() throws IllegalStateException
	{
		final String message = String.format("Report interval has to be >= '%d', but was: '%s'", MIN_REPORT_INTERVAL, reportInterval);

		ExceptionThrowers.ise.throwIfTrue(reportInterval < MIN_REPORT_INTERVAL, message);
	}

	private boolean shouldSnitch()
	{
		return timeToSnitch() && (!ignoreSnitch);
	}

	private boolean timeToSnitch()
	{
		Long timeSinceLastReport = System.currentTimeMillis() - timeAtLastReport;
		return timeSinceLastReport >= reportInterval;
	}

	public long getTimeAtLastReport()
	{
		return timeAtLastReport;
	}

	public void setTimeAtLastReport(long timeAtLastReport)
	{
		this.timeAtLastReport = timeAtLastReport;
	}

	public Long getReportInterval()
	{
		return reportInterval;
	}

	public void setReportInterval(Long reportInterval)
	{
		this.reportInterval = reportInterval;
	}

	public boolean isIgnoreSnitch()
	{
		return ignoreSnitch;
	}

	public void setIgnoreSnitch(boolean ignoreSnitch)
	{
		this.ignoreSnitch = ignoreSnitch;
	}
}
