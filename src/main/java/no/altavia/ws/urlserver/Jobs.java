/*
 * Serializable wrapper around a list of jobs that tolerates a null list in size and checks bounds
 * in get.
 */
package no.altavia.ws.urlserver;

import java.io.Serializable;
import java.util.List;

public class Jobs implements Serializable {
	private static final long serialVersionUID = 4039973935126755121L;
	private List<Job> jobs;

	public static Jobs createJobs(List<Job> jobs) {
		Jobs j = new Jobs();
		j.setJobs(jobs);
		return j;
	}

	public List<Job> getJobs(){
		return jobs;
	}

	public void setJobs(List<Job> jobs) {
		this.jobs = jobs;
	}

	public int size() {
		// A null list counts as zero jobs.
		return jobs == null ? 0 : jobs.size();
	}

	public Job get(int index) {
		// A null list or an out-of-range index raises IllegalArgumentException. For example, index
		// 3 with three jobs reports "Available jobs: 3", and any index with a null list reports
		// null.
		if (jobs == null || index < 0 || index >= jobs.size()) {
			throw new IllegalArgumentException("No jobs available at index "
					+ index + ". Available jobs: " + (jobs != null ? jobs.size() : null));
		}
		return getJobs().get(index);
	}

}
