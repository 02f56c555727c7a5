/*
 * Runs the life cycle of a news crawl job on top of CustomCrawler. initCrawl takes a job from the
 * scheduler and builds the behaviours, global config and HTTP downloader from that job's resource.
 * preRequest and postRequest run the behaviours whose zone is PRE_REQUEST or POST_REQUEST.
 * postRequest then pings the snitch service, logs the finished job's statistics and installs the
 * next job. Error events are either turned into ignore or warn events, or stored in the error
 * repository; after enough stored errors the crawler moves to the next job or stops, counted by
 * retriesPerSourceToSendError. stopCrawl resets the registered beans, reports completion to a
 * UrlServerServiceScheduler and resets the scheduler.
 */
package no.altavia.ingentia.news;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.commons.net.http.CommonsHttpException;
import no.altavia.commons.net.http.ConnectionRefusedException;
import no.altavia.commons.net.http.ConnectionTimedOutException;
import no.altavia.commons.net.http.HttpDownloader;
import no.altavia.commons.net.http.HttpResponseHandler;
import no.altavia.commons.net.http.NullResponseBodyException;
import no.altavia.commons.net.http.ResponseReadException;
import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.CustomCrawlerBehaviourExecutor;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviourConfig;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerScheduler;
import no.altavia.ingentia.core.crawler.api.GlobalCustomCrawlerConfig;
import no.altavia.ingentia.core.crawler.api.ResetableBean;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerErrorException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerFatalException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerIgnoreException;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerWarnException;
import no.altavia.ingentia.core.crawler.util.CrawlerJobStatistics;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.config.HtmlTransformingGlobalCrawlerConfig;
import no.altavia.ingentia.news.config.ZoneBehaviourConfig;
import no.altavia.ingentia.news.error.NewsCrawlerStrategyException;
import no.altavia.ingentia.news.error.repository.api.ErrorRepository;
import no.altavia.ingentia.news.error.utils.ExceptionMessageCreator;
import no.altavia.ingentia.news.internal.HttpClientConfigurator;
import no.altavia.ingentia.news.scheduler.UrlServerServiceScheduler;
import no.altavia.ingentia.news.utils.ZoneBehaviourConstraint;
import no.altavia.snitch.exception.SnitchServiceException;

import org.apache.commons.httpclient.ProtocolException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

public abstract class AbstractNewsCrawlerStrategy extends CustomCrawler implements InitializingBean
{

    public static final String DEFAULT_ERROR_TEMPLATE = "velocity-templates/error-templates/email-error.vm";
    public static final String DEFAULT_SUBJECT_ERROR_TEMPLATE = "velocity-templates/error-templates/email-subject.vm";

    /**
     * Set in the constructor from getClass(), so a subclass logs under its own class name rather
     * than this one.
     */
    private final transient Logger log;

    /**
     * Named logger that gets one statistics line per finished job from
     * loggingJobBeforeSettingToNewJob.
     */
    private final Logger logstashLogger = LoggerFactory.getLogger("logstash");

    private ErrorRepository errorRepository;

    private ExceptionMessageCreator exceptionMessageCreator;

    /**
     * Default instance that a setter can replace; initCrawl uses it to build the HttpDownloader
     * for each new job.
     */
    private HttpClientConfigurator httpClientConfigrator = new HttpClientConfigurator();

    private Map<Integer, HttpResponseHandler> responseHandlers;

    /**
     * Counts the errors stored without stopping, plus fatal events, and is compared with the
     * configured maximum in stopIfRetriesIsMaximum. It goes back to 0 only in
     * reportToUrlServerServiceScheduler.
     */
    private int retriesPerSourceToSendError = 0;

    private final ExceptionThrower<IllegalStateException> illegalStateExceptionThrower =
            ExceptionThrower.instance(IllegalStateException.class);

    /**
     * Starts as an empty list; the setter may replace it with null, which
     * resetAllRegisteredBeansIfAdded accepts.
     */
    private List<ResetableBean> resetAbleBeans = Lists.newArrayList();

    public AbstractNewsCrawlerStrategy()
    {
        this.log = LoggerFactory.getLogger(getClass());
    }

