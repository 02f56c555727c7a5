/*
 * Validates the thread entries produced for a forum crawl job. A null or empty entry array is only
 * logged and accepted. Otherwise the entries are checked by a legacy validator against the config
 * registered as "legacyThreadTransformationBehaviour" on the job's resource. Any field errors are
 * stored on that resource and reported by throwing CustomCrawlerErrorException with the job.
 */
package no.altavia.ingentia.news.behaviours.internal;

import com.google.common.collect.Lists;

import java.util.List;

import no.altavia.commons.validation.FieldError;
import no.altavia.domain.xml.blog.validation.GeneralMetaThreadValidator;
import no.altavia.domain.xml.blog.validation.LegacyThreadValidator;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntries;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.util.BehaviourUtils;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.behaviours.internal.api.ValidationService;
import no.altavia.ingentia.news.config.LegacyThreadTransformationBehaviourConfig;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that implements the ValidationService for ForumCrawler.
 *
 */
public class ForumThreadValidationServiceImpl implements ValidationService<GeneralMetaThreadEntries, CustomCrawlerJob>{

	private GeneralMetaThreadValidator generalMetaThreadValidator = new LegacyThreadValidator();
	private Logger log = LoggerFactory.getLogger(this.getClass());
	
	@Override
	public void validateErrors(GeneralMetaThreadEntries generalThreadEntries, CustomCrawlerJob customCrawlerJob) throws CustomCrawlerException {
        // ArrayUtils.isEmpty is true for both a null and an empty array, so neither reaches the
        // cast and the lookup below.
        if (ArrayUtils.isEmpty(generalThreadEntries.getGeneralThreadEntries())) {
            String uri = getUri(customCrawlerJob);
			log.info(String.format("The page %s does not return any content. This is maybe a transformation error, or maybe a indended behaviour. Therefore an ignore is thrown", uri));
			return;
        }
		// The job's resource must be a NewsCrawlerResource, because it supplies the behaviour
		// configs and receives the errors.
		NewsCrawlerResource crawlerResource = (NewsCrawlerResource)customCrawlerJob.getCrawlerResource();
		// The lookup result is cast, so a config of another class registered under this id throws
		// ClassCastException.
		LegacyThreadTransformationBehaviourConfig legacyThreadTransformationBehaviourConfig = (LegacyThreadTransformationBehaviourConfig) BehaviourUtils.getConfigsFromListByIdOrNull(crawlerResource.getCustomCrawlerBehaviourConfigs(), 
				"legacyThreadTransformationBehaviour");
		
		List<FieldError> errors = Lists.newArrayList();
		// Passed as false to the validator; the YouTube validation passes true in the same
		// position.
		boolean useNewAuthorUriPrefic = false;
		generalMetaThreadValidator.validateGeneralMetaThreadEntries(generalThreadEntries, errors, legacyThreadTransformationBehaviourConfig, useNewAuthorUriPrefic);
		
		//throw exception if errors are present
		ifErrorsPresentThrowException(customCrawlerJob, crawlerResource, errors);
		
	}
	
	/**
	 * A method to get uri from Crawler Job
	 */
	private String getUri(CustomCrawlerJob customCrawlerJob) {
		String uri;
		try {
			// A URIException falls back to an empty string, because the URI is only used in the
			// log message above.
			uri = customCrawlerJob.getCrawlerResource().getUrl().getURI();
		} catch (URIException e) {
			//Ignore error in URI and just set it to emtpy string.
			//Main use here is for log-message, not describing sensitive behaviour.
			uri = "";
		}
		return uri;
	}
	
	/**
	 * A method to throw error in case validationErrors are present
	 * @throws CustomCrawlerErrorException if errors is not empty
	 */
	private void ifErrorsPresentThrowException(CustomCrawlerJob customCrawlerJob, NewsCrawlerResource crawlerResource, List<FieldError> errors) throws CustomCrawlerErrorException {
		if (errors.size() > 0) {
			// The errors are attached to the resource before the throw, so the exception handler
			// can read them from the job's resource.
			crawlerResource.setTransformationErrors(errors);
			throw new CustomCrawlerErrorException(customCrawlerJob);
		}
	}

}
