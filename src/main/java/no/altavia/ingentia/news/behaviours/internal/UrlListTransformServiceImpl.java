package no.altavia.ingentia.news.behaviours.internal;

import java.io.StringReader;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.domain.xml.raw.UrlList;
import no.altavia.ingentia.commons.xquery.TransformerConfig;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.news.behaviours.internal.api.UrlListTransformService;
import no.altavia.ingentia.news.config.LegacyThreadTransformationBehaviourConfig;
import no.altavia.xml.parsers.ParserException;
import no.altavia.xml.parsers.UrlListParser;

/**
 * Responsible for transforming the input content into a
 * list of urls
 */
public class UrlListTransformServiceImpl implements UrlListTransformService{

    /**
     * One parser per service instance, reused across calls.
     */
    private UrlListParser urlListParser;

    public UrlListTransformServiceImpl(){
	this.urlListParser = new UrlListParser();
    }

    /**
     * Transforms the input content into a UrlList using the designated transformation.
     */
    @Override
    public UrlList transformAndParseToUrlList(final String currentUri,
	    final HtmlTransformerUtils transformerUtils, final String currentContent,
	    final TransformerConfig transformerConfig,
	    final ExceptionThrower<CustomCrawlerErrorException> error)
	    throws CustomCrawlerErrorException {
	// Order matters: transform, parse, then check for null, with each step consuming the previous
	// result.
	String transformation = getUrlTransformation(transformerUtils);
	String output = LegacyThreadUtils.transformAndReturnXml(transformerUtils, currentContent, transformerConfig, transformation, error);
	UrlList urlList = parseUrlList(currentUri, output, error);
	postValidateUrlList(currentUri, urlList, error);
	return urlList;
    }

    /**
     * Will verify that the url-list has been correctly parsed.
     *
     * @throws CustomCrawlerErrorException
     * 	-if the urlList is null
     */
    private void postValidateUrlList(final String currentUri,
	    final UrlList urlList,
	    final ExceptionThrower<CustomCrawlerErrorException> error)
    throws CustomCrawlerErrorException {
	// Catches a parse that returned null without throwing. The message names the URL.
	error.throwIfNullS(urlList, "The url-list received from url %s failed to be parsed correctly and returned null", currentUri);

    }

    private String getUrlTransformation(final HtmlTransformerUtils transformerUtils) {
	// The behaviour config must be a LegacyThreadTransformationBehaviourConfig, otherwise a
	// ClassCastException is thrown. A missing URL transformation gives a NullPointerException.
	final LegacyThreadTransformationBehaviourConfig htmlTransformingBehaviourConfig = (LegacyThreadTransformationBehaviourConfig) transformerUtils.getHtmlTransformingBehaviourConfig();
	String transformation = htmlTransformingBehaviourConfig.getUrlTransformation().getTransformation();
	return transformation;
    }

    /**
     * Parse the transformed content to a urlList, will blow up if it fails to be parsed
     * @throws CustomCrawlerErrorException
     */
    private UrlList parseUrlList(final String currentUri, final String output,
	    final ExceptionThrower<CustomCrawlerErrorException> error)
    throws CustomCrawlerErrorException {
	UrlList urlList = null;
	try {
	    // A ParserException is reported through the supplied thrower, with the URL in the message.
	    urlList = this.urlListParser.parse(new StringReader(output));
	} catch (ParserException e) {
	    error.throwNowS(e, "The url-list for url %s failed to be parsed to an urllist ", currentUri);
	}
	return urlList;
    }

}