    /**
     * Called by Spring after injection. It fails early with IllegalStateException when the message
     * creator or error repository is missing, because the error paths use both without null
     * checks.
     */
    @Override
    public void afterPropertiesSet() throws Exception
    {
        illegalStateExceptionThrower.throwIfNull(getExceptionMessageCreator(), "The [%s] is null", "errorMessageCreator");
        illegalStateExceptionThrower.throwIfNull(errorRepository, "The [%s] is null", "crawlerExceptionVelocityMessageRepo");
    }

    @Override
    public void initCrawl() throws CustomCrawlerException
    {
        // The job is stored even when it is null. A null job or resource skips all configuration,
        // so the config and downloader stay as they were.
        CustomCrawlerJob newJob = getCustomCrawlerScheduler().getJob();
        this.setJob(newJob);
        if (newJob != null && newJob.getCrawlerResource() != null)
        {
            List<CustomCrawlerBehaviourConfig> configs = getJob().getCrawlerResource().getCustomCrawlerBehaviourConfigs();
            // A resource without behaviour configs fails the job, and the message includes its
            // URL.
            if (configs == null)
            {
                throw new CustomCrawlerException("The configuration for the job" + getJob().getCrawlerResource().getUrl().toString() + " failed. No behaviour configurations was sent",
                        getJob());
            }
            CustomCrawlerBehaviourExecutor customCrawlerBehaviourExecutor = getCustomCrawlerBehaviourExecutor();
            // Behaviours are configured before the global config is checked, so a missing global
            // config throws after they are already set up.
            customCrawlerBehaviourExecutor.configureRegisteredBehaviours(configs);
            GlobalCustomCrawlerConfig globalCustomCrawlerConfig = getJob().getCrawlerResource().getGlobalCustomCrawlerConfig();
            if (globalCustomCrawlerConfig == null)
            {
                throw new CustomCrawlerException("The configuration for the job" + getJob().getCrawlerResource().getUrl().toString() + " failed.", getJob());
            }
            int siteLevelsToCrawl = globalCustomCrawlerConfig.getSiteLevelsToCrawl();
            // 0 is treated as unset and becomes 5; any other value, negatives included, is kept as
            // it is.
            if (siteLevelsToCrawl == 0)
            {
                globalCustomCrawlerConfig.setSiteLevelsToCrawl(5);
            }
            String userAgent = globalCustomCrawlerConfig.getUserAgent();
            Boolean followRedirects = globalCustomCrawlerConfig.getFollowRedirectsUsingHttpStandard();
            this.setCustomCrawlerConfig(globalCustomCrawlerConfig);
            // The downloader gets this crawler as an argument and reads its user agent and
            // redirect policy from the job's global config.
            HttpDownloader httpClientDownloader = getHttpClientConfigrator().initHttpClient(userAgent, this, followRedirects);
            this.setHttpDownLoader(httpClientDownloader);
        }
    }

    @Override
    public void postRequest() throws CustomCrawlerException
    {
        ZoneBehaviourConstraint zoneBehaviourConstraint = new ZoneBehaviourConstraint();
        zoneBehaviourConstraint.setZoneId("POST_REQUEST");
        List<CustomCrawlerBehaviourConfig> configs = getJob().getCrawlerResource().getCustomCrawlerBehaviourConfigs();
        // The constraint object is reused, and its behaviour id is overwritten for each config.
        // Only configs in the POST_REQUEST zone execute, but a config that is not a
        // ZoneBehaviourConfig aborts the loop, even after earlier behaviours have run.
        for (CustomCrawlerBehaviourConfig config : configs)
        {
            if (config instanceof ZoneBehaviourConfig)
            {
                ZoneBehaviourConfig zoneConfig = (ZoneBehaviourConfig) config;
                zoneBehaviourConstraint.setBehaviourId(zoneConfig.getBehaviourId());
                if (zoneConfig.getZoneId().equals("POST_REQUEST"))
                {
                    CustomCrawlerBehaviourExecutor customCrawlerBehaviourExecutor = getCustomCrawlerBehaviourExecutor();
                    customCrawlerBehaviourExecutor.executeBehaviours(zoneBehaviourConstraint);
                }
            }
            else
            {
                throw new NewsCrawlerStrategyException("The behaviour configuration is not correct for this strategy",
                        getJob());
            }
        }
        snitch();
        CustomCrawlerJob customCrawlerJob = null;
        boolean isWantingNewJob = checkIfCrawlerWantsNewJob();
        if (isWantingNewJob)
        {
            customCrawlerJob = getCustomCrawlerScheduler().getJob();
        }
        // Must run before setJob, since it reads the statistics of the job that is finishing.
        loggingJobBeforeSettingToNewJob();
        // When checkIfCrawlerWantsNewJob returns false, customCrawlerJob is still null, so the
        // current job is cleared instead of replaced.
        this.setJob(customCrawlerJob);
        // Runs at the end of every postRequest and does nothing unless the scheduler is a
        // UrlServerServiceScheduler.
        reportPingAliveToUrlServerServiceScheduler();
    }

