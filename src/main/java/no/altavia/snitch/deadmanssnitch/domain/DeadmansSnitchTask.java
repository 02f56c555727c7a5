/*
 * A java.util.TimerTask that reports AppStatus.OK through the DeadmansSnitchService given to
 * setSnitchService each time the timer runs it. A task with no service does nothing when it runs.
 * A SnitchServiceException is logged as a warning and is not rethrown, so the next scheduled run
 * still takes place.
 */
package no.altavia.snitch.deadmanssnitch.domain;

import java.util.TimerTask;

import no.altavia.snitch.AbstractSnitchService;
import no.altavia.snitch.deadmanssnitch.DeadmansSnitchService;
import no.altavia.snitch.exception.SnitchServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeadmansSnitchTask extends TimerTask {

	private Logger log = LoggerFactory.getLogger(getClass());
	private DeadmansSnitchService snitchService;

	
	@Override
	public void run() {
		try {
			if(snitchService != null){
				snitchService.snitch(AbstractSnitchService.AppStatus.OK);
			}
		} catch (SnitchServiceException e) {
			log.warn("Unable to report to snitch");
		}
	}

	public DeadmansSnitchService getSnitchService() {
		return snitchService;
	}

	public void setSnitchService(DeadmansSnitchService snitchService) {
		this.snitchService = snitchService;
	}

	
}
