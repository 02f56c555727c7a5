/*
 * Turns the HTML of a thread page into general meta thread entries in four steps. It takes the
 * thread transformation from the behaviour config, runs it over the content to get XML, parses
 * that XML into a RawThread, and converts its entries. One RawThreadParser, made in the
 * constructor, is reused for every call.
 */
package no.altavia.ingentia.news.behaviours.internal;

import java.io.StringReader;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntries;
import no.altavia.domain.xml.raw.RawThread;
import no.altavia.immensus.storage.domain.transform.Transformation;
import no.altavia.ingentia.commons.xquery.TransformerConfig;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.news.behaviours.internal.api.RawThreadTransformService;
import no.altavia.ingentia.news.config.LegacyThreadTransformationBehaviourConfig;
import no.altavia.xml.parsers.ParserException;
import no.altavia.xml.parsers.RawThreadParser;

/**
 * Transforms the input thread into GeneralMetaThreadEntries.
 */
public class RawThreadTransformServiceImpl implements RawThreadTransformService {

    private RawThreadParser rawThreadParser;

    public RawThreadTransformServiceImpl(){
	this.rawThreadParser = new RawThreadParser();
    }

    @Override
    public GeneralMetaThreadEntries transformThreadsAndConvertToGeneralThreadEnties(
    final String currentUri, final HtmlTransformerUtils transformerUtils,
    final String currentContent, final int currentSiteLevel,
    final TransformerConfig transformerConfig,
    final ExceptionThrower<CustomCrawlerErrorException> error) throws CustomCrawlerErrorException {
	String threadTransformation = getThreadTransformation(transformerUtils);
	String threadXml = LegacyThreadUtils.transformAndReturnXml(transformerUtils, currentContent, transformerConfig, threadTransformation, error);
	// The uri is used only in the parse failure message.
	RawThread rawThread = parseRawThread(threadXml, currentUri, error);
	// The result keeps the entry order of the parsed thread.
	GeneralMetaThreadEntries generalThreadEntries = LegacyThreadUtils.convertRawThreadToGeneralEntries(rawThread);
	return generalThreadEntries;
    }

    private String getThreadTransformation(final HtmlTransformerUtils transformerUtils) {
	// The cast requires the behaviour config to be a LegacyThreadTransformationBehaviourConfig,
	// and any other type throws ClassCastException. A config with no thread transformation throws
	// NullPointerException on the next line.
	LegacyThreadTransformationBehaviourConfig htmlTransformingBehaviourConfig = (LegacyThreadTransformationBehaviourConfig) transformerUtils.getHtmlTransformingBehaviourConfig();
	Transformation threadTransformation = htmlTransformingBehaviourConfig.getThreadTransformation();
	String transformation = threadTransformation.getTransformation();
	return transformation;
    }

    private RawThread parseRawThread(final String threadXml, final String currentUri,
	    final ExceptionThrower<CustomCrawlerErrorException> error)
    throws CustomCrawlerErrorException {
	RawThread rawThread = null;
	try {
	    // A ParserException is passed to the caller's error thrower, with the uri in the message.
	    rawThread = this.rawThreadParser.parse(new StringReader(threadXml));
	} catch (ParserException e) {
	    error.throwNowS(e, "The thread-list for url %s failed to be parsed to an urllist ", currentUri);
	}
	return rawThread;
    }

}
