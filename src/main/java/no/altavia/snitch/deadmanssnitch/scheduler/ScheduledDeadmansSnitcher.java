/*
 * Starts a Quartz schedule that runs DeadmansSnitchJob every reportIntervalInSeconds seconds,
 * forever, so the injected DeadmansSnitchService reports over and over. After Spring sets the
 * properties, afterPropertiesSet logs how the service is configured. Only when a service is
 * present does it build three things: a job whose data map carries the service, a simple repeating
 * trigger, and a scheduler from StdSchedulerFactory. The job reads the service back from that map
 * each time it runs. destroy shuts the scheduler down and clears the field.
 */
package no.altavia.snitch.deadmanssnitch.scheduler;

import no.altavia.snitch.deadmanssnitch.DSHttpSnitchService;
import no.altavia.snitch.deadmanssnitch.DeadmansSnitchService;
import no.altavia.snitch.deadmanssnitch.utils.DeadmansSnitchJob;

import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Schedules a timed task to execute snitching against an app.
 */
public class ScheduledDeadmansSnitcher implements InitializingBean, DisposableBean {

	private static final String TRIGGER_ID = "defaultTrigger";
    private static final String SNITCH_ID = "WebAppSnitch";
    private static final String SNITCHES_GROUP = "AppSnitches";
    private Logger log = LoggerFactory.getLogger(this.getClass());
	/**
	 * The default interval between reports is 60 seconds. This gives one report a minute unless
	 * setReportIntervalInSeconds is called before afterPropertiesSet builds the trigger.
	 */
	private int DEFAUL_REPORT_INTERVAL = 60;
	private int reportIntervalInSeconds = DEFAUL_REPORT_INTERVAL;
	private Scheduler scheduler;

	@Autowired
	private DeadmansSnitchService snitchService;

	/**
	 * A null service means no schedule is ever created, so scheduler stays null and destroy has
	 * nothing to shut down.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		warnIfNull(snitchService);
		if (snitchService != null) {
			createSnitch();
		}
	}

	@Override
	public void destroy() throws Exception {
		// Setting the field to null after shutdown turns a second destroy call into a no-op.
		if (scheduler != null) {
			scheduler.shutdown();
			scheduler = null;
		}
	}

	/**
	 * The job and trigger use fixed names in the AppSnitches group. A SchedulerException is only
	 * logged, which leaves no schedule running, and the caller gets no error.
	 */
	public void createSnitch() {
		JobDetail job = createJob();
		Trigger trigger = createTrigger();

		try {
			scheduler = new StdSchedulerFactory()
					.getScheduler();
			// The trigger has no explicit start time, so it counts from when it was built. The
			// first run is therefore due as soon as start is called.
			scheduler.scheduleJob(job, trigger);
			scheduler.start();
			log.info("App Snitcher has created a schedule.");
		} catch (SchedulerException se) {
			log.error("Failed to create scheduler for snitch.");
		}

	}

	private Trigger createTrigger() {
		Trigger trigger = TriggerBuilder
				.newTrigger()
				.withIdentity(TRIGGER_ID, SNITCHES_GROUP)
				.withSchedule(
						SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds(
								reportIntervalInSeconds).repeatForever())
				.build();
		return trigger;
	}

	private JobDetail createJob() {
		JobDataMap jobDataMap = new JobDataMap();
		// The service object itself goes into the data map under the key that DeadmansSnitchJob
		// reads. This is how a job instance created by Quartz gets hold of it.
		jobDataMap.put(DeadmansSnitchJob.SNITCH_SERVICE_KEY, snitchService);
		JobDetail job = JobBuilder.newJob(DeadmansSnitchJob.class)
				.usingJobData(jobDataMap)
				.withIdentity(SNITCH_ID, SNITCHES_GROUP).build();
		return job;
	}

	public void warnIfNull(DeadmansSnitchService snitchService) {
		if (snitchService == null) {
			log.warn("SnitchService is null. Will not report to snitch.");
		} else {
			// For an HTTP service the log shows the base URL and app id, so base "b" and app "a"
			// print as 'b/snitches/a'. Any other service logs its snitch URI.
			if (snitchService instanceof DSHttpSnitchService) {
				DSHttpSnitchService hss = (DSHttpSnitchService) snitchService;
				log.info("HttpSnitch service. config-url:'{}/snitches/{}'",	hss.getBaseUrl(), hss.getAppId());
			} else {
				log.info("Snitch service. snitch-uri:'{}'", snitchService.getSnitchUri());				
			}
		}
	}

	public DeadmansSnitchService getSnitchService() {
		return snitchService;
	}

	public void setSnitchService(DeadmansSnitchService snitchService) {
		this.snitchService = snitchService;
	}

	public int getReportIntervalInSeconds() {
		return reportIntervalInSeconds;
	}

	public void setReportIntervalInSeconds(int reportIntervalInSeconds) {
		this.reportIntervalInSeconds = reportIntervalInSeconds;
	}
}
