/*
 * Spring bean that reports OK status to the injected SnitchService at a fixed rate on a
 * single-thread scheduled executor and stops that executor when the bean is destroyed. The
 * constructor creates the executor, and afterPropertiesSet schedules the task using interval,
 * initialWait and timeUnit, so those must be set before it runs. Changing them later does not
 * alter the schedule already made. The task reads snitchService on every run, so a service set
 * after scheduling is still picked up; until then each run only logs a warning.
 */
package no.altavia.snitch;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

public class SnitchScheduler implements InitializingBean, DisposableBean
{
	@Autowired
	private SnitchService snitchService;
	private ScheduledExecutorService executorService;
	private Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * With the default unit of seconds, the first report comes after 60 seconds and then every 300
	 * seconds, which is five minutes.
	 */
	private static long DEFAULT_INITIAL_WAIT = 60;
	private static long DEFAULT_INTERVAL = 60 * 5;
	private final TimeUnit DEFAULT_TIME_UNIT = TimeUnit.SECONDS;
	private long interval = DEFAULT_INTERVAL;
	private long initialWait = DEFAULT_INITIAL_WAIT;
	private TimeUnit timeUnit = DEFAULT_TIME_UNIT;

	@Override
	public void afterPropertiesSet() throws Exception
	{
		log.info("Scheduling snitch task.");
		// The task is built once and reused for every run; it catches its own exceptions, because
		// an exception escaping a fixed-rate task would stop all later runs.
		executorService.scheduleAtFixedRate(snichTask(), initialWait, interval, timeUnit);

	}

	@Override
	public void destroy() throws Exception
	{
		// shutdownNow interrupts a run in progress and drops any runs still pending.
		executorService.shutdownNow();
	}

	/**
	 * Yes, we could inject this ..
	 */
	public SnitchScheduler()
	{
		executorService = Executors.newScheduledThreadPool(1);
	}

	public SnitchService getSnitchService()
	{
		return snitchService;
	}

	private Runnable snichTask()
	{
		return new SnitchTask();
	}

	public void setSnitchService(SnitchService snitchService)
	{
		this.snitchService = snitchService;
	}

	public long getInterval()
	{
		return interval;
	}

	public void setInterval(long interval)
	{
		this.interval = interval;
	}

	public long getInitialWait()
	{
		return initialWait;
	}

	public void setInitialWait(long initialWait)
	{
		this.initialWait = initialWait;
	}

	public TimeUnit getTimeUnit()
	{
		return timeUnit;
	}

	public void setTimeUnit(TimeUnit timeUnit)
	{
		this.timeUnit = timeUnit;
	}

	private class SnitchTask implements Runnable
	{
		@Override
		public void run()
		{
			if (snitchService == null)
			{
				log.warn("Unable to perform scheduled snitch. Snitch service not yet set");
				return;
			}
			else
			{
				try
				{
					log.debug("Snitching: 'OK");
					snitchService.snitch(AbstractSnitchService.AppStatus.OK);
				}
				catch (Exception e)
				{
					// Failures are only logged, so one failed report never cancels the schedule.
					log.warn("Failed to snitch", e, e);
				}
			}
		}
	}
}
