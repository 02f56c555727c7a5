/*
 * Stand-in for the URL server (ws.urlserver.UrlServerService), which is not part of this code base.
 */
package no.altavia.stubs.urlserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

import no.altavia.ws.urlserver.Job;
import no.altavia.ws.urlserver.Jobs;
import no.altavia.ws.urlserver.SourceTarget;
import no.altavia.ws.urlserver.UrlServerService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stands in for the URL server (a SOAP service outside this code base) that hands crawl jobs to
 * the crawler agents. It hands out the jobs of a folder of job files (*.properties, in name order)
 * and records every completed / error / warning / ping / recrawl-interval call it receives.
 *
 * A job file holds: agentService (the urn the job is handed to), name, mainsourceId, collectionId,
 * collectionconfigId, gmtOffset, priority, harvest, checksum, configuration.file (file holding the
 * job configuration) and targets target.N.name / .uri / .subsourceId / .configuration.file
 * (N = 1, 2, ...). Files are relative to the job file's folder.
 *
 * Published with the JAX-WS runtime on loopback:
 * java ... no.altavia.stubs.urlserver.UrlServerStandIn [address] [jobFolder]
 */
@WebService(endpointInterface = "no.altavia.ws.urlserver.UrlServerService", serviceName = "UrlServerService",
		portName = "UrlServerServicePort", targetNamespace = "http://urlserver.ws.altavia.no/")
public class UrlServerStandIn implements UrlServerService {

	public static final String DEFAULT_ADDRESS = "http://127.0.0.1:8095/urlserver/UrlServerService";
	public static final String DEFAULT_FOLDER = "conf/urlserver/jobs";

	private final Logger log = LoggerFactory.getLogger(UrlServerStandIn.class);

	private final List<String> agentOfJob = new LinkedList<String>();
	private final List<Job> pending = new LinkedList<Job>();
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private Endpoint endpoint;

	public UrlServerStandIn(File jobFolder) throws IOException {
		File[] files = jobFolder.listFiles();
		if (files == null) {
			throw new IOException("No job folder: " + jobFolder);
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.getName().endsWith(".properties")) {
				Properties p = new Properties();
				InputStream in = new FileInputStream(file);
				try {
					p.load(in);
				} finally {
					in.close();
				}
				Job job = readJob(p, file.getParentFile());
				synchronized (pending) {
					agentOfJob.add(p.getProperty("agentService", ""));
					pending.add(job);
				}
				log.info("Job {} for agent service {} read from {}", job.getName(), p.getProperty("agentService"), file);
			}
		}
	}

	private Job readJob(Properties p, File folder) throws IOException {
		Job job = new Job();
		job.setName(p.getProperty("name"));
		job.setMainsourceId(Integer.parseInt(p.getProperty("mainsourceId", "0")));
		job.setCollectionId(Integer.parseInt(p.getProperty("collectionId", "0")));
		job.setCollectionconfigId(Integer.parseInt(p.getProperty("collectionconfigId", "0")));
		job.setGmtOffset(Integer.parseInt(p.getProperty("gmtOffset", "0")));
		job.setPriority(Integer.parseInt(p.getProperty("priority", "0")));
		job.setHarvest(Boolean.parseBoolean(p.getProperty("harvest", "false")));
		job.setChecksum(p.getProperty("checksum"));
		job.setConfiguration(readFile(folder, p.getProperty("configuration.file")));
		for (int n = 1; p.getProperty("target." + n + ".uri") != null; n++) {
			SourceTarget target = new SourceTarget();
			target.setName(p.getProperty("target." + n + ".name"));
			target.setUri(p.getProperty("target." + n + ".uri"));
			target.setSubsourceId(Integer.parseInt(p.getProperty("target." + n + ".subsourceId", "0")));
			target.setConfiguration(readFile(folder, p.getProperty("target." + n + ".configuration.file")));
			job.addTarget(target);
		}
		return job;
	}

	private String readFile(File folder, String name) throws IOException {
		if (name == null) {
			return null;
		}
		File file = new File(name).isAbsolute() ? new File(name) : new File(folder, name);
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	public Jobs getJobs(String urn) {
		return getJobsWithMaxJobsAndMaxTargetsPerJob(urn, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public Jobs getJobsWithMaxJobsAndMaxTargetsPerJob(String urn, int maxJobs, int maxTargetsPerJob) {
		List<Job> handedOut = new ArrayList<Job>();
		synchronized (pending) {
			Iterator<String> agents = agentOfJob.iterator();
			Iterator<Job> jobs = pending.iterator();
			while (agents.hasNext() && handedOut.size() < maxJobs) {
				String agent = agents.next();
				Job job = jobs.next();
				if (agent.equals(urn)) {
					agents.remove();
					jobs.remove();
					if (job.getTargets().size() > maxTargetsPerJob) {
						job.setTargets(new ArrayList<SourceTarget>(job.getTargets().subList(0, maxTargetsPerJob)));
					}
					handedOut.add(job);
				}
			}
		}
		calls.add("getJobs " + urn + " " + handedOut.size());
		return Jobs.createJobs(handedOut);
	}

	public void updateRecrawlingIntervalByUri(String uri, Long interval) {
		record("recrawl-interval", uri + " " + interval);
	}

	public void completed(Job job) {
		record("completed", job.getChecksum() == null ? job.getName() : job.getName() + " checksum " + job.getChecksum());
	}

	public void error(String message, Job job) {
		record("error", (job == null ? null : job.getName()) + " " + message);
	}

	public void warning(String message, Job job) {
		record("warning", (job == null ? null : job.getName()) + " " + message);
	}

	public void ping(Job job) {
		record("ping", job == null ? null : job.getName());
	}

	private void record(String call, String what) {
		log.info("{} {}", call, what);
		calls.add(call + " " + what);
	}

	/**
	 * The calls received so far, in order, each as "call details", e.g. "completed Example blog" (a job
	 * carrying a checksum: "completed Example video 1 checksum ...").
	 */
	public List<String> getCalls() {
		synchronized (calls) {
			return new ArrayList<String>(calls);
		}
	}

	public int getJobsLeft() {
		synchronized (pending) {
			return pending.size();
		}
	}

	public void publish(String address) {
		endpoint = Endpoint.publish(address, this);
		log.info("URL server stand-in published on {}", address);
	}

	public void stop() {
		if (endpoint != null) {
			endpoint.stop();
			endpoint = null;
		}
	}

	public static void main(String[] args) throws IOException {
		String address = args.length > 0 ? args[0] : DEFAULT_ADDRESS;
		File folder = new File(args.length > 1 ? args[1] : DEFAULT_FOLDER);
		new UrlServerStandIn(folder).publish(address);
	}
}
