package no.altavia.snitch.jdbcsnitcher.domain;

/**
 * One row of snitch_report: the last status an application reported, when (previousSnitchTime,
 * column report_time, epoch milliseconds) and within how many milliseconds the next report is
 * expected (timeLimit).
 */
public class SnitchReport extends DbEntity {

	/**
	 * Ten minutes, in milliseconds.
	 */
	public static final Long DEFAULT_TIME_LIMIT = 10 * 60 * 1000L;

	private String name;
	private String appId;
	private String status;
	private Long previousSnitchTime;
	private Long timeLimit = DEFAULT_TIME_LIMIT;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getPreviousSnitchTime() {
		return previousSnitchTime;
	}

	public void setPreviousSnitchTime(Long previousSnitchTime) {
		this.previousSnitchTime = previousSnitchTime;
	}

	public Long getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(Long timeLimit) {
		this.timeLimit = timeLimit;
	}

	@Override
	public String toString() {
		return String.format("SnitchReport[id=%s, name=%s, appId=%s, status=%s, report_time=%s, time_limit=%s]", getId(), name, appId, status,
				previousSnitchTime, timeLimit);
	}
}