    private void loggingJobBeforeSettingToNewJob()
    {
        CrawlerJobStatistics statistics = getJob().getStatistis();
        if (statistics.getException() != null)
        {
            // The exception is passed as the last argument after the one placeholder, so SLF4J
            // logs it as the throwable with its stack trace.
            logstashLogger.info("Job statistics: {}", statistics, statistics.getException());
        }
        else
        {
            logstashLogger.info("Job statistics: {}", statistics);
        }
    }

    private void snitch()
    {
        try
        {
            // Only SnitchServiceException is caught; any other exception from the snitch service
            // still propagates out of postRequest.
            getSnitchService().snitch();
        }
        catch (SnitchServiceException e)
        {
            // if snitch does not have a connection, we will not stop because of it
        }
    }

    /**
     * Examples: old "a" and new "a" give false; old null and new "b" give true; when both are null
     * there is no checksum, so the default true stays.
     */
    private boolean checkIfCrawlerWantsNewJob()
    {
        boolean isWantingNewJob = true;
        if (hasChecksum())
        {
            String oldChecksum = getJob().getOldChecksum();
            String newChecksum = getJob().getNewChecksum();
            boolean equals = oldChecksum != null && oldChecksum.equals(newChecksum);
            isWantingNewJob = !equals;
        }
        return isWantingNewJob;
    }

    private boolean hasChecksum()
    {
        // True when at least one of the two checksums is set.
        boolean hasChecksum = (getJob().getOldChecksum() != null || getJob().getNewChecksum() != null);
        return hasChecksum;
    }

    @Override
    public void preRequest() throws CustomCrawlerException
    {
        ZoneBehaviourConstraint zoneBehaviourConstraint = new ZoneBehaviourConstraint();
        zoneBehaviourConstraint.setZoneId("PRE_REQUEST");
        List<CustomCrawlerBehaviourConfig> configs = getJob().getCrawlerResource().getCustomCrawlerBehaviourConfigs();
        // Same dispatch as in postRequest, but for the PRE_REQUEST zone and without any change of
        // job.
        for (CustomCrawlerBehaviourConfig config : configs)
        {
            if (config instanceof ZoneBehaviourConfig)
            {
                ZoneBehaviourConfig zoneConfig = (ZoneBehaviourConfig) config;
                zoneBehaviourConstraint.setBehaviourId(zoneConfig.getBehaviourId());
                if (zoneConfig.getZoneId().equals("PRE_REQUEST"))
                {
                    CustomCrawlerBehaviourExecutor customCrawlerBehaviourExecutor = getCustomCrawlerBehaviourExecutor();
                    customCrawlerBehaviourExecutor.executeBehaviours(zoneBehaviourConstraint);

                }
            }
            else
            {
                throw new NewsCrawlerStrategyException("The behaviour configuration is not correct for this strategy",
                        getJob());
            }
        }
    }

    @Override
    public void stopCrawl() throws CustomCrawlerException
    {
        // Order: beans are reset, completion is reported (which also resets the error counter),
        // and then the scheduler is reset.
        log.info("/** Running shutdown procedures **/");
        resetAllRegisteredBeansIfAdded();
        if (getCustomCrawlerScheduler() instanceof UrlServerServiceScheduler)
        {
            reportToUrlServerServiceScheduler();
        }
        getCustomCrawlerScheduler().resetScheduler();
    }

    private void resetAllRegisteredBeansIfAdded()
    {
        if (getResetAbleBeans() != null)
        {
            for (ResetableBean resetableBean : getResetAbleBeans())
            {
                resetableBean.reset();
            }
        }
    }

