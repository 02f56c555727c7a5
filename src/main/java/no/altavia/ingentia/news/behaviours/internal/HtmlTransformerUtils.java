/*
 * Derives the per-page inputs of an HTML transformation from two configs fixed at construction:
 * the global crawler config and the behaviour config. It yields the transformation text with its
 * location placeholder filled, a TransformerConfig built from the page uri and its decoded query
 * parameters, cleaned HTML, a filter check on the uri, and the global output encoding. The
 * constructor rejects a null config, so every method can read both configs without null checks.
 */
package no.altavia.ingentia.news.behaviours.internal;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.commons.lang.Validators;
import no.altavia.immensus.storage.domain.transform.Transformation;
import no.altavia.ingentia.commons.html.HtmlCleaner;
import no.altavia.ingentia.commons.html.HtmlCleanerException;
import no.altavia.ingentia.commons.xquery.TransformerConfig;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.news.config.HtmlTransformingBehaviourConfig;
import no.altavia.ingentia.news.config.HtmlTransformingGlobalCrawlerConfig;
import no.altavia.ingentia.news.config.entity.RegularExpressionClass;
import no.altavia.ingentia.news.config.entity.UrlFilter;
import no.altavia.ingentia.news.utils.UrlFilterUtils;
import no.altavia.ingentia.news.utils.UrlUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HtmlTransformerUtils{

    private final ExceptionThrower<CustomCrawlerErrorException> error = CustomCrawlerErrorException.et;

    final HtmlTransformingGlobalCrawlerConfig htmlTransformingGlobalCrawlerConfig;
    private final HtmlTransformingBehaviourConfig htmlTransformingBehaviourConfig;

    private final Logger log = LoggerFactory.getLogger(getClass());

    public HtmlTransformerUtils(final HtmlTransformingGlobalCrawlerConfig htmlTransformingGlobalCrawlerConfig,
	    final HtmlTransformingBehaviourConfig htmlTransformingBehaviourConfig) {
	Validators.ia.noneNull("None of the arguments can be null", htmlTransformingGlobalCrawlerConfig, htmlTransformingBehaviourConfig);
	this.htmlTransformingGlobalCrawlerConfig = htmlTransformingGlobalCrawlerConfig;
	this.htmlTransformingBehaviourConfig = htmlTransformingBehaviourConfig;
    }

    /**
     * @return the final transformation document
     * @throws CustomCrawlerErrorException if no transformation is configured
     */
    public String getTransformation() throws CustomCrawlerErrorException {
	// Fails with CustomCrawlerErrorException, naming the base url, when the behaviour config holds
	// no transformation.
	Transformation transformation = getHtmlTransformingBehaviourConfig().getTransformation();
	error.throwIfNull(transformation, "transformation is null,url:" + getHtmlTransformingBehaviourConfig().getBaseUrl());
	String transStr = transformation.getTransformation();
	///At the place of ${transformation_url} we will attach the transformation location
	transStr = transStr.replaceAll("\\$\\{transformation_url\\}", String.valueOf(htmlTransformingGlobalCrawlerConfig.getHttpTransLocation()));
	return transStr;
    }

    public TransformerConfig createTransformerConfig(final String currentUri) {

	String outputEncoding = getOutputEncoding();
	String gmtOffset = getHtmlTransformingBehaviourConfig().getGmtOffset();
	String xQueryBaseUri = getHtmlTransformingBehaviourConfig().getXQueryBaseUri();
	//The transformation inputs from the url
	Map<String, String> parameters = Maps.newHashMap();
	// putAll runs only after extraction succeeds, so a failure leaves the map empty rather than
	// half filled, and the config is still built.
	try {
	    Map<String, String> urlParameters = UrlUtilities.extractAndDecodeUrlParametersToHashMap(currentUri);
	    parameters.putAll(urlParameters);
	} catch (Exception e) {
	    log.error(String.format("Failed to parse %s into transformation inputs. An empty input map will be sent to the transformation",
                    currentUri), e);
	}
	return TransformerConfig.newInstance(currentUri, outputEncoding, gmtOffset, xQueryBaseUri, parameters);
    }


    public String cleanContent(final String cleanerInput) throws CustomCrawlerException{
	String cleanerType = getHtmlTransformingBehaviourConfig().getCleanerType();
	try {
	    String currentContent = HtmlCleaner.clean(cleanerInput, cleanerType);
	    return currentContent;
	} catch (HtmlCleanerException e) {
	    // HtmlCleanerException is rewrapped so callers see only the crawler exception type.
	    throw new CustomCrawlerException("An error occured while cleaning content", e);
	}
    }

    public boolean isValidUrl(final String currentUri) throws CustomCrawlerException {
	List<UrlFilter> urlFilters = getHtmlTransformingBehaviourConfig().getUrlFilters();
	//Replace the RE Class with the real regular expression if escapedRegExp is not set
	if(urlFilters.get(0).getEscapedRegularExpression() == null){
	    List<RegularExpressionClass> regularClasses = htmlTransformingGlobalCrawlerConfig.getRegularExpressionClasses();
	    UrlFilterUtils.replaceFilters(urlFilters, regularClasses);
	}
	// isUrlValid yields an index: any value from 0 up counts as a match, and -1 or lower counts as
	// rejected.
	boolean isValidUrl = UrlFilterUtils.isUrlValid(currentUri, urlFilters) > -1;
	return isValidUrl;
    }

    public String getOutputEncoding() {
	String outputEncoding = this.htmlTransformingGlobalCrawlerConfig.getGlobalOutputEncoding();
	return outputEncoding;
    }

    public HtmlTransformingBehaviourConfig getHtmlTransformingBehaviourConfig() {
        return htmlTransformingBehaviourConfig;
    }
}
