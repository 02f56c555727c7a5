/*
 * Schedules a DeadmansSnitchTask on a java.util.Timer so the injected snitch service reports OK
 * again and again. Spring calls the setters first and then afterPropertiesSet, which builds the
 * task around the current service and starts the timer. The first run comes after delay
 * milliseconds, and later runs come every periodInSecond seconds. destroy cancels the timer when
 * the context shuts down.
 */
package no.altavia.snitch.deadmanssnitch.scheduler;

import java.util.Timer;

import no.altavia.snitch.deadmanssnitch.DeadmansSnitchService;
import no.altavia.snitch.deadmanssnitch.domain.DeadmansSnitchTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public class JdkTimerDeadmansSnitcher implements InitializingBean, DisposableBean {

	private Logger log = LoggerFactory.getLogger(getClass());

	private static long SECOND = 1000L;
	/**
	 * The first delay is in milliseconds: 5 * 1000 = 5000, so the first report comes five seconds
	 * after startup.
	 */
	private static long DEFAUL_DELAY = 5*SECOND;
	/**
	 * This default is in seconds, not milliseconds; afterPropertiesSet multiplies it by SECOND, so
	 * 30 becomes 30000 ms between runs.
	 */
	private static long DEFAUL_PERIOD = 30;

	
	private DeadmansSnitchTask snitchTask;
	private DeadmansSnitchService snitchService;

	private Timer timer;

	private long delay = DEFAUL_DELAY;
	private long periodInSecond = DEFAUL_PERIOD;
	private String snitchBaseUrl;
	private String appId;

	/**
	 * Every failure is only logged, so bean creation still succeeds. For example, a negative delay
	 * or a period of zero makes Timer.schedule throw IllegalArgumentException, which lands in this
	 * catch.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		try {
			// A fresh task is built here, which replaces any task set through setSnitchTask. It
			// takes snitchService as it stands now, so setSnitchService must be called before this
			// point.
			initSnitchTask();
		    timer = new Timer();
		    timer.schedule(snitchTask, delay,periodInSecond*SECOND);			
		    log.info("Snitch-timer scheduled a snitch task.");
		} catch (Exception e) {
			log.warn("Unable to create timer for snitching.");
		}

	}

	@Override
	public void destroy() throws Exception {
		// timer is null if afterPropertiesSet failed before creating it. cancel stops future runs
		// but lets a run already in progress finish.
		if (timer != null) {
			timer.cancel();
		}
	}

	private void initSnitchTask() {
		snitchTask = new DeadmansSnitchTask();
		snitchTask.setSnitchService(snitchService);
	}

	public DeadmansSnitchTask getSnitchTask() {
		return snitchTask;
	}

	public void setSnitchTask(DeadmansSnitchTask snitchTask) {
		this.snitchTask = snitchTask;
	}

	public Timer getTimer() {
		return timer;
	}

	public void setTimer(Timer timer) {
		this.timer = timer;
	}

	public long getDelay() {
		return delay;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public String getSnitchBaseUrl() {
		return snitchBaseUrl;
	}

	public void setSnitchBaseUrl(String snitchBaseUrl) {
		this.snitchBaseUrl = snitchBaseUrl;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public long getPeriodInSecond() {
		return periodInSecond;
	}

	public void setPeriodInSecond(long periodInSecond) {
		this.periodInSecond = periodInSecond;
	}

	public DeadmansSnitchService getSnitchService() {
		return snitchService;
	}

	public void setSnitchService(DeadmansSnitchService snitchService) {
		this.snitchService = snitchService;
	}

	
}