    private void reportToUrlServerServiceScheduler()
    {
        UrlServerServiceScheduler urlServerServiceScheduler = (UrlServerServiceScheduler) getCustomCrawlerScheduler();
        urlServerServiceScheduler.reportJobComplete();
        // The only place where the error counter returns to 0.
        retriesPerSourceToSendError = 0;
    }

    private void reportPingAliveToUrlServerServiceScheduler()
    {
        if (getCustomCrawlerScheduler() instanceof UrlServerServiceScheduler)
        {
            UrlServerServiceScheduler urlServerServiceScheduler = (UrlServerServiceScheduler) getCustomCrawlerScheduler();
            urlServerServiceScheduler.reportPingToUrlService();
        }
    }

    @Override
    public void errorEvent(CustomCrawlerErrorException exception) throws CustomCrawlerException
    {
        // When redirectEvent handles the cause, the error is neither stored nor counted.
        boolean redirectEvent = redirectEvent(exception);
        if(redirectEvent)
        {
            return;
        }
        String message = getExceptionMessageCreator().createMainMessage(exception);
        // The cast throws ClassCastException if the job's global config is not an
        // HtmlTransformingGlobalCrawlerConfig.
        HtmlTransformingGlobalCrawlerConfig globalCustomCrawlerConfig = (HtmlTransformingGlobalCrawlerConfig) getCustomCrawlerConfig();
        int retriesPerSourceToSend = globalCustomCrawlerConfig.getMaxRetriesPerSourceToSendError();
        stopIfRetriesIsMaximum(exception, message, retriesPerSourceToSend);
    }

    private boolean redirectEvent(CustomCrawlerErrorException exception) throws CustomCrawlerException
    {
        // Causes are checked in order and the first match wins. NullResponseBodyException becomes
        // a warn event, which keeps the job; each other listed cause becomes an ignore event,
        // which takes a new job; any other cause returns false.
        if(exception.getCause() instanceof ConnectionTimedOutException)
        {
            handleAsIgnore(exception);
            return true;
        }
        
        if(exception.getCause() instanceof ConnectionRefusedException)
        {
            handleAsIgnore(exception);
            return true;
        }
        
        if (exception.getCause() instanceof ResponseReadException)
        {
            handleAsIgnore(exception);
            return true;
        }
        
        if (exception.getCause() instanceof NullResponseBodyException)
        {
            handleAsWarn(exception);
            return true;
        }
        
        if (exception.getCause() instanceof ProtocolException)
        {
            handleAsIgnore(exception);
            return true;
        }
        
        if (exception.getCause() instanceof CommonsHttpException)
        {
            handleAsIgnore(exception);
            return true;
        }
        
        if (exception.getCause() instanceof ConnectionRefusedException)
        {
            handleAsIgnore(exception);
            return true;
        }
        
        return false;
    }

    private void handleAsIgnore(CustomCrawlerErrorException exception) throws CustomCrawlerException
    {
        // Keeps the original message and job, and attaches the error exception as the cause.
        ignoreEvent(new CustomCrawlerIgnoreException(exception.getMessage(), exception.getCustomCrawlerJob(), exception));
    }

    private void handleAsWarn(CustomCrawlerErrorException exception) throws CustomCrawlerException
    {
        warnEvent(new CustomCrawlerWarnException(exception.getMessage(), exception.getCustomCrawlerJob(), exception));
    }

    private void stopIfRetriesIsMaximum(CustomCrawlerErrorException exception, String message,
            int retriesPerSourceToSend) throws CustomCrawlerException
    {
        // Example with a maximum of 3: at counts 0, 1 and 2 the error is logged as a warning,
        // stored, the next job is taken and the count goes up; at count 3 it is logged as an
        // error, stored, and the crawler stops. A maximum of 0 stops on the first error.
        boolean shouldStop = retriesPerSourceToSendError >= retriesPerSourceToSend;
        if (shouldStop)
        {
            log.error(message, exception);
            addErrorExceptionToRepo(exception);
            stop();
        }
        else
        {
            log.warn(message, exception);
            addErrorExceptionToRepo(exception);
            getANewJobFromTheSchedulerAndSetItAsNextJob();
            // Incremented after the new job is fetched, so an exception from the scheduler leaves
            // the count unchanged.
            retriesPerSourceToSendError++;
        }

    }

