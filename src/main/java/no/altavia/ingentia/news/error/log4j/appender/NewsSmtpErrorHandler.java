/*
 * Builds the two Velocity models for SMTP error mails, a message model and a subject model, and
 * passes them to the inherited SMTPErrorHandler error methods. The message model starts with the
 * raw message text. When the exception is a CustomCrawlerException with a crawler job,
 * ErrorMessageModelUtils replaces that model with one built from the job. For any other exception
 * the no-content model is used instead. The three-argument overload routes through the
 * four-argument one, and the message-only overload builds its models directly.
 */
package no.altavia.ingentia.news.error.log4j.appender;

import java.util.HashMap;
import java.util.Map;

import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.error.log4j.eventhandler.SMTPErrorHandler;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.error.utils.ErrorMessageModelUtils;

import org.apache.log4j.spi.LoggingEvent;

/**
 * News crawler specific Velocity and message creator
 */
public class NewsSmtpErrorHandler extends SMTPErrorHandler {

    @Override
    public void error(String message, Exception exception, int level,
            LoggingEvent event) {
        // Create Velocity message model
        Map<String, String> messageModel = new HashMap<String, String>();
        messageModel.put("message", message);

        Map<String, String> subjectModel = new HashMap<String, String>();
        // This needs to be set by us!
        subjectModel.put("subject-classifier", getSubjectClassifier());

        // A null exception fails instanceof and takes the no-content branch. A
        // CustomCrawlerException whose job is null skips both helpers, so its model holds only the
        // message.
        if (exception instanceof CustomCrawlerException) {
            final CustomCrawlerException customCrawlerException = (CustomCrawlerException) exception;
            final CustomCrawlerJob customCrawlerJob = customCrawlerException
                    .getCustomCrawlerJob();
            if (customCrawlerJob != null) {
                messageModel = ErrorMessageModelUtils.fillMessageModels(
                        messageModel, subjectModel, message,
                        customCrawlerException, customCrawlerJob);
            }
        } else {
            messageModel = ErrorMessageModelUtils
                    .fillMessageModelNoContent(messageModel);
        }

        super.error(message, exception, level, event, messageModel,
                subjectModel);
    }

    @Override
    public void error(String message, Exception exception, int level) {
        // Delegates with a null LoggingEvent, so the parent receives no event for calls made
        // through this overload.
        error(message, exception, level, null);
    }

    @Override
    public void error(String message) {
        // No exception is available here, so neither ErrorMessageModelUtils helper runs and the
        // model keeps only the message text.
        Map<String, String> messageModel = new HashMap<String, String>();
        messageModel.put("message", message);

        Map<String, String> subjectModel = new HashMap<String, String>();
        // This needs to be set by us!
        subjectModel.put("subject-classifier", getSubjectClassifier());

        super.error(message, messageModel, subjectModel);
    }

}
