/*
 * Sends crawler exceptions to a remote error reporting endpoint as ErrorData, keyed by the main
 * source id and the URL of the crawled resource. addException takes the job's resource from the
 * exception and reads the source id and URI from it. It then builds the error data from the dump
 * and from a message made by ExceptionMessageCreator, and calls reportError. Spring calls
 * afterPropertiesSet once the setters have run, and that method checks that both collaborators are
 * present.
 */
package no.altavia.ingentia.news.error.repository;

import no.altavia.commons.lang.Validators;
import no.altavia.immensus.storage.domain.source.MainSource;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.error.repository.api.ErrorRepository;
import no.altavia.ingentia.news.error.utils.ExceptionMessageCreator;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;
import no.altavia.ingentia.services.api.IngentiaErrorReportingServiceEp;
import no.altavia.ingentia.services.transferobjects.ErrorData;

import org.apache.commons.httpclient.URIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

public class IngentiaErrorRepositoryImpl implements ErrorRepository,
            InitializingBean {

    private ExceptionMessageCreator errorMessageCreator;

    private IngentiaErrorReportingServiceEp ingentiaErrorRepositoryEp;

    private final Logger log = LoggerFactory
            .getLogger(IngentiaErrorRepositoryImpl.class);

    @Override
    public void afterPropertiesSet() throws Exception {
        // Each collaborator gets its own check and message, so the message names whichever one is
        // unset.
        Validators.is.noneNull("IngentiaErrorRepositoryEp is not set",
                    ingentiaErrorRepositoryEp);
        Validators.is.noneNull("ExceptionMessageCreator is not set",
                    getErrorMessageCreator());
    }

    @Override
    public <T extends CustomCrawlerException> void addException(
                final T customCrawlerException, final String dataDump) {

        // The lookups of resource, source id and URI run outside the try block. Their failures
        // propagate to the caller, and only failures from reportError are caught.
        final NewsCrawlerResource crawlerResource = getResourceFromException(customCrawlerException);

        final long sourceid = getMainSourceIdFromResource(crawlerResource);

        final String uri = getUriFromNewsCrawlerResource(crawlerResource);

        final ErrorData errorData = createErrorDataAndSupplyDataDump(
                    customCrawlerException, dataDump);

        try {
            ingentiaErrorRepositoryEp.reportError(sourceid, uri, errorData);
        } catch (final Exception e) {
            // Reporting failures are only logged, never propagated
            log.error("Failed to store the error repo entry.", e);
        }

    }

    private
            <T extends CustomCrawlerException>
            ErrorData
            createErrorDataAndSupplyDataDump(
                    final T customCrawlerException,
                    final String dataDump) {
        final ErrorData errorData = new ErrorData();
        errorData.setDataDump(dataDump);

        // The creator is read through the getter, the same value afterPropertiesSet checked.
        final String message = getErrorMessageCreator().createMainMessage(
                    customCrawlerException);
        errorData.setErrorMessage(message);
        return errorData;
    }

    private
            <T extends CustomCrawlerException>
            NewsCrawlerResource
            getResourceFromException(
                    final T customCrawlerException) {
        final CustomCrawlerJob customCrawlerJob = customCrawlerException
                    .getCustomCrawlerJob();
        // The cast assumes the job's resource is a NewsCrawlerResource, so any other resource type
        // throws ClassCastException here. An exception without a job throws NullPointerException
        // on the line above.
        final NewsCrawlerResource crawlerResource = (NewsCrawlerResource) customCrawlerJob
                    .getCrawlerResource();
        return crawlerResource;
    }

    private
            long
            getMainSourceIdFromResource(
                    final NewsCrawlerResource crawlerResource) {
        // A resource without a main source makes the next line throw NullPointerException.
        final MainSource mainSource = crawlerResource.getMainSource();
        final long sourceid = mainSource.getSourceid();
        return sourceid;
    }

    private String getUriFromNewsCrawlerResource(
                final NewsCrawlerResource crawlerResource) {
        try {
            // URIException is checked, so it is wrapped in an unchecked RuntimeException and
            // addException need not declare it.
            final String uri = crawlerResource.getUrl().getURI();
            return uri;
        } catch (final URIException e) {
            throw new RuntimeException(e);
        }
    }

    public void
            setIngentiaErrorRepositoryEp(
                    final IngentiaErrorReportingServiceEp ingentiaErrorRepositoryEp) {
        this.ingentiaErrorRepositoryEp = ingentiaErrorRepositoryEp;
    }

    public IngentiaErrorReportingServiceEp getIngentiaErrorRepositoryEp() {
        return ingentiaErrorRepositoryEp;
    }

    public void
            setErrorMessageCreator(
                    final ExceptionMessageCreator errorMessageCreator) {
        this.errorMessageCreator = errorMessageCreator;
    }

    public ExceptionMessageCreator getErrorMessageCreator() {
        return errorMessageCreator;
    }

}