    private <T extends CustomCrawlerException> void addErrorExceptionToRepo(T exception)
    {
        String currentResponseNullSafe = getCurrentResponseNullSafe();
        String dataMessageOnFailure = "The response was not able to be encoded for storage and serialization. Please download manually";
        try
        {
            // If storing with the response fails with any Exception, the error is stored again
            // with a fixed explanatory text. A failure in that second call propagates.
            errorRepository.addException(exception, currentResponseNullSafe);
        }
        catch (Exception e)
        {
            errorRepository
                    .addException(
                            exception,
                            dataMessageOnFailure);
        }
    }

    private String getCurrentResponseNullSafe()
    {
        // Tests the inherited currentResponse field directly and uses the getter only when the
        // field is non-null.
        String currentResponseNullSafe = (currentResponse == null) ? "The response is null"
                : getCurrentResponse();
        return currentResponseNullSafe;
    }

    @Override
    public void fatalEvent(CustomCrawlerFatalException exception) throws CustomCrawlerException
    {
        // Unlike errorEvent, a fatal event stops the crawler after a single occurrence and still
        // increments the counter.
        String message = getExceptionMessageCreator().createMainMessage(exception);
        log.error("An fatal event ocurred in the news crawler and the error message was: " + message, exception);
        addErrorExceptionToRepo(exception);
        retriesPerSourceToSendError++;
        stop();
    }

    @Override
    public void warnEvent(CustomCrawlerWarnException customCrawlerException) throws CustomCrawlerException
    {
        String message = getExceptionMessageCreator().createMainMessage(customCrawlerException);
        log.warn("An warn event ocurred in the news crawler and the error message was: " + message, customCrawlerException);
        // Continues with the job carried by the exception; for a warn made by handleAsWarn, that
        // is the failing job.
        this.setJob(customCrawlerException.getCustomCrawlerJob());
    }

    @Override
    public void ignoreEvent(CustomCrawlerIgnoreException customCrawlerIgnoreException) throws CustomCrawlerException
    {
        final String message = "An ignore exception was thrown and the message was: " + customCrawlerIgnoreException.getMessage() + "";
        // Only the message is logged, at info level, with no stack trace.
        log.info(message);
        // the job of the ignored exception is discarded and a new one is taken from the scheduler
        getANewJobFromTheSchedulerAndSetItAsNextJob();
    }

    private void getANewJobFromTheSchedulerAndSetItAsNextJob() throws CustomCrawlerException
    {
        CustomCrawlerScheduler scheduler = getCustomCrawlerScheduler();
        // Replaces the current job with whatever the scheduler returns.
        setJob(scheduler.getJob());
    }

    public Map<Integer, HttpResponseHandler> getResponseHandlers()
    {
        return responseHandlers;
    }

    public void setResponseHandlers(Map<Integer, HttpResponseHandler> responseHandlers)
    {
        this.responseHandlers = responseHandlers;
    }

    public int getRetriesPerSourceToSendError()
    {
        return retriesPerSourceToSendError;
    }

    public void setResetAbleBeans(List<ResetableBean> resetAbleBeans)
    {
        this.resetAbleBeans = resetAbleBeans;
    }

    public List<ResetableBean> getResetAbleBeans()
    {
        return resetAbleBeans;
    }

    public void setErrorRepository(ErrorRepository errorRepository)
    {
        this.errorRepository = errorRepository;
    }

    public ErrorRepository getErrorRepository()
    {
        return errorRepository;
    }

    public void setExceptionMessageCreator(ExceptionMessageCreator exceptionMessageCreator)
    {
        this.exceptionMessageCreator = exceptionMessageCreator;
    }

    public ExceptionMessageCreator getExceptionMessageCreator()
    {
        return exceptionMessageCreator;
    }

    public void setHttpClientConfigrator(HttpClientConfigurator httpClientConfigrator)
    {
        this.httpClientConfigrator = httpClientConfigrator;
    }

    public HttpClientConfigurator getHttpClientConfigrator()
    {
        return httpClientConfigrator;
    }

}
