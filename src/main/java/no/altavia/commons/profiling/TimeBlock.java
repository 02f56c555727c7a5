package no.altavia.commons.profiling;

/**
 * One timed interval of a timer, in milliseconds; the stop time stays null while it runs.
 */
public class TimeBlock {

	private Long startTime;
	private Long stopTime;

	private TimeBlock(Long startTime) {
		this.startTime = startTime;
	}

	public static TimeBlock instance(Long startTime) {
		return new TimeBlock(startTime);
	}

	public Long getStartTime() {
		return startTime;
	}

	public Long getStopTime() {
		return stopTime;
	}

	public void setStopTime(Long stopTime) {
		this.stopTime = stopTime;
	}
}
