/*
 * Renders every CustomCrawlerException queued in the inherited messageRepository into one text
 * block, each through the injected Velocity template and engine. A warning banner is prepended
 * when more than one exception is queued. Each rendering is followed by a separator marker, and an
 * end marker closes the block. The engine and template come in through setters and must be set
 * before rendering. The flushing variant renders first and then empties the repository.
 */
package no.altavia.ingentia.news.error.repository;

import java.util.HashMap;
import java.util.Map;

import no.altavia.commons.lang.Validators;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.error.log4j.eventhandler.LogVelocityTemplate;
import no.altavia.ingentia.core.crawler.error.log4j.utils.VelocityUtils;
import no.altavia.ingentia.core.crawler.error.repository.AbstractMessageRepository;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.error.utils.ErrorMessageModelUtils;

import org.apache.commons.lang.SystemUtils;
import org.apache.velocity.app.VelocityEngine;

/**
 * Repository for CrawlerExceptions
 *
 */
public class CrawlerExceptionVelocityMessageRepo extends
        AbstractMessageRepository<CustomCrawlerException> {

    private VelocityEngine velocityEngine;

    private LogVelocityTemplate logVelocityTemplate;

    /**
     * Used as the message text for every queued exception, in place of each exception's own
     * message.
     */
    public final static String messageHeader = "Ingentia News Crawler Error";

    @Override
    public String getNestedMessages() {

        // Both collaborators are checked before any model is built or any template is rendered.
        Validators.ia.notNull(velocityEngine);
        Validators.ia.notNull(logVelocityTemplate);

        Map<String, String> messageModel = new HashMap<String, String>();
        Map<String, String> subjectModel = new HashMap<String, String>();

        StringBuilder stringBuilder = new StringBuilder();

        // Zero or one queued exception gets no banner, so the output starts directly with rendered
        // content or with the footer.
        if (messageRepository.size() > 1) {
            createHeader(stringBuilder);
        }

        for (final CustomCrawlerException customCrawlerException : messageRepository) {
            // The map returned by fillMessageModels is fed into the next iteration, and
            // subjectModel is shared by all of them. Each exception's model therefore starts from
            // whatever the previous call returned, not from an empty map.
            messageModel = createMainMessage(messageModel, subjectModel,
                    stringBuilder, customCrawlerException);
        }

        // The footer is appended even when the repository is empty, which yields just a line
        // separator and the end marker. One queued exception yields the rendered text, a
        // separator, the nested-output marker, two separators, then the end marker.
        createFooter(stringBuilder);

        return stringBuilder.toString();
    }

    private void createFooter(StringBuilder stringBuilder) {
        stringBuilder.append(SystemUtils.LINE_SEPARATOR);
        stringBuilder.append("--- NESTED OUTPUT END---");
    }

    private Map<String, String> createMainMessage(
            Map<String, String> messageModel,
            Map<String, String> subjectModel, StringBuilder stringBuilder,
            final CustomCrawlerException customCrawlerException) {
        final CustomCrawlerJob customCrawlerJob = customCrawlerException
                .getCustomCrawlerJob();

        messageModel = ErrorMessageModelUtils.fillMessageModels(messageModel,
                subjectModel, messageHeader, customCrawlerException,
                customCrawlerJob);

        String nestedOutPut = VelocityUtils.generateMessageContent(messageModel,
                logVelocityTemplate, velocityEngine);

        stringBuilder.append(nestedOutPut);
        stringBuilder.append(SystemUtils.LINE_SEPARATOR);
        stringBuilder.append("--- NESTED OUTPUT ----");
        stringBuilder.append(SystemUtils.LINE_SEPARATOR);

        return messageModel;
    }

    private void createHeader(StringBuilder stringBuilder) {
        stringBuilder.append(SystemUtils.LINE_SEPARATOR);
        stringBuilder
                .append("--- THERE ARE MULTIPLE ERROR MESSAGES IN THIS MESSAGE. PLEASE NOTE ALL OF THEM ----");
        stringBuilder.append(SystemUtils.LINE_SEPARATOR);

    }

    @Override
    public String getNestedMessagesAndFlush() {
        String message = getNestedMessages();
        // Rendering has to happen before the clear; in the other order the returned text would
        // hold no exception content.
        messageRepository.clear();
        return message;
    }

    /**
     * @return velocityEngine
     */
    public VelocityEngine getVelocityEngine() {
        return velocityEngine;
    }

    /**
     * @param velocityEngine VelocityEngine
     */
    public void setVelocityEngine(VelocityEngine velocityEngine) {
        this.velocityEngine = velocityEngine;
    }

    /**
     * @return logVelocityTemplate
     */
    public LogVelocityTemplate getLogVelocityTemplate() {
        return logVelocityTemplate;
    }

    /**
     * @param logVelocityTemplate LogVelocityTemplate
     */
    public void setLogVelocityTemplate(LogVelocityTemplate logVelocityTemplate) {
        this.logVelocityTemplate = logVelocityTemplate;
    }
}
