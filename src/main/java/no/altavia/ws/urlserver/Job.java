/*
 * Serializable bean describing one job. It holds ids for the main source, collection and
 * collection configuration, along with GMT offset, priority, a configuration string, a checksum
 * and a harvest flag. It also carries lists of targets and proxy configurations.
 */
package no.altavia.ws.urlserver;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import no.altavia.commons.net.http.ProxyConfiguration;

public class Job implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized jobs readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -3563179872560179750L;
	//attributes
	private String name;
	private int mainsourceId;
	private int collectionId;
	private int collectionconfigId;
	private int gmtOffset;
	private int priority;
	private String checksum;
	private String configuration;
	private boolean harvest = false;
	/**
	 * Starts as an empty list so addTarget works on a new job. setTargets stores the caller's list
	 * itself, so later changes to that list show up here, and a null passed to it makes addTarget
	 * throw NullPointerException.
	 */
	private List<SourceTarget> targets = new ArrayList<SourceTarget>();
	
	/**
	 * Also starts empty. getProxies returns this live list, so callers can add proxies through it.
	 */
	private List<ProxyConfiguration> proxies = Lists.newArrayList();

	public int getGmtOffset() {
		return gmtOffset;
	}

	public void setGmtOffset(int gmtOffset) {
		this.gmtOffset = gmtOffset;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<SourceTarget> getTargets() {
		return targets;
	}

	public void addTarget(SourceTarget target) {
		this.targets.add(target);
	}
	
	public void setTargets(List<SourceTarget> targets) {
		this.targets = targets;
	}
	
	//getters and setters
	public int getCollectionconfigId() {
		return collectionconfigId;
	}
	public void setCollectionconfigId(int collectionconfigId) {
		this.collectionconfigId = collectionconfigId;
	}
	public int getCollectionId() {
		return collectionId;
	}
	public void setCollectionId(int collectionId) {
		this.collectionId = collectionId;
	}
	public String getConfiguration() {
		return configuration;
	}
	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}
	public boolean isHarvest() {
		return harvest;
	}
	public void setHarvest(boolean harvest) {
		this.harvest = harvest;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getMainsourceId() {
		return mainsourceId;
	}
	public void setMainsourceId(int mainsourceId) {
		this.mainsourceId = mainsourceId;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	public String getChecksum() {
		return checksum;
	}
	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

    public List<ProxyConfiguration> getProxies() {
        return proxies;
    }

    public void setProxies(List<ProxyConfiguration> proxies) {
        this.proxies = proxies;
    }
}
