/*
 * Extends the generic crawler resource with news context: the main and sub source being crawled,
 * the collection configuration, field errors from transformation, and flags for high priority and
 * harvest sources. It only stores these values through plain accessors; nothing here checks or
 * derives them.
 */
package no.altavia.ingentia.news.utils;

import java.util.List;

import no.altavia.commons.validation.FieldError;
import no.altavia.immensus.storage.domain.configuration.CollectionConfig;
import no.altavia.immensus.storage.domain.source.MainSource;
import no.altavia.immensus.storage.domain.source.SubSource;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;

public class NewsCrawlerResource extends CrawlerResource {
	
	private SubSource subSource;
	private MainSource mainSource;
	/**
	 * Both flags start false, so a resource counts as ordinary priority and not a harvest source
	 * unless a setter changes that.
	 */
	private boolean highPriorityResource = false;
	/**
	 * Stays null until set; it is not started as an empty list.
	 */
	private List<FieldError> transformationErrors;
	private CollectionConfig collectionConfig;
	private boolean harvestSource = false;
	
	/**
	 * Returns the flag indicating a High Priority Resource.
	 */
	public boolean isHighPriorityResource() {
		return highPriorityResource;
	}
	
	public void setHighPriorityResource(boolean highPriorityResource) {
		this.highPriorityResource = highPriorityResource;
	}
	
	/**
	 * Returns the list of field errors encountered during a transformation.
	 */
	public List<FieldError> getTransformationErrors() {
		return transformationErrors;
	}
	
	public void setTransformationErrors(List<FieldError> transformationErrors) {
		this.transformationErrors = transformationErrors;
	}
	
	public SubSource getSubSource() {
		return subSource;
	}
	
	public void setSubSource(SubSource subSource) {
		this.subSource = subSource;
	}
	
	public MainSource getMainSource() {
		return mainSource;
	}

	public void setMainSource(MainSource mainSource) {
		this.mainSource = mainSource;
	}

	public CollectionConfig getCollectionConfig() {
		return collectionConfig;
	}

	public void setCollectionConfig(CollectionConfig collectionConfig) {
		this.collectionConfig = collectionConfig;
	}

	public void setHarvestSource(boolean harvestSource) {
		this.harvestSource = harvestSource;
	}

	public boolean isHarvestSource() {
		return harvestSource;
	}

}
