/*
 * A Quartz job that reports AppStatus.OK through a DeadmansSnitchService taken from its job data
 * map. ScheduledDeadmansSnitcher stores the service under SNITCH_SERVICE_KEY, and each execute
 * reads it back before reporting.
 */
package no.altavia.snitch.deadmanssnitch.utils;

import no.altavia.snitch.AbstractSnitchService;
import no.altavia.snitch.deadmanssnitch.DeadmansSnitchService;
import no.altavia.snitch.exception.SnitchServiceException;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeadmansSnitchJob implements Job {

	private Logger log = LoggerFactory.getLogger(this.getClass());
	public static String SNITCH_SERVICE_KEY = "snitchService";
	private DeadmansSnitchService snitchService;

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		// A missing map entry sets the field to null. A lookup error or a value of another type
		// leaves the field unchanged, which is null on a fresh instance. In all of these cases no
		// report is made.
		getSnitcherServiceFromDataMap(context);
		
		try {
			// A SnitchServiceException is caught and dropped, so execute returns normally and
			// never throws JobExecutionException for a failed report.
			if(snitchService != null){
				snitchService.snitch(AbstractSnitchService.AppStatus.OK);			
			}
		} catch (SnitchServiceException e) {
		}
	}

	private void getSnitcherServiceFromDataMap(JobExecutionContext context) {
		try {
			context.getJobDetail().getKey();	
			JobDataMap jobDataMap = context.getJobDetail().getJobDataMap();
			snitchService = (DeadmansSnitchService) jobDataMap.get(SNITCH_SERVICE_KEY);
		} catch (Exception e) {
		}
	}

	public DeadmansSnitchService getSnitchService() {
		return snitchService;
	}

	public void setSnitchService(DeadmansSnitchService snitchService) {
		this.snitchService = snitchService;
	}

}
